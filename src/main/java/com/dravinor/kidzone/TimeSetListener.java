/*
 * Handles the time picked for the kid zone. It converts hour and minute to milliseconds, updates
 * the preference summary and stores the value through PrefsHelper under config_time. It then sets
 * KidZoneActivity.timeChanged, so KidZoneService's loop reloads the full time on its next tick.
 */
package com.dravinor.kidzone;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import app.time.TimeFormat;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final KidzoneConfigActivity.KidZoneSettingsFragment fragment;

    TimeSetListener(KidzoneConfigActivity.KidZoneSettingsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onTimeSet(TimePicker view, int h, int i) {
        int durationMillis = TimeFormat.toMillis(h, i);
        if (fragment.timePreference != null) {
            // Example: h = 1, i = 30 shows "1:30:00", while h = 0, i = 45 shows "45:00".
            if (h > 0) {
                fragment.timePreference.setSummary(h + ":" + i + ":" + "00");
            } else {
                fragment.timePreference.setSummary(i + ":" + "00");
            }
        }
        // Stored as milliseconds, together with the fragment's prefName and the key config_time.
        fragment.prefs.putInt(durationMillis, fragment.prefName, "config_time");
        KidZoneActivity.timeChanged = true;
    }
}
