/*
 * Stand-in for the speech SDK's SpeechRecognizer (the SDK is not served): stands in for the
 * microphone and the recognizer. What it hears is the text of the system property speech.input; it
 * reports, on the main thread, the start of speech, a level, the end of speech and the text split
 * over two results in the recognizer's JSON form, or an error when there is nothing to hear.
 */
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeechRecognizer {
	/** How long the stand-in listens before the speech ends by itself. */
	private static final long SPEECH_MILLIS = 500;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RecognizerListener listener;
	private String heard;

	public static SpeechRecognizer createRecognizer(Context context) {
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public void startListening(final RecognizerListener recognizerListener) {
		listener = recognizerListener;
		heard = System.getProperty("speech.input", "");
		handler.post(new Runnable() {
			public void run() {
				if (heard.isEmpty()) {
					listener = null;
					recognizerListener.onError(new SpeechError("没有听到说话 (no speech heard)"));
					return;
				}
				recognizerListener.onBeginOfSpeech();
				recognizerListener.onVolumeChanged(heard.length() % 30 + 1);
			}
		});
		handler.postDelayed(new Runnable() {
			public void run() {
				stopListening();
			}
		}, SPEECH_MILLIS);
	}

	/** Ends the speech now and delivers what was heard. */
	public void stopListening() {
		if (listener == null)
			return;
		RecognizerListener done = listener;
		cancel();
		done.onEndOfSpeech();
		int half = heard.length() / 2;
		done.onResult(new RecognizerResult(toJson(heard.substring(0, half))), false);
		done.onResult(new RecognizerResult(toJson(heard.substring(half))), true);
	}

	/** Drops the session without a result. */
	public void cancel() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isListening() {
		return listener != null;
	}

	private static String toJson(String text) {
		JSONArray words = new JSONArray();
		for (int i = 0; i < text.length(); i++) {
			JSONObject word = new JSONObject();
			try {
				word.put("cw", new JSONArray().put(new JSONObject().put("w", text.substring(i, i + 1))));
			} catch (org.json.JSONException e) {
				throw new IllegalStateException(e);
			}
			words.put(word);
		}
		return "{\"ws\":" + words + "}";
	}
}
