/*
 * Wraps one billing client per activity. The constructor opens the connection; when its callback
 * fires, it tells the listener setup is done, then passes the purchases already owned.
 * initiatePurchaseFlow runs the flow and either passes the purchases again or sends the failure
 * broadcast. The query methods hand their product lists straight to the client with the caller's
 * listener.
 */
package com.dravinor.launcher.billing;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.l_2;
import com.android.billingclient.api.t_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the billing client for one activity: once connected it tells the listener and hands it
 * the purchases owned; a purchase that fails is broadcast under the activity's
 * "...SEND_PURCHASE_FAIL_INTENT" action with its "fail_code".
 */
public final class BillingManager {

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(ArrayList list);
    }

    private final Activity mActivity;
    private final BillingUpdatesListener mListener;
    private final BillingClient mBillingClient;

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        mActivity = activity;
        mListener = listener;
        mBillingClient = new BillingClient(activity);
        // Inside the callback, onBillingClientSetupFinished always comes before this first
        // onPurchasesUpdated.
        mBillingClient.startConnection(() -> {
            mListener.onBillingClientSetupFinished();
            mListener.onPurchasesUpdated(mBillingClient.queryPurchases());
        });
    }

    public void initiatePurchaseFlow(String productId) {
        i_2 result = mBillingClient.launchBillingFlow(mActivity, productId);
        // Only an OK result refreshes purchases; every other code goes out in the broadcast's
        // extra.
        if (result.b() == BillingClient.OK) {
            mListener.onPurchasesUpdated(mBillingClient.queryPurchases());
            return;
        }
        Intent intent = new Intent(mActivity.getClass().getName() + "com.dravinor.launcher.SEND_PURCHASE_FAIL_INTENT");
        // setPackage limits delivery to receivers in this app's package.
        intent.setPackage(mActivity.getPackageName());
        intent.putExtra("fail_code", result.b());
        mActivity.sendBroadcast(intent);
    }

    public boolean areProductsDetailsSupported() {
        return mBillingClient.isProductDetailsSupported();
    }

    /** Details of the one-time products, then of the subscriptions, each list to the listener. */
    public void queryProductDetailsAsync(List<String> inappIds, List<String> subsIds, l_2 listener) {
        // The same listener is handed to both queries, so it must cope with results of both kinds.
        mBillingClient.queryProductDetails(inappIds, listener);
        mBillingClient.queryProductDetails(subsIds, listener);
    }

    public void querySkuDetailsAsync(String type, List<String> skus, t_2 listener) {
        mBillingClient.querySkuDetails(type, skus, listener);
    }
}
