/*
 * Backs the app drawer settings screen: it inflates the drawer preference XML, attaches listeners
 * for background style, icon tray, drawer style and portrait grid, and refreshes their summaries
 * from SettingsProvider in onResume. Choosing a background style writes a drawer color directly,
 * opens a color picker, or, for the blur option, first asks for storage permission, and
 * onRequestPermissionsResult completes that choice when it is granted. The grid dialog stores rows
 * and columns, derives an icon scale and a label size from the device profile, and writes them
 * back with the summary. Static helpers take the fragment as an argument so code outside the
 * instance can refresh the style summary or open the grid dialog.
 */
package com.dravinor.launcher.setting.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.dravinor.launcher.DeviceProfile;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.data.SettingData;
import com.dravinor.launcher.setting.pref.IconListPreference;
import com.extra.preferencelib.preferences.colorpicker.ColorPickerPreference;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;

import weather.clock.util.BlurHelper;
import app.callback.CallbackWrapper;
import app.wallpaper4.ToastUtils;

public class DrawerPreFragment extends SettingPreFragment {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Kept as a field so onRequestPermissionsResult can set this list to the blur option once
     * permission comes back.
     */
    private IconListPreference pref_drawer_bg_color_style;
    /**
     * Each of these is null when the XML lacks its key, and every use in this class checks for
     * null first.
     */
    private Preference drawer_icon_preference, drawer_style, drawer_portrait_grid;

    /**
     * Runs every time the screen becomes visible again, so values saved while it was hidden show
     * up in the summaries.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (drawer_icon_preference != null) {
            float scale = SettingsProvider.getFloatCustomDefault(mContext, "ui_drawer_icon_scale");
            SettingsProvider.getBooleanCustomDefault(mContext, "ui_drawer_text_visible", true);
            // The cast truncates, so a stored scale of 0.8 shows as "80%" and 0.855 shows as
            // "85%".
            int scalePercent = (int) (100 * scale);
            drawer_icon_preference.setSummary(getResources().getString(R.string.drawer_icon_summary, "" + scalePercent + "%"));
        }

        // update drawer grid
        int row = SettingsProvider.getPrefDrawerPortraitRow(mContext);
        int col = SettingsProvider.getPrefDrawerPortraitCol(mContext);
        updateDrawerGridSummary(row, col);

        updateDrawerStyleSummary();
    }

    /**
     * Only the exact value "horizontal" selects the horizontal summary; any other value, null
     * included, falls to the vertical one because TextUtils.equals accepts null.
     */
    private void updateDrawerStyleSummary() {
        if (drawer_style != null) {
            String drawerStyle = SettingsProvider.getPrefDrawerStyle(mContext);
            if (TextUtils.equals(drawerStyle, "horizontal")) {
                drawer_style.setSummary(R.string.pref_drawer_style_summary_h);
            } else {
                drawer_style.setSummary(R.string.pref_drawer_style_summary_v);
            }
        }
    }

    /**
     * Static entry point that lets code holding only the fragment reach the private summary
     * update.
     */
    public static void refreshDrawerStyleSummary(DrawerPreFragment f) {
        f.updateDrawerStyleSummary();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the findPreference calls below, which would otherwise find nothing and
        // skip their listeners.
        addPreferencesFromResource(R.xml.drawer_preferences);

        pref_drawer_bg_color_style = (IconListPreference) findPreference("pref_drawer_bg_color_style");
        if (pref_drawer_bg_color_style != null) {
            pref_drawer_bg_color_style.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The new list value is compared as text, and each branch decides whether to
                    // accept the change by its return value.
                    if (TextUtils.equals("Light", (CharSequence) newValue)) {
                        SettingsProvider.putInt(getActivity(), Color.parseColor("#DF000000"), "ui_drawer_color");
                    } else if (TextUtils.equals("Dark", (CharSequence) newValue) || TextUtils.equals("Black", (CharSequence) newValue) || TextUtils.equals("Transparent", (CharSequence) newValue)) {
                        SettingsProvider.putInt(getActivity(), Color.parseColor("#DFffffff"), "ui_drawer_color");
                    } else if (TextUtils.equals("Blur wallpaper", (CharSequence) newValue)) {
                        android.content.Context wallpaperContent = getContext();
                        android.app.WallpaperManager wallpaperManager = android.app.WallpaperManager.getInstance(wallpaperContent);
                        // A non-null WallpaperInfo means a live wallpaper is set; the branch then
                        // returns false so the stored style stays as it was.
                        boolean lwallpaper = wallpaperManager.getWallpaperInfo() != null;

                        if (lwallpaper) {
                            ToastUtils.makeText(getContext(), Toast.LENGTH_LONG, getContext().getResources().getString(R.string.livewallpaper_not_support)).show();
                            return false;
                        } else if (Utilities.ATLEAST_OREO_MR1 && BlurHelper.isBlurAvailable(getContext())) {
                            MaterialAlertDialogBuilder builder;
                            if (android.support.v4.media.session.e_2.getThemeBoolean(getActivity().getTheme(), R.attr.isLightTheme, true)) {
                                builder = new MaterialAlertDialogBuilder(getActivity());
                            } else {
                                builder = new MaterialAlertDialogBuilder(getActivity(), R.style.AppThemeDarkAlertDialog);
                            }
                            builder
                                    .setMessage(R.string.need_read_write_permission)
                                    .setCancelable(false)
                                    .setPositiveButton(
                                            R.string.confirm,
                                            new DialogInterface.OnClickListener() {
                                                // The request code 21 must match the check in
                                                // onRequestPermissionsResult, which is where the
                                                // blur choice is actually saved.
                                                @TargetApi(Build.VERSION_CODES.M)
                                                public void onClick(final DialogInterface dialog, final int id) {
                                                    //申请SD卡读写权限
                                                    requestPermissions(
                                                            PERMISSIONS_STORAGE, 21);
                                                }
                                            }
                                    );
                            // Corners are rounded only when the builder's background is a
                            // MaterialShapeDrawable; any other background is shown unchanged.
                            Drawable background = builder.getBackground();
                            if (background instanceof MaterialShapeDrawable) {
                                MaterialShapeDrawable materialShapeDrawable = (MaterialShapeDrawable) background;
                                materialShapeDrawable.setCornerSize(getContext().getResources().getDimension(R.dimen.dialog_fragment_round));
                            }
                            builder.show();
                            // Returning false keeps the old list value while the permission dialog
                            // is pending.
                            return false;
                        }
                        SettingsProvider.putInt(getActivity(), Color.parseColor("#DFffffff"), "ui_drawer_color");
                    } else {
                        // Any other value opens a color picker built on the spot, keyed
                        // "pref_drawer_bg_color" and seeded with the stored custom color;
                        // returning true keeps the new list value.
                        ColorPickerPreference colorPref = new ColorPickerPreference(getActivity());
                        colorPref.setKey("pref_drawer_bg_color");
                        colorPref.setAlphaSliderEnabled(true);
                        colorPref.setHexValueEnabled(true);
                        colorPref.onColorChanged(SettingData.getDrawerCustomBgColor(getActivity()));
                        colorPref.showDialog();
                        colorPref.setOnPreferenceChangeListener(new DrawerIconColorListener2(DrawerPreFragment.this));
                        return true;
                    }

                    return true;
                }
            });
        }

        drawer_icon_preference = (Preference) findPreference("drawer_icon_preference");
        if (drawer_icon_preference != null) {
            // Tapping the entry opens DrawerIconTrayActivity; the scale it may change is shown
            // again by onResume.
            drawer_icon_preference.setOnPreferenceClickListener(preference -> {
                //show drawer icon tray
                startActivity(new Intent(getActivity(), DrawerIconTrayActivity.class));
                return true;
            });
        }

        drawer_style = (Preference) findPreference("ui_drawer_style");
        if (drawer_style != null) {
            drawer_style.setOnPreferenceClickListener(new PreferenceActionListener(DrawerPreFragment.this, 1));
        }

        // The search category position entry is removed from the screen unless IS_4D_LAUNCHER is
        // set.
        if (!Utilities.IS_4D_LAUNCHER) {
            Preference showAi = (Preference) findPreference("ui_drawer_search_category_position");
            if (showAi != null) {
                getPreferenceScreen().removePreference(showAi);
            }
        }

        drawer_portrait_grid = (Preference) findPreference("ui_drawer_portrait_grid");
        if (drawer_portrait_grid != null) {
            drawer_portrait_grid.setOnPreferenceClickListener(new CallbackWrapper(this, 1));
        }
    }

    /**
     * Both permissions are requested together, so grantResults holds their results in this order.
     */
    static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // setValue stores the choice without calling the change listener, so the blur branch is
        // not entered a second time.
        if (requestCode == 21) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (pref_drawer_bg_color_style != null) {
                    pref_drawer_bg_color_style.setValue("Blur wallpaper");
                    SettingsProvider.putInt(getActivity(), Color.parseColor("#DFffffff"), "ui_drawer_color");
                }
            }
        }
    }

    /**
     * Uses the dark dialog style unconditionally, unlike the theme check in the blur dialog.
     */
    public static void showGridPickerDialog(DrawerPreFragment f) {
        FragmentActivity fragmentActivity = (FragmentActivity) f.getActivity();

        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(fragmentActivity, R.style.AppThemeDarkAlertDialog);
        MaterialAlertDialogBuilder dialogBuilder = (MaterialAlertDialogBuilder) builder.setView(R.layout.number_picker_dialog);
        Drawable background = dialogBuilder.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable materialShapeDrawable = (MaterialShapeDrawable) background;
            materialShapeDrawable.setCornerSize(fragmentActivity.getResources().getDimension(R.dimen.dialog_fragment_round));
        }
        // The dialog is shown before the pickers are looked up, because its content view exists
        // only after show.
        AlertDialog alertDialog = dialogBuilder.setTitle(R.string.drawer_grid)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Four is the fallback for any picker the layout does not provide.
                        int row = 4, col = 4;
                        NumberPicker picker = (NumberPicker) ((Dialog) dialog).findViewById(R.id.rowNumberPicker);
                        if (picker != null) {
                            row = picker.getValue();
                            SettingsProvider.putInt(fragmentActivity, row, "ui_drawer_portrait_grid_row");
                        }
                        picker = (NumberPicker) ((Dialog) dialog).findViewById(R.id.colNumberPicker);
                        if (picker != null) {
                            col = picker.getValue();
                            SettingsProvider.putInt(fragmentActivity, col, "ui_drawer_portrait_grid_col");
                        }

                        // The icon scale is derived from the current device profile so that one
                        // icon cell fits each grid slot.
                        DeviceProfile dp = LauncherAppState.getInstance(f.mContext).getInvariantDeviceProfile().getDeviceProfile(f.mContext);
                        //update icon scale
                        int w = (int) (dp.widthPx - f.getResources().getDimension(R.dimen.container_margin_left_and_right));
                        float scaleW = 1f;
                        float iconW = dp.iconSizePx / 0.95f;
                        int rw = w / col;
                        while (rw < scaleW * iconW) scaleW -= 0.05f;
                        // Usable height removes the top and bottom insets and the toolbar height,
                        // then rw's logic repeats per row.
                        int h = (int) (dp.heightPx - dp.getInsets().top - dp.getInsets().bottom - f.getResources().getDimension(R.dimen.toolbar_height));

                        float scaleH = 1f;
                        int rh = h / row;
                        while (rh < scaleH * iconW) scaleH -= 0.05f;

                        // Taking the smaller scale keeps icons fitting in both directions.
                        float scale = Math.min(scaleW, scaleH);

                        // shrink the label text for denser grids
                        int maxRowCol = Math.max(row, col);
                        float textSize = 1f;
                        if (maxRowCol == 8) {
                            textSize = 0.95f;
                        } else if (maxRowCol == 9) {
                            textSize = 0.85f;
                        } else if (maxRowCol == 10) {
                            textSize = 0.8f;
                        } else if (maxRowCol == 11) {
                            textSize = 0.75f;
                        } else if (maxRowCol == 12) {
                            textSize = 0.7f;
                        }

                        // Both values go to SettingsProvider and the summary is then refreshed
                        // with the chosen row and column.
                        SettingsProvider.putFloat(f.mContext, "ui_drawer_text_size", textSize);
                        SettingsProvider.putFloat(f.mContext, "ui_drawer_icon_scale", scale);

                        f.updateDrawerGridSummary(row, col);
                    }
                })
                .show();

        // Pickers start at the stored row and column and are limited to 3 through 12.
        int row = SettingsProvider.getPrefDrawerPortraitRow(fragmentActivity);
        int col = SettingsProvider.getPrefDrawerPortraitCol(fragmentActivity);

        NumberPicker picker = (NumberPicker) alertDialog.findViewById(R.id.rowNumberPicker);
        if (picker != null) {
            picker.setMaxValue(12);
            picker.setMinValue(3);
            picker.setValue(row);
        }
        picker = (NumberPicker) alertDialog.findViewById(R.id.colNumberPicker);
        if (picker != null) {
            picker.setMaxValue(12);
            picker.setMinValue(3);
            picker.setValue(col);
        }
    }

    /**
     * The item_size format takes row first, then column.
     */
    public void updateDrawerGridSummary(int row, int col) {
        if (drawer_portrait_grid != null) {
            String summary = String.format(getResources().getString(R.string.item_size), row, col);
            drawer_portrait_grid.setSummary(summary);
        }
    }

}
