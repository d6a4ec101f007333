/*
 * Copies each bottom-radius slider value into the activity's bottomRadius field, which the apply
 * button later saves, and into the preview's first path so the change shows at once.
 */
package com.lib.liveeffect.rgbLight;

import android.widget.SeekBar;

final class BottomRadiusListener implements SeekBar.OnSeekBarChangeListener {
    final RGBLightSettingActivity activity;

    BottomRadiusListener(RGBLightSettingActivity a) {
        activity = a;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean user) {
        activity.bottomRadius = progress;
        var marqueeInfo = activity.effectView.getFirstPathInfo();
        marqueeInfo.setBottomRadius(activity.bottomRadius, true);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
