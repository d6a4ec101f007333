/*
 * Builds the theme settings screen from the preferences_theme XML and wires the preferences it
 * finds to listeners that write launcher settings, start related activities or show dialogs.
 * onCreate must inflate the hierarchy before initThemePref looks preferences up by key. The stored
 * preference references are shared with the font-scan dialog, the summary refresh in onResume and
 * the rotation handlers. Drawer colors are written through SettingsProvider under ui_drawer_color,
 * and the auto-background and desktop-color handlers also store a style name through PrefsHelper.
 * The auto-rotate toggle writes Settings.System only after the write-settings permission check
 * passes, and a content observer on that setting lives from onCreate to onDestroy.
 */
package com.dravinor.launcher.setting.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.net.Uri;
import android.support.v4.media.session.e_2;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.palette.graphics.Palette;
import androidx.preference.Preference;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.dynamicui.ExtractionUtils;
import com.dravinor.launcher.fontdata.UserFonts;
import com.dravinor.launcher.iconshape.IconShapeSettingActivity;
import com.dravinor.launcher.setting.SearchStyleActivity;
import com.dravinor.launcher.setting.SettingsActivity;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.data.SettingData;
import com.dravinor.launcher.setting.dock.DockBgSettingActivity;
import com.dravinor.launcher.setting.pref.CheckBoxPreference2;
import com.dravinor.launcher.setting.pref.FontListPreference;
import com.dravinor.launcher.setting.pref.IconListPreference;
import com.dravinor.launcher.util.UIUtils;
import com.extra.preferencelib.preferences.colorpicker.ColorPickerPreference;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.theme.store.KKStoreTabHostActivity;

import java.io.Serializable;

import app.sort.IconThemeManager;
import app.wallpaper4.ToastUtils;

import app.net.StoragePermissions;

import prefs.PrefsHelper;

@Keep
public class ThemePreFragment extends SettingPreFragment {
    /**
     * Preference references filled by key in initThemePref; a key absent from the XML leaves its
     * field null, so the code below checks before using them.
     */
    CheckBoxPreference2 rotationPref ,auto_Change_Background_Color_Pref, transparentBarPref, darkIconsPref;
    IconListPreference pref_desktop_color, pref_drawer_bg_color_style, pref_transition_effect, pref_override_icon_shape;
    Preference pref_theme, pref_icon_pack, pre_icon_shape, pref_scan_font;
    FontListPreference pref_select_font;
    private static final String TAG = ThemePreFragment.class.getName();
    /**
     * Request code handed to StoragePermissions.requestStoragePermission from the storage dialog.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 21;

    /**
     * Cleared in onResume through doSthWaittingForResume.
     */
    private boolean isWaitForResume;
    private final int LOCK_ON = 0;
    private final int LOCK_OFF = 1;

    @Keep
    public ThemePreFragment() {
    }

    /**
     * Non-cancelable dialog whose only button requests storage permission with
     * REQUEST_EXTERNAL_STORAGE; the drawer style listener shows it when Blur wallpaper is chosen
     * without media read access, and it rejects that choice, so the user must pick it again after
     * granting.
     */
    private void showStoragePermissionDialog() {
        MaterialAlertDialogBuilder builder;
        // Picks the default Material dialog style or MaterialDialogStyle depending on
        // e_2.getThemeBoolean for the isLightTheme attribute with a default of true; the same
        // choice is repeated for the other dialogs here.
        if (e_2.getThemeBoolean(getContext().getTheme(), R.attr.isLightTheme, true)) {
            builder = new MaterialAlertDialogBuilder(getContext());
        } else {
            builder = new MaterialAlertDialogBuilder(getContext(), R.style.MaterialDialogStyle);
        }
        builder.setMessage(R.string.dynamic_ui_folder_permission_summary)
                .setCancelable(false)
                .setPositiveButton(R.string.grant_permission, new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.M)
                    public void onClick(DialogInterface dialog, int id) {
                        StoragePermissions.requestStoragePermission(getActivity(), REQUEST_EXTERNAL_STORAGE);
                    }
                });
        // Rounds the dialog corners to dialog_clipping_radius only when the builder background is
        // a MaterialShapeDrawable; any other drawable is left as is.
        Drawable background = builder.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) background).setCornerSize(getContext().getResources().getDimension(R.dimen.dialog_clipping_radius));
        }
        builder.show();
    }

    /**
     * Shows a progress dialog while UserFonts scans for font packages and feeds its two text views
     * from handler messages; dismissing the dialog by any route stops the scan, and a finished
     * scan that saved results reloads the font list and closes the dialog.
     */
    private void showThemeScanFontDialog() {

        View v = getActivity().getLayoutInflater().inflate(R.layout.theme_font_scaning_dialog_layout, null);
        TextView pkgnameTextView = (TextView) v.findViewById(R.id.theme_packagename_text_view);
        TextView countTextView = (TextView) v.findViewById(R.id.theme_package_count_text_view);
        // The count reads 0 until the first progress message arrives.
        countTextView.setText(getString(R.string.theme_scan_count_text, 0));

        UserFonts fonts = UserFonts.GetInstance();

        Context context = getActivity();
        MaterialAlertDialogBuilder builder;
        if (e_2.getThemeBoolean(context.getTheme(), R.attr.isLightTheme, true)) {
            builder = new MaterialAlertDialogBuilder(context);
        } else {
            builder = new MaterialAlertDialogBuilder(context, R.style.MaterialDialogStyle);
        }
        builder.setTitle(R.string.theme_scan_show_text)
                .setView(v)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        fonts.StopScaning();
                        dialog.dismiss();
                    }
                });
        Drawable background = builder.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) background).setCornerSize(getContext().getResources().getDimension(R.dimen.dialog_clipping_radius));
        }
        final AlertDialog dialog = builder.show();
        // The no-argument Handler binds to the Looper of the calling thread, here the main thread,
        // so handleMessage can update the views directly.
        fonts.ScanAvailablePkg(getActivity(), new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each message is cast to UserFonts.WorkerArgs from obj before arg1 selects what
                // it reports: 1 the current package name, 2 the package count, 3 the end of the
                // scan.
                UserFonts.WorkerArgs args = (UserFonts.WorkerArgs) msg.obj;
                switch (msg.arg1) {
                    case 1 :
                        pkgnameTextView.setText(args.PkgName);
                        break;
                    case 2 :
                        // getString needs the fragment attached to its activity, so the count
                        // update is skipped once the fragment is no longer added.
                        if(isAdded())
                            countTextView.setText(getString(R.string.theme_scan_count_text, args.PkgCount));
                        break;
                    case 3 :
                        // Only a scan that saved results refreshes the select-font list and closes
                        // the dialog; closing it fires the dismiss listener above, which stops the
                        // scan.
                        if (args.isSave) {
                            if (pref_select_font != null)
                                pref_select_font.resetArrayList();
                            ((Dialog) dialog).dismiss();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Looks up each preference by key and attaches its click or change listener, skipping any
     * block whose key is missing; it must run after addPreferencesFromResource, as onCreate does,
     * or every lookup returns null.
     */
    private void initThemePref(Context context) {

        pre_icon_shape = (Preference) findPreference("pref_icon_shape");
        if(pre_icon_shape != null) {
            pre_icon_shape.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent i = new Intent(getActivity(), IconShapeSettingActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(i);
                    // Returning false leaves the click unconsumed, so the preference's default
                    // click handling still runs after the activity is started.
                    return false;
                }
            });
        }

        pref_drawer_bg_color_style = (IconListPreference) findPreference("pref_drawer_bg_color_style");
        if (pref_drawer_bg_color_style != null) {
            pref_drawer_bg_color_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object value) {
                    // Maps the chosen style to ui_drawer_color: Light gets one fixed color, while
                    // Dark, Black and Transparent share another; returning true lets the
                    // preference store the new style.
                    if (TextUtils.equals("Light", (CharSequence) value)) {
                        SettingsProvider.putInt(getActivity(), Color.parseColor("#DF000000"), "ui_drawer_color");
                        return true;
                    } else if (TextUtils.equals("Dark", (CharSequence) value) || TextUtils.equals("Black", (CharSequence) value) || TextUtils.equals("Transparent", (CharSequence) value)) {
                        SettingsProvider.putInt(getActivity(), Color.parseColor("#DFffffff"), "ui_drawer_color");
                        return true;
                    } else if (TextUtils.equals("Blur wallpaper", (CharSequence) value)) {
                        // Blur wallpaper is refused with a toast whenever a live wallpaper is set,
                        // and refused with the permission dialog when Utilities.ATLEAST_OREO_MR1
                        // holds and media read access is missing; returning false keeps the
                        // previous style stored.
                        if(isGardeLiaRunning(getContext())) {
                            ToastUtils.makeToast(getContext(), Toast.LENGTH_LONG, getContext().getResources().getString(R.string.select_drawer_bgcolor_style_warning)).show();
                            return false;
                        }
                        if (Utilities.ATLEAST_OREO_MR1 && !StoragePermissions.isReadMediaGranted(getActivity())) {
                            showStoragePermissionDialog();
                            return false;
                        }
                        SettingsProvider.putInt(getActivity(), Color.parseColor("#DFffffff"), "ui_drawer_color");
                        return true;
                    }
                    // Any other value, such as a custom style, opens a standalone color picker
                    // keyed pref_drawer_bg_color with alpha and hex entry, seeded from the stored
                    // custom color; its change goes to PreferenceActionListener with argument 0,
                    // and the style value itself is accepted.
                    ColorPickerPreference colorPickerPreference = new ColorPickerPreference(getActivity());
                    colorPickerPreference.setKey("pref_drawer_bg_color");
                    colorPickerPreference.setAlphaSliderEnabled(true);
                    colorPickerPreference.setHexValueEnabled(true);
                    colorPickerPreference.onColorChanged(SettingData.getDrawerCustomBgColor(getActivity()));
                    colorPickerPreference.showPickerDialog();
                    colorPickerPreference.setOnPreferenceChangeListener(new PreferenceActionListener(ThemePreFragment.this, 0));
                    return true;

                }
            });
        }

        auto_Change_Background_Color_Pref = (CheckBoxPreference2)findPreference("pref_auto_change_background_color");
        if(auto_Change_Background_Color_Pref != null){
            auto_Change_Background_Color_Pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Only turning the option on recomputes the drawer style; turning it off
                    // leaves the current style and color in place and still accepts the change.
                    final boolean auto = (Boolean) newValue;

                    if (auto) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();

                        // Derives the style from the wallpaper palette: a super-light palette
                        // stores Light with one color, any other palette stores Dark with the same
                        // color as the Dark branch above, and a null palette also falls back to
                        // Dark.
                        Palette palette = UIUtils.getWallpaperPalette();
                        if(palette != null){
                            if (ExtractionUtils.isSuperLight(palette)) {
                                PrefsHelper.getInstance(context).putString(PrefsHelper.getPrefsName(context), "pref_drawer_bg_color_style", "Light");
                                SettingsProvider.putInt(getActivity(), Color.parseColor("#6d6e71"), "ui_drawer_color");
                            } else {
                                ExtractionUtils.isSuperDark(palette);
                                PrefsHelper.getInstance(context).putString(PrefsHelper.getPrefsName(context), "pref_drawer_bg_color_style", "Dark");
                                SettingsProvider.putInt(getActivity(), Color.parseColor("#DFffffff"), "ui_drawer_color");
                            }
                        }else {
                            PrefsHelper.getInstance(context).putString(PrefsHelper.getPrefsName(context), "pref_drawer_bg_color_style", "Dark");
                            SettingsProvider.putInt(getActivity(), Color.parseColor("#DFffffff"), "ui_drawer_color");
                        }
                    }
                    return true;
                }
            });
        }

        pref_desktop_color = (IconListPreference) findPreference("pref_desktop_color");
        if (pref_desktop_color != null) {
            pref_desktop_color.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object value) {
                    // Only Auto has an effect: it forces the Dark style and color, then reads the
                    // style back from default shared preferences, falling back to Dark, and sets
                    // it on the drawer style list so its shown value follows; every other value is
                    // just accepted.
                    switch ((String)value) {
                        // Auto
                        case "Auto":
                            PrefsHelper.getInstance(context).putString(PrefsHelper.getPrefsName(context), "pref_drawer_bg_color_style", "Dark");
                            SettingsProvider.putInt(getActivity(), Color.parseColor("#DFffffff"), "ui_drawer_color");
                            if(pref_drawer_bg_color_style != null) {
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                                String colorStyle = sp.getString("pref_drawer_bg_color_style", "Dark");
                                pref_drawer_bg_color_style.setValue(colorStyle);
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }

        transparentBarPref = (CheckBoxPreference2) findPreference("pref_desktop_transparent_notification_bar");
        darkIconsPref = (CheckBoxPreference2) findPreference("pref_desktop_dark_icons");
        // Wired only when both checkboxes exist; turning the transparent bar off also unchecks
        // dark icons, while turning it on leaves dark icons as they are.
        if (transparentBarPref != null && darkIconsPref != null) {
            transparentBarPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object value) {
                    if (!((Boolean) value).booleanValue()) {
                        darkIconsPref.setChecked(false);
                    }
                    return true;
                }
            });
        }

        pref_theme = (Preference) findPreference("pref_icon_theme");
        if (pref_theme != null) {
            pref_theme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Starts KKStoreTabHostActivity with THEME and -1; the icon pack entry below
                    // starts it with MINE and 1.
                    KKStoreTabHostActivity.start("THEME", getActivity(), -1);
                    return true;
                }
            });
        }

        pref_icon_pack = (Preference) findPreference("pref_icon_packs");
        if (pref_icon_pack != null) {
            pref_icon_pack.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    KKStoreTabHostActivity.start("MINE", getActivity(), 1);
                    return true;
                }
            });


        }

        Preference dockbackground = (Preference) findPreference("pref_dock_bg");
        if (dockbackground != null) {
            dockbackground.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Launch failures are caught and printed rather than thrown out of the click
                    // handler; returning false leaves the click unconsumed, and the search-style
                    // entry below does the same.
                    try {
                        Intent i = new Intent(getActivity(), DockBgSettingActivity.class);
                        getActivity().startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

        }

        Preference svstyle = (Preference) findPreference("pref_search_bar_style");
        if (svstyle != null) {
            svstyle.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        Intent i = new Intent(getActivity(), SearchStyleActivity.class);
                        getActivity().startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }

        pref_transition_effect = findPreference("pref_transition_effect");


        if (pref_transition_effect != null) {
            pref_transition_effect.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object value) {
                    // Rejects every change, so selecting an entry never updates the stored
                    // transition effect.
                    return false;
                }
            });
            FragmentActivity activity = getActivity();
            // When the host is a SettingsActivity whose isCharge() returns false, the preference
            // is passed to SettingsActivity.replacePrimePreference; any other host skips this
            // step.
            if (activity instanceof SettingsActivity) {
                if (!((SettingsActivity) activity).isCharge()) {
                    SettingsActivity.replacePrimePreference(activity, pref_transition_effect);
                }
            }

        }


        pref_scan_font = (Preference) findPreference("pref_theme_scan_font");
        // The select-font list is looked up even when the scan entry is missing, since the scan
        // handler and onDisplayPreferenceDialog both use it.
        pref_select_font = (FontListPreference) findPreference("pref_theme_select_font");
        if (pref_scan_font != null) {

            // The summary is formatted from pref_theme_scan_font_summary with launcher_anime as
            // its argument.
            String summaryFontPackages = getResources().getString(R.string.pref_theme_scan_font_summary, "launcher_anime");

            pref_scan_font.setSummary(summaryFontPackages);

            pref_scan_font.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showThemeScanFontDialog();
                    return false;
                }
            });
        }

        rotationPref = (CheckBoxPreference2) findPreference("pref_allowRotation");
        if (rotationPref != null) {
            rotationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Without write-settings permission the change is refused, so the checkbox
                    // keeps its state while the permission dialog is shown.
                    if (!canWriteSystemPermission(getActivity())) {
                        return false;
                    }else {
                        // setStat runs only when the new value differs from the current check
                        // state, e.g. checking an unchecked box calls setStat(1); returning true
                        // then stores the new state.
                        if ((boolean) newValue) {
                            if (!rotationPref.isChecked()) {
                                setStat(1);
                            }
                        } else {
                            if (rotationPref.isChecked()) {
                                setStat(0);
                            }
                        }
                        return true;
                    }
                }
            });
        }
    }

    /**
     * Below API 23 it returns true with no check. From 23 on it returns Settings.System.canWrite,
     * and when that is false it also shows a dialog whose Allow button opens the system
     * write-settings screen; the caller gets false at once, without waiting for the user.
     */
    protected boolean canWriteSystemPermission(Context context) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 23) {
            result = Settings.System.canWrite(context);
            if(result == false) {
                MaterialAlertDialogBuilder builder;
                if (e_2.getThemeBoolean(context.getTheme(), R.attr.isLightTheme, true)) {
                    builder= new MaterialAlertDialogBuilder(context);
                } else {
                    builder = new MaterialAlertDialogBuilder(context, R.style.MaterialDialogStyle);
                }
                builder.setMessage(R.string.permission_manageWriteSettings_rationale);
                builder.setPositiveButton("Allow", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package URI points the write-settings screen at this app; a failed
                        // launch is ignored.
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                })
                        .setNegativeButton("Cancel", null);
                Drawable background = builder.getBackground();
                if (background instanceof MaterialShapeDrawable) {
                    ((MaterialShapeDrawable) background).setCornerSize(getContext().getResources().getDimension(R.dimen.dialog_clipping_radius));
                }
                builder.show();
            }
        }
        return result;
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Returns empty creation extras instead of the fragment's defaults, so view models created
        // through the default factory receive no extras from this fragment.
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * True when a live wallpaper is set, since WallpaperManager.getWallpaperInfo returns null for
     * a static image wallpaper.
     */
    public boolean isGardeLiaRunning(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        return info != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preference hierarchy has to be inflated before initThemePref below, because that
        // method finds preferences by key.
        addPreferencesFromResource(R.xml.preferences_theme);

        // Watches the auto-rotate system setting, descendant URIs included; onDestroy unregisters
        // this observer.
        getContext().getContentResolver().registerContentObserver(Settings.System
                        .getUriFor(Settings.System.ACCELEROMETER_ROTATION), true,
                autoRotateObserver);

        // Launcher.mNeedRestart is reset to false each time this screen is created.
        Launcher.mNeedRestart = Boolean.FALSE;


        initThemePref(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the reset to null make a second onDestroy skip the unregister call.
        if (autoRotateObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(autoRotateObserver);
            autoRotateObserver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme summary is refreshed on every resume, so it reflects a theme chosen in the
        // activity started from pref_icon_theme.
        doSthWaittingForResume();
        updateSummary();
    }

    @Override
    public void onDisplayPreferenceDialog(@NonNull Preference v) {
        // The font list preference shows its own dialog; every other preference goes through the
        // default dialog handling.
        if (v == pref_select_font) {
            pref_select_font.showDialog(null);
        } else {
            super.onDisplayPreferenceDialog(v);
        }
    }

    private void doSthWaittingForResume(){
        if (isWaitForResume) {
            isWaitForResume = false;
        }
    }
    /**
     * Resolves the theme summary by falling back in order: the stored pref_theme_app_name, or a
     * fixed package-name default when that key is absent, then the theme file name, then the theme
     * package name; e.g. a stored empty string falls to getThemeFileName, and if that is also
     * empty, to getThemePackageName.
     */
    private void updateSummary() {
        if (pref_theme != null) {
            String themepkg = "com.oro.launcher.o";
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
            try {
                themepkg = sp.getString("pref_theme_app_name", themepkg);
            } catch (ClassCastException e) {
                sp.edit().remove("pref_theme_app_name").commit();
            }
            if (TextUtils.isEmpty(themepkg)) {
                themepkg = IconThemeManager.getThemeFileName(getContext());
            }
            if (TextUtils.isEmpty(themepkg)) {
                themepkg = IconThemeManager.getThemePackageName(getContext());
            }
            pref_theme.setSummary(themepkg);
        }
    }

    /**
     * Reads the auto-rotate flag from Settings.System and returns 1 when the setting does not
     * exist.
     */
    public int getStat(){
        int status = 1;
        try {
            status = Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return status;
    }
    // 1是打開, 0是關閉
    public void setStat(int stat){
        // Needs write-settings permission, which the rotation listener checks before calling; only
        // a stat of exactly 1 records the display's rotation first.
        if (stat == 1){
            // 儲存當前螢幕方向
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int orientation = wm.getDefaultDisplay().getRotation();
            Settings.System.putInt(getContext().getContentResolver(),Settings.System.USER_ROTATION, orientation);
        }
        // Writes ACCELEROMETER_ROTATION as 1 for a stat of 1 and 0 for any other value, e.g.
        // setStat(5) turns auto-rotate off.
        Settings.System.putInt(stat == 1 ? getContext().getContentResolver() : getContext().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION,
                stat == 1 ? 1 : 0);
    }

    /**
     * Registered in onCreate for the auto-rotate setting and unregistered in onDestroy; its
     * Handler binds to the Looper of the thread that constructs the fragment.
     */
    private ContentObserver autoRotateObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    };

}
