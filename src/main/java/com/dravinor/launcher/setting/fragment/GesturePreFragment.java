/*
 * Builds the launcher's gesture settings screen. Tapping a gesture preference starts
 * AppChooserActivity, and each preference's summary names the action currently stored for that
 * gesture. onCreate loads the preference XML, looks up each gesture preference by key, attaches a
 * click listener and fills the summaries. When SettingsActivity reports isCharge as false, it also
 * passes seven of the preferences to setupPrimePreferenceClick. onResume refreshes the summaries
 * so a choice made in the chooser shows when the user comes back. setGestureSummary turns a stored
 * action index into text: index 7 reads a semicolon-separated app record, index 8 reads a shortcut
 * intent URI, and any other index is looked up in the function-names array.
 */
package com.dravinor.launcher.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.dravinor.launcher.R;
import com.dravinor.launcher.gesture.AppChooserActivity;
import com.dravinor.launcher.setting.SettingsActivity;
import com.dravinor.launcher.setting.SettingsProvider;

import java.net.URISyntaxException;

public class GesturePreFragment extends SettingPreFragment {

    /**
     * Each field is filled in onCreate by findPreference and stays null if the XML has no
     * preference with that key; setAllGestureSummary skips any that are null.
     */
    private Preference pref_gesture_swipe_down;
    private Preference pref_gesture_swipe_up;
    private Preference pref_gesture_pinch_in;
    private Preference pref_gesture_pinch_out;
    private Preference pref_gesture_desktop_double_tap;
    private Preference pref_gesture_two_fingers_up;
    private Preference pref_gesture_two_fingers_down;
    private Preference pref_gesture_two_fingers_rotate_ccw;
    private Preference pref_gesture_two_fingers_rotate_cw;

    @Override
    public final void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys looked up below must exist in this XML. findPreference returns null for a
        // missing key, which is why every lookup is null-checked before a listener is attached.
        addPreferencesFromResource(R.xml.gesture_preferences);


        pref_gesture_swipe_down = findPreference("pref_gesture_swipe_down");
        if (pref_gesture_swipe_down != null) {
            pref_gesture_swipe_down.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The preference itself is passed on so the chooser intent can carry its key.
                    // Returning false tells the Preference framework the click was not consumed,
                    // so its default click handling still runs afterwards.
                    GesturePreFragment.showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        // Every gesture repeats the swipe-down pattern; only the key differs, and all of them
        // route to the same static chooser method.
        pref_gesture_swipe_up = findPreference("pref_gesture_swipe_up");
        if (pref_gesture_swipe_up != null) {
            pref_gesture_swipe_up.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    GesturePreFragment.showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_pinch_in = findPreference("pref_gesture_pinch_in");
        if (pref_gesture_pinch_in != null) {
            pref_gesture_pinch_in.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    GesturePreFragment.showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_pinch_out = findPreference("pref_gesture_pinch_out");
        if (pref_gesture_pinch_out != null) {
            pref_gesture_pinch_out.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    GesturePreFragment.showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_desktop_double_tap = findPreference("pref_gesture_desktop_double_tap");
        if (pref_gesture_desktop_double_tap != null) {
            pref_gesture_desktop_double_tap.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    GesturePreFragment.showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_two_fingers_up = findPreference("pref_gesture_two_fingers_up");
        if (pref_gesture_two_fingers_up != null) {
            pref_gesture_two_fingers_up.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    GesturePreFragment.showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_two_fingers_down = findPreference("pref_gesture_two_fingers_down");
        if (pref_gesture_two_fingers_down != null) {
            pref_gesture_two_fingers_down.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    GesturePreFragment.showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_two_fingers_rotate_ccw = findPreference("pref_gesture_two_fingers_rotate_ccw");
        if (pref_gesture_two_fingers_rotate_ccw != null) {
            pref_gesture_two_fingers_rotate_ccw.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    GesturePreFragment.showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        pref_gesture_two_fingers_rotate_cw = findPreference("pref_gesture_two_fingers_rotate_cw");
        if (pref_gesture_two_fingers_rotate_cw != null) {
            pref_gesture_two_fingers_rotate_cw.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    GesturePreFragment.showAppChooserAcivity(getActivity(), preference);
                    return false;
                }
            });
        }

        // Summaries are filled here for the first display and again in onResume. That is needed
        // because the chooser runs as a separate activity and stores its result elsewhere.
        setAllGestureSummary();
        
        FragmentActivity activity = getActivity();
        // A null activity, or any activity other than SettingsActivity, fails the instanceof test
        // and counts as charged, so the prime setup below is skipped.
        boolean isCharge = activity instanceof SettingsActivity ? ((SettingsActivity) activity).isCharge() : true;
        if (!isCharge) {
            // Only swipe down and swipe up are left out here; the other seven gestures get the
            // prime click setup after their chooser listeners were attached above.
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_pinch_in);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_pinch_out);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_desktop_double_tap);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_up);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_down);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_rotate_ccw);
            SettingsActivity.setupPrimePreferenceClick(activity, pref_gesture_two_fingers_rotate_cw);
        }
    }

    private void setAllGestureSummary() {
        // The stored action index is used as a position in this array. Position 0 serves as the
        // fallback summary, both for a hidden app and when a lookup throws.
        String[] funcName = getResources().getStringArray(R.array.settings_gesture_function_names);
        if (pref_gesture_swipe_down != null) {
            // If setGestureSummary throws for the stored index, the summary is set again with
            // index 0. For example, a stored 12 against a ten-name array gives an
            // ArrayIndexOutOfBoundsException, so the summary becomes funcName[0]. An exception
            // thrown during that retry is not caught.
            int index = SettingsProvider.getGestureSwipeDown(getActivity());
            try {
                GesturePreFragment.setGestureSummary(getActivity(), index,
                        "pref_gesture_swipe_down_string", pref_gesture_swipe_down, funcName);
            } catch (Exception e) {
                GesturePreFragment.setGestureSummary(getActivity(), 0,
                        "pref_gesture_swipe_down_string", pref_gesture_swipe_down, funcName);
            }
        }

        // Each gesture passes its own key plus the "_string" suffix; only the app branch (index 7)
        // of setGestureSummary reads that key.
        if (pref_gesture_swipe_up != null) {
            int index = SettingsProvider.getGestureSwipeUp(getActivity());
            try {
                GesturePreFragment.setGestureSummary(getActivity(), index,
                        "pref_gesture_swipe_up_string", pref_gesture_swipe_up, funcName);
            } catch (Exception e) {
                GesturePreFragment.setGestureSummary(getActivity(), 0,
                        "pref_gesture_swipe_up_string", pref_gesture_swipe_up, funcName);
            }
        }

        if (pref_gesture_pinch_in != null) {
            int index = SettingsProvider.getGesturePinchIn(getActivity());
            try {
                GesturePreFragment.setGestureSummary(getActivity(), index,
                        "pref_gesture_pinch_in_string", pref_gesture_pinch_in, funcName);
            } catch (Exception e) {
                GesturePreFragment.setGestureSummary(getActivity(), 0,
                        "pref_gesture_pinch_in_string", pref_gesture_pinch_in, funcName);
            }
        }

        if (pref_gesture_pinch_out != null) {
            int index = SettingsProvider.getGesturePinchOut(getActivity());
            try {
                GesturePreFragment.setGestureSummary(getActivity(), index,
                        "pref_gesture_pinch_out_string", pref_gesture_pinch_out, funcName);
            } catch (Exception e) {
                GesturePreFragment.setGestureSummary(getActivity(), 0,
                        "pref_gesture_pinch_out_string", pref_gesture_pinch_out, funcName);
            }
        }

        // Double tap follows the same read, try, fall back to index 0 sequence with its own getter
        // and key.
        if (pref_gesture_desktop_double_tap != null) {
            int index = SettingsProvider.getGestureDesktopDoubleTap(getActivity());
            try {
                GesturePreFragment.setGestureSummary(getActivity(), index,
                        "pref_gesture_desktop_double_tap_string", pref_gesture_desktop_double_tap, funcName);
            } catch (Exception e) {
                GesturePreFragment.setGestureSummary(getActivity(), 0,
                        "pref_gesture_desktop_double_tap_string", pref_gesture_desktop_double_tap, funcName);
            }
        }

        if (pref_gesture_two_fingers_up != null) {
            int index = SettingsProvider.getGestureTwoFingersUp(getActivity());
            try {
                GesturePreFragment.setGestureSummary(getActivity(), index,
                        "pref_gesture_two_fingers_up_string", pref_gesture_two_fingers_up, funcName);
            } catch (Exception e) {
                GesturePreFragment.setGestureSummary(getActivity(), 0,
                        "pref_gesture_two_fingers_up_string", pref_gesture_two_fingers_up, funcName);
            }
        }

        if (pref_gesture_two_fingers_down != null) {
            int index = SettingsProvider.getGestureTwoFingersDown(getActivity());
            try {
                GesturePreFragment.setGestureSummary(getActivity(), index,
                        "pref_gesture_two_fingers_down_string", pref_gesture_two_fingers_down, funcName);
            } catch (Exception e) {
                GesturePreFragment.setGestureSummary(getActivity(), 0,
                        "pref_gesture_two_fingers_down_string", pref_gesture_two_fingers_down, funcName);
            }
        }

        if (pref_gesture_two_fingers_rotate_ccw != null) {
            int index = SettingsProvider.getGestureTwoFingersRotateCCW(getActivity());
            try {
                GesturePreFragment.setGestureSummary(getActivity(), index,
                        "pref_gesture_two_fingers_rotate_ccw_string", pref_gesture_two_fingers_rotate_ccw, funcName);
            } catch (Exception e) {
                GesturePreFragment.setGestureSummary(getActivity(), 0,
                        "pref_gesture_two_fingers_rotate_ccw_string", pref_gesture_two_fingers_rotate_ccw, funcName);
            }
        }

        // The clockwise rotation is the last gesture handled; its null check and fallback match
        // the others.
        if (pref_gesture_two_fingers_rotate_cw != null) {
            int index = SettingsProvider.getGestureTwoFingersRotateCW(getActivity());
            try {
                GesturePreFragment.setGestureSummary(getActivity(), index,
                        "pref_gesture_two_fingers_rotate_cw_string", pref_gesture_two_fingers_rotate_cw, funcName);
            } catch (Exception e) {
                GesturePreFragment.setGestureSummary(getActivity(), 0,
                        "pref_gesture_two_fingers_rotate_cw_string", pref_gesture_two_fingers_rotate_cw, funcName);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-reading every stored index here picks up a change saved by the chooser while this
        // fragment was paused.
        setAllGestureSummary();
    }

    /**
     * Builds an explicit intent for AppChooserActivity and starts it from the given activity. The
     * preference key is the only thing that tells the chooser which gesture is being set.
     */
    public static void showAppChooserAcivity(FragmentActivity activity, Preference preference) {
        String key = preference.getKey();
        int selectedIndex = AppChooserActivity.DEFAULT_INDEX;
        
        Intent appChooser = new Intent(activity, AppChooserActivity.class);
        // The fling_gesture extra is always 0 here, whichever gesture was tapped.
        appChooser.putExtra("fling_gesture", 0);
        // A preference without a key sends no preference_key extra at all, rather than a null one.
        if (key != null) {
            appChooser.putExtra("preference_key", key);
        }
        activity.startActivity(appChooser);
    }

    /**
     * The which argument is the stored action index, and prefKeyName is the key under which an app
     * record is stored. For the shortcut case the preference's own key is used instead of
     * prefKeyName.
     */
    public static void setGestureSummary(FragmentActivity activity, int which, String prefKeyName,
                                         Preference pref, String[] functionNames) {
        // The hidden-app list is a single semicolon-separated string of package names, split here
        // so the app branch can compare each entry.
        String[] hideApps = SettingsProvider.getHideAppsPkg(activity).split(";");
        // The app record is read as semicolon-separated fields, with field 0 compared against the
        // hidden packages and field 2 shown as the summary. For example, a record "com.a;X;Mail"
        // shows "Mail", unless "com.a" is in the hidden list, in which case it shows
        // functionNames[0].
        if (which == 7) {// app
            String[] value = null;
            String stringName = SettingsProvider.getGestureAppsPkg(activity, prefKeyName);
            // With no stored record the summary is left unchanged.
            if (stringName != null) {
                value = stringName.split(";");
            }
            if (value != null) {
                try {
                    for (int i=0; i<hideApps.length; ++i) {
                        if(TextUtils.equals(hideApps[i], value[0])) {
                            pref.setSummary(functionNames[0]);// default
                            return;
                        }
                    }
                    pref.setSummary(value[2]);// app name
                } catch (Exception e) {
                }
            }
        } else if (which == 8) {// shortcut
            // The shortcut is stored as an intent URI under the preference's own key. Its display
            // name comes from the "shortcut_extra_name" extra.
            String shortCutString = SettingsProvider.getShortcutIntent(activity, pref.getKey());
            String name = null;
            try {
                Intent intent = Intent.parseUri(shortCutString, 0);
                name = intent.getStringExtra("shortcut_extra_name");
                // A shortcut intent without a name extra falls back to functionNames[8], the same
                // text used when the URI cannot be parsed.
                if (name == null) {
                    name = functionNames[which];
                }
            } catch (URISyntaxException e) {
                name = functionNames[which];
            }
            pref.setSummary(name);
        } else {
            // Every other index is used directly as an array position. An index outside the array
            // throws to setAllGestureSummary, which then retries with index 0.
            pref.setSummary(functionNames[which]);
        }
    }
}
