/*
 * Lazily built singleton that converts dp to pixels with the display density scale, which is read
 * once from the application.
 */
package com.dravinor.launcher.util;

import com.dravinor.launcher.LauncherApplication;

public final class DisplayHelper {

    private static DisplayHelper sHelper;

    public static DisplayHelper get() {
        if (sHelper == null) {
            sHelper = new DisplayHelper(LauncherApplication.getContext());
        }
        return sHelper;
    }

    private float mDensityDpi;

    private DisplayHelper(LauncherApplication app) {
        mDensityDpi = app.getResources().getDisplayMetrics().density;
    }

    /**
     * dp转化为px
     */
    public final int spFromDp(int dpValue) {
        int spValue = (int) (dpValue * mDensityDpi + 0.5f);
        // A nonzero input never yields 0: at density 0.25, dp 1 gives (int)0.75 = 0, so 1 is
        // returned, and a negative input that rounds to 0 returns -1.
        return spValue != 0 ? spValue : Integer.compare(dpValue, 0);
    }
}
