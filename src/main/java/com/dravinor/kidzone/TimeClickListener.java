/*
 * Preference click handler that opens a 24-hour TimePickerDialog. The picker is prefilled with the
 * stored config_time split into hours and minutes. The chosen value goes to TimeSetListener.
 */
package com.dravinor.kidzone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.Preference;

import app.time.TimeFormat;

final class TimeClickListener implements Preference.OnPreferenceClickListener {
    final KidzoneConfigActivity.KidZoneSettingsFragment fragment;
    TimeClickListener(KidzoneConfigActivity.KidZoneSettingsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final boolean onPreferenceClick(Preference p) {
        Activity activity = fragment.getActivity();
        SharedPreferences prefs = activity.getApplication().getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS);
        int currentMillis = prefs.getInt("config_time", TimeFormat.toMillis(KidzoneConfigActivity.KidZoneSettingsFragment.defaultTime, 30));
        // Example: 5,400,000 ms gives hours 1 and minutes (5,400,000 % 3,600,000) / 60,000 = 30.
        int hours = currentMillis / 3600000;
        int minutes = (currentMillis % 3600000) / 60000;
        int seconds = (currentMillis % 60000) / 1000;
        int[] time = new int[]{hours, minutes, seconds};
        int h = time[0];
        int m = time[1];
        // Only hours and minutes reach the picker. true selects 24-hour mode, so hours up to 23
        // can be shown.
        TimePickerDialog dialog = new TimePickerDialog(activity, AlertDialog.THEME_HOLO_LIGHT, new TimeSetListener(fragment), h, m, true);
        dialog.show();
        return true;
    }
}
