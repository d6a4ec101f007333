/*
 * Holds the launcher's app list and builds one of two drawers from it, the paged horizontal one or
 * the vertical paged lists with category tabs, an A-Z ruler and a banner, as the drawer-style
 * setting picks. setApps copies the apps, drops hidden ones, hands them to the AllAppsStore and
 * calls resetAllApps. resetAllApps refreshes the most-used counts, starts classification when
 * needed, creates each set of views only once, and afterwards only toggles visibility and reloads
 * data. Classification runs on the model worker, and its callback fills mAllItemMap and calls
 * resetAllApps again. Focus and visibility changes reapply the background and any change to the
 * shown categories.
 */
package com.dravinor.launcher.allapps;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import callbacks.AppsUpdateListener;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.BubbleTextView;
import com.dravinor.launcher.InsettableFrameLayout;
import com.dravinor.launcher.ItemInfo;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherModel;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.allapps.category.CategoryLayout;
import com.dravinor.launcher.allapps.category.CategoryManager;
import com.dravinor.launcher.allapps.horizontal.AppsCustomizePagedView;
import com.dravinor.launcher.appclassify.FolderAsyncTask;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.data.SettingData;
import com.dravinor.launcher.views.RulerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import weather.clock.util.BlurHelper;

/**
 * The app drawer over the home screen: it holds the installed apps the model loaded, and the
 * apps of each drawer category.
 */
public class AllAppsContainerView extends InsettableFrameLayout
        implements View.OnClickListener, View.OnLongClickListener, RulerView.OnRulerChangeListener {

    /** Drawer settings read across the drawer's views. */
    public static boolean allAppsAppNameSort = true;
    /**
     * Read only when the vertical views are first built: true puts the category tabs at the top,
     * false at the bottom, so a later change does not move tabs already added.
     */
    public static boolean searchBarInBottom;
    /**
     * Static, so shared by every instance, and rewritten from the setting on each resetAllApps.
     */
    public static boolean mIsHorizontalDrawer;

    /** The apps of each category, by category name. */
    public final LinkedHashMap<String, ArrayList<AppInfo>> mAllItemMap = new LinkedHashMap<>();
    /**
     * While true, taps toggle an icon's selected state instead of launching the app.
     */
    public boolean mIsSelectMode;
    /**
     * The same list object is handed to the store and read by the classification callback, so
     * setApps refills it in place.
     */
    protected final ArrayList<AppInfo> mAllApps = new ArrayList<>();
    /**
     * The single source for the vertical main list and the paged drawer; both register as its
     * update listeners.
     */
    private final AllAppsStore mAppsStore = new AllAppsStore();
    /** The paged drawer, when the drawer-style setting is "horizontal". */
    public AppsCustomizePagedView mAppsCustomizePagedView;
    /**
     * Inflated on the first horizontal rebuild and kept afterwards; switching to vertical only
     * hides it.
     */
    private View mHorizontalDrawer;
    /** The main list of the vertical drawer: every app, in name order. */
    public AlphabeticalAppsList mApps;
    /**
     * Stays null until the first vertical build, and its non-null value tells resetAllApps that
     * all the vertical views exist.
     */
    private AllAppsRecyclerView mMainRecyclerView;
    private RulerView mRulerView;
    /** The vertical drawer's pages: the main list, then one list per shown category, with their tabs. */
    private AllAppsPagedView mPagedView;
    /** Whether the apps were sorted into categories since they were last set. */
    private boolean mClassified;
    private CategoryLayout mCategoryLayout;
    private View mSearchBar;
    /** The "set as default home" banner of the vertical drawer. */
    private View mDefaultHomeBanner;

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For example, 50 apps with 3 hidden leave 47 in mAllApps and the store before the rebuild.
     */
    public void setApps(ArrayList<AppInfo> apps) {
        mAllApps.clear();
        mAllApps.addAll(apps);
        // Hidden apps stay out of the drawer.
        Launcher.hideAndPfolderAppIfNeeds(getContext(), mAllApps);
        // New apps are sorted into the categories once: by the first rebuild, here or from the
        // store's update listener.
        mClassified = false;
        // The store gets the filtered list, so hidden apps never reach either drawer.
        mAppsStore.setApps(mAllApps);
        resetAllApps();
    }

    /** Hands the most-used apps (by the launcher's click counts) to the store, for the most-used order. */
    public void updateMostApps() {
        // With no launcher or no predict helper this is skipped and the store keeps its previous
        // most-used list.
        Launcher launcher = Launcher.getLauncher(getContext());
        if (launcher != null && launcher.getPredictHelper() != null) {
            mAppsStore.updateMostApps(launcher.getPredictHelper().getMostUseApps());
        }
    }

    public AllAppsStore getAppsStore() {
        return mAppsStore;
    }

    /** The A-Z ruler beside the apps; none while the paged drawer shows. */
    public RulerView getRulerView() {
        return mRulerView;
    }

    public AllAppsRecyclerView getMainAllAppsRecyclerView() {
        return mMainRecyclerView;
    }

    /** A tap on an app: starts it, or picks it while several are being picked. */
    @Override
    public void onClick(View v) {
        // Taps on views with no AppInfo tag, such as headers, are ignored.
        if (!(v.getTag() instanceof AppInfo)) {
            return;
        }
        if (mIsSelectMode) {
            v.setSelected(!v.isSelected());
        } else {
            Launcher.getLauncher(getContext()).startAppShortcutOrInfoActivity(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses go to the shared all-apps handler rather than being handled here.
        return com.dravinor.launcher.touch.ItemLongClickListener.INSTANCE_ALL_APPS.onLongClick(v);
    }

    /**
     * With the drawer's categories shown, sorts the apps into their categories: FolderAsyncTask
     * tags each app (ClassifyUtil), then each category gets its apps; the pages show those the
     * category settings leave shown.
     */
    private void classifyApps() {
        // Returns without setting mClassified, so each resetAllApps checks again and
        // classification starts as soon as categories are turned on.
        if (!DrawerCategoryUtil.isShowDrawerCategory(getContext())) {
            return;
        }
        // Set before the task runs, so a rebuild while it works does not start a second task.
        mClassified = true;
        FolderAsyncTask task = new FolderAsyncTask(getContext());
        // An app tagged with two categories is added to both lists; the LinkedHashMap keeps
        // categories in the order they are first met in mAllApps.
        task.setOnClassifySuccessListener(infos -> {
            mAllItemMap.clear();
            for (AppInfo app : mAllApps) {
                for (String category : app.categoryInfos) {
                    ArrayList<AppInfo> list = mAllItemMap.get(category);
                    if (list == null) {
                        list = new ArrayList<>();
                        mAllItemMap.put(category, list);
                    }
                    list.add(app);
                }
            }
            // mClassified is already true here, so this rebuild does not classify again.
            resetAllApps();
        });
        // On the model's worker: the task reads the model's app list, which the loader rewrites there.
        task.executeOnExecutor(LauncherModel::runOnWorkerThread);
    }

    public ArrayList<AppInfo> getApps() {
        return mAllApps;
    }

    /**
     * Rebuilds the drawer from the apps, as after a theme or sort change; the drawer-style setting
     * picks the paged (horizontal) drawer.
     */
    public void resetAllApps() {
        // The most-used order takes the current counts.
        updateMostApps();
        // With no apps there is nothing to sort, so mClassified stays false until the first
        // non-empty setApps.
        if (!mClassified && !mAllApps.isEmpty()) {
            // The categories were turned on since the apps were set.
            classifyApps();
        }
        // Any other value, null included, gives the vertical drawer.
        mIsHorizontalDrawer = "horizontal".equals(SettingsProvider.getPrefDrawerStyle(getContext()));
        Launcher launcher = Launcher.getLauncher(getContext());
        // The search bar is added only once, on the first rebuild that has a launcher.
        if (launcher != null && mSearchBar == null) {
            // The search bar above either drawer, in the padding kept for it: its box opens the
            // drawer's search, its last icon the drawer menu.
            mSearchBar = LayoutInflater.from(getContext()).inflate(R.layout.search_container_all_apps, this, false);
            // Measuring with (0, 0) means unspecified and gives the bar's natural height. If it
            // measures 120px, the container takes 120px of top padding and the bar a -120px
            // margin, so it sits in the padding, and turning clipping off keeps it drawn there.
            mSearchBar.measure(0, 0);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = -mSearchBar.getMeasuredHeight();
            setPadding(0, mSearchBar.getMeasuredHeight(), 0, 0);
            setClipToPadding(false);
            addView(mSearchBar, lp);
            View box = mSearchBar.findViewById(R.id.search_box_edit);
            // Not focusable, so a tap reaches the click listener and opens the search view instead
            // of raising the keyboard.
            box.setFocusable(false);
            box.setOnClickListener(v -> launcher.showSearchView(getTop()));
            AllAppsMenu menu = new AllAppsMenu(launcher);
            mSearchBar.findViewById(R.id.img_search_menu).setOnClickListener(menu::showPopupWindow);
        }
        if (mIsHorizontalDrawer && launcher != null) {
            // Built once, so the store update listener is also added only once and never notifies
            // the pages twice.
            if (mHorizontalDrawer == null) {
                mHorizontalDrawer = LayoutInflater.from(getContext()).inflate(R.layout.apps_customize_pane, this, false);
                addView(mHorizontalDrawer);
                mAppsCustomizePagedView = mHorizontalDrawer.findViewById(R.id.apps_customize_pane_content);
                // A long press puts the app on the home screen, as in the vertical list.
                mAppsCustomizePagedView.setOnIconLongClickListener(this);
                // Any change of the store's apps (installed, removed, most used) rebuilds the pages.
                mAppsStore.addUpdateListener(new AppsUpdateListener(this));
            }
            mHorizontalDrawer.setVisibility(VISIBLE);
            // Runs on every rebuild so the pages pick up the current launcher state and apps.
            mAppsCustomizePagedView.setup(launcher);
            mAppsCustomizePagedView.onAppUpdate();
        } else if (mHorizontalDrawer != null) {
            mHorizontalDrawer.setVisibility(GONE);
        }
        // The vertical views are created once, on the first vertical rebuild that has a launcher.
        if (!mIsHorizontalDrawer && launcher != null && mMainRecyclerView == null) {
            // The main list is the paged view's first page; AllAppsPagedView.syncPages adds it.
            mMainRecyclerView = (AllAppsRecyclerView) LayoutInflater.from(getContext())
                    .inflate(R.layout.all_apps_list_view, this, false);
            mPagedView = new AllAppsPagedView(launcher, null);
            addView(mPagedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mCategoryLayout = new CategoryLayout(launcher, null);
            // The tab strip is 56dp tall and spans the width.
            addView(mCategoryLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
                    Utilities.pxFromDp(56, getResources().getDisplayMetrics()),
                    searchBarInBottom ? Gravity.TOP : Gravity.BOTTOM));
            // The tab strip acts as the paged view's indicator, so page changes move the selected
            // tab.
            mPagedView.setPageIndicator(mCategoryLayout);
            // A tap on a category tab shows its page.
            mCategoryLayout.setPageIndicatorClickListener((which, current, immediate) ->
                    AllAppsPagedView.snapToPageWithRuler(mPagedView, which, immediate));
            mPagedView.initParentViews(this);
            mRulerView = new RulerView(launcher, null);
            // The ruler is a 24dp strip at the end edge, over the full height.
            addView(mRulerView, new LayoutParams(Utilities.pxFromDp(24, getResources().getDisplayMetrics()),
                    LayoutParams.MATCH_PARENT, Gravity.END));
            mRulerView.setOnRulerChangeListener(this);
            // Registers itself with the store and sorts the current apps at once.
            mApps = new AlphabeticalAppsList(launcher, mAppsStore);
            AllAppsGridAdapter adapter = new AllAppsGridAdapter(launcher, mApps, this, this);
            mApps.setAdapter(adapter);
            mMainRecyclerView.setApps(mApps);
            mMainRecyclerView.setLayoutManager(adapter.getLayoutManager());
            mMainRecyclerView.setAdapter(adapter);
            // The "set as default home" banner sits above the list, which starts below it.
            View banner = LayoutInflater.from(getContext()).inflate(R.layout.all_apps_set_default_desktop, this, false);
            addView(banner);
            mDefaultHomeBanner = banner;
            // Keeps the list's top padding equal to the banner's height while its content shows,
            // and 0 otherwise. For example, a banner laid out from t=0 to b=180 with content
            // visible gives 180px of padding. The comparison avoids setting padding that is
            // already right, which would start another layout pass.
            banner.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
                int top = v.findViewById(R.id.ll_content).getVisibility() == VISIBLE ? b - t : 0;
                if (mMainRecyclerView.getPaddingTop() != top) {
                    mMainRecyclerView.setPadding(0, top, 0, 0);
                }
            });
        }
        // Runs after either branch, so switching to horizontal also hides the vertical views.
        if (mMainRecyclerView != null) {
            mMainRecyclerView.setVisibility(mIsHorizontalDrawer ? GONE : VISIBLE);
            mPagedView.setVisibility(mIsHorizontalDrawer ? GONE : VISIBLE);
            mDefaultHomeBanner.setVisibility(mIsHorizontalDrawer ? GONE : VISIBLE);
            // The ruler only indexes the main list, so it shows only while page 0 is the current
            // or target page.
            mRulerView.setVisibility(mIsHorizontalDrawer || mPagedView.getNextPage() != 0 ? GONE : VISIBLE);
            // The main list in the order the sort setting picks now.
            mApps.onAppsUpdated();
            mPagedView.updatePageCountsAndInvalidateData();
        }
        // Visibility and padding may have changed, so the container lays out and draws again.
        requestLayout();
        invalidate();
    }

    /** A letter of the ruler: scrolls the main list to the first app under it ("#" for the others). */
    @Override
    public void onRulerChange(String letter) {
        // Linear scan: the first app whose initial matches wins. With "apple" and "Banana", the
        // letter "B" gives position 1. Empty titles and titles starting with a non-letter count as
        // "#". With no match the list does not move.
        List<AppInfo> apps = mApps.getApps();
        for (int i = 0; i < apps.size(); i++) {
            String title = apps.get(i).title == null ? "" : apps.get(i).title.toString();
            String first = title.isEmpty() || !Character.isLetter(title.charAt(0))
                    ? "#" : title.substring(0, 1).toUpperCase();
            if (first.equals(letter)) {
                ((LinearLayoutManager) mMainRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @Override
    public void removeRulerChange() {
    }

    /** The drawer takes its background each time it opens. */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only the container itself turning visible counts, not changes reported for its
        // ancestors.
        if (changedView == this && visibility == VISIBLE) {
            updateBackground();
        }
    }

    /** The background the drawer menu or settings chose: a colour, or the wallpaper blurred. */
    private void updateBackground() {
        // The blur needs a bitmap, so a wallpaper whose drawable is not a BitmapDrawable falls
        // through to the plain colour.
        if ("Blur wallpaper".equals(SettingData.getDrawerBgColorStyle(getContext()))) {
            Drawable wallpaper = WallpaperManager.getInstance(getContext()).getDrawable();
            if (wallpaper instanceof BitmapDrawable) {
                BlurHelper.StackBlur.blurViewBackground(((BitmapDrawable) wallpaper).getBitmap(), this, getContext());
                return;
            }
        }
        setBackgroundColor(SettingData.getDrawerBgColor(getContext()));
    }

    /**
     * Back from the category settings: the pages follow the categories shown, their titles and
     * order. Back from the background dialog: the drawer takes the background picked.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Reapplied on focus because the background dialog returns focus without changing
        // visibility.
        if (hasWindowFocus && getVisibility() == VISIBLE) {
            updateBackground();
        }
        // The flag is cleared before rebuilding, so one change gives exactly one rebuild.
        if (hasWindowFocus && CategoryManager.isCateShowChanged()) {
            CategoryManager.notifyCateShow(false);
            resetAllApps();
        }
    }

    /** Called when an app is pinned or unpinned. */
    public void onPinChange() {
        // A full rebuild, so the pages and their order reflect the new pin state.
        resetAllApps();
    }

    /** The drawer's icons of the given packages take their badge again. */
    public void updateIconBadges(Set<String> packages) {
        updateIconBadges(this, packages);
    }

    /**
     * Walks the view tree recursively. Icons whose ItemInfo target package is in the set get their
     * badge reapplied; icons with no target component or another tag are skipped.
     */
    private static void updateIconBadges(View view, Set<String> packages) {
        if (view instanceof BubbleTextView && view.getTag() instanceof ItemInfo) {
            ItemInfo info = (ItemInfo) view.getTag();
            if (info.getTargetComponent() != null && packages.contains(info.getTargetComponent().getPackageName())) {
                ((BubbleTextView) view).applyBadgeState(info);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                updateIconBadges(((ViewGroup) view).getChildAt(i), packages);
            }
        }
    }
}
