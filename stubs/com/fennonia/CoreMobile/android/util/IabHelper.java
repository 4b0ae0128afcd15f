// Stand-in for the Google Play billing client and the Play store behind it. Setup succeeds. The
// store knows no product and owns no purchase until a test's own addProduct or addPurchase puts
// them in. A purchase is made only by a result that carries purchase data and a signature; any
// other answer is a failure (unpaid). The public key is kept and never shown.
package com.fennonia.CoreMobile.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
	private static final String TAG = "GooglePlayBilling";

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	private static final Map<String, SkuDetails> sProducts = new LinkedHashMap<String, SkuDetails>();
	private static final Map<String, Purchase> sOwned = new LinkedHashMap<String, Purchase>();

	public static synchronized void addProduct(SkuDetails details) {
		sProducts.put(details.getSku(), details);
	}

	public static synchronized void addPurchase(Purchase purchase) {
		sOwned.put(purchase.getSku(), purchase);
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final String mPublicKey;
	private int mRequestCode = -1;
	private OnIabPurchaseFinishedListener mPurchaseListener = null;

	public IabHelper(Context context, String base64PublicKey) {
		mPublicKey = base64PublicKey;
		Log.i(TAG, "IabHelper created");
	}

	public void enableDebugLogging(boolean enable) {
		Log.i(TAG, "enableDebugLogging " + enable);
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		Log.i(TAG, "startSetup");
		// Setup succeeds at once, on the caller's thread, unlike the real helper, which binds to
		// the billing service and answers only once it connects.
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		Log.i(TAG, "queryInventoryAsync " + moreSkus);
		Inventory inventory = new Inventory();
		synchronized (IabHelper.class) {
			for (Purchase purchase : sOwned.values()) {
				inventory.addPurchase(purchase);
			}
			for (String sku : moreSkus) {
				if (querySkuDetails && sProducts.containsKey(sku)) {
					inventory.addSkuDetails(sProducts.get(sku));
				}
			}
		}
		// The listener runs on the caller's thread before this method returns, unlike the real
		// helper, which queries on a worker thread and posts the answer back.
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	/** Starts the store's purchase screen; its answer comes back through handleActivityResult. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		Log.i(TAG, "launchPurchaseFlow " + sku + " " + requestCode);
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		Intent intent = new Intent("com.android.vending.billing.PURCHASE");
		intent.putExtra("ITEM_ID", sku);
		intent.putExtra("DEVELOPER_PAYLOAD", extraData);
		act.startActivityForResult(intent, requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "handleActivityResult " + requestCode + " " + resultCode);
		if (requestCode != mRequestCode) {
			return false;
		}
		mRequestCode = -1;
		String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data == null ? null : data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		if (resultCode == Activity.RESULT_CANCELED) {
			mPurchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else if (resultCode != Activity.RESULT_OK || purchaseData == null || signature == null) {
			mPurchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Not paid: no purchase data."), null);
		} else {
			try {
				// The signature is kept but never checked against the public key, unlike the real
				// helper, which reports a verification failure when it does not match.
				Purchase purchase = new Purchase(purchaseData, signature);
				addPurchase(purchase);
				mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			} catch (org.json.JSONException e) {
				mPurchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data."), null);
			}
		}
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		Log.i(TAG, "consumeAsync " + purchase.getSku());
		synchronized (IabHelper.class) {
			sOwned.remove(purchase.getSku());
		}
		listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
	}

	public void dispose() {
		Log.i(TAG, "dispose");
		mPurchaseListener = null;
	}
}
