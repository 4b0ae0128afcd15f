// Stand-in for the Google Mobile Ads SDK's interstitial: each request is answered as loaded, on
// the main thread; show() has no ad to put on screen, so the ad is closed at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private static final String TAG = "GoogleMobileAds";
	private AdListener mListener = null;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
		Log.i(TAG, "InterstitialAd.setAdUnitId " + id);
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "InterstitialAd.loadAd");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onAdLoaded();
			}
		});
	}

	public void show() {
		Log.i(TAG, "InterstitialAd.show");
		mListener.onAdClosed();
	}
}
