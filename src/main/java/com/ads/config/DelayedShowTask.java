/*
 * Runnable that pickAd posts for admob, fb and other non-zmob ads to call load on them later; any
 * exception from load is caught and ignored.
 */
package com.ads.config;

import android.content.Context;

final class DelayedShowTask implements Runnable {
    final BaseAd ad;
    final Context context;

    DelayedShowTask(BaseAd ad, Context context) {
        this.ad = ad;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            this.ad.load(this.context);
        } catch (Exception unused) {
        }
    }
}
