/*
 * Copies the raw top-width bar position into activity.notchTopWidth and the preview's first path
 * on every change, whether the user or code moved the bar.
 */
package com.lib.liveeffect.rgbLight;

import android.widget.SeekBar;

/**
 * Keeps notchTopWidth in step with its bar and applies it to the preview right away.
 */
final class NotchTopWidthListener implements SeekBar.OnSeekBarChangeListener {
    final RGBLightSettingActivity activity;

    NotchTopWidthListener(RGBLightSettingActivity a) {
        activity = a;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean user) {
        activity.notchTopWidth = progress;
        activity.effectView.getFirstPathInfo().setNotchTopWidth(activity.notchTopWidth, true);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
