/*
 * Runnable that calls removeTips on the IconThemeApplyTips it was given, at whatever time it is
 * posted or scheduled to run.
 */
package com.dravinor.launcher;

import com.dravinor.launcher.iconshape.IconThemeApplyTips;

/**
 * Removes the icon theme apply tips when it runs.
 */
final class RemoveThemeApplyTipsRunnable implements Runnable {
    final IconThemeApplyTips iconThemeApplyTips;

    RemoveThemeApplyTipsRunnable(IconThemeApplyTips iconThemeApplyTips) {
        this.iconThemeApplyTips = iconThemeApplyTips;
    }

    @Override
    public final void run() {
        iconThemeApplyTips.removeTips();
    }
}
