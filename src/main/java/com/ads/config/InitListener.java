/*
 * Completion callback passed to MobileAds.initialize in AdManager.loadConfig; it only turns the
 * adapter status map into a string and discards the result, so it has no further effect.
 */
package com.ads.config;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Objects;

final class InitListener implements OnInitializationCompleteListener {

    InitListener() {
    }

    @Override
    public final void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
        Objects.toString(initializationStatus.getAdapterStatusMap());
    }
}
