/*
 * Stand-in for the speech SDK's RecognizerListener (the SDK is not served): a plain interface with
 * the members the app calls.
 */
package com.iflytek.cloud.speech;

public interface RecognizerListener {
	void onBeginOfSpeech();

	void onError(SpeechError error);

	void onEndOfSpeech();

	void onEvent(int eventType, int arg1, int arg2, String msg);

	void onResult(RecognizerResult results, boolean isLast);

	void onVolumeChanged(int volume);
}
