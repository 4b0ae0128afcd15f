// Stand-in for the Chartboost ad SDK's delegate: callbacks the SDK makes, empty by default.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
	public void didDismissInterstitial(String location) {
	}
}
