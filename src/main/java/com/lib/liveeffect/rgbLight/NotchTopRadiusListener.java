/*
 * Keeps the activity's notchTopRadius field and the preview's first path in step with the notch
 * top-radius slider, whose range the activity sets to 0 to 200.
 */
package com.lib.liveeffect.rgbLight;

import android.widget.SeekBar;

final class NotchTopRadiusListener implements SeekBar.OnSeekBarChangeListener {
    final RGBLightSettingActivity activity;

    NotchTopRadiusListener(RGBLightSettingActivity a) {
        activity = a;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean user) {
        activity.notchTopRadius = progress;
        var marqueeInfo = activity.effectView.getFirstPathInfo();
        // Passes progress directly, which equals the field just written.
        marqueeInfo.setNotchTopRadius(progress, true);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
