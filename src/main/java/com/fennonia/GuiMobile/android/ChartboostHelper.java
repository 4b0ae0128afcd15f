package com.fennonia.GuiMobile.android;

import com.chartboost.sdk.ChartboostDelegate;

public class ChartboostHelper {

	/**
	 * The delegate the host activity gives Chartboost: it tells the game when an interstitial is
	 * dismissed, as GoogleMobileAds does for AdMob.
	 */
	public static ChartboostDelegate CreateChartboostDelegate() {
		return new ChartboostDelegate() {
			@Override
			public void didDismissInterstitial(String location) {
				GuiCommon.handleInterstitialDismiss();
			}
		};
	}
}
