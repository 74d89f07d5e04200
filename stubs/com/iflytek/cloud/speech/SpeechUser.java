/*
 * Stand-in for the speech SDK's SpeechUser (the SDK is not served): stands in for the cloud sign-
 * in service; every login succeeds.
 */
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechUser {
	private static final SpeechUser USER = new SpeechUser();

	public static SpeechUser getUser() {
		return USER;
	}

	public boolean login(Context context, String user, String password, String params, SpeechListener listener) {
		listener.onCompleted(null);
		return true;
	}
}
