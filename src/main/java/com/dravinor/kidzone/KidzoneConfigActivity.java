/*
 * Settings screen for the kid zone. It hosts KidZoneSettingsFragment, which shows the allowed
 * time, opens the pattern chooser and opens an app picker. The picker's result comes back to this
 * activity, which stores the selection and asks KidZoneService to reload its allow list. Analytics
 * pause and resume calls bracket each visible period.
 */
package com.dravinor.kidzone;

import com.dravinor.launcher.R;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;

import com.dravinor.launcher.ChoseAppsActivity;
import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.setting.ToolBarActivity;
import com.dravinor.launcher.setting.fragment.SettingPreFragment;
import com.dravinor.launcher.util.AppUtil;
import com.umeng.analytics.MobclickAgent;

import prefs.PrefsHelper;
import app.time.TimeFormat;

public class KidzoneConfigActivity extends ToolBarActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent status bar. From API 23, where the flag exists, the light-status-bar flag
        // gives it dark icons over the light screen.
        Utilities.setStatusColor(this, Color.parseColor("#00000000"));
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.kidkeys);

        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.hide();
            actionbar.setDisplayShowHomeEnabled(false);
        }
        // Only on first creation. On recreation the fragment manager restores the fragment itself,
        // and adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            KidZoneSettingsFragment fragment = new KidZoneSettingsFragment();
            transaction.add(R.id.kid_zone_settings_container, fragment, "KidZone");
            transaction.commit();
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item acts like back, and the call still goes on to the superclass.
        if (id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /** The apps picked for the zone: saved the way KidZoneService reads them, which reloads them. */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 70 is the request code the fragment gives the picker. The picker is started with
        // getActivity(), so its result arrives here rather than in the fragment.
        if (requestCode == 70 && resultCode == RESULT_OK && data != null) {
            // commit writes the value before returning, so it is stored before restartWithReload
            // makes the service read it.
            getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS).edit()
                    .putString("key_applist_selected", data.getStringExtra(ChoseAppsActivity.INTENT_KEY_APPS)).commit();
            KidZoneService.restartWithReload(this);
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public static class KidZoneSettingsFragment extends SettingPreFragment {
        /**
         * Passed as the hours argument, with 30 as the second, to build the default time when
         * nothing is stored.
         */
        public static final int defaultTime = 0;
        Preference timePreference;
        /**
         * prefs and prefName are read by TimeSetListener when it stores a newly picked time.
         */
        PrefsHelper prefs;
        String prefName;

        @Override
        public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS);
            prefs = PrefsHelper.getInstance(LauncherApplication.getContext());
            prefName = "Kids_Zone";
            // "config_time" is the key KidZoneService counts down from.
            timePreference = findPreference("config_time");

            if (timePreference != null) {
                // Stored in milliseconds, so the summary is formatted with the same TimeFormat
                // helper the timer display uses.
                int current = sharedPreferences.getInt("config_time", TimeFormat.toMillis(defaultTime, 30));
                timePreference.setSummary(TimeFormat.formatDuration(current));
                timePreference.setOnPreferenceClickListener(new TimeClickListener(this));
            }

            Preference changePattern = findPreference("change_pattern");
            if (changePattern != null) {
                changePattern.setOnPreferenceClickListener(new PatternClickListener());
            }

            Preference moreApps = findPreference("kidzone_more_apps");
            if (moreApps != null) {
                // The app picker returns the ticked apps as flattened components joined by ";".
                moreApps.setOnPreferenceClickListener(p -> {
                    // The current selection is parsed from the stored string and handed to the
                    // picker, together with the preference title and request code 70.
                    ChoseAppsActivity.startActivityForComponentNameResult(getActivity(),
                            AppUtil.getComponentNameList(sharedPreferences.getString("key_applist_selected", "")),
                            null, p.getTitle().toString(), 70);
                    return true;
                });
            }
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The preferences are inflated here, before onViewCreated looks them up by key.
            addPreferencesFromResource(R.xml.kidzone2);

        }
    }
}
