/*
 * Handles a pick in the clock size list: the option string is parsed to an int, stored as the
 * activity's working size and applied to the live preview.
 */
package com.lib.liveeffect.bezierclock;

import com.lib.liveeffect.OptionListAdapter;

final class ClockSizeListener implements OptionListAdapter.OnOptionSelectedListener {
    final ClockSettingActivity activity;

    ClockSizeListener(ClockSettingActivity clockSettingActivity) {
        activity = clockSettingActivity;
    }

    @Override
    public final boolean onOptionSelected(String option) {
        activity.clockSize = Integer.parseInt(option);
        activity.surfaceView.getFirstAlternateInfo().setClockSize(activity.clockSize);
        return true;
    }
}
