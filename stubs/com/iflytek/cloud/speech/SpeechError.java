/*
 * Stand-in for the speech SDK's SpeechError (the SDK is not served): an error with a readable
 * description.
 */
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {
	public SpeechError(String description) {
		super(description);
	}

	public String getPlainDescription(boolean withCode) {
		return getMessage();
	}
}
