/*
 * A null price gives a null offer, as ProductDetails does for products without a one-time offer.
 */
package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's ProductDetails, under the name this app's code gives it: a() the
 * one-time offer (its a() is the formatted price), b() the product id.
 */
public final class k_2 {
    private final String productId;
    private final Offer offer;

    public k_2(String productId, String price) {
        this.productId = productId;
        this.offer = price == null ? null : new Offer(price);
    }

    public Offer a() {
        return offer;
    }

    public String b() {
        return productId;
    }

    public static final class Offer {
        private final String price;

        Offer(String price) {
            this.price = price;
        }

        public String a() {
            return price;
        }
    }
}
