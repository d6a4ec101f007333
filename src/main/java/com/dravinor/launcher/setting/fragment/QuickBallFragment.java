/*
 * Settings screen for the quick ball switch and its notification checkbox, with the same
 * permission-gated flow as the full-screen display screen. Unlike that screen, the switch listener
 * is attached in onResume, which first turns the switch off whenever the quick ball window is not
 * showing. Turning the switch on rebuilds the home views, opens the guide and marks startGuide so
 * the next onResume can confirm or undo it. setQuickBallNotificationOn keeps the notification box
 * and the type 1 notification in step. updateNotification is static and shared with the
 * full-screen display screen.
 */
package com.dravinor.launcher.setting.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.preference.Preference;
import android.provider.Settings;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.fullscreendisplay.guide.GuideActivity;
import com.dravinor.launcher.notification.NotificationQuickFullScreen;
import com.dravinor.launcher.quickball.QuickBallManager;
import com.dravinor.launcher.quickball.accessibility.Util.QuickBallAccessibilityUtil;
import com.dravinor.launcher.setting.SettingsActivity;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.pref.CheckBoxPreference2;
import com.umeng.analytics.MobclickAgent;

public class QuickBallFragment extends SettingPreFragment {

    CheckBoxPreference2 pref_quick_ball_switch;
    Boolean startGuide = false;
    CheckBoxPreference2 pref_quick_notification;

    @Override
    public void onResume() {
        super.onResume();
        // Looked up again on every resume, and the listener is set again each time.
        pref_quick_ball_switch = (CheckBoxPreference2) findPreference("pref_quick_ball_switch");
        if (pref_quick_ball_switch != null) {
            if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
                pref_quick_ball_switch.setSummary(R.string.title_pref_notice_manual);
            }
            // Resets both the stored value and the checkbox whenever the window is not currently
            // shown, so the switch reflects the real window state.
            if (!QuickBallManager.getInstance().isWindowShowing()) {
                SettingsProvider.putBoolean(LauncherApplication.getContext(), "pref_quick_ball_switch", false);
                Utilities.setCheckBoxPreferenceCheck(pref_quick_ball_switch, false);
            }
            pref_quick_ball_switch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean value = (Boolean) newValue;
                    if (value) {
                        MobclickAgent.onEvent(LauncherApplication.getContext(), "quick_ball_turn_on");
                        startGuide = true;
                        GuideActivity.startActivity(LauncherApplication.getContext(), "QUICK_BALL");
                        // Removes both existing views before creating the home view and setting
                        // the hide view's drawable.
                        QuickBallManager.getInstance().removeHomeView(LauncherApplication.getContext());
                        QuickBallManager.getInstance().removeHomeHideView(LauncherApplication.getContext());
                        QuickBallManager.getInstance().createHomeView(LauncherApplication.getContext());
                        QuickBallManager.getInstance().changerHideView(R.drawable.quick_ball_hide_add);
                        setQuickBallNotificationOn(true);
                    } else {
                        MobclickAgent.onEvent(LauncherApplication.getContext(), "quick_ball_turn_off");
                        QuickBallManager.getInstance().removeHomeView(LauncherApplication.getContext());
                        QuickBallManager.getInstance().removeHomeHideView(LauncherApplication.getContext());
                        setQuickBallNotificationOn(false);
                    }
                    return true;
                }
            });
        }
        // Below API 23, notGranted stays false.
        boolean notGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notGranted = !Settings.canDrawOverlays(LauncherApplication.getContext());
        }
        boolean quickNotOpen = !QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext());

        Activity activity = getActivity();

        if (activity instanceof SettingsActivity) {
            boolean isCharge = ((SettingsActivity) activity).isCharge();
        }
        // Applies on every resume, so a missing overlay permission or accessibility service always
        // leaves the switch off.
        if (notGranted || quickNotOpen) {
            Utilities.setCheckBoxPreferenceCheck(pref_quick_ball_switch, false);
            SettingsProvider.putBoolean(LauncherApplication.getContext(), "pref_quick_ball_switch", false);
        }
        // Consumes the flag set when the switch was turned on; the same rebuild as in the listener
        // runs only if both permissions are now present.
        if (startGuide) {
            startGuide = false;
            if (!notGranted && !quickNotOpen) {
                Utilities.setCheckBoxPreferenceCheck(pref_quick_ball_switch, true);
                SettingsProvider.putBoolean(LauncherApplication.getContext(), "pref_quick_ball_switch", true);
                QuickBallManager.getInstance().removeHomeView(LauncherApplication.getContext());
                QuickBallManager.getInstance().removeHomeHideView(LauncherApplication.getContext());
                QuickBallManager.getInstance().createHomeView(LauncherApplication.getContext());
                QuickBallManager.getInstance().changerHideView(R.drawable.quick_ball_hide_add);
                setQuickBallNotificationOn(true);
            }
        }
    }

    /**
     * Example: with turnOn true on API 23 or later but overlay permission denied, the box keeps
     * its previous state, and the notification then follows that state. With turnOn false, the box
     * is unticked and the notification cancelled.
     */
    final void setQuickBallNotificationOn(boolean turnOn) {
        pref_quick_notification = (CheckBoxPreference2) findPreference("pref_quick_ball_notification");
        if (pref_quick_notification == null) {
            return;
        }
        if (turnOn) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(LauncherApplication.getContext()) && QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext())) {
                    if (pref_quick_notification != null) {
                        Utilities.setCheckBoxPreferenceCheck(pref_quick_notification, true);
                    }
                }
            } else {
                Utilities.setCheckBoxPreferenceCheck(pref_quick_notification, true);
            }
        } else {
            Utilities.setCheckBoxPreferenceCheck(pref_quick_notification, false);
        }
        // The box's final state, not turnOn, decides whether the notification is shown.
        updateNotification(getContext(), 1, pref_quick_notification.isChecked());
    }

    /** The switch's ongoing notification (type 1 quick ball, 2 full-screen display) shows while it is checked. */
    static void updateNotification(Context context, int type, boolean shown) {
        NotificationQuickFullScreen notification = new NotificationQuickFullScreen(context, type);
        if (shown) {
            notification.showNotification();
        } else {
            notification.cancelNotification();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The notification box listener is attached once here, while the switch listener is
        // attached in onResume.
        addPreferencesFromResource(R.xml.quick_setting_pref);
        Preference notification = findPreference("pref_quick_ball_notification");
        if (notification != null) {
            notification.setOnPreferenceChangeListener((preference, newValue) -> {
                updateNotification(getContext(), 1, (Boolean) newValue);
                return true;
            });
        }
    }
}
