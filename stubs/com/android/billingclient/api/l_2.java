package com.android.billingclient.api;

import java.util.ArrayList;

/** Stand-in for Play Billing's ProductDetailsResponseListener, under the name this app's code gives it. */
public interface l_2 {
    void onProductDetailsResponse(i_2 billingResult, ArrayList list);
}
