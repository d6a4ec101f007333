/*
 * Holds one launchable app's data for the drawer: its launch intent and component, icon, install
 * times and category keys. It can also turn that data into a shortcut or a component key. The icon
 * and title are filled through the app-wide icon cache.
 */
package com.dravinor.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dravinor.launcher.util.ComponentKey;

import java.util.ArrayList;

/**
 * An installed app's launcher activity, as the drawer lists it.
 */
public class AppInfo extends ItemInfo {

    public Intent intent;
    public ComponentName componentName;
    public Bitmap iconBitmap;
    public boolean usingLowResIcon;
    public long firstInstallTime;
    public long lastUpdateTime;
    /** 1 for a system app, else 0. */
    public int isSystemApp;
    /** The drawer categories the app is sorted into. */
    public final ArrayList<String> categoryInfos = new ArrayList<>();
    /** The gesture action this entry stands for in the gesture app chooser. */
    public int gestureTag;
    /** Set when a theme is applied, until the icon is loaded again under it. */
    public boolean needChangeThemeBeforeRecreate;

    public AppInfo() {
        itemType = ITEM_TYPE_APPLICATION;
    }

    /**
     * The copy shares the same Intent, ComponentName and Bitmap objects; only the category list is
     * new. gestureTag and needChangeThemeBeforeRecreate start at their defaults in the copy.
     */
    public AppInfo(AppInfo info) {
        super(info);
        title = info.title;
        intent = info.intent;
        componentName = info.componentName;
        iconBitmap = info.iconBitmap;
        usingLowResIcon = info.usingLowResIcon;
        firstInstallTime = info.firstInstallTime;
        lastUpdateTime = info.lastUpdateTime;
        isSystemApp = info.isSystemApp;
        categoryInfos.addAll(info.categoryInfos);
    }

    /**
     * NEW_TASK starts the app in its own task, and RESET_TASK_IF_NEEDED lets the system reset that
     * task when it is brought to the front from the launcher.
     */
    public static Intent makeLaunchIntent(ComponentName cn) {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(cn)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    /** Loads the title and icon again, as the current theme draws them. */
    public void resetIcon(boolean useLowResIcon) {
        LauncherAppState.getInstance(LauncherApplication.getContext()).getIconCache().getTitleAndIcon(this, useLowResIcon);
    }

    public ShortcutInfo makeShortcut() {
        return new ShortcutInfo(this);
    }

    public ComponentKey toComponentKey() {
        // Pairs the component with the user field from the base class.
        return new ComponentKey(componentName, user);
    }

    public void addCategoryKey(String key) {
        // Keeps the keys unique, so the single removal in removeCategoryKey takes a key out
        // entirely.
        if (!categoryInfos.contains(key)) {
            categoryInfos.add(key);
        }
    }

    public void removeCategoryKey(String key) {
        categoryInfos.remove(key);
    }
}
