/*
 * Runnable that AdManager.loadAds posts to refresh one ad; unlike the delayed tasks, it lets
 * exceptions from refresh propagate.
 */
package com.ads.config;

import android.content.Context;

final class LoadRunnable implements Runnable {
    final BaseAd ad;
    final Context context;

    LoadRunnable(BaseAd ad, Context context) {
        this.ad = ad;
        this.context = context;
    }

    @Override
    public final void run() {
        this.ad.refresh(context);
    }
}
