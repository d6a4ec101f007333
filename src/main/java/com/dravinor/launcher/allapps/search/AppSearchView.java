/*
 * Drives the app drawer's search panel. An empty query shows three tabbed pages of frequent,
 * recent, and new or updated apps; any other query shows a grid of matching apps followed by a
 * web-search row with a store button. onSearch builds the tab pages once per isInit cycle through
 * newRippleScrollView, fills each grid with fillGrid, and swaps either the tabs view or the
 * results view into the binding's content layout. onMeasure fits every grid to the available width
 * and gives the three pages the height of the tallest one. Result rows and their buttons go
 * through two bounded ViewRecycler pools and are found again through the view tags their holders
 * set, while two fixed view ids link the first app cell, the web row and the search bar for key
 * and focus moves.
 */
package com.dravinor.launcher.allapps.search;

import app.util.WallpaperUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.d0_2;
import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.CellLayout;
import com.dravinor.launcher.DeviceProfile;
import com.dravinor.launcher.DrawerItemInfo;
import com.dravinor.launcher.DrawerSearchView;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.data.SettingData;
import com.dravinor.launcher.touch.ItemLongClickListener;
import com.dravinor.launcher.touch.LongClickHandler;
import com.dravinor.launcher.util.ComponentKey;
import com.dravinor.launcher.util.DisplayHelper;
import com.dravinor.launcher.util.SearchSortComparator;
import com.dravinor.launcher.views.AlphaOptimizedEditText;
import com.dravinor.launcher.views.DrawerCellLayout;
import com.dravinor.launcher.views.PagedViewSimple;
import com.dravinor.launcher.views.RippleScrollView;
import com.dravinor.launcher.views.SlidingTabIndicator;
import com.dravinor.launcher.views.SlidingTabIndicatorScrollView;
import com.dravinor.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.search.AppSearchEditorActionListener;
import app.search.AppSearchPageChangeListener;
import app.search.AppSearchWebClickListener;

public final class AppSearchView extends DrawerSearchView {
    /**
     * Pool for store-button action holders taken off removed result rows; it holds at most 45.
     */
    private final ViewRecycler actionViewRecycler = new ViewRecycler(45);
    /**
     * Grid of matching apps in the results view; set by createResultsView and reused across
     * queries.
     */
    private DrawerCellLayout appGrid;
    /**
     * Row height shared by every grid; newRippleScrollView sets it to 1.3 times the profile's cell
     * height and sizeGrid reapplies it.
     */
    private int cellHeight;
    /**
     * True once the tab pages have been built; reset clears it so the next empty query rebuilds
     * them.
     */
    private boolean isInit;
    private LongClickHandler longClickHandler;
    /**
     * Cap on apps per tab page, columns times three; e.g. 5 columns give 15.
     */
    private int maxMostUse;
    /**
     * Grids inside the three tab pages, in pager order frequent, recent, new or updated; null
     * until the first empty query builds them.
     */
    private DrawerCellLayout mDefaultViewFrequentApps, mDefaultViewRecentApps, mDefaultViewNewApps;
    public static final int ZERO_INDEX = 0;
    /**
     * Pool for result-row holders, holding at most 15.
     */
    private final ViewRecycler resultViewRecycler = new ViewRecycler(15);
    /**
     * Inflated tab layout holding the pager; it is attached to the content layout only for an
     * empty query.
     */
    private View tabsView;
    private final SearchSortComparator mSearchMatchComparator = new SearchSortComparator();

    public AppSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new AtomicBoolean(false);
    }

    /**
     * Rebuilds a grid from the list in list order. The row count is the list size divided by the
     * column count, rounded up, with at least three rows: 10 apps in 4 columns give 2.5, so 2 rows
     * plus one for the remainder, 3 rows; 13 apps give 4 rows; 2 apps still give 3.
     */
    private void fillGrid(DrawerCellLayout drawerCellLayout, List<AppInfo> list) {
        DrawerCellLayout allApps = drawerCellLayout;
        int allAppsNumCols = mLauncher.mDeviceProfile.allAppsNumCols;
        int rows = (int) (((float) list.size()) / ((float) allAppsNumCols));
        if ((((float) list.size()) / ((float) allAppsNumCols)) - ((float) rows) > 0.0f) {
            rows++;
        }
        allApps.setGridSize(allAppsNumCols, Math.max(3, rows));
        // Clearing before adding drops the cells of an earlier query, so a shorter list leaves no
        // stale icons behind.
        allApps.removeAllViews();
        boolean first = true;
        for (AppInfo appInfo : list) {
            View item = allApps.addItem(appInfo);
            // The first cell gets the fixed id that the search bar and the web row use as a focus
            // target, but only when a long-click handler has been set.
            if (longClickHandler != null) {
                item.setOnLongClickListener(longClickHandler);
                if (first) {
                    item.setId(2131362308);
                    first = false;
                }
            }
        }
    }

    /**
     * Builds one scrollable page: a scroll view holding a vertical linear layout holding a grid
     * with a fixed id, which callers use to find the grid again. Each call also recomputes
     * maxMostUse and cellHeight from the device profile, so those fields hold real values only
     * after the first page is built.
     */
    private RippleScrollView newRippleScrollView() {
        DrawerCellLayout gridLayout = new DrawerCellLayout(mLauncher.getAppsView());
        gridLayout.setId(R.id.apps_grid_easy_access);
        int defaultPadding = DisplayHelper.get().spFromDp(8);
        gridLayout.setPadding(defaultPadding, defaultPadding,
                defaultPadding, defaultPadding);
        DeviceProfile grid = mLauncher.mDeviceProfile;
        // e.g. 4 columns allow 12 apps per tab page.
        maxMostUse = grid.allAppsNumCols * 3;
        // A profile cell height of 200 px gives 260 before it is passed through d0_2.aB.
        cellHeight = d0_2.aB(grid.cellHeightPx * 1.3f);
        gridLayout.setCellDimensions(grid.cellWidthPx, cellHeight);
        // Full parent width and content height; sizeGrid later fixes the real size.
        gridLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        RippleScrollView parent = new RippleScrollView(getContext());
        LinearLayout linearLayout = new LinearLayout(parent.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(gridLayout);
        parent.addView(linearLayout);
        return parent;
    }

    // Moves focus from the app grid to the web result row; a delete key outside the search bar removes the last typed character.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Normal dispatch covers key-up events, every key except delete, and delete while the
        // search bar has focus; a delete press elsewhere goes to the trimming below.
        if (event.getAction() == KeyEvent.ACTION_UP || event.getKeyCode() != KeyEvent.KEYCODE_DEL
                || searchBinding.searchbar.isFocused()) {
            CellLayout grid = appGrid;
            if (grid != null) {
                // The focused cell is read before dispatch so that, afterwards, an unchanged focus
                // shows the grid could not move focus any further in that direction.
                View focusedChild = grid.getShortcutsAndWidgets().getFocusedChild();
                boolean handled = super.dispatchKeyEvent(event);
                if (event.getAction() != KeyEvent.ACTION_UP && focusedChild != null) {
                    CellLayout currentGrid = appGrid;
                    if (currentGrid != null && focusedChild == currentGrid.getShortcutsAndWidgets().getFocusedChild()) {
                        int keyCode = event.getKeyCode();
                        // Down, right or page-down at the grid's edge jump to the web result row
                        // by its fixed id; if that row is absent, the result of normal dispatch
                        // stands.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                                || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                            View resultRow = findViewById(2131362310);
                            if (resultRow != null) {
                                focusedChild.clearFocus();
                                resultRow.requestFocus();
                                return true;
                            }
                        }
                    }
                }
                return handled;
            }
        }
        CharSequence text = searchBinding.searchbar.getText();
        if (!TextUtils.isEmpty(searchBinding.searchbar.getText())) {
            AlphaOptimizedEditText searchbar = searchBinding.searchbar;
            // Drops one character from the end, e.g. "mail" becomes "mai"; the cursor is then put
            // after the last character and the bar takes focus so typing continues there.
            int count = Math.max(text.length() - 1, 0);
            if (count < 0) {
                throw new IllegalArgumentException("Requested character count " + count + " is less than zero.");
            }
            searchbar.setText(text.subSequence(0, Math.min(count, text.length())));
            searchBinding.searchbar.setSelection(searchbar.getText().length());
            searchBinding.searchbar.requestFocus();
        }
        // The delete press is consumed even when the bar is already empty.
        return true;
    }

    /**
     * Fits a grid to the panel width. A height of 0 means the grid's own desired height, at least
     * 1 px. The width loses the side margins of the content scroll view parent and the grid's own
     * padding, then is split evenly among the columns: 1080 px with 16 px margins and 22 px
     * padding on each side leaves 1004, so 4 columns get 251 px cells. Nothing changes while that
     * parent has no layout params.
     */
    private void sizeGrid(DrawerCellLayout drawerCellLayout, int width, int height) {
        if (height == 0) {
            height = Math.max(1, drawerCellLayout.getDesiredHeight());
        }
        ViewGroup.LayoutParams layoutParams = searchBinding.contentScrollviewParent.getLayoutParams();
        if (layoutParams != null) {
            int padding = ((MarginLayoutParams) layoutParams).leftMargin + ((MarginLayoutParams) layoutParams).rightMargin;
            width -= padding;
            padding = (width - drawerCellLayout.getPaddingLeft()) - drawerCellLayout.getPaddingRight();
            int cellWidth = (padding - 0 * (drawerCellLayout.getCountX() - 1)) / drawerCellLayout.getCountX();
            drawerCellLayout.setCellDimensions(d0_2.aB(cellWidth), cellHeight);
            drawerCellLayout.setFixedSize(width, height);
        }
    }

    @Override
    public RippleScrollView createResultsView() {
        RippleScrollView parent = newRippleScrollView();
        appGrid = parent.findViewById(R.id.apps_grid_easy_access);
        return parent;
    }

    @Override
    public void reset() {
        // Cleared before the superclass reset so the tab pages are rebuilt on the next empty
        // query.
        isInit = false;
        super.reset();
    }

    @Override
    public void onSearch(String queryText, String str) {
        ArrayList<AppInfo> appInfoList = new ArrayList<>(mLauncher.getAppsView().getAppsStore().getApps());
        ArrayList<AppInfo> appInfoResult = new ArrayList<>();
        if (TextUtils.isEmpty(str)) {
            // The tab pages are built once per init cycle; later empty queries only refill their
            // grids.
            if (!isInit) {
                boolean opt = "Black".equals(SettingData.getDrawerBgColorStyle(mLauncher));
                int primaryTextColor;
                ColorStateList tabColor;
                // The black drawer style uses fixed white tab text, fully opaque when selected and
                // half transparent otherwise, with the primary text color from createColors.
                if (opt) {
                    primaryTextColor = createColors()[0];
                    tabColor = new ColorStateList(new int[][]{
                            new int[]{android.R.attr.state_selected},
                            new int[]{}
                    }, new int[]{
                            0xffffffff,
                            0x80ffffff
                    });
                } else {
                    int backgroundColor = getDrawerBackgroundColor();
                    int dark = -9079435;
                    int light = -5263441;
                    // Other styles pick whichever of two candidate colors contrasts more with the
                    // drawer background, with a tie going to the dark one, along with the matching
                    // tab text color list.
                    if (WallpaperUtils.contrastRatio(dark, backgroundColor)
                            >= WallpaperUtils.contrastRatio(light, backgroundColor)) {
                        primaryTextColor = dark;
                        tabColor = ContextCompat.getColorStateList(getContext(), R.color.search_tab_text_dark);
                    } else {
                        primaryTextColor = light;
                        tabColor = ContextCompat.getColorStateList(getContext(), R.color.search_tab_text_light);
                    }
                }
                View tab = LayoutInflater.from(getContext()).inflate(
                        R.layout.all_apps_search_tabs, searchBinding.contentLayout, false);
                tabsView = tab;
                if (tab != null) {
                    PagedViewSimple pagedView = tab.findViewById(R.id.pager_all_apps);
                    SlidingTabIndicatorScrollView scrollView = (SlidingTabIndicatorScrollView) tab.findViewById(R.id.all_apps_tabs_scroll_view);
                    SlidingTabIndicator tabIndicator = scrollView.getTabIndicator();
                    // The pager and the indicator are linked both ways, so swiping moves the
                    // indicator and tapping a tab moves the pager.
                    tabIndicator.setPagedView(pagedView);
                    pagedView.addPageChangeListener(new AppSearchPageChangeListener(this));
                    pagedView.setPageIndicator(tabIndicator);
                    tabIndicator.resetStyle();
                    View tabs = tabsView;
                    if (tabs != null) {
                        LinearLayout tabLayout = (LinearLayout) tabs.findViewById(android.R.id.tabs);
                        // One indicator color per tab child, all set to the chosen primary text
                        // color; each tab child is cast to TextView.
                        int[] tabColors = new int[tabLayout.getChildCount()];
                        for (int i = 0; i < tabLayout.getChildCount(); i++) {
                            View child = tabLayout.getChildAt(i);
                            if (child != null) {
                                child.setOnClickListener(tabIndicator);
                                ((TextView) child).setTextColor(tabColor);
                                tabColors[i] = primaryTextColor;
                            }
                        }
                        tabIndicator.setColors(tabColors);
                    }
                    // Three pages are added in fixed order, and their tags are the same strings
                    // that the stored default tab is compared with and that saveDefaultTab writes.
                    View rippleScrollView = newRippleScrollView();
                    rippleScrollView.setTag("FREQUENT");
                    mDefaultViewFrequentApps = rippleScrollView.findViewById(R.id.apps_grid_easy_access);
                    View rippleScrollView1 = newRippleScrollView();
                    rippleScrollView1.setTag("RECENT");
                    mDefaultViewRecentApps = rippleScrollView1.findViewById(R.id.apps_grid_easy_access);
                    View rippleScrollView2 = newRippleScrollView();
                    rippleScrollView2.setTag("NEW_UPDATED");
                    mDefaultViewNewApps = rippleScrollView2.findViewById(R.id.apps_grid_easy_access);
                    pagedView.addView(rippleScrollView);
                    pagedView.addView(rippleScrollView1);
                    pagedView.addView(rippleScrollView2);
                    // The stored tab picks the starting page: FREQUENT is 0, RECENT is 1, and any
                    // other value, including the default NEW_UPDATED, is 2.
                    String defaultTab = mLauncher.getSharedPrefs().getString("appsearch_default_tab", "NEW_UPDATED");
                    if (defaultTab != null) {
                        if (TextUtils.equals(defaultTab, "FREQUENT")) {
                            pagedView.setCurrentPage(0);
                            tabIndicator.scrollChange(0, 0);
                        } else if (TextUtils.equals(defaultTab, "RECENT")) {
                            pagedView.setCurrentPage(1);
                            tabIndicator.scrollChange(0, 1);
                        } else {
                            pagedView.setCurrentPage(2);
                            tabIndicator.scrollChange(0, 2);
                        }
                        // isInit is set only here, so the build repeats on the next empty query if
                        // it did not reach this point.
                        isInit = true;
                    }
                }
            }

            if (mDefaultViewFrequentApps != null) {
                ArrayList<AppInfo> mostUseItems = new ArrayList<>();
                // Keeps predicted apps in their predicted order, skipping any whose flattened
                // component name occurs anywhere in the hidden-apps string and any not found in
                // the current app list. The count check runs after every key, so the loop stops as
                // soon as maxMostUse apps are collected.
                ArrayList<ComponentKey> mostUsePredictData = (ArrayList<ComponentKey>) mLauncher.getPredictHelper().getMostUseApps();
                String str2 = SettingsProvider.getHideAppsPkg(mLauncher);
                Iterator<ComponentKey> it = mostUsePredictData.iterator();
                while (it.hasNext()) {
                    ComponentKey componentKey = it.next();
                    if (!str2.contains(componentKey.componentName.flattenToString())) {
                        AppInfo findAppInfo = DrawerItemInfo.findAppInfo(appInfoList, componentKey);
                        if (findAppInfo != null) {
                            mostUseItems.add(findAppInfo);
                        }
                    }
                    if (mostUseItems.size() >= maxMostUse) {
                        break;
                    }
                }
                fillGrid(mDefaultViewFrequentApps, mostUseItems);
            }
            if (mDefaultViewRecentApps != null) {
                ArrayList<AppInfo> recentItems = new ArrayList<>();
                // Same filtering and cap as the frequent page, applied to the recent-use
                // prediction.
                ArrayList<ComponentKey> recentPredictData = (ArrayList<ComponentKey>) mLauncher.getPredictHelper().getRecentUseApps();
                String str2 = SettingsProvider.getHideAppsPkg(mLauncher);
                Iterator<ComponentKey> it = recentPredictData.iterator();
                while (it.hasNext()) {
                    ComponentKey componentKey = it.next();
                    if (!str2.contains(componentKey.componentName.flattenToString())) {
                        AppInfo findAppInfo = DrawerItemInfo.findAppInfo(appInfoList, componentKey);
                        if (findAppInfo != null) {
                            recentItems.add(findAppInfo);
                        }
                    }
                    if (recentItems.size() >= maxMostUse) {
                        break;
                    }
                }
                fillGrid(mDefaultViewRecentApps, recentItems);
            }
            if (mDefaultViewNewApps != null) {
                // Map from app to a logged time, checked below against each app's last update
                // time.
                HashMap<ComponentKey, Long> loggerData = mLauncher.getPredictHelper().getItemsHashMap();
                List<AppInfo> newItems = new ArrayList<>();
                final long systemTime = System.currentTimeMillis();
                // The week cutoff is written into the shared static Utilities.LAST_WEEK_TIME on
                // every refill, so other readers of it see the value from the latest empty query.
                Utilities.LAST_WEEK_TIME = systemTime - (1000 * 60 * 60 * 24 * 7L);
                final long oneDay = systemTime - (1000 * 60 * 60 * 24L);
                // Apps whose install or update time lies more than five minutes ahead of now are
                // left out.
                final long now = systemTime + (1000 * 60 * 5L);
                for (AppInfo appInfo : appInfoList) {
                    if (appInfo.firstInstallTime <= now && appInfo.lastUpdateTime <= now) {
                        // An app counts as new when it was installed within the last 7 days or
                        // updated within the last day. With now at day 10, an install on day 6
                        // qualifies, and an install on day 1 qualifies only if updated after day
                        // 9; it is then dropped if its logged time is later than that update.
                        if ((appInfo.firstInstallTime > Utilities.LAST_WEEK_TIME ||
                                appInfo.lastUpdateTime > oneDay)) {
                            // Skip apps already opened since their last update
                            ComponentKey componentKey = new ComponentKey(appInfo.componentName, appInfo.user);
                            Long updateTime = loggerData.get(componentKey);
                            if (!loggerData.containsKey(componentKey) || updateTime == null || updateTime <= appInfo.lastUpdateTime) {
                                newItems.add(appInfo);
                            }
                        }
                    }
                }
                Collections.sort(newItems, DrawerItemInfo.comparable);
                // Sorted, then trimmed to the first maxMostUse entries.
                fillGrid(mDefaultViewNewApps, newItems.size() > maxMostUse ? newItems.subList(0, maxMostUse) : newItems);
            }
            // The tabs view is swapped into the content layout only when it has no parent, so
            // repeated empty queries do not add it again.
            if (tabsView != null && tabsView.getParent() == null) {
                searchBinding.contentLayout.removeAllViews();
                ViewGroup viewGroup = searchBinding.contentLayout;
                View addView = tabsView;
                if (addView != null) {
                    viewGroup.addView(addView);
                    return;
                }
                return;
            }
            return;
        }

        // A non-empty query swaps the results view in once; clearing the layout takes the tabs
        // view out.
        if (resultsView.getParent() == null) {
            searchBinding.contentLayout.removeAllViews();
            searchBinding.contentLayout.addView(resultsView);
        }

        HashMap<AppInfo, Integer> loggerData = new HashMap<>();
        DefaultAppSearchAlgorithm.StringMatcher stringMatcher = new DefaultAppSearchAlgorithm.StringMatcher();
        // An app matches when either matcher accepts it; one StringMatcher instance serves the
        // whole loop.
        for (AppInfo appInfo : appInfoList) {
            if (DefaultAppSearchAlgorithm.matches(appInfo, str, stringMatcher)
                    || DefaultAppSearchAlgorithm.matches2(appInfo, str)) {
                appInfoResult.add(appInfo);
            }
        }
        // The comparator holds the map only while this sort runs and is detached right after.
        mSearchMatchComparator.setMap(loggerData);
        Collections.sort(appInfoResult, mSearchMatchComparator);
        mSearchMatchComparator.setMap(null);

        int allAppsNumCols = mLauncher.mDeviceProfile.allAppsNumCols;
        if (appGrid != null) {
            fillGrid(appGrid, appInfoResult);
            DrawerCellLayout gridLayout = appGrid;
            // An empty grid is made invisible rather than gone, so it still holds its place above
            // the web row.
            gridLayout.setVisibility(gridLayout.getShortcutsAndWidgets().getChildCount() <= 0 ? View.INVISIBLE : View.VISIBLE);
        }
        if (appGrid != null) {
            ViewParent parent = appGrid.getParent();
            if (parent != null) {
                ViewGroup viewGroup = (ViewGroup) parent;
                // Every view after the grid in its parent is a result row from the previous query.
                // Each row's holder, found through the container tag, loses its click listeners
                // and icon, returns its action holders to the action pool and detaches their
                // views, then goes to the row pool; the row view is removed whether or not it had
                // a holder.
                while (viewGroup.getChildCount() > 1) {
                    View childAt = viewGroup.getChildAt(1);
                    if (childAt != null) {
                        ViewGroup viewGroup2 = (ViewGroup) childAt;
                        Object tag = viewGroup2.getTag();
                        if (tag instanceof ListResultViewHolder) {
                            ListResultViewHolder listResultViewHolder = (ListResultViewHolder) tag;
                            listResultViewHolder.getContainer().setOnClickListener(null);
                            listResultViewHolder.getIcon().setImageDrawable(null);
                            for (int i = 0; i < listResultViewHolder.getActionViewHolders().size(); i++) {
                                listResultViewHolder.getActionViewHolders().get(i).getItemView().setOnClickListener(null);
                                actionViewRecycler.enqueue(listResultViewHolder.getActionViewHolders().get(i));
                                listResultViewHolder.getActionsContainer().removeView(listResultViewHolder.getActionViewHolders().get(i).getItemView());
                                listResultViewHolder.getGridLayout().removeView(listResultViewHolder.getActionViewHolders().get(i).getItemView());
                            }
                            listResultViewHolder.getActionViewHolders().clear();
                            resultViewRecycler.enqueue(tag);
                        }
                        viewGroup.removeView(viewGroup2);
                    }
                }
            }
        }
        
        ViewParent parent = appGrid.getParent();
        Integer wallPaper = 1;
        ArrayList<ListResultViewHolder> viewHolders = new ArrayList<>();
        if (parent != null) {
            ViewGroup viewGroup = (ViewGroup) parent;

            // Builds the single web-search row, reusing a pooled holder or inflating a new row
            // with the current colors.
            ListResultViewHolder resultViewHolder = (ListResultViewHolder) resultViewRecycler.get();
            if (resultViewHolder == null) {
                Context context = getContext();
                int[] mColors = this.mColors;
                View view = LayoutInflater.from(context).inflate(R.layout.search_result_list_item, (ViewGroup) viewGroup, false);
                if (view != null) {
                    resultViewHolder = new ListResultViewHolder((LinearLayout) view, mColors);
                } else {
                    resultViewHolder = null;
                }
            }
            // The title shows queryText through a format string, and the row's click goes to
            // AppSearchWebClickListener with the same text.
            resultViewHolder.getTitle().setText(getContext().getString(R.string.search_web_for, queryText));

            resultViewHolder.getIcon().setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_search_web));

            resultViewHolder.getContainer().setOnClickListener(new AppSearchWebClickListener(this, queryText));
            // The store button reuses a pooled action holder or inflates one into the row
            // container; its icon tint is cleared so the store drawable keeps its own colors.
            ListResultActionViewHolder actionViewHolder = (ListResultActionViewHolder) (actionViewRecycler).get();
            if (actionViewHolder == null) {
                View actionView = LayoutInflater.from(getContext()).inflate(R.layout.search_result_action_item, (ViewGroup) resultViewHolder.getContainer(), false);
                if (actionView != null) {
                    actionViewHolder = new ListResultActionViewHolder((ViewGroup) actionView);
                } else {
                    actionViewHolder = null;
                }
            }
            actionViewHolder.getIcon().setImageTintList(null);
            actionViewHolder.getIcon().setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_search_play_store));

            // The button is 48 dp square after conversion by DisplayHelper.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayHelper.get().spFromDp(48), DisplayHelper.get().spFromDp(48));
            actionViewHolder.getItemView().setContentDescription("Play Store");
            actionViewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View p0) {
                    Intent intent;
                    // Reads the search bar at click time, so the store search uses the current
                    // text rather than the query that built the row. With text, it opens a store
                    // search URI for that text; with an empty bar, it opens the store's main
                    // screen through the APP_MARKET category.
                    Editable text = AppSearchView.this.searchBinding.searchbar.getText();
                    Intent intent2 = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.APP_MARKET");
                    if (!TextUtils.isEmpty(text)) {
                        intent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?c=apps&q=" + text));
                    } else {
                        intent = intent2;
                    }
                    // Starts in a new, cleared task; if no app handles the intent, a short toast
                    // is shown instead.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    try {
                        AppSearchView.this.mLauncher.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText((Context) AppSearchView.this.mLauncher, R.string.activity_not_found, 0).show();
                    }
                }
            });
            resultViewHolder.getActionViewHolders().add(actionViewHolder);
            resultViewHolder.getActionsContainer().addView(actionViewHolder.getItemView(), layoutParams);

            viewHolders.add(resultViewHolder);
            if (appGrid != null) {
                ViewParent parent2 = appGrid.getParent();
                if (parent2 != null) {
                    ViewGroup viewGroup2 = (ViewGroup) parent2;

                    // wallPaper2 is non-null only when the app grid has no cells. The first row
                    // added gets an id on its actions container: the first-cell id when the grid
                    // is empty, so the search bar's down focus lands there, and otherwise the
                    // result-row id that dispatchKeyEvent jumps to. Both markers are then cleared,
                    // so any later row gets id 0.
                    Integer wallPaper2 = null;
                    if (appGrid.getShortcutsAndWidgets().getChildCount() == 0) {
                        wallPaper2 = wallPaper;
                    }

                    for (ListResultViewHolder listResultViewHolder : viewHolders) {
                        if (wallPaper2 == null && wallPaper == null) {
                            listResultViewHolder.getActionsContainer().setId(0);
                        } else {
                            listResultViewHolder.getActionsContainer().setId(wallPaper2 != null ? 2131362308 : 2131362310);
                            wallPaper = null;
                            wallPaper2 = null;
                        }
                        viewGroup2.addView(listResultViewHolder.getContainer());
                    }
                }
            }
        }
    }

    @Override
    public int[] createColors() {
        Context context = getContext();
        int primaryColor = ContextCompat.getColor(context, R.color.search_black_text);
        int icons = ContextCompat.getColor(context, R.color.search_light_text);
        if (SettingData.getDrawerBgColorStyle(context).equals("Black")) {
            return new int[]{
                primaryColor, 
                ContextCompat.getColor(context, R.color.search_black_icon),
                ContextCompat.getColor(context, R.color.search_black_hint),
                ContextCompat.getColor(context, R.color.search_black_accent),
                ContextCompat.getColor(context, R.color.search_black_icon)
            };
        } else {
            return new int[]{
                icons, 
                ContextCompat.getColor(context, R.color.search_light_icon),
                ContextCompat.getColor(context, R.color.search_light_hint),
                ContextCompat.getColor(context, R.color.search_light_accent),
                ContextCompat.getColor(context, R.color.search_light_icon)
            };
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content width is the measured width minus the inner linear layout's side padding.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int width = (size - searchBinding.linearlayout.getPaddingLeft()) - searchBinding.linearlayout.getPaddingRight();
        if (appGrid != null) {
            // The results grid keeps its own desired height.
            sizeGrid(appGrid, width, 0);
        }
        int desiredHeights = 0;

        desiredHeights = mDefaultViewFrequentApps != null ?
                mDefaultViewFrequentApps.getDesiredHeight() : 0;
        int desiredHeights2 = mDefaultViewRecentApps != null ?
                mDefaultViewRecentApps.getDesiredHeight() : 0;
        int desiredHeights3 = mDefaultViewNewApps != null ?
                mDefaultViewNewApps.getDesiredHeight() : 0;
        // All three tab grids get the tallest one's desired height so the pager keeps one height
        // while paging; e.g. heights 300, 450 and 0 give 450 for all three.
        desiredHeights = Math.max(desiredHeights, Math.max(desiredHeights2, desiredHeights3));
        if (mDefaultViewFrequentApps != null) {
            sizeGrid(mDefaultViewFrequentApps, width, desiredHeights);
        }
        if (mDefaultViewRecentApps != null) {
            sizeGrid(mDefaultViewRecentApps, width, desiredHeights);
        }
        if (mDefaultViewNewApps != null) {
            sizeGrid(mDefaultViewNewApps, width, desiredHeights);
        }

        View view = tabsView;
        if (view != null) {
            PagedViewSimple pagedView = view.findViewById(R.id.pager_all_apps);
            ViewGroup.LayoutParams layout = pagedView.getLayoutParams();
            // The pager height is set before super.onMeasure so this pass measures it at the new
            // height.
            layout.height = desiredHeights;
            pagedView.setLayoutParams(layout);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLauncher(Launcher s) {
        // Set before the superclass setup; fillGrid attaches it to every cell and only then gives
        // the first cell its focus id.
        longClickHandler = ItemLongClickListener.INSTANCE_ALL_APPS;
        super.setLauncher(s);

        // Editor actions from the search bar go to AppSearchEditorActionListener.
        searchBinding.searchbar.setOnEditorActionListener(new AppSearchEditorActionListener(this));

        // Down from the search bar goes to the view holding the first-cell id: the first app cell,
        // or the web row's actions container when no app matches.
        searchBinding.searchbar.setNextFocusDownId(2131362308);
    }

    /**
     * Bounded pool of reusable holders; entries beyond maxSize are dropped.
     */
    final class ViewRecycler<T> {
        private ArrayList<T> list;
        private int maxSize;

        ViewRecycler(int maxSize) {
            this.maxSize = maxSize;
            this.list = new ArrayList<>(maxSize);
        }

        public final void enqueue(T t) {
            if (this.list.size() < this.maxSize) {
                this.list.add(t);
            }
        }

        /**
         * Returns the oldest queued entry, or null when nothing is queued.
         */
        public final T get() {
            if (this.list.size() > 0) {
                return this.list.get(0);
            }
            return null;
        }
    }

    /**
     * Holds the views of one result row. The container is tagged with the holder so cleanup in
     * onSearch can recover it from the view, and the colors array needs at least one entry, used
     * for the title.
     */
    static class ListResultViewHolder {
        private ArrayList<ListResultActionViewHolder> actionViewHolders;
        private LinearLayout actionsContainer;
        private ViewGroup container;
        private GridLayout gridLayout;
        private ImageView icon;
        private TextView title;

        public ListResultViewHolder(LinearLayout layout, int[] mColors) {
            this.container = layout;
            this.title = container.findViewById(android.R.id.title);
            this.gridLayout = container.findViewById(R.id.search_result_grid);
            this.actionsContainer = container.findViewById(R.id.actionContainer);
            this.actionViewHolders = new ArrayList<>();
            this.icon = container.findViewById(android.R.id.icon);
            this.container.setTag(this);
            this.title.setTextColor(mColors[0]);
        }

        public final TextView getTitle() {
            return this.title;
        }

        public final LinearLayout getActionsContainer() {
            return this.actionsContainer;
        }

        /**
         * Returns the live list; onSearch adds to it and clears it directly.
         */
        public final ArrayList<ListResultActionViewHolder> getActionViewHolders() {
            return this.actionViewHolders;
        }

        public final ViewGroup getContainer() {
            return this.container;
        }

        public final GridLayout getGridLayout() {
            return this.gridLayout;
        }

        public final ImageView getIcon() {
            return this.icon;
        }
    }

    /**
     * Holds one action button, with its item view tagged with the holder.
     */
    static class ListResultActionViewHolder {
        private final ImageView icon;
        private final ViewGroup itemView;

        public ListResultActionViewHolder(ViewGroup viewGroup) {
            this.itemView = viewGroup;
            this.itemView.setTag(this);
            this.icon = itemView.findViewById(R.id.icon);
        }

        public final ViewGroup getItemView() {
            return itemView;
        }

        public final ImageView getIcon() {
            return icon;
        }
    }

    /**
     * Saves the tag of the given page view as the default tab for the next build in onSearch; the
     * tag must be a String, as set on the three pages. A null view or null tag writes nothing, and
     * the edit is applied asynchronously.
     */
    public static void saveDefaultTab(AppSearchView appSearchView, View view) {
        if (view != null) {
            SharedPreferences.Editor edit = appSearchView.mLauncher.getSharedPrefs().edit();
            Object tag = view.getTag();
            if (tag != null) {
                edit.putString("appsearch_default_tab", (String) tag).apply();
            }
        }
    }
}
