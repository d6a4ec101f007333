package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not rebuilt): only the members the project calls. */
public class AdRequest {
    /** The error code the SDK gives when no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
