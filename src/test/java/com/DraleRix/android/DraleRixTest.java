/*
 * Checks DraleRix as the host activity: what its startup and teardown register and log for each
 * SDK, and how back presses are shared with Chartboost. It also checks how the waiting flags route
 * activity results to the Facebook, store and photo flows. Store steps are waited on with
 * App.await, because their lines are logged from another thread.
 */
package com.DraleRix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fennonia.CoreMobile.android.CoreMobileHost;
import com.fennonia.CoreMobile.android.SystemStore;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DraleRixTest {

	@Test
	public void startAndLifecycle() throws Exception {
		ActivityController<DraleRix> app = App.start();
		// Startup publishes the activity as the CoreMobile host, and destroy clears it again
		// below.
		assertSame(app.get(), CoreMobileHost.s_obj);
		assertEquals("requestTapjoyConnect YOUR_TAPJOY_APP_ID YOUR_TAPJOY_SECRET_KEY", App.log("Tapjoy").get(0));
		// The delegate is the anonymous class inside ChartboostHelper, so only the prefix of its
		// class name is fixed.
		assertTrue(App.log("Chartboost").get(2).startsWith("setDelegate com.fennonia.GuiMobile.android.ChartboostHelper"));
		assertEquals("send YOUR_GOOGLE_ANALYTICS_TRACKING_ID screenview Android Activity", App.log("GoogleAnalytics").get(0));
		assertEquals(Arrays.asList("sdkInitialize com.DraleRix.android", "activateApp"), App.log("Facebook"));

		SystemStore.getProduct(new String[] {});
		// Waits for the store's first query, which reports from another thread, before the
		// activity is torn down.
		App.await("conquerearthjni", "onGetProductFinished");
		app.pause().stop().destroy();
		assertNull(CoreMobileHost.s_obj);
		// Entries 0 to 3 are Chartboost's setup lines. Entries 4 to 9 are the six lifecycle calls,
		// in order.
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy"),
				App.log("Chartboost").subList(4, 10));
		assertEquals("deactivateApp", App.log("Facebook").get(2));
		assertTrue(App.log("GooglePlayBilling").contains("dispose"));
	}

	@Test
	public void backPressFinishesWhenChartboostDoesNotUseIt() {
		DraleRix activity = App.start().get();
		activity.onBackPressed();
		assertTrue(App.log("Chartboost").contains("onBackPressed"));
		// Chartboost saw the press and did not consume it, so the activity finishes.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void activityResultsGoToTheWaitingFlow() throws Exception {
		DraleRix activity = App.start().get();
		activity.setWaitingFacebook();
		// Each waiting flag sends one result to its flow and is then cleared. The −1 in the logged
		// line is RESULT_OK.
		activity.onActivityResult(7, Activity.RESULT_OK, null);
		assertEquals("onActivityResult 7 -1", App.log("Facebook").get(2));
		assertFalse(DraleRix.m_waiting_facebook);

		SystemStore.getProduct(new String[] {});
		// The store is set up before it can take a result.
		App.await("conquerearthjni", "onGetProductFinished");
		activity.setWaitingGoogleplay();
		activity.onActivityResult(7, Activity.RESULT_OK, null);
		assertTrue(App.log("GooglePlayBilling").contains("handleActivityResult 7 -1"));
		assertFalse(DraleRix.m_waiting_googleplay);

		activity.setWaitingTakePhoto();
		activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
		// A cancelled photo reaches the game as a failure with no bytes.
		assertTrue(App.game().contains("onTakePhotoFinished false null"));

		// With no flow waiting, the result is the activity's own: no helper sees it.
		int seen = App.game().size() + App.log("Facebook").size();
		activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
		assertEquals(seen, App.game().size() + App.log("Facebook").size());
	}

	@Test
	public void delegateAnswersNameClassAndIcon() {
		DraleRix activity = App.start().get();
		assertEquals("DraleRix", activity.getAppName());
		assertEquals("com.DraleRix.android.DraleRix", activity.getClassName());
		// The id returned resolves to the drawable resource named icon.
		assertEquals("icon", activity.getResources().getResourceEntryName(activity.getIconResId()));
	}
}
