/*
 * Shows the app drawer as horizontally scrolling pages. Page 0 is always the main all-apps list.
 * When drawer categories are turned on, each enabled category gets its own inflated recycler view
 * page, backed by an AdapterHolder. syncPages rebuilds the pages together with the indicator tabs:
 * an "ALL" tab, one tab per category, and a trailing tab that opens the category settings screen.
 * The margin and inset methods reserve room for that indicator, and the scroll callbacks keep the
 * indicator and the ruler view in step with the page. mAllApps is only assigned in syncPages, so
 * it must run before snapToPageWithRuler and before any AdapterHolder is built.
 */
package com.dravinor.launcher.allapps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.Insettable;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.allapps.category.CategoryItemVIew;
import com.dravinor.launcher.allapps.category.CategoryLayout;
import com.dravinor.launcher.allapps.horizontal.PagedViewWithDraggableItems;
import com.dravinor.launcher.anim.SpringAnimationHandler;
import com.dravinor.launcher.keyboard.FocusedItemDecorator;
import com.dravinor.launcher.pageindicators.PageIndicator;
import com.dravinor.launcher.setting.DrawerCategorySettingActivity;
import com.dravinor.launcher.setting.SettingsProvider;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import prefs.PrefsHelper;

public class AllAppsPagedView extends PagedViewWithDraggableItems implements Insettable {
    /**
     * One holder per category page, in sorted order; holder i backs child page i + 1, because the
     * main list is always child 0.
     */
    protected AdapterHolder[] mAH;
    private AllAppsContainerView mAllApps;
    private Launcher mLauncher;
    /**
     * Handed to every category recycler view that syncPages creates.
     */
    SpringAnimationHandler mSpringAnimationHandler;

    /**
     * The ruler is shown only when the target page is 0, the main list, and is hidden on any
     * category page; pagedView.mAllApps is dereferenced without a check, so syncPages must have
     * run.
     */
    public static void snapToPageWithRuler(final AllAppsPagedView pagedView, int pageIndex, boolean immediate) {
        if (immediate) {
            pagedView.snapToPageImmediately(pageIndex);
        } else {
            pagedView.snapToPage(pageIndex);
        }
        pagedView.mAllApps.getRulerView().setVisibility(pageIndex == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void syncPages() {
        Context context = getContext();
        // Every page is discarded and rebuilt, so calling this again replaces the old category
        // pages rather than appending to them.
        removeAllViews();
        mAllApps = mLauncher.getAppsView();
        // With categories off, the main list becomes the only page and no indicator tabs are
        // built.
        if (!DrawerCategoryUtil.isShowDrawerCategory(context)) {
            addView(mAllApps.getMainAllAppsRecyclerView());
            return;
        }
        int color2 = mLauncher.mDeviceProfile.allAppsIconLabelColor;
        // The "ALL" tab is added first so each tab's index matches the index of its page.
        if (mPageIndicator != null) {
            mPageIndicator.removeAllViews();
            final CategoryItemVIew categoryItemVIew = new CategoryItemVIew(getContext(), color2);
            categoryItemVIew.setText("ALL");
            if (PrefsHelper.getInstance(context).getBoolean("drawer_cate_pref", "pref_cate_show_icon", true)) {
                categoryItemVIew.setIcon(R.drawable.allapps_icon);
            }
            if (mPageIndicator != null) {
                mPageIndicator.addView(categoryItemVIew);
            }
        }
        addView(mAllApps.getMainAllAppsRecyclerView());
        Set<String> keySet = this.mAllApps.mAllItemMap.keySet();
        HashSet hashSet = new HashSet();
        // A null key is only reported; the loop below still passes it to getDrawerCateState.
        if (keySet.contains(null)) {
            MobclickAgent.reportError(context, "AllAppsPagedView keys has null " + keySet);
        }
        keySet.toString();
        // Only categories whose saved state is enabled get a page; the HashSet loses any order, so
        // the keys are sorted below.
        for (String category : keySet) {
            if (DrawerCategoryUtil.getDrawerCateState(context, category)) {
                hashSet.add(category);
            }

        }
        this.mAH = new AdapterHolder[hashSet.size()];
        LayoutInflater inflater = LayoutInflater.from(getContext());
        hashSet.toString();
        keySet.toString();
        final String drawerCateList = DrawerCategoryUtil.getDrawerCateList(context);
        ArrayList list = new ArrayList(hashSet);
        // Keys are ordered by where they first occur in the saved category string, e.g. with
        // "game;tools;" game (0) comes before tools (5). A key absent from it (-1) swaps the
        // comparison, so it sorts after any present key: compare(5, -1) is positive. Two absent
        // keys compare equal.
        Collections.sort(list, new Comparator<String>() {
            @Override
            public final int compare(String str, String str2) {
                // A null key is placed before every other key.
                if (str == null) {
                    return -1;
                }
                try {
                    if (TextUtils.equals(str, str2)) {
                        return 0;
                    }
                    if (str2 == null) {
                        return 1;
                    }
                    int indexOf = drawerCateList.indexOf(str);
                    int indexOf2 = drawerCateList.indexOf(str2);
                    if (indexOf < 0 || indexOf2 < 0) {
                        return Integer.compare(drawerCateList.indexOf(str2), drawerCateList.indexOf(str));
                    }
                    return Integer.compare(indexOf, indexOf2);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        });
        list.toString();
        // Builds one page, one holder and one indicator tab per sorted key, so pages, mAH entries
        // and tabs stay in the same order.
        Iterator it = list.iterator();
        int i = 0;
        while (it.hasNext()) {
            String str = (String) it.next();
            this.mAH[i] = new AdapterHolder(str);
            // Inflated without attaching, then added explicitly, so the page lands after those
            // already added.
            AllAppsRecyclerView recyclerView = (AllAppsRecyclerView) inflater.inflate(R.layout.all_apps_list_view, this, false);
            addView(recyclerView);
            AdapterHolder holder = this.mAH[i];
            List<AppInfo> apps = this.mAllApps.mAllItemMap.get(str);
            holder.appsList.setApps(apps);
            // Category pages turn off the vertical section mode that the main list may use.
            holder.appsList.setShouldShowVerticalWithSection(false);
            holder.recyclerView = recyclerView;
            recyclerView.setApps(holder.appsList);
            holder.recyclerView.setLayoutManager(holder.layoutManager);
            // The list and the adapter receive the same column count so that row grouping and cell
            // layout agree.
            int columns = mLauncher.mDeviceProfile.inv.verticalDrawerColumns;
            holder.appsList.setNumAppsPerRow(columns, columns);
            holder.adapter.setNumAppsPerRow(columns);
            holder.recyclerView.setAdapter(holder.adapter);
            holder.recyclerView.setHasFixedSize(true);
            // Removing the item animator means list updates redraw in place, without change
            // animations.
            holder.recyclerView.setItemAnimator(null);
            // The decorator draws keyboard focus, and the adapter reports icon focus changes to it
            // through its listener.
            FocusedItemDecorator focusedItemDecorator = new FocusedItemDecorator(holder.recyclerView);
            holder.recyclerView.addItemDecoration(focusedItemDecorator);
            holder.adapter.setIconFocusListener(focusedItemDecorator.getFocusListener());
            holder.recyclerView.setSpringAnimationHandler(this.mSpringAnimationHandler);
            if (holder.recyclerView != null) {
                holder.recyclerView.setPadding(holder.padding.left, holder.padding.top, holder.padding.right, holder.padding.bottom);
            }
            // The tab title and optional icon come from the category settings, using the same icon
            // preference as the "ALL" tab.
            CategoryItemVIew categoryItemVIew2 = new CategoryItemVIew(context, color2);
            categoryItemVIew2.setText(DrawerCategoryUtil.getDrawerCateTitle(context, str));
            if (PrefsHelper.getInstance(context).getBoolean("drawer_cate_pref", "pref_cate_show_icon", true)) {
                categoryItemVIew2.setIcon(DrawerCategoryUtil.getDrawerCateIcon(context, str));
            }
            if (mPageIndicator != null) {
                mPageIndicator.addView(categoryItemVIew2);
            }
            i++;
        }
    if (
    mPageIndicator !=null){

        // This last tab is not tied to any page; it is drawn with a line and opens the category
        // settings screen.
        CategoryItemVIew categoryItemVIew3 = new CategoryItemVIew(getContext(), color2);
        categoryItemVIew3.setIcon(R.drawable.ic_more_category);
        categoryItemVIew3.setDrawLine();
        mPageIndicator.addView(categoryItemVIew3);
        categoryItemVIew3.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (mLauncher.getAppsView() != null) {
                    Set<String> keySet = AllAppsPagedView.this.mLauncher.getAppsView().mAllItemMap.keySet();
                    final String drawerCateList = DrawerCategoryUtil.getDrawerCateList(AllAppsPagedView.this.mLauncher);
                    ArrayList<String> list = new ArrayList<>(keySet);
                    Collections.sort(list, new Comparator<String>() {
                        @Override
                        public final int compare(String str, String str2) {
                            // Nulls sort first and two nulls compare equal; the rest matches the
                            // ordering used for the pages.
                            if (str == null || str2 == null) {
                                return str == null ? (str2 == null ? 0 : -1) : 1;
                            }
                            int indexOf = drawerCateList.indexOf(str);
                            int indexOf2 = drawerCateList.indexOf(str2);
                            if (indexOf < 0 || indexOf2 < 0) {
                                return Integer.compare(drawerCateList.indexOf(str2), drawerCateList.indexOf(str));
                            }
                            return Integer.compare(indexOf, indexOf2);
                        }
                    });
                    StringBuilder sb = new StringBuilder();
                    for (String key : list) {
                        sb.append(key);
                        sb.append(";");
                    }
                    Context context = AllAppsPagedView.this.getContext();
                    String cateKeys = new String(sb);
                    Intent intent = new Intent(context, DrawerCategorySettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("extra_cate_keys", cateKeys);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });

    }
}

    /**
     * Margins are adjusted only while the drawer is visible and has an indicator, but the data is
     * marked ready and invalidated in every case.
     */
    public final void updatePageCountsAndInvalidateData() {
        if (this.mLauncher.getAppsView() != null && this.mPageIndicator != null && getVisibility() == View.VISIBLE) {
            // With no items or categories off, the indicator is hidden and the bottom margin is
            // either 0 or the bottom search bar spacing.
            if (this.mLauncher.getAppsView().mAllItemMap.size() == 0 || !DrawerCategoryUtil.isShowDrawerCategory(this.mLauncher)) {

                mPageIndicator.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) getLayoutParams();
                p.bottomMargin = 0;
                if (AllAppsContainerView.searchBarInBottom) {
                    int searchBarBottomMarginSpacing = (int) this.getResources().getDimension(R.dimen.search_bar_bottom_margin_spacing);
                    p.bottomMargin = searchBarBottomMarginSpacing;
                }
            } else {
                mPageIndicator.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) getLayoutParams();
                ViewGroup.MarginLayoutParams p1 = (ViewGroup.MarginLayoutParams) this.mPageIndicator.getLayoutParams();
                // The top inset is taken here only when the search bar is not at the bottom. The
                // bottom margin reserves the indicator's height plus its own margin, e.g. 48 + 8 =
                // 56.
                p.topMargin = AllAppsContainerView.searchBarInBottom ? 0 : mInsets.top;
                p.bottomMargin = p1.height + p1.bottomMargin;
            }
        }
        mIsDataReady = true;
        invalidatePageData();
    }

    public AllAppsPagedView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AllAppsPagedView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // The cast requires this view to be inflated with a Launcher context, or construction
        // throws ClassCastException.
        mLauncher = (Launcher) context;
    }

    /**
     * Keeps the category indicator's scroll range equal to this view's maximum scroll.
     */
    @Override
    public final void computeScroll() {
        super.computeScroll();
        PageIndicator pageIndicator = this.mPageIndicator;
        if (pageIndicator instanceof CategoryLayout) {
            ((CategoryLayout) pageIndicator).setMaxScrollX(this.mMaxScrollX);
        }
    }

    protected final void determineGestureStart(MotionEvent motionEvent) {
    }

    /**
     * Angles are in radians: 1.0471976 is pi/3 and 0.5235988 is pi/6. A purely vertical move
     * (deltaX of 0) is skipped entirely. Moving past the touch slop on either axis cancels a page
     * long press whatever the angle. Angles above pi/3 never start a page scroll.
     */
    @Override
    protected final void determineScrollingStart(MotionEvent motionEvent) {
        float deltaX = Math.abs(motionEvent.getX() - getDownMotionX());
        float deltaY = Math.abs(motionEvent.getY() - getDownMotionY());
        if (Float.compare(deltaX, 0.0f) != 0) {
            float angle = (float) Math.atan((double) (deltaY / deltaX));
            int touchSlop = this.mTouchSlop;
            if (deltaX > ((float) touchSlop) || deltaY > ((float) touchSlop)) {
                cancelCurrentPageLongPress();
            }
            if (angle <= 1.0471976f) {
                // Example: dx = dy = 10 gives an angle of about 0.785; (0.785 - 0.524) / 0.524 is
                // about 0.5, sqrt gives 0.707, so the factor is 0.707 * 4 + 1, about 3.83.
                if (angle > 0.5235988f) {
                    // Steeper drags need a larger slop before the pages start scrolling
                    float slopeFactor = (float) Math.sqrt((double) ((angle - 0.5235988f) / 0.5235988f)) * 4.0f + 1.0f;
                    determineScrollingStart(motionEvent, slopeFactor);
                    return;
                }
                super.determineScrollingStart(motionEvent);
            }
        }
    }

    @Override
    protected final String getCurrentPageDescription() {
        return "";
    }


    @Override
    public final boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * A tap on the indicator returns to page 0. It acts only when the workspace's current page is
     * 1, and, in the apps state, only while this view is visible. Nothing happens if page 0 is
     * already the destination.
     */
    @Override
    public final void initParentViews(View view) {
        super.initParentViews(view);
        PageIndicator pageIndicator = this.mPageIndicator;
        if (pageIndicator != null) {
            pageIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (AllAppsPagedView.this.mLauncher == null || AllAppsPagedView.this.mLauncher.getWorkspace().getCurrentPage() != 1) {
                        return;
                    }
                    if ((!(AllAppsPagedView.this.mLauncher.mState == Launcher.STATE_APPS) || AllAppsPagedView.this.getVisibility() == View.VISIBLE) && AllAppsPagedView.this.getNextPage() != 0) {
                        AllAppsPagedView.snapToPageWithRuler(AllAppsPagedView.this, 0, false);
                    }
                }
            });
        }
    }

    @Override
    protected final boolean isDataReady() {
        return mIsDataReady;
    }

    /**
     * Forwards each scroll position with the current maximum so the indicator can track the pages.
     */
    @Override
    protected final void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        PageIndicator pageIndicator = this.mPageIndicator;
        if (pageIndicator != null) {
            pageIndicator.setScroll(scrollX, this.mMaxScrollX);
        }
    }

    /**
     * The ruler is hidden while the user drags between pages.
     */
    @Override
    protected final void onScrollInteractionBegin() {
        if (!(this.mAllApps == null || this.mAllApps.getRulerView() == null || getVisibility() != View.VISIBLE)) {
            this.mAllApps.getRulerView().setVisibility(View.GONE);
        }
    }

    /**
     * getNextPage is the page being settled on, so the ruler comes back only when the scroll ends
     * on the main list.
     */
    @Override
    protected final void onScrollInteractionEnd() {
        AllAppsContainerView allApps = this.mAllApps;
        if (allApps != null && allApps.getRulerView() != null && getVisibility() == View.VISIBLE) {
            this.mAllApps.getRulerView().setVisibility(getNextPage() == 0 ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    protected final void setDataIsReady() {
        mIsDataReady = true;
    }

    /**
     * With the search bar at the bottom, the top inset goes to this view only when there is no
     * visible indicator to take it. The spacing set as the bottom margin is kept only when the
     * indicator is a CategoryLayout, because of the early return. Otherwise the final assignment
     * below overwrites it.
     */
    public final void setInsets(Rect rect) {
        PageIndicator pageIndicator = this.mPageIndicator;
        Objects.toString(pageIndicator);
        int i = 0;
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (AllAppsContainerView.searchBarInBottom) {
            if (pageIndicator == null || pageIndicator.getVisibility() == View.GONE) {
                p.topMargin = rect.top;
            } else {
                p.topMargin = 0;
            }
            int searchBarBottomMarginSpacing = (int) this.getResources().getDimension(R.dimen.search_bar_bottom_margin_spacing);
            p.bottomMargin = searchBarBottomMarginSpacing;
        }
        if (pageIndicator != null && (pageIndicator instanceof CategoryLayout)) {
            ((CategoryLayout) pageIndicator).setInsets(rect);

            if (AllAppsContainerView.searchBarInBottom) {
                return;
            }
            // With the search bar at the top, the bottom margin is the indicator height when it is
            // visible, plus its bottom margin. For example, a hidden indicator with an 8 px margin
            // gives 8.
            ViewGroup.MarginLayoutParams p2 = (ViewGroup.MarginLayoutParams) pageIndicator.getLayoutParams();
            if (pageIndicator.getVisibility() == View.VISIBLE) {
                i = p2.height;
            }
            i += p2.bottomMargin;
        }
        p.bottomMargin = i;
    }

    /**
     * The indicator follows this view's visibility except in select mode. It is then forced hidden
     * whenever categories are off or the item map is empty.
     */
    @Override
    public final void setVisibility(int i) {
        super.setVisibility(i);
        View view = this.mPageIndicator;
        if (view != null) {
            if (this.mAllApps == null || !this.mAllApps.mIsSelectMode) {
                view.setVisibility(i);
            }
            if (!DrawerCategoryUtil.isShowDrawerCategory(this.mLauncher) || (this.mLauncher.getAppsView() != null && this.mLauncher.getAppsView().mAllItemMap.size() == 0)) {
                this.mPageIndicator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void syncPageItems(int i, boolean z) {
    }

    /**
     * Bundles the list model, adapter, layout manager and recycler view of one category page. As
     * an inner class it reads mLauncher and mAllApps, so it must be built after syncPages sets
     * mAllApps.
     */
    public final class AdapterHolder {
        public final AllAppsGridAdapter adapter;
        public String categoryKey;
        final AlphabeticalAppsList appsList;
        AllAppsRecyclerView recyclerView;
        final Rect padding = new Rect();
        final AllAppsGridAdapter.AppsGridLayoutManager layoutManager;


        AdapterHolder(String str) {
            categoryKey = str;
            appsList = new AlphabeticalAppsList(mLauncher, true);
            adapter = new AllAppsGridAdapter(mLauncher, appsList, mAllApps, mAllApps);
            appsList.setAdapter(adapter);
            // Height left for rows: available height minus the top and bottom insets and the
            // search bar spacing, truncated by the cast. For example, 2000 - 80 - 40 - 24.5 gives
            // 1855.
            int availableHeight = (int) (AllAppsPagedView.this.mLauncher.mDeviceProfile.availableHeightPx - AllAppsPagedView.this.mLauncher.mDeviceProfile.getInsets().top - AllAppsPagedView.this.mLauncher.mDeviceProfile.getInsets().bottom - AllAppsPagedView.this.mLauncher.getResources().getDimension(R.dimen.search_bar_bottom_margin_spacing));
            // The rows-per-page setting defaults to 6 when it has not been customised.
            adapter.updateRowPerPage(SettingsProvider.getIntCustomDefault(AllAppsPagedView.this.getContext(), 6, "ui_drawer_portrait_grid_row"), availableHeight);
            // The adapter's own layout manager is kept so syncPages can install it on the recycler
            // view.
            layoutManager = (AllAppsGridAdapter.AppsGridLayoutManager) adapter.getLayoutManager();
        }
    }
}
