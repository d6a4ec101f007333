/*
 * Runnable that pickAd posts to refresh a zmob ad that is not loaded yet; any exception from
 * refresh is caught and ignored.
 */
package com.ads.config;

import android.content.Context;

final class DelayedLoadTask implements Runnable {
    final BaseAd ad;
    final Context context;

    DelayedLoadTask(BaseAd ad, Context context) {
        this.ad = ad;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            this.ad.refresh(this.context);
        } catch (Exception unused) {
        }
    }
}
