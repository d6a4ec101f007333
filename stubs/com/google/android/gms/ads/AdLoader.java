package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/** Stand-in for the Google Mobile Ads SDK (not rebuilt): only the members the project calls. A load reports no fill to the ad listener. */
public class AdLoader {
    private AdListener listener;
    private boolean loading;

    public boolean isLoading() {
        return loading;
    }

    /**
     * Requests nothing: it posts one no-fill onAdFailedToLoad and clears isLoading, whereas the
     * SDK fetches up to count native ads.
     */
    public void loadAds(AdRequest request, int count) {
        loading = true;
        LoadAdError.noFill(error -> {
            loading = false;
            if (listener != null) listener.onAdFailedToLoad(error);
        });
    }

    public static class Builder {
        private final AdLoader loader = new AdLoader();

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            loader.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
