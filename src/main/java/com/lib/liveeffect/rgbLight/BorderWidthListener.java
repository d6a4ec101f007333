/*
 * Pushes border-width slider changes into the activity's borderWidth field and into the preview's
 * first path, reapplying the current borderType along with the width.
 */
package com.lib.liveeffect.rgbLight;

import android.widget.SeekBar;

final class BorderWidthListener implements SeekBar.OnSeekBarChangeListener {
    final RGBLightSettingActivity activity;

    BorderWidthListener(RGBLightSettingActivity a) {
        activity = a;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean user) {
        // Values 0 to 5 are ignored, so dragging below 6 keeps the last width above 5 that was
        // reported.
        if (progress > 5) {
            activity.borderWidth = progress;
            var marqueeInfo = activity.effectView.getFirstPathInfo();
            marqueeInfo.setBorderStyle(activity.borderWidth, activity.borderType);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
