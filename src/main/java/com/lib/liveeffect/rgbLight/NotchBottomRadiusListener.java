/*
 * Copies each notch bottom-radius slider value into the activity's notchBottomRadius field, which
 * the apply button saves, and into the preview's first path; the activity sets this slider's max
 * to 200.
 */
package com.lib.liveeffect.rgbLight;

import android.widget.SeekBar;

final class NotchBottomRadiusListener implements SeekBar.OnSeekBarChangeListener {
    final RGBLightSettingActivity activity;

    NotchBottomRadiusListener(RGBLightSettingActivity a) {
        activity = a;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean user) {
        activity.notchBottomRadius = progress;
        var marqueeInfo = activity.effectView.getFirstPathInfo();
        marqueeInfo.setNotchBottomRadius(activity.notchBottomRadius, true);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
