/*
 * Bridges native game code to Google Play in-app billing through IabHelper and reports results
 * back through three native callbacks. getProduct stores the SKU list and drives a Looper thread
 * whose handler sets up billing and queries the inventory. The inventory listener reports each
 * SKU's details, then either consumes the first owned SKU or signals that the list is done.
 * purchaseProduct posts a purchase to the same thread, and its result flows through consumption to
 * onPurchaseProductFinished. Because the helper, SKU list, thread and handler are shared statics,
 * getProduct must run before purchases, and the host activity must forward onActivityResult here.
 */
package com.fennonia.CoreMobile.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.fennonia.CoreMobile.android.util.IabHelper;
import com.fennonia.CoreMobile.android.util.IabResult;
import com.fennonia.CoreMobile.android.util.Inventory;
import com.fennonia.CoreMobile.android.util.Purchase;
import com.fennonia.CoreMobile.android.util.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SystemStore {
    // Debug tag, for logging
    final static String TAG = "SystemStore";

    /**
     * Created once by storePrepare and discarded by onDestroy; every billing call goes through it.
     */
    static IabHelper mHelper = null;
    /**
     * Holds the SKUs from the latest getProduct call. It is refilled in place and read later by
     * the inventory query and its listener.
     */
    static List<String> mSkuList=null;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    // Called when the inventory query is finished
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            /*
             * Report the details of each product, then consume the first
             * owned item whose developer payload passes
             * verifyDeveloperPayload().
             */
            for ( int index=0; index<mSkuList.size(); index++ ) {
                // Details are reported only for SKUs the store actually returned; unknown ids are
                // skipped silently.
                String              goldSku = mSkuList.get(index);

                SkuDetails skuDetail = inventory.getSkuDetails(goldSku);
                if(skuDetail!=null){
                    onGetProductDetail(skuDetail.getSku(),skuDetail.getTitle(),skuDetail.getDescription(),skuDetail.getPrice());
                }
            }

            for ( int index=0; index<mSkuList.size(); index++ ) {
                String              goldSku = mSkuList.get(index);

                Purchase gasPurchase = inventory.getPurchase(goldSku);
                if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                    Log.d(TAG, "We have " + goldSku + ". Consuming it.");
                    // Only the first owned SKU is consumed per query. The return skips
                    // onGetProductFinished, so in this case the native side hears back through
                    // onPurchaseProductFinished from the consume listener instead.
                    mHelper.consumeAsync(inventory.getPurchase(goldSku), mConsumeFinishedListener);
                    return;
                }
            }

            Log.d(TAG, "Initial inventory query finished.");
            onGetProductFinished();
        }
    };

    // Callback for when a purchase is finished
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d(TAG, "Purchase successful.");

            Log.d(TAG, "Purchase is " + purchase.getSku() + ". Starting consumption.");
            // Each purchase is consumed at once so the item can be bought again; the native side
            // is only told after consumption succeeds.
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        }
    };

    // Called when consumption is complete
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                // successfully consumed, so hand the purchase data to the native side
                Log.d(TAG, "Consumption successful. Provisioning.");
                String purchase_data = purchase.getOriginalJson();
                String data_signature = purchase.getSignature();

                // Reports success: Failed and Cancelled are both false and the error message is
                // empty.
                onPurchaseProductFinished(purchase_data,data_signature,false,false,"");
            }
            else {
                complain("Error while consuming: " + result);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };

    static boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    /**
     * Needs storePrepare to have created the helper first. Returns true when the helper recognised
     * the result as its purchase flow (started with RC_REQUEST), and false when the host should
     * handle it.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data){
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the in-app billing helper
            return false;
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
            return true;
        }
    }

    public static boolean isStoreEnabled()
    {
        Boolean     ret_value = false;

        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");

        // The store counts as enabled when at least one installed service answers the billing bind
        // intent.
        List<ResolveInfo> list = Cocos2dxActivity.getContext ().getPackageManager().queryIntentServices(serviceIntent, 0);

        if (!list.isEmpty()) {
            ret_value = true;
        } else {
            ret_value = false;
        }

        return ret_value;
    }

    /*
     * A Simple XOR Transform
     */
    private static String XORencode(String input, String key) {
        byte[] b = new byte[input.length()];
        for (int i = 0; i < input.length(); i++) {
            byte m = (byte) key.charAt(i % key.length());
            byte n = (byte) input.charAt(i);
            b[i] = (byte) (m ^ n);
        }

        String encode_string = Base64.encodeToString(b, Base64.DEFAULT);
        return encode_string;
    }

    /**
     * Base64-decodes input, then XORs each byte with the key character at the same position modulo
     * the key length, giving one char per byte. Example with key "ab": byte 0x41 at position 1
     * meets 'b' (0x62) and gives 0x23.
     */
    private static String XORdecode(String input, String key) {
        byte[] b = Base64.decode(input, Base64.DEFAULT);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            byte m = (byte) key.charAt(i % key.length());
            byte n = b[i];
            builder.append((char) (m ^ n));
        }

        String decode_string = builder.toString();
        return decode_string;
    }

    //Prepare the setup about google store.
    public static void storePrepare(){
        // The helper is built only once, from the host's public key after XORdecode; later calls
        // only re-enable debug logging.
        if(mHelper==null){
            String key = "storePrepare";

            String base64EncodedPublicKey = CoreMobileHost.s_obj.getGoogleplayPublicKey();

            // the public key is stored XOR-obfuscated
            base64EncodedPublicKey = XORdecode(base64EncodedPublicKey,key);

            Log.d(TAG, "Creating IAB helper.");
            mHelper = new IabHelper(Cocos2dxActivity.getContext(), base64EncodedPublicKey);
        }
        mHelper.enableDebugLogging(true);
    }

    /**
     * Replaces the SKU list and starts a query. The first call starts the worker thread, whose run
     * performs the query itself; later calls post HANDLER_GET_PRODUCT instead. If the thread
     * exists but has not yet created its handler, nothing is posted, and the thread's own first
     * query reads the new list.
     */
    public static void getProduct(String[] product_id_set){
        storePrepare();

        if ( mSkuList == null ) {
            mSkuList = new ArrayList<String> ();
        }

        mSkuList.clear();

        for (int index=0;index<product_id_set.length; index++) {
            String product_id = product_id_set[index];
            mSkuList.add(product_id);
        }

        if ( m_work_thread == null ) {
            m_work_thread = new StoreThread();
            m_work_thread.start ();
        }
        else {
            if ( m_workThreadHandler != null ) {
                Message    msg = new Message ();
                msg.what = SystemStore.MyHandler.HANDLER_GET_PRODUCT;
                m_workThreadHandler.sendMessage ( msg );
            }
        }
    }


    /**
     * Packs the product id and payload into a map for the worker thread. Nothing is posted until
     * getProduct has started the thread and its handler exists.
     */
    public static void purchaseProduct(String ProductId,String payload){
        Map<String,String> prop = new HashMap<String,String> ();

        prop.put("ProductId",ProductId);
        prop.put("payload",payload);

        if ( m_workThreadHandler != null ) {
            Message    msg = new Message ();
            msg.what = SystemStore.MyHandler.HANDLER_PURCHASE_PRODUCT;
            msg.obj = prop;
            m_workThreadHandler.sendMessage ( msg );
        }
    }

    /**
     * Nulls the helper after disposing it so that a later storePrepare creates a new one; the
     * worker thread keeps running.
     */
    public static void onDestroy() {
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }

    /**
     * Every failure path, including setup and inventory errors, reaches native code as a failed
     * purchase. It carries empty data and signature, cancelled set to false, and the message.
     */
    private static void complain(String message) {
        Log.d(TAG, "complain: " + message);

        onPurchaseProductFinished("","" , true,false,message);
    }

    /**
     * Implemented in native code and invoked from the billing callbacks above.
     */
    public static native void onGetProductDetail(String ProductID, String Title, String Description, String Price);
    public static native void onPurchaseProductFinished(String PurchaseData, String DataSignature, boolean Failed, boolean Cancelled, String ErrorMessage);
    public static native void onGetProductFinished();

//========================background thread============================

    static class MyHandler extends android.os.Handler {
        public static final int HANDLER_GET_PRODUCT = 1;
        public static final int HANDLER_PURCHASE_PRODUCT = 2;
        public static final int HANDLER_EXIT_THREAD = 3;

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the thread is interrupted are ignored.
            if ( !Thread.currentThread().isInterrupted() ) {
                switch ( msg.what ) {
                    case HANDLER_GET_PRODUCT:
                        handleMessage_GET_PRODUCT();
                        break;

                    case HANDLER_PURCHASE_PRODUCT:
                        handleMessage_PURCHASE_PRODUCT(msg);
                        break;

                    case HANDLER_EXIT_THREAD:
                        if ( m_workThreadHandler != null ) {
                            // Quitting the looper makes Looper.loop in StoreThread.run return,
                            // which ends the thread.
                            m_workThreadHandler.getLooper().quit();
                            Log.i ( TAG, "stop" );
                        }
                        break;
                }
            }
            super.handleMessage ( msg );
        }

        public static void handleMessage_GET_PRODUCT(){
            Log.d(TAG, "Starting setup.");

            // Setup is asynchronous; the inventory query runs only after it succeeds, with true
            // asking for SKU details for mSkuList as well as owned purchases.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");

                    if (result.isSuccess()) {
                        // IAB is fully set up. Now, let's get an inventory of stuff we own.
                        Log.d(TAG, "Setup successful. Querying inventory.");
                        mHelper.queryInventoryAsync(true , mSkuList , mGotInventoryListener);
                    }
                    else {
                        complain("Problem setting up in-app billing: " + result);
                    }
                }
            });
        }

        public static void handleMessage_PURCHASE_PRODUCT(Message msg){
            Map<String,String> prop = (Map<String,String>)msg.obj ;

            String ProductId = prop.get("ProductId");

            Log.d(TAG, "Launching purchase flow for " + ProductId + ".");

            String payload = prop.get("payload");

            // The host is marked as waiting for Google Play before the purchase UI opens.
            CoreMobileHost.s_obj.setWaitingGoogleplay();

            // The game context must be an Activity, because the purchase flow starts an activity
            // for a result tagged with RC_REQUEST.
            Activity theActivity = (Activity) Cocos2dxActivity.getContext();
            mHelper.launchPurchaseFlow(theActivity, ProductId, RC_REQUEST, mPurchaseFinishedListener,payload);
        }
    }

    static private SystemStore.StoreThread m_work_thread = null;
    /**
     * Assigned on the worker thread inside StoreThread.run and read from calling threads, so it
     * stays null until that thread has prepared its looper.
     */
    static private Handler m_workThreadHandler = null;

    static class StoreThread extends Thread {
        public void run() {
            Log.i ( TAG, "StoreThread start" );

            try {
                // The looper must exist before MyHandler is constructed, since a Handler binds to
                // the current thread's looper.
                Looper.prepare ();
                m_workThreadHandler = new SystemStore.MyHandler ();
                // The first query runs directly rather than as a message; loop then blocks,
                // serving later messages until HANDLER_EXIT_THREAD quits it.
                SystemStore.MyHandler.handleMessage_GET_PRODUCT();
                Looper.loop ();
            }
            catch ( Exception e ) {
            }
        }
    }
}
