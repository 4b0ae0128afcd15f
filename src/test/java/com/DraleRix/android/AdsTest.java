/*
 * Drives the ad helpers against a launched DraleRix and checks both the view tree and the lines
 * logged under each SDK's tag and the game's tag. App.start clears the log, so every list compared
 * here holds only this test's lines.
 */
package com.DraleRix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fennonia.GuiMobile.android.ChartboostHelper;
import com.fennonia.GuiMobile.android.GoogleMobileAds;
import com.fennonia.GuiMobile.android.SystemTapjoy;
import com.google.android.gms.ads.AdView;
import com.tapjoy.TapjoyConnect;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void bannerShowsOnceLoadedAndHides() {
		DraleRix activity = App.start().get();
		ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().getRootView();
		// The banner's overlay is appended after the existing children, so it lands at this index.
		int views = root.getChildCount();
		GoogleMobileAds.showGoogleMobileAdsBanner(false, true);
		ViewGroup overlay = (ViewGroup) root.getChildAt(views);
		ViewGroup bannerLayout = (ViewGroup) overlay.getChildAt(0);
		AdView banner = (AdView) bannerLayout.getChildAt(0);
		// A RelativeLayout rule that is set reads as nonzero, so this checks that the banner
		// layout is pinned to the bottom. The banner itself stays invisible until an ad has
		// loaded.
		assertNotEquals(0, ((RelativeLayout.LayoutParams) bannerLayout.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(View.INVISIBLE, banner.getVisibility());

		// Asked to show before an ad arrived: it shows once loaded.
		GoogleMobileAds.showGoogleMobileAdsBanner(true, false);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		// The ad load completes on the main looper, so a show asked for before that only takes
		// effect once the looper is idled.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, banner.getVisibility());
		GoogleMobileAds.showGoogleMobileAdsBanner(false, false);
		ShadowLooper.idleMainLooper();
		assertEquals(View.INVISIBLE, banner.getVisibility());

		// Three banner calls add a single overlay, yet each call logs its own loadAd.
		assertEquals(views + 1, root.getChildCount());
		assertEquals(Arrays.asList("AdView.setAdSize LARGE_BANNER", "AdView.setAdUnitId YOUR_ADMOB_BANNER_AD_UNIT_ID",
				"AdView.loadAd", "AdView.loadAd", "AdView.loadAd"), App.log("GoogleMobileAds"));
	}

	@Test
	public void dismissedInterstitialsReachTheGame() {
		App.start();
		GoogleMobileAds.showGoogleMobileAdsInterstitial();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("InterstitialAd.setAdUnitId YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID", "InterstitialAd.loadAd",
				"InterstitialAd.show"), App.log("GoogleMobileAds"));
		// In the test environment the interstitial is dismissed after it shows, so the game gets
		// its callback.
		assertEquals(Arrays.asList("handleInterstitialDismiss"), App.game());

		// Chartboost's dismissal goes through the same native callback, which adds a second entry.
		ChartboostHelper.CreateChartboostDelegate().didDismissInterstitial("Default");
		assertEquals(2, App.game().size());
	}

	@Test
	public void tapjoyOfferwallAndPoints() {
		App.start();
		SystemTapjoy.showOfferwall();
		SystemTapjoy.queryPoints();
		// Worked numbers: the balance starts at 0 and 30 is awarded. Spending 50 reports 0,
		// spending 20 reports 20, and the last query gives 30 − 20 = 10. The award itself puts no
		// line in the game log.
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(30);
		SystemTapjoy.spendPoints(50);
		SystemTapjoy.spendPoints(20);
		SystemTapjoy.queryPoints();
		// Entry 0 of the Tapjoy log is the connect request made at startup.
		assertEquals("showOffers", App.log("Tapjoy").get(1));
		assertEquals(Arrays.asList("onTapjoyQueryPointsFinished 0", "onTapjoySpendPointsFinished 0",
				"onTapjoySpendPointsFinished 20", "onTapjoyQueryPointsFinished 10"), App.game());
	}
}
