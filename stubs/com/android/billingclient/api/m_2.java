/*
 * Carries only product ids, with none of the purchase token, state or signature of Play Billing's
 * Purchase.
 */
package com.android.billingclient.api;

import java.util.ArrayList;

/** Stand-in for Play Billing's Purchase, under the name this app's code gives it: b() lists the products bought. */
public final class m_2 {
    private final ArrayList<String> products;

    public m_2(ArrayList<String> products) {
        this.products = products;
    }

    public ArrayList<String> b() {
        return products;
    }
}
