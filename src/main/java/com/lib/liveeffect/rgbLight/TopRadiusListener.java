/*
 * Copies each top-radius slider value, from 0 up to a fifth of the screen width, into the
 * activity's topRadius field for saving and into the preview's first path.
 */
package com.lib.liveeffect.rgbLight;

import android.widget.SeekBar;

final class TopRadiusListener implements SeekBar.OnSeekBarChangeListener {
    final RGBLightSettingActivity activity;

    TopRadiusListener(RGBLightSettingActivity a) {
        activity = a;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean user) {
        activity.topRadius = progress;
        var marqueeInfo = activity.effectView.getFirstPathInfo();
        marqueeInfo.setTopRadius(activity.topRadius, true);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
