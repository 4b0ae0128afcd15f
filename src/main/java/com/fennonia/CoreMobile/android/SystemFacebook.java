package com.fennonia.CoreMobile.android;

import android.content.Intent;

import com.facebook.CallbackManager;

public class SystemFacebook {
	static CallbackManager mCallbackManager = CallbackManager.Factory.create();

	/**
	 * Hands a Facebook flow's activity result on to the SDK. Returns whether it was claimed.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
