/*
 * Checks SystemStore's billing flow from the game's side: whether a store is available, and which
 * product details and owned purchases are reported. It also checks how each answer from the
 * purchase screen comes back through DraleRix's activity result. The store works on another
 * thread, so each step waits with App.await for the game line it expects.
 */
package com.DraleRix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.fennonia.CoreMobile.android.SystemStore;
import com.fennonia.CoreMobile.android.util.IabHelper;
import com.fennonia.CoreMobile.android.util.Purchase;
import com.fennonia.CoreMobile.android.util.SkuDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SystemStoreTest {
	/**
	 * The tag the game callbacks are logged under, which App.game also reads.
	 */
	private static final String GAME = "conquerearthjni";
	/**
	 * Purchase data in the store's JSON form. It reaches the game verbatim as the first field of
	 * the purchase line.
	 */
	private static final String GOLD = "{\"productId\":\"gold\",\"orderId\":\"7\"}";

	@Test
	public void productsAndOwnedPurchasesReachTheGame() throws Exception {
		DraleRix activity = App.start().get();
		assertFalse(SystemStore.isStoreEnabled());
		// The store counts as enabled only once some service resolves the billing bind intent.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND"), new ResolveInfo());
		assertTrue(SystemStore.isStoreEnabled());

		IabHelper.addProduct(new SkuDetails("{\"productId\":\"gold\",\"title\":\"Gold\",\"description\":\"Bag\",\"price\":\"$1\"}"));
		IabHelper.addPurchase(new Purchase(GOLD, "sig1"));
		// Only gold has details, so gems yields no detail line. The owned gold purchase is
		// reported as well, for two lines in all.
		SystemStore.getProduct(new String[] { "gold", "gems" });
		App.await(GAME, "onPurchaseProductFinished " + GOLD + " sig1 false false ");
		assertEquals("onGetProductDetail gold Gold Bag $1", App.game().get(0));
		assertEquals(2, App.game().size());

		// Consumed, so the next query owns nothing and finishes.
		SystemStore.getProduct(new String[] { "gold" });
		App.await(GAME, "onGetProductFinished");
	}

	@Test
	public void purchaseResultsComeBackThroughDraleRix() throws Exception {
		DraleRix activity = App.start().get();
		SystemStore.getProduct(new String[] { "gold" });
		// The store must be set up before a purchase can start.
		App.await(GAME, "onGetProductFinished");

		Intent paid = new Intent().putExtra("INAPP_PURCHASE_DATA", GOLD).putExtra("INAPP_DATA_SIGNATURE", "sig2");
		buy(activity, Activity.RESULT_OK, paid);
		App.await(GAME, "onPurchaseProductFinished " + GOLD + " sig2 false false ");
		buy(activity, Activity.RESULT_OK, null);
		// An OK result with no purchase data is error −1002, and the data and signature fields are
		// left empty.
		App.await(GAME, "onPurchaseProductFinished   true false Error purchasing: IabResult: Not paid: no purchase data. (response: -1002)");
		buy(activity, Activity.RESULT_CANCELED, null);
		// Cancelling the purchase screen gives −1005.
		App.await(GAME, "onPurchaseProductFinished   true false Error purchasing: IabResult: User canceled. (response: -1005)");

		// A result for another request is not the store's.
		int reported = App.game().size();
		activity.setWaitingGoogleplay();
		activity.onActivityResult(5, Activity.RESULT_OK, paid);
		// The flag is still cleared, but request code 5 is not 10001, so nothing reaches the game.
		assertFalse(DraleRix.m_waiting_googleplay);
		assertEquals(reported, App.game().size());
	}

	/** Buys gold and answers the store's purchase screen. */
	private static void buy(DraleRix activity, int resultCode, Intent answer) throws InterruptedException {
		SystemStore.purchaseProduct("gold", "payload");
		IntentForResult screen = null;
		// The purchase screen is started from another thread, so this polls for up to 100 × 50 ms
		// = 5 s.
		for (int i = 0; i < 100 && screen == null; i++) {
			Thread.sleep(50);
			screen = shadowOf(activity).getNextStartedActivityForResult();
		}
		// The screen is started with request code 10001, and the result is sent back with it.
		assertEquals(10001, screen.requestCode);
		// The flag is set before the screen opens, so DraleRix routes the result to the store.
		assertTrue(DraleRix.m_waiting_googleplay);
		shadowOf(activity).receiveResult(screen.intent, resultCode, answer);
	}
}
