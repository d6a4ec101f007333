/*
 * Declares a CharSequence predict-title getter and a void getIconLayout hook.
 */
package com.dravinor.launcher.allapps;

public interface PredictImpl {
    void getIconLayout();

    CharSequence getPredictTitle();
}
