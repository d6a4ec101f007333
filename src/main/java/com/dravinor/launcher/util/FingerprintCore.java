/*
 * Answers two questions about fingerprint unlock through the system FingerprintManager, which is
 * looked up once at construction; both answers are false when that service is missing or the call
 * throws SecurityException.
 */
package com.dravinor.launcher.util;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/**
 * What the device offers for fingerprint unlock: a sensor, and whether the user has enrolled a
 * fingerprint yet.
 */
public final class FingerprintCore {
    private final FingerprintManager manager;

    public FingerprintCore(Context context) {
        // The service can be null on a device without it, which is why both checks test manager
        // first.
        manager = context.getSystemService(FingerprintManager.class);
    }

    public boolean isSupport() {
        try {
            return manager != null && manager.isHardwareDetected();
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean isHasEnrolledFingerprints() {
        try {
            return manager != null && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }
}
