/*
 * Hosts the game as a Cocos2d-x activity and serves as the CoreMobileDelegate that the shared
 * helper code calls back into. onCreate first registers the activity with CoreMobileHost. It then
 * starts Tapjoy and Chartboost, sets the AdMob unit IDs, sends a Google Analytics screen hit and
 * initializes the Facebook SDK. Later lifecycle callbacks forward to Chartboost, and resume and
 * pause also forward to Facebook app-event logging. Helpers set one of three static waiting flags
 * before launching an outside activity, and onActivityResult uses those flags to route the result
 * back to the matching helper.
 */
package com.DraleRix.android;

import android.content.Intent;
import android.os.Bundle;

import com.chartboost.sdk.Chartboost;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fennonia.CoreMobile.android.CoreMobileDelegate;
import com.fennonia.CoreMobile.android.CoreMobileHost;
import com.fennonia.CoreMobile.android.SystemFacebook;
import com.fennonia.CoreMobile.android.SystemStore;
import com.fennonia.GuiMobile.android.ChartboostHelper;
import com.fennonia.GuiMobile.android.GoogleMobileAds;
import com.fennonia.GuiMobile.android.PopupCameraView;
import com.tapjoy.TapjoyConnect;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DraleRix extends Cocos2dxActivity implements CoreMobileDelegate {

	public DraleRix() {
    }
    
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        
    	// Registered before anything else so helpers reading CoreMobileHost.s_obj find this
    	// activity; onDestroy clears it again.
    	CoreMobileHost.setActivity(this);

    	String appID = "YOUR_TAPJOY_APP_ID";
        String secretKey = "YOUR_TAPJOY_SECRET_KEY";
        TapjoyConnect.requestTapjoyConnect(getContext(), appID, secretKey);
        
    	String appId = "YOUR_CHARTBOOST_APP_ID";
        String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
		Chartboost.startWithAppId(this, appId, appSignature);
		Chartboost.setImpressionsUseActivities(true);
		Chartboost.setDelegate(ChartboostHelper.CreateChartboostDelegate());
		Chartboost.setShouldRequestInterstitialsInFirstSession(false);
		// Called last, after the app ID, delegate, activity mode and first-session rule are set,
		// so those settings are already in place when Chartboost.onCreate runs.
		Chartboost.onCreate(this);

		// These are static fields on the ad helper, assigned here so they hold values before any
		// later ad call reads them.
		GoogleMobileAds.BANNER_AD_UNIT_ID = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
		GoogleMobileAds.INTERSTITIAL_AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
		
		// Get a Tracker
        Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.google_tracker);
        t.setScreenName("Android Activity");
        t.send(new HitBuilders.AppViewBuilder().build());
        
        FacebookSdk.sdkInitialize(getApplicationContext());        	
    }

    
    @Override
	protected void onStart() {
		super.onStart();
		Chartboost.onStart(this);
	}
    
	@Override
    public void onResume() {
		super.onResume();
		Chartboost.onResume(this);
        AppEventsLogger.activateApp(this);
	}
	
	@Override
    public void onPause() {
		super.onPause();
		Chartboost.onPause(this);
        AppEventsLogger.deactivateApp(this);		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Chartboost.onStop(this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared delegate, so helper calls made after this point see null instead of
		// the destroyed activity.
		CoreMobileHost.ActivityDestroy();
		SystemStore.onDestroy();
		
		Chartboost.onDestroy(this);
	}
	
	@Override
	public void onBackPressed() {
		// When Chartboost.onBackPressed returns true, the press goes no further; the default back
		// handling runs only on false.
		if (Chartboost.onBackPressed()) {
		} else {
			super.onBackPressed();
		}
	}

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only one pending flow gets each result: Google Play is checked first, then Facebook, then
    	// the photo flow. The flag is cleared before dispatch, so a later unrelated result falls
    	// through. Results the helper does not claim still reach super.
    	if (m_waiting_googleplay) {
    		m_waiting_googleplay = false;
    		if (!SystemStore.onActivityResult(requestCode, resultCode, data)) {
    			super.onActivityResult(requestCode, resultCode, data);	
    		}
    	}
    	else if (m_waiting_facebook) {
    		m_waiting_facebook = false;
			if (!SystemFacebook.onActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);	
			}
    	}
    	else if (m_waiting_takephoto) {
    		m_waiting_takephoto = false;
			if (!PopupCameraView.onActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);	
			}
    	}
    	else {
			super.onActivityResult(requestCode, resultCode, data);
    	}    
	}
    
    /**
     * Helpers call these just before starting an outside activity; each flag covers only the next
     * onActivityResult, which clears it whether or not the helper claims the result.
     */
    public void setWaitingGoogleplay() {
    	m_waiting_googleplay = true;
    }
    public void setWaitingFacebook() {
    	m_waiting_facebook = true;
    }

    public void setWaitingTakePhoto() {
    	m_waiting_takephoto = true;
    }
    /**
     * Empty bodies: these two flows have no result routing in this activity, so the calls are
     * accepted and ignored.
     */
    public void setWaitingYinlian() {
    }
    public void setWaitingGoogleSignin() {
    }

    public String getAppName() {
    	return getContext().getString(R.string.app_name);
    }

    public String getClassName() {
    	return DraleRix.class.getName();
    }

    public int getIconResId() {
    	return R.drawable.icon;
    }

    /**
     * Returns the key string stored in the code unchanged; nothing is transformed here.
     */
    public String getGoogleplayPublicKey() {
    	String key = "Pj0mMCw6MysyBhkUGx8GNVwnQicxMDcjMjUgMSQBSiQ9KDsnMBMkMSQBNyQaCQMqHRshKjQlISQ+GDVKHSEHRTN/Si8WSjsCXB0CS1YpBVREADQARgEXFRQcQwscDUE8MTI2KBwANhQRKDk0AQYIRzIDFyQdJAUDJgMcAzQUBSg5SitcEAMsNFE9QxAcGTpOGg0FCCcSQxwYBRMfXCYOP1UaXTIWBDQNKxIoXQpkCycDUiA8RSUmBRQXNDEzGAEmBDAMJVQ9IDYACTAIXEUMKD1pSzEKBAUPKjENEyEVOxUZAgEPCjwIIw4mPRc7NREfFRYgOhI+GT0VAx4ROkUrQxYnJy9EBEZVMjUsHBVmFhJBEB0IEScAOz0ZBgQiMyUVMBgKABUbGTAiJ1kpXEAZHlYVIlEaFEsgHh4oAlw+HwEELB8XQ0UZGSIkHhA8VgUuKRwcAhcXAhMiKB1XGkUYOFBhQBIbNxhVCxVbQRMAOhQhNhAEODsDIlIaI1EVERxWSwMmNiQBMyc=";
    	return key;
    }
    
	/**
	 * Static, so one set of flags is shared by every instance for the life of the process; if
	 * several are set, a result serves only the first one in the order onActivityResult checks
	 * them.
	 */
	public static boolean m_waiting_googleplay = false;
	public static boolean m_waiting_facebook = false;
	public static boolean m_waiting_takephoto = false;

    static
    {
    	// Runs when the class is initialized, so the native library is loaded before onCreate or
    	// any native call.
    	System.loadLibrary("conquerearthjni");
    }

}
