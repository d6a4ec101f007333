/*
 * Shows the launcher's apps as pages of selectable icons and tracks which ones the user has
 * picked. init builds the ordered list mApps from the model for a given type, counts pages, and
 * posts a page rebuild. syncPages then creates one SimpleCellLayout per page, and each page reads
 * mApps and mSelectedApps directly through its parent reference. Clicks on icons toggle keys in
 * mSelectedApps, and both init and each click report the total and selected counts to the
 * listener. setRootView must run before any scrolling, because it supplies the page indicator that
 * scroll changes update.
 */
package com.dravinor.launcher.folder;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.FolderInfo;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.LauncherModel;
import com.dravinor.launcher.PagedView;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.pageindicators.PageIndicator;
import com.dravinor.launcher.pageindicators.PageIndicatorDots;
import com.dravinor.launcher.util.ComponentKey;
import com.dravinor.launcher.util.ItemInfoMatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

class SimpleAllAppsView extends PagedView implements View.OnClickListener {

    public void onChildViewAdded(View parent, View child) {
        super.onChildViewAdded(parent, child);
    }

    private LinearLayout mLinearLayout;
    private PageIndicator mPageIndicator;

    public SimpleAllAppsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sizes the view to one full page of cells. There are 4 columns, or 7 on a large-device
     * profile, and 2 rows in landscape, COLUMN_PORTRAIT rows in portrait, or 4 on a large-device
     * profile. These counts must match the ones in init and SimpleCellLayout, or a page would be
     * given a different number of apps than it can show.
     */
    public SimpleAllAppsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        mContentIsRefreshable = false;
        mModel = LauncherAppState.getInstance(context).getModel();
        setAlwaysDrawnWithCacheEnabled(false);
        mSelectedApps = new LinkedHashSet<ComponentKey>();
        int count;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            count = 2;
        else
            count = AppsSelectActivity.COLUMN_PORTRAIT;

        boolean needsGenericFallback = getResources().getBoolean(R.bool.config_largeDeviceProfile);
        if (needsGenericFallback) {
            count = 4;
        }
        int maxCellCountX = needsGenericFallback ? 7 : 4;

        Resources res = getContext().getResources();
        int cellWidth = res.getDimensionPixelSize(R.dimen.within_folder_cell_width);
        int cellHeight = res.getDimensionPixelSize(R.dimen.within_folder_cell_height);
        // For example, on a large-device profile with a 100 by 120 pixel cell, the content is 700
        // by 480 pixels; the spacing terms below multiply by zero and add nothing.
        int folderCellWidth = (int) cellWidth * maxCellCountX;
        folderCellWidth = (int) folderCellWidth;
        int folderCellHeight = (int) cellHeight * count;
        folderCellHeight = (int) folderCellHeight;
        folderCellWidth += (maxCellCountX - 1) * 0;
        folderCellHeight += (count - 1) * 0;
        mWidth = folderCellWidth;
        mHeight = folderCellHeight;
    }

    private LauncherModel mModel;

    private int mAllAppsSize;//全部应用的数量
    /**
     * This list is rebuilt on every init, and SimpleCellLayout reads it directly and treats each
     * entry as an AppInfo.
     */
    protected ArrayList mApps;//当前展示的应用列表（可能采用分页的方式展示）。
    /**
     * Each key combines component and user, so the same app in two profiles is selected
     * separately. Insertion order is kept, but display order comes from the name sort in init.
     */
    protected LinkedHashSet<ComponentKey> mSelectedApps;//用户已经选中的应用列表。

    /**
     * 初始化AllView，主要是根据不同的类型获取数据集：mApps
     */
    public void init(int allAppsType) {
        switch (allAppsType) {
            //排除已经添加到抽屉文件夹的应用。并且按名称排列，已选中的前置
            case -102: {
                // Case -102 works on a clone of the model's app list, because the steps below
                // remove entries from it.
                mApps = (ArrayList) mModel.mBgAllAppsList.data.clone();
                // 取得已经选中了的列表，置顶。默认情况显示隐藏和私密
                ArrayList<AppInfo> selectedApps = getSelectedAfterHideInfos(mApps);
                // 去掉隐藏和私密
                Launcher.hideAndPfolderAppIfNeeds(getContext(), mApps);
                //已经选中的去掉
                Launcher.folderSelectAppIfNeeds(mApps, new ArrayList<ComponentKey>(mSelectedApps));
                //抽屉系统文件夹的列表
                Iterator<FolderInfo> iterator = LauncherModel.sBgDataModel.drawerFolders.iterator();
                // Collects a component-and-user key for every item with a target component in
                // every drawer folder; null folders, null contents and items without a component
                // are skipped.
                HashSet<ComponentKey> containers = new HashSet<>();
                while (iterator.hasNext()) {
                    FolderInfo folderInfo = iterator.next();
                    if (folderInfo != null && folderInfo.contents != null) {
                        for (int i = 0; i < folderInfo.contents.size(); i++) {
                            if (folderInfo.contents.get(i).getTargetComponent() != null) {
                                containers.add(new ComponentKey(folderInfo.contents.get(i).getTargetComponent(), folderInfo.contents.get(i).user));
                            }
                        }
                    }
                }

                ItemInfoMatcher matcher = ItemInfoMatcher.ofComponentKeys(containers);
                ArrayList<AppInfo> apps = new ArrayList<>();
                // Keeps only the apps whose key is not in any drawer folder.
                for (int i = 0; i < mApps.size(); i++) {
                    AppInfo info = (AppInfo) mApps.get(i);
                    if (!matcher.matches(info, info.componentName)) {
                        apps.add(info);
                    }
                }
                Collections.sort(apps, LauncherModel.getAppNameComparator());
                Collections.sort(selectedApps, LauncherModel.getAppNameComparator());
                // The result is the selected block first and then the remaining apps, each block
                // sorted by name on its own.
                apps.addAll(0, selectedApps);
                mApps = apps;
            }
            break;
            //按名称排列，已选中的前置
            case -101:
            // Cases -101 and -100 follow the same steps as -102, but they keep apps that sit in
            // drawer folders.
            case -100: {
                ArrayList<AppInfo> apps = (ArrayList) mModel.mBgAllAppsList.data.clone();
                // 取得已经选中了的列表，置顶。默认情况显示隐藏和私密
                ArrayList<AppInfo> selectedApps = getSelectedAfterHideInfos(apps);
                // 去掉隐藏和私密
                Launcher.hideAndPfolderAppIfNeeds(getContext(), apps);
                //已经选中的去掉
                Launcher.folderSelectAppIfNeeds(apps, new ArrayList<ComponentKey>(mSelectedApps));
                //按应用名称排序
                Collections.sort(apps, LauncherModel.getAppNameComparator());
                Collections.sort(selectedApps, LauncherModel.getAppNameComparator());
                //用户选中的放前面。
                apps.addAll(0, selectedApps);
                mApps = apps;
            }
            break;
            default: {
                // Any other type yields no apps, so mPages becomes 0 and no pages are built.
                mApps = new ArrayList();
            }
            break;
        }

        int layout_id;
        boolean needsGenericFallback = getResources().getBoolean(R.bool.config_largeDeviceProfile);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            layout_id = 2;
        else
            layout_id = AppsSelectActivity.COLUMN_PORTRAIT;
        if (needsGenericFallback) {
            layout_id = 4;
        }

        // Page capacity is columns times rows, for example 7 × 4 = 28 on a large-device profile,
        // matching SimpleCellLayout's grid.
        final int numCells = (needsGenericFallback ? 7 : 4)
                * layout_id;
        // The float division matters: 30 apps give ceil(30 / 28) = 2 pages, while integer division
        // would give 1 and drop the last two apps.
        mPages = (int) Math.ceil((float) mApps.size() / numCells);

        int pageSpacing = getResources().getDimensionPixelSize(R.dimen.apps_select_page_spacing);
        setPadding(pageSpacing, 0, pageSpacing, 0);
        setPageSpacing(pageSpacing);

        // The page rebuild is posted, so it runs after init returns rather than inside it.
        post(new Runnable() {
            @Override
            public void run() {
                setDataIsReady();
                invalidatePageData();
            }
        });


        mAllAppsSize = mApps.size();
        int mSelectedSize = mSelectedApps.size();
        // Only an AppsSelectActivity can be registered here; any other listener type fails this
        // cast, and the same cast in onClick.
        if (onAppsSelectListener != null)
            ((AppsSelectActivity) onAppsSelectListener).onAppsSelect(mAllAppsSize, mSelectedSize);
    }

    /**
     * 取得选中了的列表
     */
    private ArrayList<AppInfo> getSelectedAfterHideInfos(ArrayList<AppInfo> apps) {
        // Keeps the order of the given list; a selected key whose app is not in the list is not
        // returned.
        ArrayList<AppInfo> selectedApps = new ArrayList<AppInfo>();
        for (int i = 0; i < apps.size(); i++) {
            AppInfo app = apps.get(i);
            if (mSelectedApps.contains(new ComponentKey(app.componentName, app.user)))
                selectedApps.add(app);
        }
        return selectedApps;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) tag;
            ComponentName componentName = appInfo.componentName;
            ComponentKey componentKey = new ComponentKey(componentName, appInfo.user);
            // Toggles the key, so a second click on the same app deselects it. The counts are then
            // reported the same way as in init.
            if (mSelectedApps.contains(componentKey)) {
                mSelectedApps.remove(componentKey);
            } else {
                mSelectedApps.add(componentKey);
            }
            mAllAppsSize = mApps.size();
            int mSelectedSize = mSelectedApps.size();
            if (onAppsSelectListener != null)
                ((AppsSelectActivity) onAppsSelectListener).onAppsSelect(mAllAppsSize, mSelectedSize);
        }
    }

    private int mPages;//总页数

    @Override
    public void syncPages() {
        removeAllViews();
        LayoutParams childParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Context context = getContext();
        for (int i = 0; i < mPages; i++) {
            // Each page keeps this view as its parent, and reads the apps, the selection and the
            // click listener from it.
            SimpleCellLayout newLayout = new SimpleCellLayout(context, this);//注意： mParent
            addView(newLayout, childParams);
            // Each page is filled right after it is added, so getChildAt(i) in syncPageItems finds
            // the page that was just added.
            syncPageItems(i, true);
        }
    }

    @Override
    public void syncPageItems(int page, boolean immediate) {
        int index = page;
        // The page index equals the child index because syncPages removes all views first and then
        // adds pages in order.
        SimpleCellLayout cl = (SimpleCellLayout) getChildAt(index);
        cl.syncPageItems(index);
    }

    private OnAppsSelectListener onAppsSelectListener = null;

    public void setOnAppsSelectListener(OnAppsSelectListener onAppsSelectListener) {
        this.onAppsSelectListener = onAppsSelectListener;
    }

    public interface OnAppsSelectListener {
        void onAppsSelect(int total, int selected);
    }

    private int mWidth;
    private int mHeight;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs: the size is always one page of cells plus padding, passed on
        // as EXACTLY.
        int width = mWidth + getPaddingLeft() + getPaddingRight();
        int height = mHeight + getPaddingTop() + getPaddingBottom();
        int contentWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int contentHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(contentWidthSpec, contentHeightSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // mPageIndicator is set only in setRootView, so scrolling before that call throws a
        // NullPointerException.
        mPageIndicator.setScroll(l, mMaxScrollX);
    }

    public void setRootView(LinearLayout linearLayout) {
        mLinearLayout = linearLayout;
        mPageIndicator = (PageIndicator) mLinearLayout.findViewById(R.id.page_indicator);
        initParentViews(mLinearLayout);
        ((PageIndicatorDots) mPageIndicator)
                .setActiveColor(AppsSelectActivity.sButtonTextColor);
        if (Utilities.IS_3D_LAUNCHER || Utilities.IS_ANIME_LAUNCHER){
            // Inactive dots reuse the button text colour with alpha 100 out of 255; without either
            // flag only the active colour is changed.
            int inActiveColor = ColorUtils.setAlphaComponent(AppsSelectActivity.sButtonTextColor, 100);
            ((PageIndicatorDots) mPageIndicator)
                    .setInActiveColor(inActiveColor);
        }
    }

}
