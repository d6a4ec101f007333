/*
 * Copies each notch-height slider value, from 0 to the max of 300 that the activity sets, into the
 * activity's notchHeight field for saving and into the preview's first path.
 */
package com.lib.liveeffect.rgbLight;

import android.widget.SeekBar;

final class NotchHeightListener implements SeekBar.OnSeekBarChangeListener {
    final RGBLightSettingActivity activity;

    NotchHeightListener(RGBLightSettingActivity a) {
        activity = a;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean user) {
        activity.notchHeight = progress;
        var marqueeInfo = activity.effectView.getFirstPathInfo();
        marqueeInfo.setNotchHeight(activity.notchHeight, true);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
