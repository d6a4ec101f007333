/*
 * Every callback here runs inside the call that receives it, before that call returns, whereas
 * Play Billing answers setup and queries later; all clients share one static purchase list.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's BillingClient (not served by a reachable registry). No store
 * is reached: the connection is ready at once, the store lists no products, a purchase flow ends
 * with the item unavailable, and the user owns nothing, unless a test's own call to
 * addPurchaseForTest records a purchase.
 */
public final class BillingClient {
    public static final int OK = 0;
    public static final int ITEM_UNAVAILABLE = 4;

    private static final ArrayList<m_2> sPurchases = new ArrayList<>();

    public BillingClient(Context context) {
    }

    /** For tests only: the user now owns productId. */
    public static void addPurchaseForTest(String productId) {
        ArrayList<String> products = new ArrayList<>();
        products.add(productId);
        sPurchases.add(new m_2(products));
    }

    /** For tests only: the user owns nothing again. */
    public static void clearPurchasesForTest() {
        sPurchases.clear();
    }

    public void startConnection(Runnable onReady) {
        onReady.run();
    }

    public ArrayList<m_2> queryPurchases() {
        return new ArrayList<>(sPurchases);
    }

    public boolean isProductDetailsSupported() {
        return true;
    }

    public i_2 launchBillingFlow(Activity activity, String productId) {
        return new i_2(ITEM_UNAVAILABLE);
    }

    public void queryProductDetails(List<String> productIds, l_2 listener) {
        listener.onProductDetailsResponse(new i_2(OK), new ArrayList<k_2>());
    }

    public void querySkuDetails(String type, List<String> skus, t_2 listener) {
        listener.onSkuDetailsResponse(new i_2(OK), new ArrayList<r_2>());
    }
}
