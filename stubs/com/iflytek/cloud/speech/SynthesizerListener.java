/*
 * Stand-in for the speech SDK's SynthesizerListener (the SDK is not served): a plain interface
 * with the members the app calls.
 */
package com.iflytek.cloud.speech;

public interface SynthesizerListener {
	void onSpeakBegin();

	void onSpeakProgress(int percent, int beginPos, int endPos);

	void onSpeakPaused();

	void onSpeakResumed();

	void onCompleted(SpeechError error);

	void onBufferProgress(int progress, int beginPos, int endPos, String spellInfo);
}
