/*
 * Callbacks an ad uses to report clicks, closes and displays.
 */
package com.ads.config;

public interface AdListener2 {
    void onAdClick();
    void onAdClosed();
    void onAdShow();
}
