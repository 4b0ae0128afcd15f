// Stand-in for the Google Analytics SDK's tracker: a sent hit is logged, with the tracking id and
// the screen name it carries.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	private final String mTrackingId;
	private String mScreenName = null;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> params) {
		Log.i("GoogleAnalytics", "send " + mTrackingId + " " + params.get("&t") + " " + mScreenName);
	}
}
