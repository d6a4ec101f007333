/*
 * Maps the vertical seek bar to the clock's y position: progress is divided by 100.0f, so 8
 * becomes 0.08, which is stored in the activity and sent to the preview on each change, whatever
 * its source.
 */
package com.lib.liveeffect.bezierclock;

import android.widget.SeekBar;

final class PositionYSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ClockSettingActivity activity;

    PositionYSeekListener(ClockSettingActivity clockSettingActivity) {
        activity = clockSettingActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        activity.positionY = i / 100.0f;
        activity.surfaceView.getFirstAlternateInfo().setPositionY(activity.positionY);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
