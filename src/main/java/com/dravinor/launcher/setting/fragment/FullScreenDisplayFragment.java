/*
 * Settings screen for the full-screen display switch and its companion notification checkbox.
 * Turning the switch on logs an analytics event, opens the guide activity, stores the setting,
 * creates the full-screen view and ticks the notification box only when the needed permissions are
 * present. Turning it off removes the view and unticks the box. onResume re-checks the overlay
 * permission and the accessibility service: it forces the switch off when either is missing, and
 * after a guide visit it switches on and recreates the view when both are present. The
 * notification, of type 2, follows the notification box through
 * QuickBallFragment.updateNotification.
 */
package com.dravinor.launcher.setting.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import androidx.preference.Preference;
import android.provider.Settings;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.fullscreendisplay.FullScreenManager;
import com.dravinor.launcher.fullscreendisplay.guide.GuideActivity;
import com.dravinor.launcher.quickball.accessibility.Util.QuickBallAccessibilityUtil;
import com.dravinor.launcher.setting.SettingsActivity;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.pref.CheckBoxPreference2;
import com.umeng.analytics.MobclickAgent;

public class FullScreenDisplayFragment extends SettingPreFragment {
    CheckBoxPreference2 pref_full_screen_display_switch;
    CheckBoxPreference2 pref_full_screen_notification;
    /**
     * Set when the user turns the switch on and cleared by the next onResume, so the guide's
     * outcome is applied exactly once.
     */
    Boolean startGuide = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.fullscreen_display_pref);
        // Ticking or unticking the notification box shows or cancels the full-screen notification
        // directly.
        Preference notification = findPreference("pref_full_screen_notification");
        if (notification != null) {
            notification.setOnPreferenceChangeListener((preference, newValue) -> {
                QuickBallFragment.updateNotification(getContext(), 2, (Boolean) newValue);
                return true;
            });
        }
        pref_full_screen_display_switch = (CheckBoxPreference2) findPreference("pref_full_screen_display_switch");
        if (pref_full_screen_display_switch != null) {
            // On one device brand the summary is replaced by a manual-setup notice.
            if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
                pref_full_screen_display_switch.setSummary(R.string.title_pref_notice_manual);
            }
            pref_full_screen_display_switch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean value = (Boolean) newValue;
                    if (value) {
                        MobclickAgent.onEvent(LauncherApplication.getContext(), "full_screen_display_turn_on");
                        // Set before the guide opens so that returning to this screen triggers the
                        // final permission check in onResume.
                        startGuide = true;
                        GuideActivity.startActivity(LauncherApplication.getContext(), "FULLSCREEN");
                        SettingsProvider.putBoolean(LauncherApplication.getContext(), "pref_full_screen_display_switch", true);
                        FullScreenManager.getInstance().createFullScreenView(LauncherApplication.getContext(), true);
                        pref_full_screen_notification = (CheckBoxPreference2) findPreference("pref_full_screen_notification");
                        if (pref_full_screen_notification != null) {
                            // Below API 23 the box is ticked without checking permissions, because
                            // overlay permission is then granted at install time.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (Settings.canDrawOverlays(LauncherApplication.getContext()) && QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext())) {
                                    if (pref_full_screen_notification != null) {
                                        Utilities.setCheckBoxPreferenceCheck(pref_full_screen_notification, true);
                                    }
                                }
                            } else {
                                Utilities.setCheckBoxPreferenceCheck(pref_full_screen_notification, true);
                            }
                        }
                    } else {
                        MobclickAgent.onEvent(LauncherApplication.getContext(), "full_screen_display_turn_off");
                        FullScreenManager.getInstance().removeFullScreenView(LauncherApplication.getContext());
                        SettingsProvider.putBoolean(LauncherApplication.getContext(), "pref_full_screen_display_switch", false);
                        pref_full_screen_notification = (CheckBoxPreference2) findPreference("pref_full_screen_notification");
                        if (pref_full_screen_notification != null) {
                            Utilities.setCheckBoxPreferenceCheck(pref_full_screen_notification, false);
                        }
                    }
                    // Runs after both branches, so the notification always matches the box. If
                    // permissions kept the box unticked, the notification is cancelled even while
                    // the switch turns on.
                    if (pref_full_screen_notification != null) {
                        QuickBallFragment.updateNotification(getContext(), 2, pref_full_screen_notification.isChecked());
                    }
                    // Returning true accepts the new value; onResume may still override it.
                    return true;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean notGranted = false;
        // Below API 23, notGranted stays false, so only the accessibility check can turn the
        // switch off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notGranted = !Settings.canDrawOverlays(LauncherApplication.getContext());
        }
        boolean quickNotOpen = !QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext());
        Activity activity = getActivity();
        if (activity instanceof SettingsActivity) {
            boolean isCharge = ((SettingsActivity) activity).isCharge();
        }
        // Runs on every resume, not only after the guide, so the switch cannot stay on while a
        // permission is missing.
        if (notGranted || quickNotOpen) {
            Utilities.setCheckBoxPreferenceCheck(pref_full_screen_display_switch, false);
            SettingsProvider.putBoolean(LauncherApplication.getContext(), "pref_full_screen_display_switch", false);
        }
        // Example: the user turns the switch on, grants both permissions in the guide and returns;
        // the switch is set on and the view is created again. If accessibility was left off, the
        // block above has already turned the switch off, and this block only clears the flag.
        if (startGuide) {
            startGuide = false;
            if (!notGranted && !quickNotOpen) {
                Utilities.setCheckBoxPreferenceCheck(pref_full_screen_display_switch, true);
                SettingsProvider.putBoolean(LauncherApplication.getContext(), "pref_full_screen_display_switch", true);
                FullScreenManager.getInstance().createFullScreenView(LauncherApplication.getContext(), true);
            }
        }
    }
}
