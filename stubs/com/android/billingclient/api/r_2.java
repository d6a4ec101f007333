/*
 * Made from a sku and a price, whereas Play Billing's SkuDetails is parsed from a JSON string.
 */
package com.android.billingclient.api;

/** Stand-in for Play Billing's SkuDetails, under the name this app's code gives it: a() the price, b() the sku. */
public final class r_2 {
    private final String sku;
    private final String price;

    public r_2(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String a() {
        return price;
    }

    public String b() {
        return sku;
    }
}
