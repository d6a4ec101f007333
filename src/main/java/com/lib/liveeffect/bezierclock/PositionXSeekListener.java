/*
 * Maps the horizontal seek bar to the clock's x position: progress 0..100 is divided by 100.0f, so
 * 25 becomes 0.25, which is stored and previewed on every change, whether it comes from the user
 * or from code.
 */
package com.lib.liveeffect.bezierclock;

import android.widget.SeekBar;

final class PositionXSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ClockSettingActivity activity;

    PositionXSeekListener(ClockSettingActivity clockSettingActivity) {
        activity = clockSettingActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        activity.positionX = i / 100.0f;
        activity.surfaceView.getFirstAlternateInfo().setPositionX(activity.positionX);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
