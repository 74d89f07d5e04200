/*
 * Stand-in for the speech SDK's RecognizerResult (the SDK is not served): one piece of recognized
 * text, in the recognizer's JSON form.
 */
package com.iflytek.cloud.speech;

public class RecognizerResult {
	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
