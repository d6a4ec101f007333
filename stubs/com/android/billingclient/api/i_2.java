/*
 * Made directly from a response code, whereas Play Billing builds its BillingResult through a
 * builder.
 */
package com.android.billingclient.api;

/** Stand-in for Play Billing's BillingResult, under the name this app's code gives it: b() is the response code. */
public final class i_2 {
    private final int responseCode;

    public i_2(int responseCode) {
        this.responseCode = responseCode;
    }

    public int b() {
        return responseCode;
    }

    /** The debug message; the stand-in gives none. */
    public String a() {
        return "";
    }
}
