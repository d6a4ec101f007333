package com.google.android.gms.ads.nativead;

/** Stand-in for the Google Mobile Ads SDK (not rebuilt): only the members the project calls. No native ad is ever loaded. */
public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
