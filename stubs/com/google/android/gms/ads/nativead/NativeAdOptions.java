package com.google.android.gms.ads.nativead;

/** Stand-in for the Google Mobile Ads SDK (not rebuilt): only the members the project calls. */
public class NativeAdOptions {
    public static final int ADCHOICES_TOP_RIGHT = 1;

    public static class Builder {
        /**
         * Ignored here; the SDK places the AdChoices overlay by it.
         */
        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
