/*
 * Builds the security-and-privacy settings screen from an XML resource and wires its entries in
 * onCreate. Clicks on the hide-app, change-pattern and select-application entries each start
 * another activity. Two checkboxes, locking hidden apps and unlocking by fingerprint, are kept
 * consistent through change listeners: turning the lock off unchecks fingerprint, and turning
 * fingerprint on is refused with a dialog when the device supports fingerprints but none is
 * enrolled. A prime user's first arrival from the hide-app screen pre-checks both options once,
 * and for non-prime users the lock checkbox is routed through a prime click handler.
 */
package com.dravinor.launcher.setting.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.dravinor.launcher.ChoseAppsActivity;
import com.dravinor.launcher.R;
import com.dravinor.launcher.hideapp.HideAppsShowActivity;
import com.dravinor.launcher.locker.ChooseLockPattern;
import com.dravinor.launcher.setting.SettingsActivity;
import com.dravinor.launcher.setting.pref.CheckBoxPreference2;
import com.dravinor.launcher.util.AppUtil;
import com.dravinor.launcher.util.FingerprintCore;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.io.Serializable;

import prefs.PrefsHelper;

public class CommonSecurityAndPrivacyPreferences extends SettingPreFragment {
    public static final int DEFAULT_MODE = 0;

    /**
     * Held as fields so each change listener can reach the other checkbox; either may be null if
     * the XML lacks its key, so every use is null-checked.
     */
    private CheckBoxPreference2 pref_common_lock_hidden_app;
    CheckBoxPreference2 pref_common_unlock_by_fingerprint;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.security_privacy_preferences);
        Preference findPreference = findPreference("pref_hide_app");
        if (findPreference != null) {
            findPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference preference) {
                    HideAppsShowActivity.startActivity(CommonSecurityAndPrivacyPreferences.this.getActivity());
                    // Returning false leaves the click unreported as handled, so the preference
                    // framework may still run its default click handling.
                    return false;
                }
            });
        }
        this.pref_common_lock_hidden_app = (CheckBoxPreference2) findPreference("pref_common_lock_hidden_app");
        this.pref_common_unlock_by_fingerprint = (CheckBoxPreference2) findPreference("pref_common_unlock_by_fingerprint");
        // Mode 0 is MODE_PRIVATE, and the file name matches the one PrefsHelper writes to below.
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName() + "_preferences", 0);
        // All three must hold: the caller passed is_from_hide_app_activity, isFirstFromHideApp is
        // still at its default true, and the user is prime; getArguments() must be non-null here.
        if (Boolean.valueOf(getArguments().getBoolean("is_from_hide_app_activity", false)) && sharedPreferences.getBoolean("isFirstFromHideApp", true) && AppUtil.isPrimeUser(getActivity())) {
            // The flag is cleared before the boxes are checked, so these presets happen only on
            // the first qualifying visit.
            PrefsHelper.getInstance(getContext()).putBoolean(getActivity().getPackageName() + "_preferences", "isFirstFromHideApp", false);
            if (this.pref_common_lock_hidden_app != null) {
                this.pref_common_lock_hidden_app.setChecked(true);
            }
            FingerprintCore fingerprintCore = new FingerprintCore(getContext());
            // Fingerprint unlock is preset only when the hardware is supported and at least one
            // finger is enrolled; otherwise only the lock is preset.
            if (fingerprintCore.isSupport() && fingerprintCore.isHasEnrolledFingerprints() && this.pref_common_unlock_by_fingerprint != null) {
                this.pref_common_unlock_by_fingerprint.setChecked(true);
            }
        }
        // The fingerprint APIs need API level 23, so below that the entry is removed from the
        // screen.
        if (Build.VERSION.SDK_INT < 23 && this.pref_common_unlock_by_fingerprint != null) {
            getPreferenceScreen().removePreference(this.pref_common_unlock_by_fingerprint);
        }
        if (this.pref_common_lock_hidden_app != null) {
            this.pref_common_lock_hidden_app.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public final boolean onPreferenceChange(Preference preference, Object serializable) {
                    // When the lock is switched off, fingerprint unlock is unchecked with it;
                    // returning true lets the lock change itself be saved.
                    if (!((Boolean) serializable).booleanValue() && CommonSecurityAndPrivacyPreferences.this.pref_common_unlock_by_fingerprint != null) {
                        CommonSecurityAndPrivacyPreferences.this.pref_common_unlock_by_fingerprint.setChecked(false);
                    }
                    return true;
                }
            });
        }
        if (this.pref_common_unlock_by_fingerprint != null) {
            this.pref_common_unlock_by_fingerprint.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public final boolean onPreferenceChange(Preference preference, Object serializable) {
                    FingerprintCore fingerprintCore = new FingerprintCore(CommonSecurityAndPrivacyPreferences.this.getContext());
                    // This is the only rejected case. Disabling, or enabling on a device without
                    // fingerprint support, returns true and is stored as-is.
                    if (((Boolean) serializable).booleanValue() && fingerprintCore.isSupport() && !fingerprintCore.isHasEnrolledFingerprints()) {
                        // No fingerprint enrolled yet: offer to open the system settings
                        SettingPreFragment fragment = CommonSecurityAndPrivacyPreferences.this;
                        MaterialAlertDialogBuilder builder;
                        // The dialog style follows the theme's isLightTheme attribute: light
                        // themes use the default builder, and others use the settings dialog
                        // style.
                        if (android.support.v4.media.session.e_2.getThemeBoolean(fragment.getContext().getTheme(), R.attr.isLightTheme, true)) {
                            builder = new MaterialAlertDialogBuilder(fragment.getContext());
                        } else {
                            builder = new MaterialAlertDialogBuilder(fragment.getContext(), R.style.SettingsMaterialAlertDialog);
                        }
                        builder.setMessage(R.string.settings_fingerprint_message).setPositiveButton(R.string.settings_go, new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialogInterface, int i) {
                                // Opens the general system settings screen. FLAG_ACTIVITY_NEW_TASK
                                // allows starting from a plain Context, and any exception is
                                // swallowed so a missing settings activity cannot crash the
                                // screen.
                                Intent intent = new Intent("android.settings.SETTINGS");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    CommonSecurityAndPrivacyPreferences.this.getContext().startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        }).setNegativeButton(R.string.settings_cancel, null);
                        Drawable background = builder.getBackground();
                        // Corner rounding is applied only when the builder's background is a
                        // MaterialShapeDrawable.
                        if (background instanceof MaterialShapeDrawable) {
                            ((MaterialShapeDrawable) background).setCornerSize(fragment.getContext().getResources().getDimension(R.dimen.settings_dialog_corner_radius));
                        }
                        builder.show();
                        // Returning false keeps the checkbox unchecked; the user must enable it
                        // again after enrolling a fingerprint.
                        return false;
                    }
                    return true;
                }
            });
        }
        Preference findPreference2 = findPreference("pref_common_change_unlock_pattern");
        if (findPreference2 != null) {
            findPreference2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference preference) {
                    // Uses the base fragment's mContext rather than getActivity(); returning true
                    // marks the click as handled.
                    ChooseLockPattern.startChooseLockActivity(CommonSecurityAndPrivacyPreferences.this.mContext, 1100, false);
                    return true;
                }
            });
        }
        Preference findPreference3 = findPreference("pref_common_select_application");
        if (findPreference3 != null) {
            findPreference3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference preference) {
                    // The current selection is stored as a string under the same key as this
                    // preference and parsed by AppUtil.getComponentNameList into the pre-selected
                    // list; an empty string is used before anything has been chosen.
                    ChoseAppsActivity.startActivityForComponentNameResult(CommonSecurityAndPrivacyPreferences.this.getActivity(), AppUtil.getComponentNameList(PreferenceManager.getDefaultSharedPreferences(CommonSecurityAndPrivacyPreferences.this.mContext).getString("pref_common_select_application", "")), "com.cmnlauncher;", CommonSecurityAndPrivacyPreferences.this.getString(R.string.settings_select_applications), 68);
                    return true;
                }
            });
        }
        FragmentActivity activity = getActivity();
        // The activity can be null if the fragment is detached, so it is checked before routing
        // the lock checkbox through the prime handler for non-prime users.
        if (activity != null && !AppUtil.isPrimeUser(activity) && this.pref_common_lock_hidden_app != null) {
            SettingsActivity.setupPrimePreferenceClick(activity, this.pref_common_lock_hidden_app);
        }
    }

    @Override
    public final String getTitle() {
        return getResources().getString(R.string.settings_title_pref_common_security_and_privacy);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the lock checkbox reference along with the fragment.
        this.pref_common_lock_hidden_app = null;
    }
}
