/*
 * Links the game's native code to the Tapjoy SDK. It opens the offer wall, and it queries or
 * spends points asynchronously, reporting each result through a native callback. A failed request
 * of either kind is reported as 0 points.
 */
package com.fennonia.GuiMobile.android;

import android.util.Log;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

public class SystemTapjoy 
{
    public static final String TAG = "SystemTapjoy";
    
	public static void showOfferwall() {
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}
	
	public static void queryPoints() {
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier() {            
    		@Override
    		public void getUpdatePointsFailed(String error) {
    			onTapjoyQueryPointsFinished(0);
    		}
 
    		@Override
    		public void getUpdatePoints(String currencyName, int pointTotal) {
    		    Log.i(TAG, "currencyName: " + currencyName);
    		    Log.i(TAG, "pointTotal: " + pointTotal);
    			onTapjoyQueryPointsFinished(pointTotal);
    		}
    	});
	}
	
	public static void spendPoints(final int gold_num) {
		TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(gold_num, new TapjoySpendPointsNotifier() {	    		
    		@Override
    		public void getSpendPointsResponseFailed(String error) {
    			onTapjoySpendPointsFinished(0);
    		}
 
    		@Override
    		public void getSpendPointsResponse(String currencyName, int pointTotal) {
    			// Reports the amount requested, not the pointTotal the SDK returns. For example,
    			// spending 50 reports 50 whatever balance remains.
    			onTapjoySpendPointsFinished(gold_num);
    		}
    	});
	}
	
	public static native void onTapjoyQueryPointsFinished(int points);
	public static native void onTapjoySpendPointsFinished(int points);
}
