package com.dravinor.launcher;

import com.dravinor.launcher.iconshape.IconThemeApplyTips;

/**
 * Removes the icon theme apply tips when it runs.
 */
final class LauncherClosure62x2 implements Runnable {
    final IconThemeApplyTips iconThemeApplyTips;

    LauncherClosure62x2(IconThemeApplyTips iconThemeApplyTips) {
        this.iconThemeApplyTips = iconThemeApplyTips;
    }

    @Override
    public final void run() {
        iconThemeApplyTips.removeTips();
    }
}
