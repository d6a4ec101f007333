/*
 * OverviewButtonClickListener subclass that sends every click to Launcher.onClickEffectButton,
 * passing the launcher's mEffectButton field as the view.
 */
package com.dravinor.launcher;

import android.view.View;

/**
 * The clicked view is ignored, and the launcher's own effect button is passed on instead.
 */
final class EffectButtonClickListener extends OverviewButtonClickListener {
    final Launcher launcher;

    EffectButtonClickListener(Launcher launcher) {
        super(0);
        this.launcher = launcher;
    }

    @Override
    public final void handleViewClick(View view) {
        launcher.onClickEffectButton(launcher.mEffectButton);
    }
}
