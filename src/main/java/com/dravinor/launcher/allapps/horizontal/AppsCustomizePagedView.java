/*
 * Shows every launchable app as a horizontally paged grid of cell pages, filled in a fixed order:
 * padded rows of suggested apps, then drawer folders, then the sorted app list. Changes to the app
 * set (setApps, addApps, removeApps, onAppUpdate) go through filterApps, which copies and sorts
 * mApps into mFilteredApps and recounts pages. It then either requests a layout, so the first
 * onMeasure with apps rebuilds the pages, or invalidates page data at once. syncPages rebuilds
 * empty pages and saves the old icon views for reuse, and syncAppsPageItems fills each page from
 * those shared lists using mCellCountX, mCellCountY and the static page counts. setup must run
 * before the view measures with apps or fills pages, because those paths use mLauncher without a
 * null check.
 */
package com.dravinor.launcher.allapps.horizontal;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import utils.IntEnums;
import com.dravinor.launcher.Alarm;
import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.BubbleTextView;
import com.dravinor.launcher.CellLayout;
import com.dravinor.launcher.DeviceProfile;
import com.dravinor.launcher.DragSource;
import com.dravinor.launcher.DropTarget;
import com.dravinor.launcher.FolderInfo;
import com.dravinor.launcher.ItemInfo;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.PagedView;
import com.dravinor.launcher.R;
import com.dravinor.launcher.ShortcutAndWidgetContainer;
import com.dravinor.launcher.SuggestAppInfo;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.allapps.AllAppsContainerView;
import com.dravinor.launcher.allapps.AllAppsStore;
import com.dravinor.launcher.allapps.AppInfoComparator;
import com.dravinor.launcher.dragndrop.DragController;
import com.dravinor.launcher.dragndrop.DragOptions;
import com.dravinor.launcher.effect.EffectManager;
import com.dravinor.launcher.effect.IEffect;
import com.dravinor.launcher.folder.FolderIcon;
import com.dravinor.launcher.fontdata.UserFonts;
import com.dravinor.launcher.pageindicators.PageIndicator;
import com.dravinor.launcher.pageindicators.PageIndicatorDots;
import com.dravinor.launcher.pageindicators.PageIndicatorDots2;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.data.SettingData;
import com.dravinor.launcher.touch.ItemLongClickListener;
import com.dravinor.launcher.userevent.nano.LauncherLogProto;
import com.dravinor.launcher.views.RulerView;

import app.icon.ShapeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.model.Initials;

import callbacks.SortComparator;

/**
 * Paged all-apps view that starts launches and acts as a drag source and drop target, though most
 * drag callbacks are empty and dragging from touch is turned off. Pages are stored in reverse
 * child order; see indexToPage.
 */
public class AppsCustomizePagedView extends PagedViewWithDraggableItems implements
        View.OnClickListener, View.OnKeyListener, DragSource, DropTarget, DragController.DragListener {
    /**
     * Content-type switch: GIFTS limits loaded pages to a small window and skips filling them, and
     * any type other than APPS makes getCurrentPageDescription and syncPages throw.
     */
    private static final int CONTENT_TYPE_APPS = 1;
    private static final int CONTENT_TYPE_GIFTS = 2;

    /**
     * Static page grid shared by every instance; the constructor sets both from allAppsNumCols,
     * and each syncAppsPageItems call overwrites them with mCellCountX and mCellCountY.
     */
    public static int ALLAPPS_PAGE_COUNTX;
    public static int ALLAPPS_PAGE_COUNTY;
    /**
     * Starts as allAppsNumCols and drops by one in landscape before it is copied into
     * ALLAPPS_PAGE_COUNTY.
     */
    private int mMaxCountY;
    private final LayoutInflater mLayoutInflater;
    private final ArrayList<FolderInfo> mFolderInfos;
    /**
     * Pool of icon views saved by syncPages and taken from the tail by syncAppsPageItems, so a
     * rebuild reuses views instead of inflating new ones.
     */
    private final ArrayList<BubbleTextView> mCacheBubbleTextView;
    /**
     * Decoded once, on the first suggestion that needs the download badge, and then shared by
     * every such icon.
     */
    Bitmap mDownloadSuggestBitmap;
    /**
     * Drawer background style; "Light" and "Black" pick the resource colours for the page
     * indicator, and any other value gets the dark or white scheme.
     */
    String drawerColorStyle;
    /**
     * Suggested apps, padded with blank AppInfo entries to one, two or three full rows; they take
     * the first cells of the item sequence.
     */
    ArrayList<AppInfo> mSuggestApps;
    /**
     * Grid size of each page, read from the drawer portrait row and column preferences; it stays 0
     * until onFinishInflate runs.
     */
    protected int mCellCountX;
    protected int mCellCountY;
    /**
     * Spare cell layout set up in onFinishInflate with icon-sized cells and a square
     * ALLAPPS_PAGE_COUNTX grid.
     */
    protected CellLayout mContent;
    private int mContentType;
    /**
     * Internal sort mode from 1 to 3, set by setup from the stored preference and passed through
     * IntEnums.ordinal when a comparator is picked.
     */
    private int mSortMode;
    /**
     * Saved item index; -1 means none, and onMeasure treats any index outside mFilteredApps as
     * page 0.
     */
    private int mSaveInstanceStateItemIndex;
    private int mContentWidth;
    private int mContentHeight;
    /**
     * Number of pages syncPages creates: the ceiling of all items over the cells in one page.
     */
    private int mNumAppsPages;
    /**
     * Suggestion count before padding, which jumpToPositionForLetterInApps uses to skip the blank
     * cells.
     */
    private int mPredictedAppSize;
    private Launcher mLauncher;
    private DeviceProfile mGrid;
    /**
     * Found by id in onFinishInflate; its hit rect is what this view reports to the drag layer.
     */
    private AppsCustomizePagedView mCustomizePagedView;
    /**
     * Icon containers of every page in page order, rebuilt at the end of syncPages, so list index
     * i is page i.
     */
    private ArrayList<ShortcutAndWidgetContainer> mShortcutAndWidgetContainers;
    /**
     * Scroll effect, set only for the anime and 3D builds; while it is null, screenScrolled skips
     * it.
     */
    private IEffect mEffect;
    private int mEffectIndex;
    private View.OnLongClickListener mIconLongClickListener;
    /**
     * Unfiltered app list that filters start from; setApps keeps the caller's list itself, so
     * later add and remove calls change that list.
     */
    private ArrayList<AppInfo> mApps;
    /**
     * Filled by filterApps from the secure "protected_components" setting, with the components in
     * one list and their packages in the other.
     */
    private ArrayList<ComponentName> mProtectedApps;
    private ArrayList<String> mProtectedPackages;
    /**
     * Sorted copy of mApps; pages and the alphabet ruler read from this list, never from mApps.
     */
    private ArrayList<AppInfo> mFilteredApps;
    /**
     * Item position last marked active by the letter jump; -1 means none, so the next jump always
     * updates activation.
     */
    private int lastActivePosition;
    /**
     * State flag; while it is 2, onTouch consumes every touch on icons and folders.
     */
    private int mState;

    /**
     * Sets defaults only: zero cell counts, the apps content type, sort mode 1, no saved index. It
     * also seeds the static page counts from the device profile, before any preference is read.
     */
    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        new Alarm();
        new Alarm();
        new ArrayList<>();
        new Rect();
        mCellCountX = 0;
        mCellCountY = 0;
        mContentType = CONTENT_TYPE_APPS;
        mSortMode = 1;
        mSaveInstanceStateItemIndex = -1;
        mFolderInfos = new ArrayList<>();
        mSuggestApps = new ArrayList<>();
        new Rect();
        mState = 1;
        new Rect();
        mShortcutAndWidgetContainers = new ArrayList<>();
        lastActivePosition = -1;
        mPredictedAppSize = 0;
        mCacheBubbleTextView = new ArrayList<>();
        new AccelerateInterpolator(0.9f);
        new DecelerateInterpolator(4.0f);

        mContentIsRefreshable = true;

        mLayoutInflater = LayoutInflater.from(context);

        context.getPackageManager();

        // Content caches for all apps and filtered apps
        mApps = new ArrayList<>();
        mFilteredApps = new ArrayList<>();
        LauncherAppState.getInstance(context);

        new Canvas();
        setEnableLooper(true);
        DeviceProfile grid = LauncherAppState.getInstance(context).getInvariantDeviceProfile().getDeviceProfile(context);

        // Raises automatic accessibility importance to yes, so the pane is exposed to
        // accessibility services.
        if (getImportantForAccessibility() == IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        LayoutInflater.from(context);

        getResources();
        // Get the number rows and columns
        mMaxCountY = grid.allAppsNumCols;

        ALLAPPS_PAGE_COUNTX = mMaxCountY;

        Configuration configuration = getResources().getConfiguration();
        // Landscape drops one row; for example, 5 columns gives ALLAPPS_PAGE_COUNTX 5 and
        // ALLAPPS_PAGE_COUNTY 4.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mMaxCountY = mMaxCountY - 1;
        }
        ALLAPPS_PAGE_COUNTY = mMaxCountY;
    }

    /**
     * Caches the device profile and reads the drawer grid size; the column preference replaces the
     * profile's column count. It also builds the spare mContent layout with motion splitting off
     * and RTL mirroring on.
     */
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        setHapticFeedbackEnabled(false);
        DeviceProfile grid = LauncherAppState.getInstance(getContext()).getInvariantDeviceProfile()
                .getDeviceProfile(getContext());
        mGrid = grid;
        mCellCountX = grid.inv.numColumns;
        mCellCountX = SettingsProvider.getPrefDrawerPortraitCol(getContext());
        mCellCountY = SettingsProvider.getPrefDrawerPortraitRow(getContext());
        mCustomizePagedView = (AppsCustomizePagedView) findViewById(R.id.apps_customize_pane_content);
        mContent = new CellLayout(getContext(), null);
        mContent.setHapticFeedbackEnabled(false);
        mContent.setCellDimensions(grid.allAppsIconSizePx, grid.allAppsIconSizePx);
        mContent.setGridSize(ALLAPPS_PAGE_COUNTX, ALLAPPS_PAGE_COUNTX);
        // With splitting off, a multi-touch gesture stays with the first child touched and is not
        // shared between icons.
        mContent.getShortcutsAndWidgets().setMotionEventSplittingEnabled(false);
        mContent.setInvertIfRtl(true);
    }

    /**
     * Pages are built only on the first measure after apps arrive. While mFilteredApps is empty,
     * nothing is marked ready and no pages are created, so a layout requested by
     * updatePageCountsAndInvalidateData waits for apps.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (!isDataReady() && !mFilteredApps.isEmpty()) {
            // Marked ready before invalidatePageData, so later measures skip this block and the
            // pages are not rebuilt on every layout pass.
            setDataIsReady();
            setMeasuredDimension(width, height);
            LauncherAppState.getInstance(getContext()).getInvariantDeviceProfile().getDeviceProfile(getContext());
            mCellCountX = SettingsProvider.getPrefDrawerPortraitCol(getContext());
            mCellCountY = SettingsProvider.getPrefDrawerPortraitRow(getContext());
            updatePageCounts();
            // The content size without padding, stored here, is the AT_MOST bound that syncPages
            // uses to measure each new page.
            mContentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            mContentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            MeasureSpec.makeMeasureSpec(mContentWidth, MeasureSpec.AT_MOST);
            MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.AT_MOST);
            AppsCustomizeLayout host = (AppsCustomizeLayout) mLauncher.findViewById(R.id.apps_customize_pane);
            // Example: saved index 45 with a 4 by 5 grid gives page 45 / 20 = 2; an index of -1 or
            // past the list gives page 0.
            int itemIndex = mSaveInstanceStateItemIndex;
            int page = Math.max(0, itemIndex < 0 || itemIndex >= mFilteredApps.size() ? 0
                    : itemIndex / (mCellCountX * mCellCountY));
            invalidatePageData();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Along with base setup, the anime and 3D builds pick scroll effect 13 from EffectManager;
     * other builds keep mEffect null and scroll with no effect.
     */
    @Override
    protected final void init() {
        super.init();
        getContext().getResources().getInteger(R.integer.config_appsCustomizeDragSlopeThreshold);
        if (Utilities.IS_ANIME_LAUNCHER || Utilities.IS_3D_LAUNCHER) {
            mEffectIndex = 13;
            mEffect = EffectManager.getInstance().getEffect(mEffectIndex);
        }
    }

    /**
     * Gives a hardware layer to each page in the visible range, plus one neighbour when only one
     * page is visible, and removes layers from all other pages. A CellLayout in range keeps its
     * layer only if it is the forced page or its icons are not fully transparent.
     */
    private void enableHwLayersOnVisiblePages() {
        final int childCount = getChildCount();
        getVisiblePages(mTempVisiblePagesRange);
        int leftScreen = mTempVisiblePagesRange[0];
        int rightScreen = mTempVisiblePagesRange[1];
        int forceDrawScreen = -1;
        // One visible page: add the next page if there is one, otherwise the previous page. For
        // example, with 3 pages, page 2 alone widens the range to 1..2 and forces page 1; with a
        // single page there is no neighbour, and forceDrawScreen stays -1.
        if (leftScreen == rightScreen) {
            // make sure we're caching at least two pages always
            if (rightScreen < childCount - 1) {
                rightScreen++;
                forceDrawScreen = rightScreen;
            } else if (leftScreen > 0) {
                leftScreen--;
                forceDrawScreen = leftScreen;
            }
        } else {
            // With two or more visible pages, the page after the leftmost one is always drawn.
            forceDrawScreen = leftScreen + 1;
        }
        for (int i = 0; i < childCount; ++i) {
            final View layout = getPageAt(i);
            // Pages other than CellLayouts are always drawn; CellLayouts only while their content is visible
            if (leftScreen <= i && i <= rightScreen
                    && (i == forceDrawScreen || !(layout instanceof CellLayout)
                    || ((CellLayout) layout).getShortcutsAndWidgets().getAlpha() > 0)) {
                // The layer type is changed only when it differs, so a page already on a hardware
                // layer is left as it is on each scroll frame.
                if (layout.getLayerType() != View.LAYER_TYPE_HARDWARE) {
                    layout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            } else {
                layout.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * Stores the launcher and applies the saved drawer sort mode. If no mode is stored (default
     * -1), mSortMode stays at its current value. Stored 2 maps to 3, 1 maps to 2, and any other
     * value maps to 1.
     */
    public final void setup(Launcher launcher) {
        mLauncher = launcher;
        int sortmode = SettingsProvider.getIntCustomDefault(mLauncher, -1, "ui_drawer_sort_mode");
        if (sortmode != -1) {
            // Map the stored preference onto the internal sort mode
            switch (sortmode) {
                case 2:
                    sortmode = 3;
                    break;
                case 1:
                    sortmode = 2;
                    break;
                default:
                    sortmode = 1;
                    break;
            }
            // Re-sorts and refills pages only when the mode really changes; before syncPages has
            // built pages, the refill loop runs zero times.
            if (mSortMode != sortmode) {
                mSortMode = sortmode;
                Collections.sort(mFilteredApps, getComparatorForSortMode());
                if (mContentType == CONTENT_TYPE_APPS) {
                    for (int i = 0; i < getChildCount(); i++) {
                        syncAppsPageItems(i);
                    }
                }
            }
        }
    }

    /**
     * Finds the page indicator in the parent, makes a click on it snap to that page, sets its
     * margins and colours it to match the drawer style.
     */
    public final void setParentView(View parent) {
        mPageIndicator = parent.findViewById(R.id.app_indicator);

        if (mPageIndicator != null) {
            ((PageIndicator) mPageIndicator).setPageIndicatorClickListener(new PageIndicator.OnPageIndicatorClickListener() {
                @Override
                public final void onPageIndicatorClick(int which, int current, boolean immediate) {
                    // Immediate clicks jump without the scroll animation; others animate through
                    // snapToPage.
                    if (immediate) {
                        snapToPageImmediately(which);
                    } else {
                        snapToPage(which);
                    }
                }
            });

            // Update the layout params
            Resources res = getResources();
            // Left margin is 20dp plus half the side margin, and right margin is 20dp plus the
            // whole margin, matching the half and full side padding that syncPages gives each
            // page.
            int margin = res.getDimensionPixelOffset(R.dimen.apps_customize_side_margin);
            int nbDp = 20;
            int ArrowMargin = Utilities.pxFromDp((float) nbDp, res.getDisplayMetrics());
            ((MarginLayoutParams) mPageIndicator.getLayoutParams()).leftMargin = ArrowMargin + margin / 2;
            ((MarginLayoutParams) mPageIndicator.getLayoutParams()).rightMargin = ArrowMargin + margin;
        }

        initParentViews(parent);

        drawerColorStyle = SettingData.getDrawerBgColorStyle(getContext());
        // PageIndicatorDots gets resource colours for the Light and Black styles and a white
        // active colour for the others. Any other indicator is cast to PageIndicatorDots2 and is
        // recoloured here only for the Light style.
        if (mPageIndicator != null) {
            boolean isPageIndicatorStyle = mPageIndicator instanceof PageIndicatorDots;
            boolean isLight = TextUtils.equals("Light", drawerColorStyle);
            if (isPageIndicatorStyle) {
                if (isLight || TextUtils.equals("Black", drawerColorStyle)) {
                    (((PageIndicatorDots) mPageIndicator)).setActiveColor(getResources().getColor(R.color.drawer_indicator_active));
                    if (TextUtils.equals("Light", drawerColorStyle)) {
                        (((PageIndicatorDots) mPageIndicator)).setInActiveColor(getResources().getColor(R.color.drawer_indicator_inactive_light));
                    } else {
                        (((PageIndicatorDots) mPageIndicator)).setInActiveColor(getResources().getColor(R.color.drawer_indicator_inactive_dark));
                    }
                } else {
                    (((PageIndicatorDots) mPageIndicator)).setActiveColor(Color.WHITE);
                    (((PageIndicatorDots) mPageIndicator)).setInActiveColor(getResources().getColor(R.color.drawer_indicator_inactive_dark));
                }
            } else if (isLight) {
                (((PageIndicatorDots2) mPageIndicator)).setActiveColor(0x333333);
                (((PageIndicatorDots2) mPageIndicator)).setInActiveColor(getResources().getColor(R.color.drawer_indicator_inactive_light));
            }
        }
    }

    /**
     * Pads a new suggestion list to full rows. For example, with 4 columns, 6 suggestions become 8
     * by adding 2 blank AppInfo entries; more than 12 are left unpadded and kept whole. With
     * reSetApp set, it rewrites the icons on page 0 in place.
     */
    public final void updateSuggestAppInfos(ArrayList<AppInfo> suggestApps, boolean reSetApp) {
        // Passing mSuggestApps itself, as updatePageCounts does, skips the padding and row
        // comparison, which stops the recount from calling itself again.
        if (suggestApps != mSuggestApps) {
            mPredictedAppSize = suggestApps.size();
            ArrayList<AppInfo> tmpList = new ArrayList<>(suggestApps);
            if (tmpList.size() > 0) {
                int layoutCount;
                if (tmpList.size() <= mCellCountX) {
                    layoutCount = mCellCountX;
                } else if (tmpList.size() <= mCellCountX * 2) {
                    layoutCount = mCellCountX * 2;
                } else {
                    layoutCount = mCellCountX * 3;
                }

                int size = tmpList.size();
                while (size < layoutCount) {
                    tmpList.add(new AppInfo());
                    size++;
                }
            }
            // Update our data and invalidate our content set
            if (mSuggestApps != null && mSuggestApps.size() / mCellCountX != tmpList.size() / mCellCountX) {
                mSuggestApps = tmpList;
                updatePageCountsAndInvalidateData();
                return;
            }
            mSuggestApps = tmpList;
        }
        // An empty list leaves page 0 unchanged.
        if (mSuggestApps.size() == 0) {
            return;
        }

        // The in-place rewrite needs page 0 to be an AppsCustomizeCellLayout; otherwise nothing is
        // redrawn.
        if (reSetApp) {
            View currentPage = getPageAt(0);
            if (currentPage instanceof AppsCustomizeCellLayout) {
                CellLayout layoutParent = (AppsCustomizeCellLayout) currentPage;
                int offset = 0;
                int x, y;
                BubbleTextView icon;
                AppInfo app;
                boolean isRtl = mIsRtl;
                for (int i = 0; i < mSuggestApps.size(); i++) {
                    app = mSuggestApps.get(i);
                    x = offset % mCellCountX;
                    y = offset / mCellCountX;
                    icon = null;
                    try {
                        // The existing view at the cell is reused when it is a BubbleTextView; a
                        // folder icon or an empty cell leads to a newly inflated icon.
                        icon = (BubbleTextView) layoutParent.getChildAt(x, y);
                    } catch (Exception e) {
                        // A missing or foreign cell is replaced by a newly inflated icon
                    }
                    if (icon == null) {
                        icon = (BubbleTextView) mLayoutInflater.inflate(
                                R.layout.apps_customize_application, layoutParent, false
                        );
                    }
                    // The cell is looked up with the left-to-right column, and the icon is then
                    // placed in the mirrored column, so in RTL 4 columns turn x 0 into 3.
                    if (isRtl) {
                        x = mCellCountX - x - 1;
                    }
                    // Suggestions always report rank 0, meaning page 0.
                    app.cellX = x;
                    app.cellY = y;
                    app.rank = 0;
                    app.toString();
                    applySuggestApp(icon, app, i);
                    // Removed first because the reused view may still belong to this layout and is
                    // re-added just below.
                    layoutParent.removeView(icon);
                    layoutParent.addViewToCellLayout(
                            icon,
                            -1,
                            offset,
                            new CellLayout.LayoutParams(
                                    x, y, 1, 1
                            ),
                            false
                    );
                    offset++;
                }
            }
        }
    }

    /**
     * Binds one suggestion cell: the bottom-line flag, listeners only when the entry has an
     * intent, and the corner badge for download-type suggestions.
     */
    private void applySuggestApp(BubbleTextView icon, AppInfo app, int i) {
        // Example with 4 columns: 3 suggestions put a line under all three, while 8 put it under
        // indices 4 to 7, so one row is lined throughout and longer lists from the second row on.
        boolean showBottomLine = (mSuggestApps.size() <= mCellCountX && i < mCellCountX)
                || (mSuggestApps.size() > mCellCountX && i >= mCellCountX);
        icon.setBottomLine(showBottomLine);
        // Entries without an intent get no listeners, so they cannot be clicked, long-pressed,
        // touched or keyed.
        if (app.intent != null) {
            icon.setOnClickListener(this);
            icon.setOnLongClickListener(mIconLongClickListener);
            icon.setOnTouchListener(this);
            icon.setOnKeyListener(this);
        } else {
            icon.setOnClickListener(null);
            icon.setOnLongClickListener(null);
            icon.setOnTouchListener(null);
            icon.setOnKeyListener(null);
        }
        if (!(app instanceof SuggestAppInfo)) {
            icon.setCornerBitmap(null);
        } else {
            SuggestAppInfo sApp = (SuggestAppInfo) app;
            // Info types 101 and 102 show the download badge; other SuggestAppInfo entries are
            // bound and return with no badge.
            if (sApp.infoType == 101 || sApp.infoType == 102) {
                if (mDownloadSuggestBitmap == null) {
                    mDownloadSuggestBitmap = BitmapFactory.decodeResource(mLauncher.getResources(),
                            R.drawable.ic_suggest_download);
                }
                icon.setCornerBitmap(mDownloadSuggestBitmap);
            } else {
                icon.applyFromApplicationInfo(app);
                icon.setCornerBitmap(null);
                return;
            }
        }
        icon.applyFromApplicationInfo(app);
    }

    @Override
    public final void removeAllViews() {
        super.removeAllViews();
    }

    @Override
    public final void removeView(View view) {
        super.removeView(view);
    }

    /**
     * The effect transforms pages before the base scroll logic runs, and hardware layers are
     * reassigned on every scroll step as pages come into view.
     */
    @Override
    protected final void screenScrolled(int screenCenter) {
        if (mEffect != null) {
            mEffect.screenScrolled(this, screenCenter);
        }
        super.screenScrolled(screenCenter);
        enableHwLayersOnVisiblePages();
    }

    /**
     * Requires mPageIndicator to be set, because setParentView is the only place shown that
     * assigns it.
     */
    @Override
    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mPageIndicator.setScroll(l, mMaxScrollX);
    }

    /**
     * Left empty so this view adds no overscroll effect of its own.
     */
    @Override
    protected final void overScroll(float amount) {

    }

    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    /**
     * Describes the page being snapped to when a snap is pending (mNextPage is not -1), otherwise
     * the current page, counted from 1. For example, page 0 of 3 passes 1 and 3 to the format
     * string.
     */
    @Override
    protected final String getCurrentPageDescription() {
        int page = (mNextPage != -1) ? mNextPage : mCurrentPage;
        if (mContentType != CONTENT_TYPE_APPS) {
            throw new RuntimeException("Invalid ContentType");
        }
        return String.format(getContext().getString(R.string.apps_customize_page_description), page + 1, mNumAppsPages);
    }

    @Override
    protected final int getAssociatedLowerPageBound(int page) {
        // GIFTS keeps a window of up to three pages; for example, with 5 pages, page 4 gives lower
        // bound min(3, 2) = 2.
        if (mContentType == CONTENT_TYPE_GIFTS) {
            int count = getChildCount();
            return Math.max(Math.min(page - 1, count - Math.min(count, 3)), 0);
        }
        return 0;
    }

    /**
     * Apps content keeps every page, 0 through count - 1; GIFTS with 5 pages and page 0 gives
     * upper bound min(max(1, 2), 4) = 2.
     */
    @Override
    protected final int getAssociatedUpperPageBound(int page) {
        int count = getChildCount();
        if (mContentType == CONTENT_TYPE_GIFTS) {
            return Math.min(Math.max(page + 1, Math.min(count, 3) - 1), count - 1);
        }
        return count - 1;
    }

    /**
     * Ratio of the all-apps icon size to the base icon size; for example, 48px over 60px gives
     * 0.8.
     */
    @Override
    public final float getIntrinsicIconScaleFactor() {
        DeviceProfile grid = LauncherAppState.getInstance(getContext()).getInvariantDeviceProfile()
                .getDeviceProfile(getContext());
        return (float) grid.allAppsIconSizePx / grid.iconSizePx;
    }

    /**
     * Fills one page from a single index space: [0, S) are padded suggestions, [S, S+F) are
     * folders, and the rest map to mFilteredApps at i - (S + F). For example, with 4 by 5 pages, S
     * 8, F 2 and 30 apps, page 0 shows 8 suggestions, 2 folders and apps 0 to 9, and page 1 shows
     * apps 10 to 29.
     */
    public final void syncAppsPageItems(int page) {
        // ensure that we have the right number of items on the pages
        final boolean isRtl = mIsRtl;
        ALLAPPS_PAGE_COUNTX = mCellCountX;
        ALLAPPS_PAGE_COUNTY = mCellCountY;
        // Reading counts from mCellCountX and mCellCountY here keeps the static counts in step
        // with the grid preference.
        int numCells = ALLAPPS_PAGE_COUNTX * ALLAPPS_PAGE_COUNTY;
        int suggestAppSize = mSuggestApps.size();
        int predictedAppSize = suggestAppSize + mFolderInfos.size();
        // The range ends at the smaller of a full page and the total item count, so the last page
        // may be partly filled.
        int startIndex = page * numCells;
        int endIndex = Math.min(startIndex + numCells, predictedAppSize + mFilteredApps.size());

        // Every page must be an AppsCustomizeCellLayout, which syncPages ensures.
        AppsCustomizeCellLayout layout = (AppsCustomizeCellLayout) getPageAt(page);
        // The page is cleared first, so refilling it never stacks views on top of the old ones.
        layout.removeAllViewsOnPage();
        int cellIndexX;
        int cellIndexY;
        AppInfo info;
        FolderInfo fi = null;
        int i;
        // The text-visibility and font preferences are applied only to app icons, not to
        // suggestions or folders.
        boolean showTextVisibility = SettingsProvider.getBooleanCustomDefault(mLauncher, "ui_drawer_text_visible", true);
        int mAppCount = mSuggestApps.size();
        int mFSize = mFolderInfos.size();

        Typeface typeface = UserFonts.getTypefaceFromPref(mLauncher);
        int typeStyle = UserFonts.getTypefaceStyleFromPref(mLauncher);

        for (i = startIndex; i < endIndex; ++i) {
            View icon = null;
            // Suggestion cells use the overall index i for both row and column, with no offset for
            // the page.
            if (ShapeUtils.isNotEmpty(mSuggestApps) && i < mAppCount) {
                info = mSuggestApps.get(i);

                BubbleTextView btv;
                // Reused icons are detached from whatever parent they still have before being
                // added to this page.
                if (ShapeUtils.isNotEmpty(mCacheBubbleTextView)) {
                    btv = mCacheBubbleTextView.remove(mCacheBubbleTextView.size() - 1);
                    icon = btv;
                    if (icon.getParent() != null) {
                        ((ViewGroup) icon.getParent()).removeView(icon);
                    }
                } else {
                    btv = (BubbleTextView) mLayoutInflater.inflate(R.layout.apps_customize_application, layout, false);
                    icon = btv;
                }
                // In RTL the column is mirrored before it is stored in info.cellX, so the stored
                // value matches the screen.
                int x = i % mCellCountX;
                int y = i / mCellCountX;
                if (isRtl) {
                    x = mCellCountX - x - 1;
                }

                applySuggestApp(btv, info, i);
                if (mGrid != null) {
                    if (mGrid.isLandscape) {
                        btv.updateIconScale(0.7f);
                    } else {
                        btv.updateIconScale(mGrid.allAppsIconSizeScale);
                        btv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 12 * mGrid.allAppsIconTextSizeScale);
                    }
                }
                // cellY counts rows across all pages; for example, row 2 on page 1 with 5 rows per
                // page stores 7, while the layout params keep the row within the page.
                info.cellX = x;
                info.cellY = y + ALLAPPS_PAGE_COUNTY * page;
                info.rank = page;

                layout.addViewToCellLayout(icon, -1, i, new CellLayout.LayoutParams(x, y, 1, 1), false);
            } else if (ShapeUtils.isNotEmpty(mFolderInfos) && i >= mAppCount && i < (mAppCount + mFSize)) {
                // Folder index j is i minus the padded suggestion count; a new FolderIcon is built
                // on each fill rather than reused from the pool.
                int j = i - mSuggestApps.size();
                if (j >= 0 && j < mFolderInfos.size()) {
                    fi = mFolderInfos.get(j);
                    FolderIcon folderIcon = FolderIcon.createFolderIcon(mLauncher, layout);
                    folderIcon.setOnLongClickListener(ItemLongClickListener.INSTANCE_ALL_APPS);
                    folderIcon.applyFolderInfo(mLauncher, fi);
                    folderIcon.setOnTouchListener(this);
                    folderIcon.setOnKeyListener(this);

                    // Folder rows are counted from the start of the page, unlike suggestions.
                    cellIndexX = (i % mCellCountX);
                    cellIndexY = ((i - startIndex) / mCellCountX);
                    // The folder's stored column is written before the RTL mirroring below, so it
                    // keeps the left-to-right value.
                    fi.cellX = cellIndexX;
                    fi.cellY = cellIndexY;
                    fi.rank = page;
                    if (isRtl) {
                        cellIndexX = mCellCountX - cellIndexX - 1;
                    }
                    icon = folderIcon;
                    layout.addViewToCellLayout(icon, -1, i, new CellLayout.LayoutParams(cellIndexX, cellIndexY, 1, 1), false);
                }
            } else {
                info = null;
                try {
                    // An index outside mFilteredApps throws, is caught, leaves info null and so
                    // leaves the cell empty.
                    info = mFilteredApps.get(i - (mAppCount + mFSize));
                } catch (Exception e2) {
                    // An index past the filtered apps leaves the cell empty
                }

                if (info != null) {
                    BubbleTextView btv;
                    if (ShapeUtils.isNotEmpty(mCacheBubbleTextView)) {
                        btv = mCacheBubbleTextView.remove(mCacheBubbleTextView.size() - 1);
                        if (btv.getParent() != null) {
                            ((ViewGroup) btv.getParent()).removeView(btv);
                        }
                    } else {
                        btv = (BubbleTextView) mLayoutInflater.inflate(R.layout.apps_customize_application, layout, false);
                    }
                    icon = btv;
                    icon.setTag(info);
                    btv.applyFromApplicationInfo(info);
                    if (mGrid != null) {
                        if (mGrid.isLandscape) {
                            btv.updateIconScale(0.7f);
                        } else {
                            btv.updateIconScale(mGrid.allAppsIconSizeScale);
                            btv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 12 * mGrid.allAppsIconTextSizeScale);
                        }
                    }
                    if (typeface != null) {
                        btv.setTypeface(typeface, typeStyle);
                    }
                    btv.setTextVisibility(showTextVisibility);

                    btv.setOnClickListener(this);
                    btv.setOnLongClickListener(mIconLongClickListener);
                    btv.setOnTouchListener(this);
                    btv.setOnKeyListener(this);
                    // When numCells is a multiple of the column count, this is i % mCellCountX;
                    // for example, i 27 with start 20 and 4 columns gives column 3 and page row 1.
                    cellIndexX = (i % numCells) % mCellCountX;
                    cellIndexY = ((i - startIndex) % numCells) / mCellCountX;
                    info.cellX = cellIndexX;
                    // Same row across all pages as for suggestions: in that example, row 1 on page
                    // 1 with 5 rows stores 6.
                    info.cellY = cellIndexY + ALLAPPS_PAGE_COUNTY * page;
                    info.rank = page;
                    if (isRtl) {
                        cellIndexX = mCellCountX - cellIndexX - 1;
                    }
                    layout.addViewToCellLayout(icon, -1, i, new CellLayout.LayoutParams(cellIndexX, cellIndexY, 1, 1), false);
                }
            }
        }

        // Layers are set again because the page's icons, and so what the page draws, have just
        // changed.
        enableHwLayersOnVisiblePages();
    }

    /**
     * Only the apps content fills pages; GIFTS pages are left as they are.
     */
    @Override
    public final void syncPageItems(int page, boolean immediate) {
        if (mContentType != CONTENT_TYPE_GIFTS) {
            syncAppsPageItems(page);
        }
    }

    /**
     * Rebuilds mNumAppsPages empty pages and records their icon containers; icons are filled in
     * later through syncPageItems.
     */
    @Override
    public final void syncPages() {
        // Cache the icons of the current pages, then remove all the views
        for (int j = 0; j < getChildCount(); j++) {
            // Each page's icons are saved before removeAllViews, so syncAppsPageItems can reuse
            // them; every child must be a CellLayout.
            CellLayout layout = (CellLayout) getPageAt(j);
            mCacheBubbleTextView.addAll(layout.removeAllViewAndCacheBubbleTextView());
        }
        removeAllViews();

        Context context = getContext();
        if (mContentType != CONTENT_TYPE_APPS) {
            throw new RuntimeException("Invalid ContentType");
        }
        // Fill AppsCustomize pane with the pages
        for (int i = 0; i < mNumAppsPages; ++i) {
            // Every page uses the grid from the drawer preferences and passes page clicks to the
            // launcher.
            AppsCustomizeCellLayout layout = new AppsCustomizeCellLayout(context);
            layout.setGridSize(mCellCountX, mCellCountY);
            layout.setOnClickListener(mLauncher);

            final int pageContentWidth = mContentWidth;
            final int pageContentHeight = mContentHeight;

            int count = layout.getChildCount();
            // hide the components in AppsCustomizeCellLayout
            for (int j = 0; j < count; ++j) {
                View view = layout.getChildAt(j);
                view.setVisibility(View.GONE);
            }
            // Pages are measured with the content size stored by onMeasure as an AT_MOST bound,
            // and the minimum width stops a page from being narrower than the content.
            int widthSpec = MeasureSpec.makeMeasureSpec(pageContentWidth, MeasureSpec.AT_MOST);
            int heightSpec = MeasureSpec.makeMeasureSpec(pageContentHeight, MeasureSpec.AT_MOST);
            layout.setMinimumWidth(pageContentWidth);
            layout.measure(widthSpec, heightSpec);

            int bottomPadding = getResources().getDimensionPixelOffset(R.dimen.apps_customize_bottom_padding);
            int sidePadding = getResources().getDimensionPixelOffset(R.dimen.apps_customize_side_margin);
            // Half the side margin on the left, all of it on the right, plus the bottom padding,
            // matching the indicator margins.
            layout.setPadding(sidePadding / 2, 0, sidePadding, bottomPadding);

            count = layout.getChildCount();
            // make the apps visible again.
            for (int j = 0; j < count; ++j) {
                View view = layout.getChildAt(j);
                view.setVisibility(View.VISIBLE);
            }

            // Each page is appended as a child, so through indexToPage the last page added becomes
            // page 0.
            addView(layout, new PagedView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // Rebuilt in page order through getPageAt, which keeps list index equal to page number for
        // the letter-jump and selection helpers.
        mShortcutAndWidgetContainers.clear();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CellLayout layout = (CellLayout) getPageAt(i);
            mShortcutAndWidgetContainers.add(layout.getShortcutsAndWidgets());
        }
    }

    // We want our pages to be z-ordered such that the further a page is to the left, the higher
    // it is in the z-order. This is important to insure touch events are handled correctly.
    @Override
    protected final int indexToPage(int index) {
        // Example with 3 children: page 0 is child 2 and page 2 is child 0.
        return getChildCount() - index - 1;
    }

    /**
     * Each CellLayout page added makes this view its intercept-touch listener and is made
     * clickable.
     */
    @Override
    public final void onChildViewAdded(View parent, View child) {
        if (child instanceof CellLayout) {
            CellLayout cl = (CellLayout) child;
            cl.setOnInterceptTouchListener(this);
            cl.setClickable(true);
        }
        super.onChildViewAdded(parent, child);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Inserts each new app at its sorted place, using a binary search with the current comparator.
     * For example, adding B to [A, C] by name returns -2, so B goes in at index 1.
     */
    public final void addApps(ArrayList<AppInfo> list, boolean update) {
        final int N = list.size();
        for (int i = 0; i < N; i++) {
            final AppInfo info = list.get(i);
            // Apps already present by equals are skipped, and so is an app the comparator treats
            // as equal to one already there (index >= 0).
            if (!mApps.contains(info)) {
                // The binary search assumes mApps is already ordered by this comparator; otherwise
                // the insertion point is undefined.
                int index = Collections.binarySearch(mApps, info, getComparatorForSortMode());
                if (index < 0) {
                    mApps.add(-(index + 1), info);
                }
            }
        }
        // When update is false, the caller must call filterApps later for the change to appear.
        if (update) {
            filterApps();
        }
    }

    /**
     * Removes apps by matching component names; each AppInfo in the list and in mApps must have an
     * intent with a component.
     */
    public final void removeApps(ArrayList<AppInfo> list, boolean update) {
        // When all-apps is turned off, removals are ignored completely.
        if (LauncherApplication.DISABLE_ALL_APPS) {
            return;
        }
        final int N = list.size();
        for (int i = 0; i < N; i++) {
            final AppInfo info = list.get(i);
            ComponentName component = info.intent.getComponent();
            int index = -1;
            for (int j = 0; j < mApps.size(); j++) {
                if (mApps.get(j).intent.getComponent().equals(component)) {
                    index = j;
                    break;
                }
            }
            // Only the first match is removed for each entry in the list.
            if (index > -1) {
                mApps.remove(index);
            }
        }
        if (update) {
            filterApps();
        }
    }

    /**
     * Left empty so a touch move never starts a drag from this view.
     */
    @Override
    protected final void determineDraggingStart(MotionEvent ev) {
        // Disable dragging from all apps.
    }

    @Override
    public final void onDragStart(final DragObject dragObject,
                                  final DragOptions options) {
    }

    @Override
    public final void onDragEnd() {
    }

    @Override
    protected final boolean beginDragging(final View v) {
        if (!super.beginDragging(v)) {
            return false;
        }

        return true;
    }

    /**
     * Called when drag has been completed.
     */
    @Override
    public final void onDropCompleted(final View target, final DropTarget.DragObject d,
                                      final boolean success, boolean fromDeleteView) {
        // A successful drop needs no cleanup here; a failed drop that was not from the delete view
        // clears deferDragViewCleanupPostAnimation, so the drag view cleanup is not deferred.
        if (success) {
            return;
        }

        if (!fromDeleteView) {
            d.deferDragViewCleanupPostAnimation = false;
        }
    }

    @Override
    public final void onDragEnter(final DragObject d) {

    }

    @Override
    public final void onDragOver(final DragObject d) {
    }

    @Override
    public final void onDragExit(final DragObject d) {
    }

    @Override
    public final void prepareAccessibilityDrop() {
    }

    @Override
    public final void onDrop(final DragObject d) {
    }

    @Override
    public final boolean supportsToDesktopDropTarget() {
        return false;
    }

    @Override
    public final boolean supportsDeleteDropTarget() {
        return false;
    }

    @Override
    public final boolean supportsAppInfoDropTarget() {
        return true;
    }

    /**
     * Drops are turned off, and the drag target callbacks above are empty.
     */
    @Override
    public final boolean isDropEnabled() {
        return false;
    }

    @Override
    public final void fillInLogContainerData(final View v, final ItemInfo info, final LauncherLogProto.Target target,
                                             final LauncherLogProto.Target targetParent) {
    }

    /**
     * Reports the hit rect of the view found by id in onFinishInflate, in that view's parent's
     * coordinates, without further conversion.
     */
    @Override
    public final void getHitRectRelativeToDragLayer(Rect outRect) {
        mCustomizePagedView.getHitRect(outRect);
    }

    /**
     * Accepts only items whose itemType is 0.
     */
    @Override
    public final boolean acceptDrop(final DragObject dragInfo) {
        final ItemInfo item = dragInfo.dragInfo;
        return (item.itemType == 0);
    }

    /**
     * All page lookups go through indexToPage, so page 0 is the last child.
     */
    @Override
    public final View getPageAt(int index) {
        return getChildAt(indexToPage(index));
    }

    /**
     * Returning false while mState is not 2 lets the touch continue to click and long-click
     * handling.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (mState == 2) {
            return true;
        }
        return false;
    }

    /**
     * The list must be an ArrayList, or the cast throws; the reference is kept rather than copied.
     */
    public final void setApps(List<AppInfo> ayy) {
        mApps = (ArrayList<AppInfo>) ayy;
        filterApps();
    }

    public final void setOnIconLongClickListener(View.OnLongClickListener listener) {
        mIconLongClickListener = listener;
    }

    /**
     * Reapplies indicator colours after a drawer-style change. Unlike setParentView, it also sets
     * colours for PageIndicatorDots2 when the style is not Light.
     */
    public final void updateIndicator() {
        drawerColorStyle = SettingData.getDrawerBgColorStyle(getContext());
        boolean isPageIndicatorStyle;
        boolean isLight;
        if (mPageIndicator != null) {
            isPageIndicatorStyle = mPageIndicator instanceof PageIndicatorDots;
            isLight = TextUtils.equals("Light", drawerColorStyle);
            if (isPageIndicatorStyle) {
                if (isLight || TextUtils.equals("Black", drawerColorStyle)) {
                    (((PageIndicatorDots) mPageIndicator)).setActiveColor(getResources().getColor(R.color.drawer_indicator_active));
                    if (TextUtils.equals("Light", drawerColorStyle)) {
                        (((PageIndicatorDots) mPageIndicator)).setInActiveColor(getResources().getColor(R.color.drawer_indicator_inactive_light));
                    } else {
                        (((PageIndicatorDots) mPageIndicator)).setInActiveColor(getResources().getColor(R.color.drawer_indicator_inactive_dark));
                    }
                } else {
                    (((PageIndicatorDots) mPageIndicator)).setActiveColor(Color.WHITE);
                    (((PageIndicatorDots) mPageIndicator)).setInActiveColor(getResources().getColor(R.color.drawer_indicator_inactive_dark));
                }
            } else {
                if (isLight) {
                    (((PageIndicatorDots2) mPageIndicator)).setActiveColor(0x333333);
                    (((PageIndicatorDots2) mPageIndicator)).setInActiveColor(getResources().getColor(R.color.drawer_indicator_inactive_light));
                } else {
                    (((PageIndicatorDots2) mPageIndicator)).setActiveColor(0xffffff);
                    (((PageIndicatorDots2) mPageIndicator)).setInActiveColor(0x88FFEBEE);
                }
            }
        }
    }

    /**
     * Counts pages from the padded suggestions, filtered apps and folders. For example, 8 + 30 + 2
     * = 40 items on 20-cell pages gives 2 pages, 41 gives 3, and 0 items gives 0 pages.
     */
    private void updatePageCounts() {
        // Passing mSuggestApps itself with reSetApp false neither pads the list nor touches page
        // 0.
        updateSuggestAppInfos(mSuggestApps, false);
        int appSize = mSuggestApps.size() + mFilteredApps.size();
        appSize += mFolderInfos.size();
        mNumAppsPages = (int) Math.ceil((float) appSize / (mCellCountX * mCellCountY));
    }

    /** The next measure reads the grid size again and rebuilds the pages. */
    public final void setDataIsNotReady() {
        mIsDataReady = false;
    }

    /**
     * Before the first ready measure, it only requests a layout so onMeasure builds the pages once
     * apps exist; after that, page data is invalidated at once.
     */
    public final void updatePageCountsAndInvalidateData() {
        updatePageCounts();
        if (!isDataReady()) {
            requestLayout();
        } else {
            invalidatePageData();
        }
    }

    @Override
    protected final void snapToPage(int whichPage, int delta, int duration) {
        super.snapToPage(whichPage, delta, duration);
    }

    /**
     * Reloads apps and drawer folders from the store, drops the apps that are inside drawer
     * folders, then filters and sorts again; mLauncher must be set.
     */
    public final void onAppUpdate() {
        mApps.clear();
        AllAppsContainerView appsView = mLauncher.getAppsView();
        AllAppsStore appsStore = appsView.getAppsStore();
        mApps.addAll(appsStore.getApps());
        mFolderInfos.clear();
        mFolderInfos.addAll(appsStore.getDrawerFolderInfo());
        // Apps already shown through a drawer folder are removed, so they do not also appear as
        // separate icons.
        mApps.removeAll(appsStore.getDrawerFolderFilterApp());
        filterApps();
    }

    /**
     * Redraws every app icon so a selection change is shown; folders are not redrawn.
     */
    public final void updateChildSelected() {
        for (ViewGroup viewGroup : mShortcutAndWidgetContainers) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof BubbleTextView) {
                    child.invalidate();
                }
            }
        }
    }

    /**
     * After loading pages, it lights the alphabet ruler from the initials of the first and last
     * item on that page, but only while the ruler is visible and not fully transparent.
     */
    @Override
    public final void loadAssociatedPages(int page, boolean immediateAndOnly) {
        super.loadAssociatedPages(page, immediateAndOnly);
        if (mContentType != CONTENT_TYPE_APPS) {
            return;
        }
        AllAppsContainerView appsView = mLauncher.getAppsView();
        RulerView alphabetScroller = appsView.getRulerView();
        if (alphabetScroller != null && alphabetScroller.getVisibility() == View.VISIBLE && alphabetScroller.getAlpha() != 0) {
            String startScreen = "";
            String endScreen = "";

            AppsCustomizeCellLayout appsCustomizeCellLayout = (AppsCustomizeCellLayout) getPageAt(page);
            if (appsCustomizeCellLayout == null) {
                return;
            }
            // Child 1 of the page is taken to be its icon container; a null result ends the
            // update.
            ShortcutAndWidgetContainer shortcutAndWidgetContainer = (ShortcutAndWidgetContainer) appsCustomizeCellLayout.getChildAt(1);
            if (shortcutAndWidgetContainer == null) {
                return;
            }
            ItemInfo startItemInfo;
            ItemInfo endItemInfo = null;
            // On page 0, the padded suggestion cells are skipped. ViewGroup.getChildAt returns
            // null for an index past the end, so a page holding only suggestions leaves the start
            // initial empty.
            View startView = shortcutAndWidgetContainer.getChildAt(page == 0 ? mSuggestApps.size() : 0);
            View endView = shortcutAndWidgetContainer.getChildAt(shortcutAndWidgetContainer.getChildCount() - 1);
            if (startView != null) {
                Object lastObject = startView.getTag();
                if (lastObject instanceof ItemInfo) {
                    startItemInfo = (ItemInfo) lastObject;
                    startScreen = Initials.getInstance().getInitial((String) startItemInfo.title);
                }
            }
            if (endView != null) {
                Object lastObject = endView.getTag();
                if (lastObject instanceof ItemInfo) {
                    endItemInfo = (ItemInfo) lastObject;
                    endScreen = Initials.getInstance().getInitial((String) endItemInfo.title);
                }
            }
            // Both initials, or empty strings when no item tag was found, go to the ruler; the
            // third argument is false only for the note build.
            if (Utilities.IS_NOTE_LAUNCHER) {
                alphabetScroller.lightRuler(startScreen, endScreen, false);
            } else {
                alphabetScroller.lightRuler(startScreen, endScreen, true);
            }
        }
    }

    /**
     * Reloads the protected component lists when a launcher is set, then replaces mFilteredApps
     * with a sorted copy of mApps and recounts pages.
     */
    public final void filterApps() {
        if (mLauncher != null) {
            String enableComponents = Settings.Secure.getString(mLauncher.getContentResolver(),
                    "protected_components");
            // A missing setting becomes an empty string; splitting it gives one empty entry that
            // does not parse, so both lists end up empty.
            if (enableComponents == null) {
                enableComponents = "";
            }
            String[] cn =
                    enableComponents.split("\\|");
            mProtectedApps = new ArrayList<>(cn.length);
            mProtectedPackages = new ArrayList<>(cn.length);
            for (String flatToComponent : cn) {
                // Entries that do not parse as "package/class" return null and are skipped.
                ComponentName name = ComponentName.unflattenFromString(flatToComponent);
                if (name != null) {
                    mProtectedApps.add(name);
                    mProtectedPackages.add(name.getPackageName());
                }
            }
        }
        // A new list is built on each call rather than sorting mFilteredApps in place.
        mFilteredApps = new ArrayList<>(mApps);
        Iterator<AppInfo> iterator = mFilteredApps.iterator();
        Collections.sort(mFilteredApps, getComparatorForSortMode());
        // Update the view
        updatePageCountsAndInvalidateData();
    }

    /**
     * Clears the remembered letter position as well as every icon's activated state, so the next
     * letter jump always redraws.
     */
    public final void cleanActive() {
        lastActivePosition = -1;
        for (ViewGroup container : mShortcutAndWidgetContainers) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof BubbleTextView) {
                    child.setActivated(false);
                }
            }
        }
    }

    /**
     * Goes to the page for a position in the item sequence, then marks the icon at that position
     * as activated. The page is chosen from the position as given; the activated cell uses the
     * position after it is shifted past suggestion padding.
     */
    public final void jumpToPositionForLetterInApps(int position) {
        int page = 0;
        int pageStartOffset = mCellCountX * mCellCountY;
        if (pageStartOffset > 0) {
            page = position / pageStartOffset;
        }
        if (page != mCurrentPage) {
            setCurrentPage(page);
            loadAssociatedPages(page, true);
        }
        // Suggestions are padded to full rows, so skip the padding cells
        int need = mPredictedAppSize;
        // Padded size, as in updateSuggestAppInfos: with 4 columns, 6 suggestions pad to 8.
        if (need <= mCellCountX) {
            need = mCellCountX;
        } else if (need <= mCellCountX * 2) {
            need = mCellCountX * 2;
        } else {
            need = mCellCountX * 3;
        }
        // Example: 6 suggestions padded to 8 shift position 10 to 12; with no suggestions, or more
        // than three rows of them, nothing shifts.
        if (mPredictedAppSize > 0 && mPredictedAppSize < need && position >= mPredictedAppSize) {
            position = position + need - mPredictedAppSize;
        }
        if (lastActivePosition != position) {
            lastActivePosition = position;
            // In the example, 4 by 5 pages give page 0 and cell 12, which is column 0, row 3.
            int pageForLetter = pageStartOffset > 0 ? position / pageStartOffset : 0;
            int posForLetterInApps = position % pageStartOffset;
            ShortcutAndWidgetContainer container;
            View child;
            for (int i = 0; i < mShortcutAndWidgetContainers.size(); i++) {
                container = mShortcutAndWidgetContainers.get(i);
                for (int j = 0; j < container.getChildCount(); j++) {
                    // Children are looked up by cell, with the child index turned into a column
                    // and row, and compared with the position on the page.
                    child = container.getChildAt(j % mCellCountX, j / mCellCountX);

                    if (child instanceof BubbleTextView) {
                        child.setActivated(i == pageForLetter && j == posForLetterInApps);
                    }
                }
            }
        }
    }

    public final void clearSelected() {
        for (ViewGroup viewGroup : mShortcutAndWidgetContainers) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof BubbleTextView) {
                    child.setSelected(false);
                }
            }
        }
    }

    /**
     * Builds a new comparator each call; the most-used branch captures the launcher's app store at
     * the time of the call, so mLauncher must be set.
     */
    public final Comparator<AppInfo> getComparatorForSortMode() {
        Comparator<AppInfo> comp;
        // The stored sort mode is mapped through IntEnums.ordinal before choosing a comparator.
        switch (IntEnums.ordinal(mSortMode)) {
            // This branch sorts with SortComparator(0).
            case 2:
                comp = new SortComparator(0);
                break;
            case 1:
                // Orders by usage with name as the tie-breaker, using the store's counts.
                AllAppsStore store = mLauncher.getAppsView().getAppsStore();
                comp = (lhs, rhs) -> AllAppsStore.compareByMostUsedThenName(store, lhs, rhs);
                break;
            // Any other result sorts by app name.
            default:
                comp = new AppInfoComparator(getContext()).getAppNameComparator();
                break;
        }
        return comp;
    }

    /**
     * Returning false leaves every key event to the default handling.
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent ev) {
        return false;
    }

    /**
     * In the apps view's select mode, clicks go to that view instead of launching.
     */
    @Override
    public final void onClick(View v) {
        AllAppsContainerView appsView = mLauncher.getAppsView();
        if (appsView.mIsSelectMode) {
            appsView.onClick(v);
            return;
        }
        // Launches only while the apps view is visible and the workspace is not changing state;
        // only icon views start an app or shortcut.
        if (mLauncher.isAppsViewVisible() && !mLauncher.getWorkspace().isSwitchingState()) {
            Object tag = v.getTag();
            if (v instanceof BubbleTextView) {
                AppInfo app = (AppInfo) tag;
                mLauncher.startAppShortcutOrInfoActivity(v);
            }
        }
    }
}
