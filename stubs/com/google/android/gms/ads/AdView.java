// Stand-in for the Google Mobile Ads SDK's banner view: an empty view; each request is answered
// as loaded, on the main thread, as the ad server would.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private static final String TAG = "GoogleMobileAds";
	private AdListener mListener = null;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
		Log.i(TAG, "AdView.setAdSize " + size);
	}

	public void setAdUnitId(String id) {
		Log.i(TAG, "AdView.setAdUnitId " + id);
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "AdView.loadAd");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onAdLoaded();
			}
		});
	}
}
