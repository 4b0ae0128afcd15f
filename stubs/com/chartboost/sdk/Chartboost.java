// Stand-in for the Chartboost ad SDK: it records what it is told and shows no ad.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
	private static final String TAG = "Chartboost";

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Log.i(TAG, "startWithAppId " + appId + " " + appSignature);
	}

	public static void setImpressionsUseActivities(boolean use) {
		Log.i(TAG, "setImpressionsUseActivities " + use);
	}

	public static void setDelegate(ChartboostDelegate delegate) {
		Log.i(TAG, "setDelegate " + delegate);
	}

	public static void setShouldRequestInterstitialsInFirstSession(boolean should) {
		Log.i(TAG, "setShouldRequestInterstitialsInFirstSession " + should);
	}

	public static void onCreate(Activity activity) { Log.i(TAG, "onCreate"); }
	public static void onStart(Activity activity) { Log.i(TAG, "onStart"); }
	public static void onResume(Activity activity) { Log.i(TAG, "onResume"); }
	public static void onPause(Activity activity) { Log.i(TAG, "onPause"); }
	public static void onStop(Activity activity) { Log.i(TAG, "onStop"); }
	public static void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }

	/** No ad is ever on screen, so the back press is never used. */
	public static boolean onBackPressed() {
		Log.i(TAG, "onBackPressed");
		return false;
	}
}
