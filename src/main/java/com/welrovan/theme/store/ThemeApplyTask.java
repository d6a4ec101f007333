/*
 * Runnable whose only work is to make the theme apply activity dismiss its apply dialog, so the
 * dismissal can be scheduled.
 */
package com.welrovan.theme.store;

final class ThemeApplyTask implements Runnable {
    final ThemeApplyActivity activity;

    ThemeApplyTask(ThemeApplyActivity act) {
        this.activity = act;
    }

    @Override
    public final void run() {
        this.activity.dismissApplyDialog();
    }
}
