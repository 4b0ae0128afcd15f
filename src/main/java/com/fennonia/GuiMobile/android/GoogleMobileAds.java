/*
 * Shows a banner and an interstitial ad from the Google Mobile Ads SDK over a Cocos2d-x activity.
 * The public entry points post their work to the UI thread. There the _impl methods build each ad
 * object once, keep it in a static field and request a fresh ad on every call. Banner visibility
 * comes from two flags, the state the caller asked for and the loaded state, which updateBanner
 * combines after each request and after each successful load. The interstitial is shown from its
 * load callback, and its close is reported to GuiCommon.
 */
package com.fennonia.GuiMobile.android;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GoogleMobileAds  {

    public static final String TAG = "GoogleMobileAds";

    /**
     * Must be assigned before the first banner call; the unit id is applied only when the AdView
     * is first built, so changing it later has no effect on the existing view.
     */
    public static String BANNER_AD_UNIT_ID;
    /**
     * Must be assigned before the first interstitial call; like the banner id, it is read only
     * when the interstitial object is first created.
     */
    public static String INTERSTITIAL_AD_UNIT_ID;

    /**
     * Created once by loadBanner_auto and reused by every later call.
     */
    private static AdView m_adView = null;
    private static InterstitialAd m_interstitial = null;

    /**
     * The banner is visible only when _enableBanner (what the caller asked for) and _bannerLoaded
     * (whether the last load succeeded) are both true.
     */
    private static boolean _enableBanner = false;
    private static boolean _bannerLoaded = false;
    private static boolean _interstitialLoaded = false;

    /**
     * May be called from a non-UI thread such as the game thread, because all view work is posted
     * to the UI thread.
     */
    public static void showGoogleMobileAdsBanner(final boolean show, final boolean is_large_banner) {
        final Activity theActivity = (Activity) Cocos2dxActivity.getContext();
        theActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showGoogleMobileAdsBanner_impl(show, is_large_banner);
            }
        });
    }

    private static void showGoogleMobileAdsBanner_impl(final boolean show, final boolean is_large_banner) {
        // A new ad is requested on every call, even one that only hides the banner; the requested
        // state is then stored and applied at once.
        loadBanner_auto(is_large_banner);
        _enableBanner = show;
        updateBanner();
    }

    private static void loadBanner_auto(boolean is_large_banner) {
        assert(BANNER_AD_UNIT_ID != null);
        if (m_adView == null) {
            final Activity theActivity = (Activity) Cocos2dxActivity.getContext();
            m_adView = new AdView(Cocos2dxActivity.getContext());
            // The size is fixed when the view is first created, so is_large_banner on later calls
            // is ignored.
            m_adView.setAdSize(is_large_banner ? AdSize.LARGE_BANNER : AdSize.SMART_BANNER);
            m_adView.setAdUnitId(BANNER_AD_UNIT_ID);
            m_adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    _bannerLoaded = true;
                    // Reapplying visibility here makes a banner that was requested before its ad
                    // arrived appear as soon as the load completes.
                    updateBanner();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load does not call updateBanner, so the view keeps whatever
                    // visibility it already had.
                    _bannerLoaded = false;
                }
            });
            // The AdView fills the width of banner_layout, and ad_root pins that layout to the
            // bottom. ad_root covers the whole window, so the banner sits at the bottom of the
            // screen.
            RelativeLayout banner_layout = new RelativeLayout(Cocos2dxActivity.getContext());
            banner_layout.addView(m_adView, new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            RelativeLayout ad_root = new RelativeLayout(Cocos2dxActivity.getContext());
            RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layout_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            ad_root.addView(banner_layout, layout_params);

            // The decor view is cast to FrameLayout, and the ad layer is added on top of the
            // activity content.
            FrameLayout framelayout  = (FrameLayout) theActivity.getWindow().getDecorView().getRootView();
            framelayout.addView(ad_root, new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        m_adView.loadAd(adRequest);
    }

    private static void updateBanner() {
        // Enabled and loaded means shown, and disabled means hidden. Enabled but not yet loaded
        // leaves the current state until onAdLoaded calls this again.
        if (_enableBanner && _bannerLoaded) {
            m_adView.setVisibility(View.VISIBLE);
        }
        if (!_enableBanner) {
            m_adView.setVisibility(View.INVISIBLE);
        }
    }

    //interstitial

    public static void showGoogleMobileAdsInterstitial() {
        final Activity theActivity = (Activity) Cocos2dxActivity.getContext();
        theActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showGoogleMobileAdsInterstitial_impl();
            }
        });
    }

    /**
     * Must run on the UI thread; showGoogleMobileAdsInterstitial posts it there.
     */
    public static void showGoogleMobileAdsInterstitial_impl() {
        loadInterstitial_auto();
        if (_interstitialLoaded) {
            m_interstitial.show();
        }
    }

    private static void loadInterstitial_auto() {
        assert(INTERSTITIAL_AD_UNIT_ID != null);
        if (m_interstitial == null) {
            m_interstitial = new InterstitialAd(Cocos2dxActivity.getContext());
            m_interstitial.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
            m_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    _interstitialLoaded = true;
                    // The ad is shown as soon as this load finishes, so each request ends with the
                    // interstitial on screen if it loads.
                    m_interstitial.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    _interstitialLoaded = false;
                }

                @Override
                public void onAdClosed() {
                    _interstitialLoaded = false;
                    // On close, the flag is cleared and the close is passed on to
                    // GuiCommon.handleInterstitialDismiss.
                    GuiCommon.handleInterstitialDismiss();
                }
            });
        }
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The flag is cleared before each request, so only the callback for this load can set it
        // to true again.
        _interstitialLoaded = false;
        m_interstitial.loadAd(adRequest);
    }


}
