package com.dravinor.launcher.allapps;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.Launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The apps a drawer list shows: the apps of the drawer's store, by name, most used or newest as
 * ui_drawer_sort_mode says.
 */
public class AlphabeticalAppsList implements AllAppsStore.OnUpdateListener {

    private final Launcher mLauncher;
    private final AllAppsStore mAppsStore;
    private final ArrayList<AppInfo> mApps = new ArrayList<>();
    private AllAppsGridAdapter mAdapter;

    public AlphabeticalAppsList(Launcher launcher, AllAppsStore appsStore) {
        mLauncher = launcher;
        mAppsStore = appsStore;
        appsStore.addUpdateListener(this);
        onAppsUpdated();
    }

    public void setAdapter(AllAppsGridAdapter adapter) {
        mAdapter = adapter;
    }

    /** The apps shown, in the order shown. */
    public List<AppInfo> getApps() {
        return mApps;
    }

    /** Takes the apps again from the store, in the order the drawer's sort setting picks, and shows them. */
    @Override
    public void onAppsUpdated() {
        mApps.clear();
        mApps.addAll(mAppsStore.getApps());
        Collections.sort(mApps, mAppsStore.getComparator(mLauncher));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
