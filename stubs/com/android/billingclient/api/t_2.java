package com.android.billingclient.api;

import java.util.ArrayList;

/** Stand-in for Play Billing's SkuDetailsResponseListener, under the name this app's code gives it. */
public interface t_2 {
    void onSkuDetailsResponse(i_2 billingResult, ArrayList skuDetailsList);
}
