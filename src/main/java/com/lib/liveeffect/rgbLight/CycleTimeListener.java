/*
 * Ties the cycle-time bar to the activity: every change writes activity.cycleTime and pushes it
 * into the preview's first path at once.
 */
package com.lib.liveeffect.rgbLight;

import android.widget.SeekBar;

/**
 * Keeps cycleTime in step with its bar and applies it to the preview right away.
 */
final class CycleTimeListener implements SeekBar.OnSeekBarChangeListener {
    final RGBLightSettingActivity activity;

    CycleTimeListener(RGBLightSettingActivity a) {
        activity = a;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean user) {
        // The reverse of the bar position onCreate sets: position 0 stops the light band, and
        // position p turns it once every (100 - p) * 100 ms.
        activity.cycleTime = progress == 0 ? 0 : (100 - progress) * 100;
        // The user flag is ignored, so setProgress from code applies as well; e.g. progress 80
        // gives (100 - 80) * 100 = 2000 ms.
        activity.effectView.getFirstPathInfo().setCycleTime(activity.cycleTime);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
