// Stand-in for the Tapjoy SDK (offerwall and virtual currency). The balance starts at 0 and only
// awardTapPoints, which a test calls, adds to it; the offerwall is not shown.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
	private static final String TAG = "Tapjoy";
	private static final String CURRENCY = "points";
	private static TapjoyConnect sInstance = null;

	private int mBalance = 0;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		sInstance = new TapjoyConnect();
		Log.i(TAG, "requestTapjoyConnect " + appId + " " + secretKey);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return sInstance;
	}

	public void showOffers() {
		Log.i(TAG, "showOffers");
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		Log.i(TAG, "getTapPoints");
		notifier.getUpdatePoints(CURRENCY, mBalance);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		Log.i(TAG, "spendTapPoints " + amount);
		if (amount > mBalance) {
			notifier.getSpendPointsResponseFailed("Balance too low");
		} else {
			mBalance -= amount;
			notifier.getSpendPointsResponse(CURRENCY, mBalance);
		}
	}

	public void awardTapPoints(int amount) {
		Log.i(TAG, "awardTapPoints " + amount);
		mBalance += amount;
	}
}
