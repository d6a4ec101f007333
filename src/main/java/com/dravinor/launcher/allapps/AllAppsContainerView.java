package com.dravinor.launcher.allapps;

import android.content.Context;
import android.util.AttributeSet;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.InsettableFrameLayout;
import com.dravinor.launcher.appclassify.FolderAsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The app drawer over the home screen: it holds the installed apps the model loaded, and the
 * apps of each drawer category.
 */
public class AllAppsContainerView extends InsettableFrameLayout {

    /** Drawer settings read across the drawer's views. */
    public static boolean allAppsAppNameSort = true;
    public static boolean searchBarInBottom;
    public static boolean mIsHorizontalDrawer;

    /** The apps of each category, by category name. */
    public final LinkedHashMap<String, ArrayList<AppInfo>> mAllItemMap = new LinkedHashMap<>();
    public boolean mIsSelectMode;
    protected final ArrayList<AppInfo> mAllApps = new ArrayList<>();

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setApps(ArrayList<AppInfo> apps) {
        mAllApps.clear();
        mAllApps.addAll(apps);
        classifyApps();
        resetAllApps();
    }

    /**
     * With the drawer's categories shown, sorts the apps into their category pages: FolderAsyncTask
     * tags each app (ClassifyUtil), then each shown category gets its apps.
     */
    private void classifyApps() {
        if (!DrawerCategoryUtil.isShowDrawerCategory(getContext())) {
            return;
        }
        FolderAsyncTask task = new FolderAsyncTask(getContext());
        task.setOnClassifySuccessListener(infos -> {
            mAllItemMap.clear();
            for (AppInfo app : mAllApps) {
                for (String category : app.categoryInfos) {
                    if (!DrawerCategoryUtil.getDrawerCateState(getContext(), category)) {
                        continue;
                    }
                    ArrayList<AppInfo> list = mAllItemMap.get(category);
                    if (list == null) {
                        list = new ArrayList<>();
                        mAllItemMap.put(category, list);
                    }
                    list.add(app);
                }
            }
            resetAllApps();
        });
        task.execute();
    }

    public ArrayList<AppInfo> getApps() {
        return mAllApps;
    }

    /** Rebuilds the drawer from the apps, as after a theme or sort change. */
    public void resetAllApps() {
        requestLayout();
        invalidate();
    }

    /** Called when an app is pinned or unpinned. */
    public void onPinChange() {
        resetAllApps();
    }
}
