package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not rebuilt): only the members the project calls. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
