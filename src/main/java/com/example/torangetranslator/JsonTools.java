package com.example.torangetranslator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the translation server's answer, {"translation": ..., "sentences": [{"source": ...,
 * "target": ...}]}, and the speech recognizer's results, {"ws": [{"cw": [{"w": ...}]}]}.
 */
public class JsonTools {

	/** The key's string, or "" when the answer has no such key or is not JSON. */
	public String getValuebyKey(String json, String key) {
		try {
			return new JSONObject(json).optString(key);
		} catch (JSONException e) {
			return "";
		}
	}

	/** The sample sentences of an answer; an empty list when there are none. */
	public ArrayList<TransEntity> getSampelSentences(String json) {
		ArrayList<TransEntity> sentences = new ArrayList<TransEntity>();
		try {
			JSONArray array = new JSONObject(json).optJSONArray("sentences");
			for (int i = 0; array != null && i < array.length(); i++) {
				TransEntity sentence = new TransEntity();
				sentence.setSource(array.getJSONObject(i).optString("source"));
				sentence.setTarget(array.getJSONObject(i).optString("target"));
				sentences.add(sentence);
			}
		} catch (JSONException e) {
			sentences.clear();
		}
		return sentences;
	}

	/** The text of one recognizer result: the first candidate of each word, joined. */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++)
				text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
		} catch (JSONException e) {
			return "";
		}
		return text.toString();
	}
}
