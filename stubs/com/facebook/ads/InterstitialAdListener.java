package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK (not rebuilt): only the members the project calls. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
