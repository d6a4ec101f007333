package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Google Mobile Ads SDK (not rebuilt): only the members the project calls. Every load in the stand-in ends in noFill(), posted to the main thread. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Runs the given failure callback later on the main thread with a no-fill error. */
    public static void noFill(final java.util.function.Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> onFailed.accept(
                new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads")));
    }
}
