package com.facebook.ads;

import android.content.Context;

/** Stand-in for the Facebook Audience Network SDK (not rebuilt): only the members the project calls. */
public class AudienceNetworkAds {
    private static boolean initialized;

    /**
     * Marks initialisation done at once, where the SDK initialises asynchronously.
     */
    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
