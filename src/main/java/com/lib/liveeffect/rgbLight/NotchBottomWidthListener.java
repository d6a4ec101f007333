/*
 * Copies each bottom-width bar position, unscaled, into activity.notchBottomWidth and into the
 * preview's first path; the user flag is ignored, so positions set from code apply too.
 */
package com.lib.liveeffect.rgbLight;

import android.widget.SeekBar;

/**
 * Keeps notchBottomWidth in step with its bar and applies it to the preview right away.
 */
final class NotchBottomWidthListener implements SeekBar.OnSeekBarChangeListener {
    final RGBLightSettingActivity activity;

    NotchBottomWidthListener(RGBLightSettingActivity a) {
        activity = a;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean user) {
        activity.notchBottomWidth = progress;
        activity.effectView.getFirstPathInfo().setNotchBottomWidth(activity.notchBottomWidth, true);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
