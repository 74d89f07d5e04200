/*
 * Stand-in for the speech SDK's SpeechSynthesizer (the SDK is not served): stands in for the
 * speaker. It "speaks" by writing the text to the log (tag SpeechSynthesizer), then reports
 * onSpeakBegin and onCompleted(null) on the main thread.
 */
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SpeechSynthesizer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean speaking;

	public static SpeechSynthesizer createSynthesizer(Context context) {
		return new SpeechSynthesizer();
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public void startSpeaking(final String text, final SynthesizerListener listener) {
		speaking = true;
		handler.post(new Runnable() {
			public void run() {
				Log.i("SpeechSynthesizer", text);
				listener.onSpeakBegin();
				speaking = false;
				listener.onCompleted(null);
			}
		});
	}

	public void stopSpeaking() {
		handler.removeCallbacksAndMessages(null);
		speaking = false;
	}

	public boolean isSpeaking() {
		return speaking;
	}
}
