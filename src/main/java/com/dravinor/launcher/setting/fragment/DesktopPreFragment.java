/*
 * Builds the desktop and app-drawer settings screen from the desktop_preferences XML and wires
 * each preference to its side effects. onCreate seeds a grid default, inflates the XML and calls
 * initDesktopPref, which looks up preferences by key and attaches click and change listeners that
 * start activities, write values through SettingsProvider or PrefsHelper, or show dialogs. The
 * add-icon-to-home switch is shared state across three paths: its change listener, the
 * default-launcher notice dialog with the ClickOK and isShowingDialog flags, and onResume, which
 * re-checks whether this app is the default home and forces the switch off when it is not.
 */
package com.dravinor.launcher.setting.fragment;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.media.session.e_2;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.TwoStatePreference;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.setting.SearchStyleActivity;
import com.dravinor.launcher.setting.SettingsActivity;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.data.SettingData;
import com.dravinor.launcher.setting.dock.DockBgSettingActivity;
import com.dravinor.launcher.setting.pref.CheckBoxPreference2;
import com.dravinor.launcher.setting.pref.IconListPreference;
import com.extra.preferencelib.preferences.colorpicker.ColorPickerPreference;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.midelor.launcherguide.HomeReset;

import app.wallpaper4.ToastUtils;

import app.net.StoragePermissions;

import app.wallpaper.PermissionUtil;

import prefs.PrefsHelper;

@Keep
public class DesktopPreFragment extends SettingPreFragment {
    /**
     * Request code that onRequestPermissionsResult matches before treating the first grant result
     * as the storage permission answer.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 21;
    private Preference drawer_icon_preference;
    /**
     * Set in onCreate before initDesktopPref, so every listener and onResume write through an
     * initialised helper into the preferences file named by pref.
     */
    PrefsHelper helper;
    String pref;
    /**
     * Looked up in onCreate and again in initDesktopPref; onResume uses it without a null check,
     * so the XML must define pref_add_icon_to_home.
     */
    CheckBoxPreference2 pref_add_icon_for_new_apps;
    /**
     * Kept so a later permission grant can switch the drawer background style to blur without the
     * user choosing it again.
     */
    private IconListPreference pref_drawer_bg_color_style;
    /**
     * Set when the user presses the positive button of the default-launcher notice; onResume
     * consumes it once the app is the default home and then turns the add-icon switch on.
     */
    private boolean ClickOK = false;
    /**
     * Stops the add-icon listener from opening a second notice while one is shown; it is cleared
     * only on dismiss while the app is still not the default home.
     */
    private boolean isShowingDialog = false;

    @Keep
    public DesktopPreFragment() {
    }

    /**
     * Opens the dock background screen; any failure, such as no attached activity, is printed and
     * ignored, and false is returned so the click is not reported as handled.
     */
    private boolean onDockBgPreferenceClick(Preference preference) {
        try {
            Context context = getActivity();
            Intent intent = new Intent(context, DockBgSettingActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initDesktopPref() {
        // The whole drawer section is disabled when the application runs with the all-apps drawer
        // turned off.
        Preference drawerCategory = findPreference("pref_drawer_section");
        if (drawerCategory != null) {
            drawerCategory.setEnabled(!LauncherApplication.DISABLE_ALL_APPS);
        }


        IconListPreference gridPref = (IconListPreference) findPreference("ui_desktop_grid_layout");
        if (gridPref != null) {
            gridPref.setDialogTitle(mContext.getString(R.string.desktop_preference_number_of_cells_title));
        }

        IconListPreference drawerGrid = (IconListPreference) findPreference("ui_drawer_portrait_grid");
        if (drawerGrid != null) {
            drawerGrid.setDialogTitle(mContext.getString(R.string.drawer_preference_number_of_cells_title));
        }

        // Same pattern as the dock background click: start the search style screen and swallow any
        // failure.
        Preference searchBarPref = findPreference("pref_search_bar_style");
        if (searchBarPref != null) {
            searchBarPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference preference) {
                    try {
                        Context context = getActivity();
                        Intent intent = new Intent(context, SearchStyleActivity.class);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
        
        pref_add_icon_for_new_apps = (CheckBoxPreference2) findPreference("pref_add_icon_to_home");
        // Before Oreo the switch is locked off with an explanatory summary; on newer versions it
        // is left as the XML defines it.
        if (!Utilities.ATLEAST_OREO && this.pref_add_icon_for_new_apps != null) {
            this.pref_add_icon_for_new_apps.setSummary((int) R.string.summary_pref_add_icon_to_home_disable);
            this.pref_add_icon_for_new_apps.setEnabled(false);
            this.pref_add_icon_for_new_apps.setChecked(false);
        }

        Preference addIcon = pref_add_icon_for_new_apps;
        if (addIcon != null) {
            addIcon.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Turning the switch on while another app is the default home is rejected: the
                    // notice dialog opens and returning false leaves the switch off. Turning it
                    // off, or any change while the notice is already showing, is mirrored into the
                    // PrefsHelper file and accepted.
                    if (!SettingsActivity.isDefaultLauncher(getActivity()) && ((Boolean) newValue).booleanValue()
                            && !isShowingDialog) {
                        showNoticeDefaultLauncherOnDialog(getContext());
                        return false;
                    }
                    if (((Boolean) newValue).booleanValue()) {
                        helper.putBoolean(pref, "pref_add_icon_to_home", true);
                    } else {
                        helper.putBoolean(pref, "pref_add_icon_to_home", false);
                    }
                    return true;
                }
            });
        }

        String curDrawerStyle = SettingsProvider.getPrefDrawerStyle(getActivity());
        IconListPreference verticalDrawerColumn = (IconListPreference) findPreference("ui_vertical_drawer_column");
        if (verticalDrawerColumn != null) {
            // Column count does not apply to the vertical drawer style, so it is greyed out with a
            // summary saying why; any other style re-enables it.
            if (TextUtils.equals(curDrawerStyle, getString(R.string.all_apps_style_vertical))) {
                verticalDrawerColumn.setEnabled(false);
                verticalDrawerColumn.setSummary((int) R.string.summary_vertical_drawer_column_disable);
            } else {
                verticalDrawerColumn.setEnabled(true);
            }
        }

        IconListPreference transitionEffect = (IconListPreference) findPreference("pref_transition_effect");
        if (transitionEffect != null) {
            transitionEffect.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Accepts every value so the preference persists it with no extra side effect.
                    return true;
                }
            });
            FragmentActivity activity = getActivity();
            // Outside a SettingsActivity this is skipped; inside one, the preference is handed to
            // replacePrimePreference when isCharge reports false.
            if ((activity instanceof SettingsActivity) && !((SettingsActivity) activity).isCharge()) {
                SettingsActivity.replacePrimePreference(activity, transitionEffect);
            }
        }

        IconListPreference folderPreview = (IconListPreference) findPreference("pref_folder_preview");
        if (folderPreview != null) {
            folderPreview.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Only the two known shapes are also written through SettingsProvider. For
                    // "Square" the first test fails and the second assigns str before comparing,
                    // so "Square" is stored; any other value writes nothing there, but returning
                    // true still lets the list persist it.
                    CharSequence newValue2 = (CharSequence) newValue;
                    String str = "Circle";
                    if (TextUtils.equals(str, newValue2) || TextUtils.equals(str = "Square", newValue2)) {
                        SettingsProvider.putString(getActivity(), "pref_folder_preview", str);
                    }
                    return true;
                }
            });
        }

        CheckBoxPreference2 wScrolling = (CheckBoxPreference2) findPreference("pref_wallpaper_scrolling");
        CheckBoxPreference2 wBlur = (CheckBoxPreference2) findPreference("pref_wallpaper_blur");
        if (wScrolling != null) {
            wScrolling.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Unchecking wallpaper scrolling also unchecks wallpaper blur; checking it
                    // leaves blur as it is.
                    if (wBlur != null && !((Boolean) newValue).booleanValue()) {
                        wBlur.setChecked(false);
                    }
                    return true;
                }
            });
        }
        IconListPreference bgColor = (IconListPreference) findPreference("pref_drawer_bg_color_style");
        this.pref_drawer_bg_color_style = bgColor;
        if (bgColor != null) {
            bgColor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    CharSequence newValue2 = (CharSequence) newValue;
                    // Each style also stores a matching ui_drawer_color: "Light" stores one fixed
                    // colour, while "Dark", "Black" and "Transparent" store another.
                    if (TextUtils.equals("Light", newValue2)) {
                        SettingsProvider.putInt(getActivity(), Color.parseColor("#DF000000"), "ui_drawer_color");
                    } else {
                        String str = "#DFffffff";
                        if (TextUtils.equals("Dark", newValue2) || TextUtils.equals("Black", newValue2) || TextUtils.equals("Transparent", newValue2)) {
                            SettingsProvider.putInt(getActivity(), Color.parseColor(str), "ui_drawer_color");
                        } else if (TextUtils.equals("Blur wallpaper", newValue2)) {
                            // Blur is refused with a toast when isGardeLiaRunning reports true,
                            // and on Oreo MR1 or later also when media read access is missing, in
                            // which case a dialog asks for it. Returning false keeps the old style
                            // in both cases.
                            if (isGardeLiaRunning(getContext())) {
                                ToastUtils.makeText(getContext(), 1, getContext().getResources().getString(R.string.video_wallpaper_not_supported)).show();
                                return false;
                            } else if (Utilities.ATLEAST_OREO_MR1 && !StoragePermissions.isReadMediaGranted(getActivity())) {
                                showStoragePermissionDialog();
                                return false;
                            } else {
                                SettingsProvider.putInt(getActivity(), Color.parseColor(str), "ui_drawer_color");
                            }
                        } else {
                            // Any other value means a custom colour: a standalone picker, not
                            // added to the screen, is seeded with the saved drawer colour and
                            // shown as a dialog.
                            ColorPickerPreference pref = new ColorPickerPreference(getActivity());
                            pref.setKey("pref_drawer_bg_color");
                            pref.setAlphaSliderEnabled(true);
                            pref.setHexValueEnabled(true);
                            pref.onColorChanged(SettingData.getDrawerCustomBgColor(getActivity()));
                            pref.showDialog();
                            pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                                    // The chosen colour is stored by hand, and false stops the
                                    // picker from persisting its own value under
                                    // pref_drawer_bg_color.
                                    SettingsProvider.putInt(getActivity(), ((Integer) newValue).intValue(), "ui_drawer_color");
                                    return false;
                                }
                            });
                        }
                    }
                    // Returned for every path that did not bail out, including the custom colour
                    // one, so the style list saves the new value even before a colour is picked.
                    return true;
                }
            });
        }

        IconListPreference pref_drawer_anim_type = (IconListPreference) findPreference("pref_drawer_anim_type");
        PreferenceCategory drawer_category = (PreferenceCategory) findPreference("pref_drawer_category");
        // The animation type option is removed from the drawer category unless the build is a 3D
        // or anime launcher.
        if (pref_drawer_anim_type != null && drawer_category != null && !Utilities.IS_3D_LAUNCHER && !Utilities.IS_ANIME_LAUNCHER) {
            drawer_category.removePreference(pref_drawer_anim_type);
        }


        CheckBoxPreference2 sRecentType = (CheckBoxPreference2) findPreference("pref_enable_recent_apps_section");
        if (sRecentType != null) {
            // Recent apps section is routed through the shared prime-preference click setup.
            SettingsActivity.setupPrimePreferenceClick(getContext(), sRecentType);
        }

        Preference dockBgPreference = findPreference("pref_dock_bg");
        if (dockBgPreference != null) {
            dockBgPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference preference) {
                    return onDockBgPreferenceClick(preference);
                }
            });
        }

        // Kept for updateSummary, which rewrites its summary on every resume.
        drawer_icon_preference = findPreference("drawer_icon_preference");
    }

    /**
     * Returns true whenever StoragePermissions.targetsAndroid13 reports true; otherwise true only
     * when WallpaperManager reports a live wallpaper, meaning getWallpaperInfo is non-null.
     */
    public boolean isGardeLiaRunning(Context context) {
        if (StoragePermissions.targetsAndroid13(context)) {
            return true;
        }
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        return wallpaperManager.getWallpaperInfo() != null;
    }

    private void showStoragePermissionDialog() {
        MaterialAlertDialogBuilder builder;
        Context context = getActivity();
        // A true theme flag uses the default dialog style; false switches to the black-accent
        // launcher style. The same choice is made in showNoticeDefaultLauncherOnDialog.
        boolean good = e_2.getThemeBoolean(context.getTheme(), R.attr.isMainColorDark, true);
        if (good) {
            builder = new MaterialAlertDialogBuilder(context);
        } else {
            builder = new MaterialAlertDialogBuilder(context, R.style.LauncherAlertDialogBlackAccent);
        }
        // Not cancelable, so it closes only through the choose button, which starts the storage
        // permission request.
        builder.setMessage((int) R.string.select_image_for_blur_notice).setCancelable(false).setPositiveButton((int) R.string.button_choose, new DialogInterface.OnClickListener() {
            @TargetApi(23)
            public final void onClick(DialogInterface dialogInterface, int i) {
                PermissionUtil.requestStoragePermission(getActivity());
            }
        });
        Drawable background = builder.getBackground();
        // Corners are resized only when the builder's background is a MaterialShapeDrawable; any
        // other background keeps its own shape.
        if (background instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) background).setCornerSize(getContext().getResources().getDimension(R.dimen.dialog_corner_size));
        }
        builder.show();
    }

    /**
     * Shows the drawer icon scale as a whole percentage; the cast truncates, so a stored scale of
     * 0.856 becomes "85%" and 1.2 becomes "120%".
     */
    private void updateSummary() {
        if (this.drawer_icon_preference != null) {
            Context context = mContext;
            float scale = SettingsProvider.getFloatCustomDefault(context, "ui_drawer_icon_scale");
            SettingsProvider.getBooleanCustomDefault(mContext, "ui_drawer_text_visible", true);
            StringBuilder sb = new StringBuilder();
            sb.append((int) (scale * 100.0f));
            sb.append("%");
            this.drawer_icon_preference.setSummary(getResources().getString(R.string.summary_icon_scale, sb.toString()));
        }
    }


    @Override
    @NonNull
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Returns the shared empty CreationExtras instead of the fragment default, so view-model
        // factories using this fragment as owner receive no extras.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Helper and file name must exist before initDesktopPref attaches listeners that write
        // through them.
        helper = PrefsHelper.getInstance(getContext());
        pref = PrefsHelper.getPrefName(getContext());
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The 6x6 grid value is written only when no grid layout is saved yet and the device
        // counts as a six-inch phone. This happens before the XML is inflated, so the grid
        // preference is created after the write.
        if (TextUtils.isEmpty(defaultPrefs.getString("ui_desktop_grid_layout", null)) && Utilities.isSixInChPhone(getActivity())) {
            SettingsProvider.putString(getActivity(), "ui_desktop_grid_layout", getResources().getString(R.string.six_by_six_grid_size_value));
        }

        addPreferencesFromResource(R.xml.desktop_preferences);
        pref_add_icon_for_new_apps = (CheckBoxPreference2) findPreference("pref_add_icon_to_home");
        // Opening this screen resets the launcher's restart flag.
        Launcher.mNeedRestart = false;
        initDesktopPref();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED. setValue selects blur directly
        // without calling the change listener, so the matching drawer colour is written here by
        // hand.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0 && grantResults[0] == 0) {
            IconListPreference iconListPreference = this.pref_drawer_bg_color_style;
            if (iconListPreference != null) {
                iconListPreference.setValue("Blur wallpaper");
                SettingsProvider.putInt(getActivity(), Color.parseColor("#DFffffff"), "ui_drawer_color");
            }
        }
    }


    /**
     * Explains that adding icons needs this app as default home; the positive button opens the
     * default-home chooser through HomeReset.
     */
    public void showNoticeDefaultLauncherOnDialog(Context context) {
        MaterialAlertDialogBuilder builder;
        isShowingDialog = true;
        boolean good = e_2.getThemeBoolean(context.getTheme(), R.attr.isMainColorDark, true);

        if (good) {
            builder = new MaterialAlertDialogBuilder(context);
        } else {
            builder = new MaterialAlertDialogBuilder(context, R.style.LauncherAlertDialogBlackAccent);
        }

        builder.setTitle((int) R.string.message_tittle_add_icon);
        // The message is chosen by exact, case-sensitive match on Build.BRAND, with a generic
        // message for any brand not listed.
        String str = android.os.Build.BRAND;
        if (str.equals("Xiaomi")) {
            builder.setMessage((int) R.string.message_request_xiaomi);

        } else if (str.equals("Meizu")) {
            builder.setMessage((int) R.string.message_request_meizu);
        } else if (str.equals("HONOR")) {
            builder.setMessage((int) R.string.message_request_honor);
        } else {
            builder.setMessage((int) R.string.message_request_add_icon);

        }
        builder.setPositiveButton(R.string.message_tittle_add_icon, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int i) {
                // ClickOK is set before the chooser opens, so onResume can finish enabling the
                // switch when the user comes back with this app as default home.
                ClickOK = true;
                dialogInterface.dismiss();
                try {
                    HomeReset.resetDefaultHome(getActivity());
                } catch (Exception ignored) {
                }
            }
        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public final void onDismiss(DialogInterface dialogInterface) {
                        // Any dismissal, whether by button or otherwise, leaves the stored flag
                        // off and the guard cleared while the app is still not default; if it
                        // became default, the flag and guard stay as they were.
                        if (!SettingsActivity.isDefaultLauncher(getActivity())) {
                            helper.putBoolean(pref, "pref_add_icon_to_home", false);
                            isShowingDialog = false;
                        }
                    }
                });


        Drawable background = builder.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) background).setCornerSize(getContext().getResources().getDimension(R.dimen.dialog_corner_size));
        }

        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isDefault = SettingsActivity.isDefaultLauncher(getActivity());
        // A pending confirmation is applied only once the app really is default home, then cleared
        // so it runs once.
        if (ClickOK && isDefault) {
            ClickOK = false;
            helper.putBoolean(pref, "pref_add_icon_to_home", true);
            this.pref_add_icon_for_new_apps.setChecked(true);
        }
        // Whenever the app is not default home, the stored flag and the switch are forced off,
        // whatever was chosen earlier.
        if (!isDefault) {
            helper.putBoolean(pref, "pref_add_icon_to_home", false);
            this.pref_add_icon_for_new_apps.setChecked(false);
        }
        TwoStatePreference twoStatePreference = this.pref_add_icon_for_new_apps;
        if (twoStatePreference != null && twoStatePreference.isChecked() && !isDefault) {
            helper.putBoolean(pref, "pref_add_icon_to_home", false);
            this.pref_add_icon_for_new_apps.setChecked(false);
        }
        // Runs on each resume so the icon scale summary reflects changes made on other screens.
        updateSummary();
    }
}
