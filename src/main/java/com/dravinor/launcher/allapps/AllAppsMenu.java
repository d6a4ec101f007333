/*
 * Drawer options menu for the all-apps screen. showPopupWindow builds a data-bound popup once and
 * places it below an anchor view. onClick dispatches by view id to a style dialog, a background
 * dialog, a category activity or the drawer settings, and then closes the popup. The background
 * dialog is created once and kept; its selections go through PrefClickAdapter to
 * applyDrawerBgStyle, which stores the colour and style through SettingsProvider and dismisses
 * that dialog. showDrawerStyleDialog builds a different item set depending on
 * Utilities.IS_4D_LAUNCHER.
 */
package com.dravinor.launcher.allapps;

import app.util.WallpaperUtils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.media.session.e_2;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.databinding.DataBindingUtil;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.databinding.AllAppsMenuBinding;
import com.dravinor.launcher.setting.DrawerCategorySettingActivity;
import com.dravinor.launcher.setting.SettingsActivity;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.data.SettingData;
import com.dravinor.launcher.setting.fragment.DrawerDismissListener;
import com.dravinor.launcher.setting.pref.PrefDialog;
import com.dravinor.launcher.setting.pref.PrefItem;
import com.extra.preferencelib.preferences.colorpicker.ColorPickerDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;

import app.wallpaper4.ToastUtils;
import app.net.StoragePermissions;
import app.wallpaper.PermissionUtil;
import callbacks.AllAppsMenuClickListener;
import callbacks.DrawerPrefClickListener;
import callbacks.PrefClickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;

public final class AllAppsMenu implements View.OnClickListener {
    private AllAppsMenuBinding binding;
    /**
     * Set after the first showPopupWindow call, so the binding and popup are built once and then
     * reused.
     */
    private boolean inflate;
    Context mContext;
    private PopupWindow mPopupWindow;
    private int mWidth;
    /**
     * Built on the first drawer_background click and reused afterwards; applyDrawerBgStyle
     * dismisses it, so it must exist before that method runs.
     */
    private PrefDialog drawerBackgroundDialog;


    /**
     * Applies a chosen background style name and returns whether it was accepted. Dark, Black and
     * Transparent share one stored colour value, and Light stores another. Blur wallpaper is
     * refused when a live wallpaper is set, when the 3D wallpaper is on, or, on Oreo MR1 and
     * later, when StoragePermissions.isAudioGranted reports false; in those cases it returns
     * false, saves nothing and leaves the dialog open. Any other name counts as custom: a colour
     * picker opens, and the style name is saved and the dialog dismissed right away, before any
     * colour is picked.
     */
    public static boolean applyDrawerBgStyle(AllAppsMenu allAppsMenu, Object obj) {
        boolean b = true;
        String str = (String) obj;
        if (TextUtils.equals("Light", str)) {
            SettingsProvider.putInt(allAppsMenu.mContext, Color.parseColor("#DF000000"), "ui_drawer_color");
        } else if (TextUtils.equals("Dark", str) || TextUtils.equals("Black", str) || TextUtils.equals("Transparent", str)) {
            SettingsProvider.putInt(allAppsMenu.mContext, Color.parseColor("#DFffffff"), "ui_drawer_color");
        } else if (TextUtils.equals("Blur wallpaper", str)) {
            if (WallpaperManager.getInstance(allAppsMenu.mContext).getWallpaperInfo() != null
                    || WallpaperUtils.isEnableWallpaper3D(allAppsMenu.mContext)) {
                ToastUtils.makeText(allAppsMenu.mContext, 1, allAppsMenu.mContext.getResources().getString(R.string.livewallpaper_not_support)).show();
                return false;
            } else if (Utilities.ATLEAST_OREO_MR1 && !StoragePermissions.isAudioGranted(allAppsMenu.mContext)) {
                MaterialAlertDialogBuilder builder;
                // Picks the plain builder when the theme's isLightTheme attribute is true
                // (defaulting to true); otherwise it uses the SettingsMaterialAlertDialog style.
                if (e_2.getThemeBoolean(allAppsMenu.mContext.getTheme(), R.attr.isLightTheme, true)) {
                    builder = new MaterialAlertDialogBuilder(allAppsMenu.mContext);
                } else {
                    builder = new MaterialAlertDialogBuilder(allAppsMenu.mContext, R.style.SettingsMaterialAlertDialog);
                }

                builder.setMessage(R.string.need_read_write_permission).setCancelable(false).setPositiveButton(R.string.confirm, new AllAppsMenuClickListener(allAppsMenu));
                // Corners are rounded only when the builder's background is a
                // MaterialShapeDrawable; any other background keeps its shape.
                Drawable background = builder.getBackground();
                if (background instanceof MaterialShapeDrawable) {
                    ((MaterialShapeDrawable) background).setCornerSize(allAppsMenu.mContext.getResources().getDimension(R.dimen.settings_dialog_corner_radius));
                }
                builder.show();
                return false;
            } else {
                SettingsProvider.putInt(allAppsMenu.mContext, Color.parseColor("#DFffffff"), "ui_drawer_color");
            }
        } else {
            // Seeds the picker with the stored custom colour; each change is written at once
            // through SettingData, with no confirm step in this code.
            ColorPickerDialog slideColorPicker = new ColorPickerDialog(allAppsMenu.mContext, SettingData.getDrawerCustomBgColor(allAppsMenu.mContext), 0);
            slideColorPicker.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
                @Override
                public final void onColorChanged(int i) {
                    SettingData.setDrawerIconBgColor(i, allAppsMenu.mContext);
                }
            });
            slideColorPicker.setupViews();
            slideColorPicker.setOptionEnabled(true);
            // Sizes the picker to 70% of the screen width, e.g. a 1080 px screen gives (int)(1080
            // × 0.7) = 756 px.
            int i = allAppsMenu.mContext.getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams attributes = slideColorPicker.getWindow().getAttributes();
            attributes.width = (int) (((float) i) * 0.7f);
            slideColorPicker.getWindow().setAttributes(attributes);
            slideColorPicker.show();
        }
        // Every accepted branch reaches this, so the style string is stored even while the custom
        // picker is still open.
        SettingsProvider.putString(allAppsMenu.mContext, "pref_drawer_bg_color_style", str);
        allAppsMenu.drawerBackgroundDialog.dismiss();
        return b;
    }

    public static void applyActivityWindowStyle(AllAppsMenu allAppsMenu) {
        PermissionUtil.requestStoragePermission((Activity) allAppsMenu.mContext);
    }


    /**
     * Builds and shows the drawer style dialog. With IS_4D_LAUNCHER it adds titled sections for
     * direction, sorting and options (items of itemType 0 carry only a title), each holding choice
     * lists (itemType 2) or on/off items (itemType 1), plus buttons. Otherwise it shows a single
     * style list. The click listener receives the dialog and drawerDismissListener, which onClick
     * passes as null.
     */
    public static void showDrawerStyleDialog(Context context, DrawerDismissListener drawerDismissListener) {
        PrefDialog.Builder builder = new PrefDialog.Builder(context);
        builder.setShowTitle();
        builder.setWidthPercent(0.85f);
        builder.setTheme();
        if (Utilities.IS_4D_LAUNCHER) {
            PrefItem prefItem = new PrefItem();
            prefItem.itemType = 0;
            prefItem.title = "Direction";
            builder.addPrefItem(prefItem);
            PrefItem prefItem2 = new PrefItem();
            prefItem2.key = "ui_drawer_style";
            String str = "horizontal";
            // Any stored style other than horizontal, including values from the non-4D style list,
            // is shown as vertical, so the default is always horizontal or vertical.
            String string = SettingsProvider.getString(context, R.string.pref_def_drawer_style, prefItem2.key);
            if (!TextUtils.equals(string, str)) {
                str = "vertical";
            }
            prefItem2.defaultValue = str;
            prefItem2.entriesId = R.array.drawer_direction_entries;
            prefItem2.entryIconsId = R.array.drawer_direction_icons;
            prefItem2.entryValuesId = R.array.drawer_direction_values;
            prefItem2.itemType = 2;
            builder.addPrefItem(prefItem2);
            PrefItem prefItem3 = new PrefItem();
            prefItem3.itemType = 0;
            prefItem3.title = "Sorting";
            builder.addPrefItem(prefItem3);
            PrefItem prefItem4 = new PrefItem();
            prefItem4.key = "ui_drawer_sort_mode";
            prefItem4.defaultValue = SettingsProvider.getIntCustomDefault(context, 0, "ui_drawer_sort_mode");
            prefItem4.entriesId = R.array.drawer_sort_mode_entries;
            prefItem4.entryValuesId = R.array.drawer_sort_mode_values;
            prefItem4.itemType = 2;
            builder.addPrefItem(prefItem4);
            PrefItem prefItem5 = new PrefItem();
            prefItem5.itemType = 0;
            prefItem5.title = "Option";
            builder.addPrefItem(prefItem5);
            PrefItem prefItem6 = new PrefItem();
            prefItem6.key = "pref_drawer_show_category";
            prefItem6.itemType = 1;
            // Toggle defaults come from the currently stored flags; the a-z section flag falls
            // back to true.
            prefItem6.defaultValue = DrawerCategoryUtil.isShowDrawerCategory(context);
            prefItem6.title = "Show app folder category in drawer";
            builder.addPrefItem(prefItem6);
            PrefItem prefItem7 = new PrefItem();
            prefItem7.key = "pref_drawer_vertical_with_section";
            prefItem7.itemType = 1;
            prefItem7.defaultValue = SettingsProvider.getBooleanCustomDefault(context, "pref_drawer_vertical_with_section", true);
            prefItem7.title = "Show a-z category in drawer";
            builder.addPrefItem(prefItem7);
            builder.setShowButton();
        } else {
            PrefItem prefItem8 = new PrefItem();
            prefItem8.key = "ui_drawer_style";
            prefItem8.defaultValue = SettingsProvider.getString(context, R.string.pref_def_drawer_style, prefItem8.key);
            prefItem8.entriesId = R.array.drawer_style_entries;
            prefItem8.entryIconsId = R.array.drawer_style_icons;
            prefItem8.entryValuesId = R.array.drawer_style_values;
            prefItem8.itemType = 2;
            builder.addPrefItem(prefItem8);
        }
        PrefDialog build = builder.build();
        build.setOnPrefOnclickListener(new DrawerPrefClickListener(context,build, drawerDismissListener));
        build.show();
    }

    /**
     * Dispatches by view id and then always dismisses the popup, even for ids that match no
     * branch. mPopupWindow is set only by showPopupWindow, so clicks must come after that call.
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.drawer_style) {
            showDrawerStyleDialog(mContext, null);
        } else {
            if (id == R.id.drawer_background) {
                if (drawerBackgroundDialog == null) {
                    PrefItem prefItem = new PrefItem();
                    prefItem.key = "pref_drawer_bg_color_style";
                    prefItem.defaultValue = "Dark";
                    prefItem.entriesId = R.array.drawer_bg_style_entries;
                    prefItem.entryValuesId = R.array.drawer_bg_style_values;
                    prefItem.itemType = 2;
                    PrefDialog.Builder builder = new PrefDialog.Builder(mContext);
                    builder.addPrefItem(prefItem);
                    builder.setShowTitle();
                    builder.setWidthPercent(0.7f);
                    builder.setTheme();
                    drawerBackgroundDialog = builder.build();
                    drawerBackgroundDialog.setOnPrefOnclickListener(new PrefClickAdapter(this));
                }
                drawerBackgroundDialog.show();
            } else if (id == R.id.drawer_category) {
                // Takes the category keys currently in the apps view's mAllItemMap and orders them
                // by where each first appears in the saved category string from
                // DrawerCategoryUtil.
                Set keySet = ((Launcher) mContext).getAppsView().mAllItemMap.keySet();
                String drawerCateList = DrawerCategoryUtil.getDrawerCateList(mContext);
                ArrayList arrayList = new ArrayList(keySet);
                Collections.sort(arrayList, new Comparator() {

                    // Null keys sort first. When both keys occur in the string, the earlier
                    // position wins. When either is absent the indices are compared in reverse,
                    // which puts absent keys last: with str missing (-1) and str2 at 5,
                    // Integer.compare(5, -1) is 1, so str goes after str2. Two absent keys compare
                    // equal and keep their order, since Collections.sort is stable.
                    public final int compare(Object obj, Object obj2) {
                        String str = (String) obj;
                        String str2 = (String) obj2;
                        if (str == null || str2 == null) {
                            return str == null ? (str2 == null ? 0 : -1) : 1;
                        }
                        // indexOf searches the whole string, so the position is that of the first
                        // substring match, not of a list entry.
                        int indexOf = drawerCateList.indexOf(str);
                        int indexOf2 = drawerCateList.indexOf(str2);
                        if (indexOf < 0 || indexOf2 < 0) {
                            return Integer.compare(drawerCateList.indexOf(str2), drawerCateList.indexOf(str));
                        }
                        return Integer.compare(indexOf, indexOf2);
                    }
                });
                // Joins the sorted keys with a semicolon after each one, e.g. Games and Tools give
                // "Games;Tools;"; an empty key set gives an empty string.
                StringBuilder sb = new StringBuilder();
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    sb.append((String) it.next());
                    sb.append(";");
                }
                Context context = mContext;
                String cateKeys = new String(sb);
                int requestCode = DrawerCategorySettingActivity.sRequestCode;
                Intent intent = new Intent(context, DrawerCategorySettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extra_cate_keys", cateKeys);
                // A failure to start the category activity is swallowed, and the popup still
                // closes below.
                try {
                    context.startActivity(intent);
                } catch (Exception unused) {
                }
            } else if (id == R.id.drawer_setting) {
                SettingsActivity.startLauncherSetting(mContext, "drawer");
            }
        }
        mPopupWindow.dismiss();
    }

    /**
     * Shows the menu just below the anchor view, near the right edge of the screen. The first call
     * inflates the layout and wraps it in a focusable popup that wraps its content (-2) and
     * dismisses on outside touches. It also measures the content unconstrained, so its width is
     * known before it is shown. The category entry is hidden unless IS_4D_LAUNCHER is set.
     */
    public final void showPopupWindow(View view) {
        if (!inflate) {
            binding = (AllAppsMenuBinding) DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.all_apps_menu, null, false, null);
            binding.setAllAppMenu(this);
            mPopupWindow = new PopupWindow(binding.getRoot(), -2, -2, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(16777216));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.AllAppsMenuPopupAnimation);
            mPopupWindow.setElevation(Utilities.pxFromDp(10.0f, mContext.getResources().getDisplayMetrics()));
            mPopupWindow.getContentView().measure(0, 0);
            if (!Utilities.IS_4D_LAUNCHER) {
                binding.drawerCategory.setVisibility(View.GONE);
            }
            inflate = true;
        }
        // The x offset keeps the popup's right edge 8 dp from the screen's right edge: on a 1080
        // px screen with a 400 px menu and 8 dp = 22 px, x = 1080 − 400 − 22 = 658. The y offset
        // is the anchor's bottom, which is its top on screen plus its height.
        mWidth = mPopupWindow.getContentView().getMeasuredWidth();
        mPopupWindow.getContentView().getMeasuredHeight();
        int[] location = new int[2];
        int i = mContext.getResources().getDisplayMetrics().widthPixels;
        view.getLocationOnScreen(location);
        view.getWidth();
        int height = view.getHeight();
        PopupWindow popupWindow = mPopupWindow;
        // Gravity 48 is Gravity.TOP and is used when the search bar sits at the bottom; otherwise
        // 0, no gravity, is passed.
        int gravity = 0;
        if (AllAppsContainerView.searchBarInBottom) {
            gravity = 48;
        }
        popupWindow.showAtLocation(view, gravity, (i - mWidth) - Utilities.pxFromDp(8.0f, mContext.getResources().getDisplayMetrics()), location[1] + height);
    }

    /**
     * Only stores the context; the popup is built on first show. The category path casts the
     * context to Launcher and applyActivityWindowStyle casts it to Activity.
     */
    public AllAppsMenu(Context context) {
        mContext = context;
    }
}
