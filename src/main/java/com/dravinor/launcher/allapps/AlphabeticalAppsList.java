/*
 * Keeps the apps for one drawer list in one of two modes. The store-backed constructor registers
 * with the AllAppsStore and refills and sorts from it on each onAppsUpdated. The second
 * constructor has no store, so onAppsUpdated does nothing and setApps supplies the apps, sorted
 * with the drawer store's comparator when asked. In both modes an adapter, once set, is told to
 * rebind after each change.
 */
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
    /** Whether the apps given by setApps are put in the drawer's sort order. */
    private final boolean mSortGivenApps;
    private boolean mShowVerticalWithSection = true;
    private int mNumAppsPerRow;
    private int mNumPredictedAppsPerRow;

    public AlphabeticalAppsList(Launcher launcher, AllAppsStore appsStore) {
        mLauncher = launcher;
        mAppsStore = appsStore;
        mSortGivenApps = false;
        // The store keeps this list as a listener, so later store changes refill it.
        appsStore.addUpdateListener(this);
        // Fills the list at once; no adapter is set yet, so nothing is notified.
        onAppsUpdated();
    }

    /** A list of the apps given by setApps (a category page), not of the store. */
    public AlphabeticalAppsList(Launcher launcher, boolean sortGivenApps) {
        mLauncher = launcher;
        mAppsStore = null;
        mSortGivenApps = sortGivenApps;
    }

    public void setApps(List<AppInfo> apps) {
        mApps.clear();
        // A null list leaves the list empty.
        if (apps != null) {
            mApps.addAll(apps);
        }
        // Without the flag or a drawer view, the apps keep the order they were given in.
        if (mSortGivenApps && mLauncher.getAppsView() != null) {
            Collections.sort(mApps, mLauncher.getAppsView().getAppsStore().getComparator(mLauncher));
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Whether the list is split under letter sections; category pages are not. */
    public void setShouldShowVerticalWithSection(boolean showVerticalWithSection) {
        mShowVerticalWithSection = showVerticalWithSection;
    }

    public boolean shouldShowVerticalWithSection() {
        return mShowVerticalWithSection;
    }

    public void setNumAppsPerRow(int numAppsPerRow, int numPredictedAppsPerRow) {
        // Only stored here; the notify makes bound rows rebind.
        mNumAppsPerRow = numAppsPerRow;
        mNumPredictedAppsPerRow = numPredictedAppsPerRow;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setAdapter(AllAppsGridAdapter adapter) {
        mAdapter = adapter;
    }

    /** The apps shown, in the order shown. */
    public List<AppInfo> getApps() {
        // Returns the live list, not a copy; the adapter reads it directly, so changing it changes
        // what is shown.
        return mApps;
    }

    /** Takes the apps again from the store, in the order the drawer's sort setting picks, and shows them. */
    @Override
    public void onAppsUpdated() {
        // A list built from given apps has no store, so its apps are left as setApps put them.
        if (mAppsStore == null) {
            return;
        }
        mApps.clear();
        mApps.addAll(mAppsStore.getApps());
        Collections.sort(mApps, mAppsStore.getComparator(mLauncher));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
