/*
 * Keeps the all-apps list as a map from component-and-user key to AppInfo and notifies registered
 * listeners after each change. It also tracks the drawer folders from the shared background model,
 * plus the apps those folders contain, so the list can filter them out. A most-used list, rebuilt
 * from predicted keys, drives one of the sort modes offered by getComparator. Callers get the live
 * internal collections, not copies.
 */
package com.dravinor.launcher.allapps;

import android.content.ComponentName;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.FolderInfo;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.LauncherModel;
import com.dravinor.launcher.ShortcutInfo;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.util.ComponentKey;
import com.dravinor.launcher.util.PackageUserKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import callbacks.SortComparator;

/**
 * Stores the list of all applications for the all apps view.
 */
public final class AllAppsStore {

    private final PackageUserKey mTempKey = new PackageUserKey(null, null);

    /**
     * Keyed by component plus user, so the same app under two profiles gives two entries.
     */
    private final HashMap<ComponentKey, AppInfo> mComponentToAppMap = new HashMap<>();
    private final ArrayList<OnUpdateListener> mUpdateListeners = new ArrayList<>();
    private final AppInfoComparator appInfoComparator;

    private final ArrayList<String> mHiddenApps = new ArrayList<>();
    private final ArrayList<AppInfo> mMostUseApps = new ArrayList<>();
    private final ArrayList<ComponentKey> mMostPredicts = new ArrayList<>();

    private final ArrayList<FolderInfo> mDrawerFolderInfo;

    private final HashSet<AppInfo> mDrawerFolderFilterApp;

    public AllAppsStore() {
        mDrawerFolderInfo = new ArrayList<>();
        mDrawerFolderFilterApp = new HashSet<>();
        appInfoComparator = new AppInfoComparator(LauncherApplication.getContext());
    }

    public void addUpdateListener(OnUpdateListener listener) {
        mUpdateListeners.add(listener);
    }

    public AppInfo getApp(ComponentKey appkey) {
        return mComponentToAppMap.get(appkey);
    }

    /**
     * Returns the map's live values view, so it reflects later adds and removes.
     */
    public Collection<AppInfo> getApps() {
        return mComponentToAppMap.values();
    }

    public HashSet<AppInfo> getDrawerFolderFilterApp() {
        return mDrawerFolderFilterApp;
    }

    public ArrayList<FolderInfo> getDrawerFolderInfo() {
        return mDrawerFolderInfo;
    }

    public void setApps(List<AppInfo> apps) {
        mComponentToAppMap.clear();
        // Folder data is rebuilt before addOrUpdateApps notifies listeners, so they see folder
        // filtering that matches the new list.
        updateDrawerFolderInfo(apps); // 放在前面
        addOrUpdateApps(apps);
    }

    public void addOrUpdateApps(List<AppInfo> apps) {
        for (AppInfo app : apps) {
            // An app whose key is already present replaces the old entry. Listeners are notified
            // once after the whole batch.
            mComponentToAppMap.put(new ComponentKey(app.componentName, app.user), app);
        }
        notifyUpdate();
    }

    public void updateDrawerFolderInfoWithRefresh() {
        updateDrawerFolderInfo(getApps());
        notifyUpdate();
    }

    /**
     * Matches apps to folder shortcuts by ComponentName only, ignoring the user. The HashSet keeps
     * an app listed once even if several shortcuts point to it. The cost is apps times folder
     * shortcuts.
     */
    private void updateDrawerFolderInfo(Collection<AppInfo> apps){
        mDrawerFolderInfo.clear();
        mDrawerFolderFilterApp.clear();

        List<ShortcutInfo> folderShortcutInfo = new ArrayList<>();
        for(FolderInfo localFolderInfo : LauncherModel.sBgDataModel.drawerFolders){
            mDrawerFolderInfo.add(localFolderInfo);
            folderShortcutInfo.addAll(localFolderInfo.contents);
        }

        for(AppInfo appInfo : apps){
            for (ShortcutInfo info : folderShortcutInfo) {
                ComponentName cn = info.intent.getComponent();
                if (appInfo.componentName.compareTo(cn) == 0) {
                    mDrawerFolderFilterApp.add(appInfo);
                }
            }
        }
    }

    public void removeApps(List<AppInfo> apps) {
        for (AppInfo app : apps) {
            mComponentToAppMap.remove(new ComponentKey(app.componentName, app.user));
        }
        notifyUpdate();
    }

    /**
     * The size is read once before the loop, so a listener added during notification is not called
     * this round.
     */
    private void notifyUpdate() {
        for (int i = 0, size = mUpdateListeners.size(); i < size; ++i) {
            mUpdateListeners.get(i).onAppsUpdated();
        }
    }

    public interface OnUpdateListener {
        void onAppsUpdated();
    }

    public Comparator getComparator(Launcher launcher){
        // Sort mode 1 puts most-used apps first, mode 2 uses SortComparator(0), and any other
        // value sorts by app name.
        int sort = SettingsProvider.getIntCustomDefault(launcher, 0, "ui_drawer_sort_mode");
        switch (sort){
            case 1:
                return (Comparator<AppInfo>) (o1, o2) -> compareByMostUsedThenName(AllAppsStore.this, o1, o2);
            case 2:
                return new SortComparator(0);
            default:
                return appInfoComparator.getAppNameComparator();
        }
    }

    public void updateMostApps(ArrayList<ComponentKey> list) {
        // While the map is empty the list is not recorded, so a later call with the same list
        // still rebuilds.
        if(mComponentToAppMap.size() == 0) {
            return;
        }
        // An unchanged prediction list causes no rebuild and no notification. Keys with no loaded
        // app are dropped.
        if (!mMostPredicts.equals(list)) {
            mMostUseApps.clear();
            for (ComponentKey packageUserKey : list) {
                ComponentKey componentKey = new ComponentKey(packageUserKey.componentName, packageUserKey.user);
                AppInfo appInfo = mComponentToAppMap.get(componentKey);
                if (appInfo != null) {
                    mMostUseApps.add(appInfo);
                }
            }
            mMostPredicts.clear();
            mMostPredicts.addAll(list);
            notifyUpdate();
        }
    }

    /**
     * Ranked apps follow their order in mMostUseApps. With [X, Y], compare(Y, X) gives 1 - 0 = 1.
     * If only b is ranked, a sorts after it (returns 1). If neither is ranked, the name comparator
     * decides. If only a is ranked, or either argument is null, the result is -1.
     */
    public static int compareByMostUsedThenName(AllAppsStore store, AppInfo a, AppInfo b) {
        if ((null == a) || (null == b)) {
            return -1;
        } else {
            final int indexA = store.mMostUseApps.indexOf(a);
            final int indexB = store.mMostUseApps.indexOf(b);
            if (indexA >= 0 && indexB >= 0) {
                return indexA - indexB;
            } else if(indexA < 0) {
                if(indexB >=0) {
                    return 1;
                } else {
                    return (int) store.appInfoComparator.getAppNameComparator().compare(a, b);
                }
            }
        }
        return -1;
    }
}
