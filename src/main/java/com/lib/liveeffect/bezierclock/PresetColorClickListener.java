/*
 * Applies one preset color: the index captured at construction selects an entry of PRESET_COLORS,
 * which becomes the working clock color and updates the preview.
 */
package com.lib.liveeffect.bezierclock;

import android.view.View;

final class PresetColorClickListener implements View.OnClickListener {
    final ClockSettingActivity activity;
    final int position;

    PresetColorClickListener(ClockSettingActivity clockSettingActivity, int i) {
        activity = clockSettingActivity;
        position = i;
    }

    @Override
    public final void onClick(View v) {
        activity.clockColor = ClockSettingActivity.PRESET_COLORS[position];
        activity.surfaceView.getFirstAlternateInfo().setClockColor(activity.clockColor);
    }
}
