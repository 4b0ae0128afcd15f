// Stand-in for the Facebook SDK (sign-in and app events): it records its initialisation.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
	public static void sdkInitialize(Context applicationContext) {
		Log.i("Facebook", "sdkInitialize " + applicationContext.getPackageName());
	}
}
