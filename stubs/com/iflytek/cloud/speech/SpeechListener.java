/*
 * Stand-in for the speech SDK's SpeechListener (the SDK is not served): a plain interface with the
 * members the app calls.
 */
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {
	void onData(byte[] data);

	void onCompleted(SpeechError error);

	void onEvent(int eventType, Bundle params);
}
