/*
 * A full-screen folder view that shows every launcher folder as one page of a swipeable pager,
 * with a tab strip of folder titles, and lets the user launch, drag, reorder, rename and add
 * items. animateOpen reloads all folders from BgDataModel, builds the pages and grows the view out
 * of the folder icon. Only the selected page is filled at once; the rest are filled after the open
 * animation or when a page is selected. A long click starts a drag with this view as source;
 * onDragStart, onDragOver, onDrop, onDropCompleted and onDragEnd then remove the item, reorder
 * cells through alarms, and restore or persist the layout. The current page, its FolderInfo, its
 * add-apps cell and its index move together, set by initViews and onPageSelected, and every grid
 * uses four columns where rank r sits at cell (r % 4, r / 4).
 */
package com.dravinor.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dravinor.launcher.Alarm;
import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.BubbleTextView;
import com.dravinor.launcher.CellLayout;
import com.dravinor.launcher.DeviceProfile;
import com.dravinor.launcher.DragSource;
import com.dravinor.launcher.DropTarget;
import com.dravinor.launcher.ExtendedEditText;
import com.dravinor.launcher.FolderInfo;
import com.dravinor.launcher.Insettable;
import com.dravinor.launcher.ItemInfo;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherAnimUtils;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.LauncherModel;
import com.dravinor.launcher.OnAlarmListener;
import com.dravinor.launcher.R;
import com.dravinor.launcher.ShortcutInfo;
import com.dravinor.launcher.ToDesktopDropTarget;
import com.dravinor.launcher.UninstallDropTarget;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.Workspace;
import com.dravinor.launcher.accessibility.DragViewStateAnnouncer;
import com.dravinor.launcher.anim.AnimationLayerSet;
import com.dravinor.launcher.compat.UserHandleCompat;
import com.dravinor.launcher.dragndrop.DragController;
import com.dravinor.launcher.dragndrop.DragLayer;
import com.dravinor.launcher.dragndrop.DragOptions;
import com.dravinor.launcher.graphics.FolderBgImageView;
import com.dravinor.launcher.graphics.LauncherIcons;
import com.dravinor.launcher.interpolator.BezierInterpolator;
import com.dravinor.launcher.model.BgDataModel;
import com.dravinor.launcher.userevent.nano.LauncherLogProto;
import com.dravinor.launcher.util.AppUtil;
import com.dravinor.launcher.widget.PendingAddShortcutInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class Folder2
        extends LinearLayout
        implements DragSource, View.OnClickListener, View.OnLongClickListener,
        DropTarget, FolderInfo.FolderListener,
        TextView.OnEditorActionListener, View.OnFocusChangeListener, DragController.DragListener,
        UninstallDropTarget.DropTargetSource, ExtendedEditText.OnBackKeyListener, Insettable,
        ViewPager.OnPageChangeListener, PagerSlidingTabStrip.OnTitleTextClickListener,
        ToDesktopDropTarget.DropTargetToDesktopCallBack {
    /**
     * Evaluated once when the class loads, from two Utilities flags; it is public and not final,
     * so other code can reassign it.
     */
    public static boolean USE_3D_FOLDER = Utilities.IS_3D_LAUNCHER || Utilities.IS_ANIME_LAUNCHER;
    /**
     * Scratch output for findNearestArea in onDragOver; being static, it is shared by every
     * instance and overwritten on each call.
     */
    private static final int[] sTmpArray = new int[2];
    /**
     * Scratch rect that calculateScaleAndTranslation fills with the folder icon's bounds and then
     * trims in place.
     */
    private static final Rect sTempRect = new Rect();
    /**
     * Orders by screenId, then rank, then cellY, then cellX, by subtracting the values. Example:
     * on one screen, ranks 2 and 5 give -3, so rank 2 comes first; items on screens 3 and 1 give
     * 2, so screen 1 comes first. Screen ids are cast to int before subtracting. The same
     * comparator sorts both the items inside a folder and the list of folders in getFolderInfos,
     * so pages follow the folders' workspace order.
     */
    public static final Comparator<ItemInfo> ITEM_POS_COMPARATOR = new Comparator() {
        @Override
        public final int compare(Object o1, Object o2) {
            ItemInfo lhs = (ItemInfo) o1;
            ItemInfo rhs = (ItemInfo) o2;
            return lhs.screenId == rhs.screenId
                    ? lhs.rank != rhs.rank
                    ? lhs.rank - rhs.rank
                    : lhs.cellY != rhs.cellY
                    ? lhs.cellY - rhs.cellY
                    : lhs.cellX - rhs.cellX
                    : (int) lhs.screenId - (int) rhs.screenId;
        }
    };
    /**
     * Swipeable container that holds one scroll view per folder; its hit rect is the drop area and
     * its drag flag is switched off during renaming.
     */
    private FolderViewPager mViewPager;
    private PagerSlidingTabStrip tabStrip;
    private ExtendedEditText mEditText;
    private FrameLayout flEdit;
    private ImageView mChangeFolderOk;
    private ImageView mPrefFolderStyle;
    /**
     * Scroll views reused across rebuilds; initViews inflates extra ones when there are more
     * folders than entries and detaches reused ones from their old parent.
     */
    private ArrayList<View> mScrollViews;
    /**
     * One CellLayout per folder, at the same index as the folder in mFolderInfos and the tab in
     * the tab strip.
     */
    private ArrayList<CellLayout> mFolderPages;
    private ArrayList<FolderInfo> mFolderInfos;
    /**
     * Page index to that page's add-apps cell, filled by initOnePage and cleared on every
     * initViews.
     */
    private HashMap<Integer, View> mAddAppsViews;
    /**
     * Per-page flag telling whether initOnePage has filled the page; getFolderInfos reallocates
     * it, all false, sized to the folder list.
     */
    private boolean[] isInit;
    /**
     * Background shown behind the page while one of its items is being dragged, faded in by
     * getFolderBgAnimator.
     */
    private Drawable mFolderLongClickBg;
    /**
     * Bound to the looper of the thread that inflated the view; it runs initAllPageRunnable after
     * the open animation.
     */
    private Handler mHandler;
    private Runnable initAllPageRunnable;

    /**
     * The folder icon's preview image, scaled and moved together with the folder during open and
     * close, then reset when close ends.
     */
    PreviewImageView mPreviewImageView;
    /**
     * Backdrop behind the folder, looked up in the launcher on the first open and faded with the
     * folder.
     */
    FolderBgImageView mFolderBg;
    /**
     * The view being dragged out of this folder, set by onLongClick and cleared once the drop is
     * finished.
     */
    private View mCurrentDragView;
    /**
     * Set while an uninstall started by the drop is still running; onDropCompleted then waits for
     * onDragObjectRemoved.
     */
    private boolean mDeferDropAfterUninstall;
    private boolean mUninstallSuccessful;
    /**
     * Calls onDropCompleted again once the uninstall or move to the desktop has reported back,
     * then clears itself.
     */
    Runnable mDeferredAction;
    @ViewDebug.ExportedProperty(category = "launcher", mapping = {@ViewDebug.IntToString(from = -1, to = "STATE_NONE"), @ViewDebug.IntToString(from = 0, to = "STATE_SMALL"), @ViewDebug.IntToString(from = 1, to = "STATE_ANIMATING"), @ViewDebug.IntToString(from = 2, to = "STATE_OPEN")})
    int mState = -1;
    protected final Launcher mLauncher;
    private View headerContainer;
    /**
     * Folder width and height, first the display size and then the measured size;
     * calculateScaleAndTranslation divides by them.
     */
    private float mWidth;
    private float mHeight;
    /**
     * Natural height of the header, measured once at inflation and added to the preview's end
     * translation so the preview lines up below the header.
     */
    private int headerHeight;
    /**
     * Hit rect of the pager, captured at long click; onDragOver compares the drag's y against its
     * top and bottom for edge scrolling.
     */
    private Rect mHitRec = new Rect();
    /**
     * Global visible rect of the page at long click; a drag whose centre leaves it closes the
     * folder.
     */
    private Rect mPageRec = new Rect();
    /**
     * Half a cell height, set in onDragStart; a drag within this distance of the pager's top or
     * bottom edge scrolls the page.
     */
    private float mCellOverlap;
    /**
     * Set when a drag leaves the page; onDropCompleted uses it to decide whether a kept last item
     * must now be removed.
     */
    private boolean mIsOutSide = false;
    /**
     * Start scale and translation of the folder, and end scale and translation of the preview, all
     * written by calculateScaleAndTranslation and read by the open and close animations.
     */
    float mStartScaleX = 1.0F;
    float mStartScaleY = 1.0F;
    float pEndScaleX;
    float pEndScaleY;
    float startTranslationX;
    float startTranslationY;
    float pEndTranslationX;
    float pEndTranslationY;
    /**
     * Fires the delayed reorder while a drag rests over a cell.
     */
    private final Alarm mReorderAlarm = new Alarm();
    /**
     * Fires completeDragExit when a drag leaves the folder without being dropped.
     */
    private final Alarm mOnExitAlarm = new Alarm();
    /**
     * Cache of the current page's views in reading order, rebuilt by getItemsInReadingOrder only
     * while mItemsInvalidated is set.
     */
    final ArrayList<View> mItemsInReadingOrder = new ArrayList();
    /**
     * True from a long click until onDragStart sees a drag from this folder; onDragEnd only
     * repacks children when it is still true.
     */
    private boolean mIsNotStartDrag = true;
    /**
     * True while the title editor is shown; clicks, long clicks and close then only end the
     * editing.
     */
    private boolean mIsEditingName = false;

    private InputMethodManager mInputMethodManager;

    BezierInterpolator mOpenInterpolator;
    BezierInterpolator mCloseInterpolator;
    /**
     * The open, close or background animator that is running; each new one cancels the previous
     * one and clears this field on end only when the field still points to itself.
     */
    AnimatorSet mCurrentAnimator;

    /**
     * True between the start of this folder's drag and its drop or drag end.
     */
    private boolean mDragInProgress = false;
    /**
     * Marks mItemsInReadingOrder as stale; set after any change to the current page's children.
     */
    boolean mItemsInvalidated = false;
    private boolean mSuppressFolderDeletion = false;
    /**
     * Set when the drag enters the to-desktop target; onDropCompleted defers while it is set.
     */
    private boolean mToDesktopEnter = false;
    /**
     * Result reported by dropTargetToDesktop, read once by the deferred onDropCompleted and then
     * reset.
     */
    private boolean mToDesktopSuccess = false;

    private boolean mIsOpen = false;
    protected DragController mDragController;
    /**
     * Cache of folder id to workspace icon, cleared on each initViews.
     */
    private HashMap<Long, FolderIcon> mFolderIconMap = new HashMap();
    /**
     * The selected page's index, grid, folder data, workspace icon and add-apps cell, kept in step
     * by initViews and onPageSelected.
     */
    private int mCurrentPageIndex = -1;
    private FolderInfo mCurrentInfo = null;
    private CellLayout mCurrentPage = null;
    private FolderIcon mCurrentFolderIcon = null;
    private View mCurrentAddAppsView;
    /**
     * Set when the dragged item was the folder's only item, so it stays in the folder's data until
     * the drop outcome is known.
     */
    private boolean mNeedRemoveFinalItem = false;
    /**
     * Icon the folder grew out of when opened; hidden during the open animation.
     */
    private FolderIcon mOpenFolderIcon;
    /**
     * Icon the folder shrinks into when closing, which is the selected page's icon and can differ
     * from the opened one after a swipe.
     */
    FolderIcon mCloseFolderIcon;
    /**
     * The cell left empty by the dragged item, which is where a drop is placed; the reorder alarm
     * moves it to the target.
     */
    int mEmptyCellRank;
    /**
     * Last target rank seen by onDragOver, so the reorder alarm is only rescheduled when the
     * target changes; onDragEnter resets it to -1.
     */
    int mPrevTargetRank;
    int mTargetRank;
    /**
     * Runs 400 ms after a drag leaves the folder, as scheduled by onDragExit.
     */
    OnAlarmListener mOnExitAlarmListener = new OnAlarmListener() {
        @Override
        public final void onAlarm() {
            completeDragExit();
        }
    };
    /**
     * Shifts items so the empty cell moves to the target, then records the target as the new empty
     * cell. Example: empty 2 and target 5 move the items at ranks 3, 4 and 5 to 2, 3 and 4, and
     * cell 5 becomes empty.
     */
    OnAlarmListener mReorderAlarmListener = new OnAlarmListener() {
        @Override
        public final void onAlarm() {
            realTimeReorder(mEmptyCellRank, mTargetRank);
            mEmptyCellRank = mTargetRank;
        }
    };

    /**
     * Fills the whole drag layer: -1 is MATCH_PARENT for both dimensions, and customPosition is
     * set on the DragLayer layout params. The display size gives the scale maths a non-zero size
     * before the first measure.
     */
    public Folder2(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        int columnCount = res.getInteger(2131427348);
        int rowCount = res.getInteger(2131427349);
        int maxCount = res.getInteger(2131427350);
        this.mInputMethodManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.mLauncher = Launcher.getLauncher(context);
        this.setFocusableInTouchMode(true);
        DragLayer.LayoutParams lp = (DragLayer.LayoutParams) this.getLayoutParams();
        lp = new DragLayer.LayoutParams(-1, -1);
        lp.customPosition = true;
        this.setLayoutParams(lp);
        this.mWidth = (float) res.getDisplayMetrics().widthPixels;
        this.mHeight = (float) res.getDisplayMetrics().heightPixels;
    }

    /**
     * Puts the add-apps cell at the given rank on the four-column grid, example rank 6 goes to
     * column 2, row 1. Callers pass the item count, so the cell follows the last item.
     */
    private static void addAddAppsView(CellLayout parent, View addAppsView, int rank) {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) addAppsView.getLayoutParams();

        lp.cellX = rank % 4;
        lp.cellY = rank / 4;
        parent.addViewToCellLayout(addAppsView, -1, 0, lp, true);
    }

    /**
     * Looks up the child views, wires listeners and creates the page lists, so all of them exist
     * before animateOpen. The header is measured with 0 specs, which is UNSPECIFIED, to get its
     * natural height before any layout pass.
     */
    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        this.headerContainer = this.findViewById(2131362395);
        this.headerContainer.measure(0, 0);
        this.headerHeight = this.headerContainer.getMeasuredHeight();
        this.mViewPager = (FolderViewPager) this.findViewById(2131363420);
        this.tabStrip = (PagerSlidingTabStrip) this.findViewById(2131362336);
        this.flEdit = (FrameLayout) this.findViewById(2131362313);
        this.mEditText = (ExtendedEditText) this.findViewById(R.id.store_id_01cc);
        this.mChangeFolderOk = (ImageView) this.findViewById(2131362531);
        this.mPrefFolderStyle = (ImageView) this.findViewById(2131362328);
        this.mViewPager.addOnPageChangeListener(this);
        this.tabStrip.setOnTitleTextClickListener(this);
        this.mEditText.setOnBackKeyListener(this);
        this.mPrefFolderStyle.setOnClickListener(this);
        this.mHandler = new Handler(Looper.myLooper());
        // Fills the pages that were not built yet once the open animation has finished.
        this.initAllPageRunnable = new Runnable() {
            @Override
            public final void run() {
                // Fills every page still marked unfilled, reading mFolderPages, mFolderInfos and
                // isInit by the same index.
                for (int i = 0; i < mFolderPages.size(); ++i) {
                    if (!isInit[i]) {
                        initOnePage(mFolderPages.get(i), mFolderInfos.get(i), i);
                        isInit[i] = true;
                    }
                }

            }
        };
        this.mScrollViews = new ArrayList();
        this.mFolderPages = new ArrayList();
        this.mAddAppsViews = new HashMap();
        this.mFolderInfos = new ArrayList();
    }

    /**
     * Clears the current page and re-adds the given views in list order, placing the view at index
     * r in cell (r % 4, r / 4). A null entry leaves its cell empty, and entries at or past
     * itemCount are not added. Only items whose cell or rank changed are updated, and they are
     * written to the database only when save is true. Nothing happens without a current page.
     */
    @SuppressLint("RtlHardcoded")
    private void arrangeChildren(ArrayList<View> children, int itemCount, boolean save) {
        if (this.mCurrentPage == null) {
            return;
        }

        this.mCurrentPage.removeAllViews();
        final int countX = 4;
        // Always one row more than the full rows, so a free cell is left: 7 children give 2 rows,
        // and 8 children give 3 rows, leaving row 2 for the add-apps cell.
        int countY = children.size() / countX + 1;
        this.mCurrentPage.setGridSize(countX, countY);
        FolderIconPreviewVerifier verifier = new FolderIconPreviewVerifier(Launcher.getLauncher(this.getContext()).mDeviceProfile.inv);

        // An empty slot (null) still takes up its position in the grid.
        for (int r = 0; r < itemCount; ++r) {
            View v = null;
            if (children.size() > r) {
                v = children.get(r);
            }

            if (v != null) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
                int cellX = r % countX;
                int cellY = r / countX;

                ItemInfo info = (ItemInfo) v.getTag();
                // Items already in the right place are left alone, so unchanged items cause no
                // database writes.
                if (info.cellX != cellX || info.cellY != cellY || info.rank != r) {
                    info.cellX = cellX;
                    info.cellY = cellY;
                    info.rank = r;
                    if (save) {
                        this.mLauncher.getModelWriter().addOrMoveItemInDatabase(info, this.mCurrentInfo.id, 0L, info.cellX, info.cellY);
                    }
                }

                lp.cellX = info.cellX;
                lp.cellY = info.cellY;
                this.mCurrentPage.addViewToCellLayout(v, -1, (int) info.id, lp, true);
                // Items that show in the folder icon's preview are switched to their
                // high-resolution icon.
                if (verifier.isItemInPreview(0, r) && v instanceof BubbleTextView) {
                    BubbleTextView tv = (BubbleTextView) v;
                    tv.verifyHighRes();
                }
            }
        }

    }

    /**
     * Computes where the animations start and end. The folder starts as a box half the size of the
     * icon image, centred on it, and the icon preview ends scaled so its width matches the folder
     * width. Example: a 160 px icon and a 1080 px folder give a start scale of 80 / 1080, about
     * 0.074, placed at the icon's left + 40 and top + 40, and a preview end scale of 1080 / 160 =
     * 6.75. Without an icon every value is the identity, so the folder simply fades.
     */
    private void calculateScaleAndTranslation(FolderIcon folderIcon) {
        DeviceProfile grid = this.mLauncher.mDeviceProfile;
        float iconSize = (float) grid.iconSizePx * grid.iconSizeScale;
        // Full height of an icon cell: the scaled icon, the gap under it and the scaled label text
        // size, truncated to whole pixels.
        float iconHeight = (float) ((int) (iconSize + (float) grid.iconDrawablePaddingPx + grid.iconTextSizePx * grid.iconTextSizeScale));
        Rect folderIconBG;
        if (folderIcon != null) {
            float tx;
            DragLayer parent = this.mLauncher.getDragLayer();
            folderIconBG = sTempRect;
            parent.getDescendantRectRelativeToSelf(folderIcon, folderIconBG);
            // Shrink the icon's rect down to the icon image itself.
            int j = (folderIconBG.height() - (int) iconHeight) / 2;
            // Trims the bottom so the rect's height equals the icon size, dropping the label area
            // below the image.
            tx = folderIconBG.height() - j - (int) iconSize;
            folderIconBG.top += j;
            folderIconBG.bottom -= tx;
            // Centres the rect horizontally on the icon image with the same width as the icon.
            int offsetX = (folderIconBG.width() - (int) iconSize) / 2;
            folderIconBG.left += offsetX;
            folderIconBG.right -= offsetX;
            // A quarter of the trimmed width; adding it to left and top centres the half-size
            // start box inside the icon.
            tx = 0.5F * folderIconBG.width() / 2.0F;
            this.mStartScaleX = 0.5F * folderIconBG.width() / this.mWidth;
            this.mStartScaleY = 0.5F * folderIconBG.height() / this.mHeight;
            this.startTranslationX = (float) folderIconBG.left + tx;
            this.startTranslationY = (float) folderIconBG.top + tx;
            folderIconBG.centerX();
            folderIconBG.centerY();
            // A top-left pivot lets scale and translation together place the folder on the icon's
            // rect.
            this.setPivotX(0.0F);
            this.setPivotY(0.0F);
            this.mPreviewImageView = folderIcon.getPreviewImage();
            this.bringToFront();
            this.mPreviewImageView.setPivotX(0.0F);
            this.mPreviewImageView.setPivotY(0.0F);
            DragLayer.LayoutParams lp = (DragLayer.LayoutParams) this.mPreviewImageView.getLayoutParams();
            float scale = 1.0F * this.mWidth / (float) folderIconBG.width();
            // Moves the preview from its layout position back to the origin, makes up for the
            // scaled horizontal inset and the vertical gap, and pushes it down by the header
            // height.
            this.pEndTranslationX = -((float) lp.x) - (float) offsetX * scale;
            this.pEndTranslationY = -((float) lp.y) - (float) j * scale + (float) this.headerHeight;
            this.pEndScaleX = scale;
            this.pEndScaleY = scale;
        } else {
            this.startTranslationX = this.startTranslationY = 0.0F;
            this.mStartScaleX = this.mStartScaleY = 1.0F;
            this.pEndTranslationX = this.pEndTranslationY = 0.0F;
            this.pEndScaleX = this.pEndScaleY = 1.0F;
        }

    }

    /**
     * Runs at the end of the close animation. It shows both the opened and the closing icon again,
     * unregisters the folder as a drop target, and hides the folder and its backdrop at zero
     * alpha. Because Animator.cancel also delivers onAnimationEnd, this runs even when the close
     * is cut short.
     */
    final void closeComplete() {
        if (this.mOpenFolderIcon != null) {
            this.mOpenFolderIcon.clearLeaveBehindIfExists();
            this.mOpenFolderIcon.setVisibility(View.VISIBLE);
        }

        this.mOpenFolderIcon = null;
        if (this.mCloseFolderIcon != null) {
            this.mCloseFolderIcon.clearLeaveBehindIfExists();
            this.mCloseFolderIcon.setVisibility(View.VISIBLE);
        }

        this.mCloseFolderIcon = null;
        this.mDragController.removeDropTarget((DropTarget) this);
        this.clearFocus();
        if (this.getItemCount() <= 2 && !this.mDragInProgress && !this.mSuppressFolderDeletion) {
            ;
        }

        this.mSuppressFolderDeletion = false;
        this.mCurrentDragView = null;
        this.mState = 0;
        this.setAlpha(0.0F);
        this.mFolderBg.setAlpha(0.0F);
        this.setVisibility(View.GONE);
        this.mFolderBg.setVisibility(View.GONE);
        this.mLauncher.getWorkspace().updateSlidingMenuTouchMode();
    }

    /**
     * Rebuilds a page from its folder's contents. The contents are sorted in place with
     * ITEM_POS_COMPARATOR and each item is placed by its rank, not its list index, which also
     * refreshes its stored cell. The add-apps cell goes at rank equal to the item count and is
     * recorded for the page index. It gets a click listener but no long-click listener, so it
     * cannot be dragged.
     */
    private void initOnePage(CellLayout cellLayout, FolderInfo folderInfo, int pageIndex) {
        cellLayout.removeAllViews();
        ArrayList<ShortcutInfo> items = folderInfo.contents;
        Collections.sort(items, ITEM_POS_COMPARATOR);

        for (int r = 0; r < items.size(); ++r) {
            ShortcutInfo item = (ShortcutInfo) items.get(r);
            View newView = this.createNewView(item);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) newView.getLayoutParams();
            // Example: rank 9 goes to column 1, row 2.
            int cellX = item.rank % 4;
            int cellY = item.rank / 4;
            item.cellX = cellX;
            item.cellY = cellY;
            lp.cellX = cellX;
            lp.cellY = cellY;
            cellLayout.addViewToCellLayout(newView, -1, (int) item.id, lp, true);
        }

        // Every page ends with an "add apps" cell.
        LayoutInflater mInflater = LayoutInflater.from(this.getContext());
        BubbleTextView addAppsView = (BubbleTextView) mInflater.inflate(2131558613, (ViewGroup) null, false);
        ShortcutInfo addAppsInfo = new ShortcutInfo();
        int titleId = 2131886494;
        addAppsInfo.title = this.getResources().getString(titleId);
        addAppsInfo.iconBitmap = LauncherIcons.createBadgedIconBitmap(this.getResources().getDrawable(2131231221), UserHandleCompat.myUserHandle().getUser(), this.getContext(), 23);
        // onClick recognises this cell by its intent data: the scheme must equal the package name
        // and the host must be "add_apps".
        addAppsInfo.intent = AppUtil.getIntentURI(this.getContext().getPackageName(), "add_apps");
        addAppsView.applyFromShortcutInfo(addAppsInfo, false);
        addAppsView.setHapticFeedbackEnabled(false);
        addAppsView.setOnClickListener(this);
        addAppsView.setTextColor(-1);
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(1, 1, 1, 1);
        addAppsView.setLayoutParams(lp);
        addAddAppsView(cellLayout, addAppsView, items.size());
        this.mAddAppsViews.put(pageIndex, addAppsView);
    }

    /**
     * Rebuilds the pager with one page per folder in mFolderInfos, so getFolderInfos must run
     * first. Each page gets a grid sized to the screen width and the folder's item count, but only
     * the page for the given folder is filled now. A folder missing from the list falls back to
     * the first page. With no folders at all, the adapter and the current-page fields are left as
     * they were.
     */
    private void initViews(FolderInfo info) {
        FolderPageAdapter adapter = new FolderPageAdapter();
        DeviceProfile grid = Launcher.getLauncher(this.getContext()).mDeviceProfile;
        this.mFolderPages.clear();
        this.mAddAppsViews.clear();
        this.mFolderIconMap.clear();
        int currentIndex = this.mFolderInfos.indexOf(info);
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        ArrayList tabNames = new ArrayList();
        View scrollView;
        for (int i = 0; i < this.mFolderInfos.size(); ++i) {
            int count = mScrollViews.size();
            if (i >= count) {
                // Inflates scroll views until the list has an entry for index i.
                for (int p = count; p <= i; ++p) {
                    scrollView = LayoutInflater.from(this.getContext()).inflate(2131558618, (ViewGroup) null, false);
                    this.mScrollViews.add(scrollView);
                }
                scrollView = this.mScrollViews.get(i);
            } else {
                scrollView = this.mScrollViews.get(i);
                // A view can only be added to a parent after it has been removed from its old one,
                // and the new adapter adds these views again.
                if (scrollView.getParent() != null) {
                    ((ViewGroup) scrollView.getParent()).removeView(scrollView);
                }
            }

            scrollView.findViewById(2131362596).setOnClickListener(this);
            CellLayout cellLayout = (CellLayout) scrollView.findViewById(2131362786);
            LinearLayout.LayoutParams clp = (LinearLayout.LayoutParams) cellLayout.getLayoutParams();
            int left = clp.leftMargin + cellLayout.getPaddingLeft();
            int right = clp.rightMargin + cellLayout.getPaddingRight();
            int paddingTop = cellLayout.getPaddingTop();
            int paddingBottom = cellLayout.getPaddingBottom();
            // Example: a 1080 px screen with 40 px of margin plus padding on each side gives cells
            // (1080 - 80) / 4 = 250 px wide.
            int cellWidth = (grid.widthPx - left - right) / 4;
            int cellHeight = (int) (grid.folderCellHeightPx * 1.2F);
            cellLayout.setCellDimensions(cellWidth, cellHeight);
            cellLayout.getShortcutsAndWidgets().setMotionEventSplittingEnabled(false);
            cellLayout.setInvertIfRtl();
            ArrayList contents = this.mFolderInfos.get(i).contents;
            Collections.sort(contents, ITEM_POS_COMPARATOR);
            // Same row rule as arrangeChildren: 8 items give 3 rows, so the add-apps cell at rank
            // 8 still fits.
            int sh = contents.size() / 4 + 1;
            cellLayout.setGridSize(4, sh);
            cellLayout.setFixedSize(cellLayout.getPaddingRight() + cellWidth * 4 + cellLayout.getPaddingLeft(), paddingTop + paddingBottom + sh * cellHeight);
            // Only the page being shown is filled right away.
            if (currentIndex == i) {
                this.initOnePage(cellLayout, (FolderInfo) this.mFolderInfos.get(i), i);
                this.isInit[i] = true;
            }

            this.mFolderPages.add(cellLayout);
            CharSequence tabName = ((FolderInfo) this.mFolderInfos.get(i)).title;
            adapter.list.add(scrollView);
            adapter.titles.add(tabName);
            tabNames.add(this.mFolderInfos.get(i).title);
        }

        // The current-page fields are set here, after all pages exist, because onPageSelected
        // indexes into the same lists.
        if (this.mFolderInfos.size() > 0) {
            this.mViewPager.setAdapter(adapter);
            this.tabStrip.setViewPager(this.mViewPager, tabNames);
            this.mCurrentPageIndex = currentIndex;
            this.mCurrentPage = (CellLayout) this.mFolderPages.get(currentIndex);
            this.mCurrentAddAppsView = (View) this.mAddAppsViews.get(currentIndex);
            this.mCurrentInfo = (FolderInfo) this.mFolderInfos.get(currentIndex);
            this.mViewPager.setCurrentItem(currentIndex, false);
        }
        this.mItemsInvalidated = true;
    }

    /**
     * Inflates an item cell for a folder item. For itemType 0 items that still carry a
     * low-resolution icon, the icon cache reloads the title and icon first. The cell gets click
     * and long-click listeners from this folder and white text (-1 is 0xFFFFFFFF). Its layout
     * params take the item's stored cell and span; callers that place by rank overwrite the cell.
     */
    public final BubbleTextView createNewView(ShortcutInfo item) {
        LayoutInflater mInflater = LayoutInflater.from(this.getContext());
        BubbleTextView newView = (BubbleTextView) mInflater.inflate(2131558613, (ViewGroup) null, false);
        if (item.usingLowResIcon && item.itemType == 0) {
            LauncherAppState.getInstance(this.mLauncher).getIconCache().getTitleAndIcon(item, false);
        }

        newView.applyFromShortcutInfo(item, false);
        if (Launcher.mNeedChangeThemeBeforeRecreate) {
            newView.verifyThemeRes();
        }

        newView.setHapticFeedbackEnabled(false);
        newView.setOnClickListener(this);
        newView.setOnLongClickListener(this);
        newView.setTextColor(-1);
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY);
        newView.setLayoutParams(lp);
        return newView;
    }

    /**
     * Sets the item's rank and the matching cell on both the item and the view's layout params,
     * then adds the view to the current page. Example: rank 5 goes to column 1, row 1. The view
     * must already carry CellLayout.LayoutParams.
     */
    public final void addViewForRank(View view, ShortcutInfo item, int rank) {
        item.rank = rank;
        int cellX = rank % 4;
        int cellY = rank / 4;
        item.cellX = cellX;
        item.cellY = cellY;
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
        lp.cellX = cellX;
        lp.cellY = cellY;
        this.mCurrentPage.addViewToCellLayout(view, -1, (int) item.id, lp, true);
    }

    /**
     * Cancels any running animation, registers as a drop target, hides the workspace contents and
     * grows the folder out of its icon over 300 ms. The folder list and pages are rebuilt within
     * the same call, right after the animator starts. When the animation ends, mState becomes 2
     * and the pages not yet filled are built through the handler.
     */
    public final void animateOpen(FolderInfo folderInfo) {
        if (this.mCurrentAnimator != null && this.mCurrentAnimator.isRunning()) {
            this.mCurrentAnimator.cancel();
        }

        this.mIsOpen = true;
        this.mDragController.addDropTarget(this);
        this.mCurrentInfo = folderInfo;
        // Both fields start as the same icon; close compares them to tell whether the user swiped
        // to another folder.
        this.mOpenFolderIcon = this.mCurrentFolderIcon = this.getFolderIcon(folderInfo.id);
        if (this.mFolderBg == null) {
            this.mFolderBg = (FolderBgImageView) this.mLauncher.findViewById(2131362326);
        }

        this.bringToFront();
        this.mFolderBg.setAlpha(0.0F);
        this.mFolderBg.setVisibility(View.VISIBLE);
        this.mLauncher.getDropTargetBar().bringToFront();
        this.setWorkspaceAlpha(0.0F);
        View dragLayer = this.mLauncher.getDragLayer();
        // Must run after mOpenFolderIcon is set and before the animator starts, since the update
        // listener reads the values it writes.
        this.calculateScaleAndTranslation(this.mOpenFolderIcon);
        this.mState = 0;
        this.setAlpha(0.0F);
        this.setVisibility(View.VISIBLE);
        final AnimatorSet anim = LauncherAnimUtils.createAnimatorSet();
        if (this.mOpenInterpolator == null) {
            this.mOpenInterpolator = new BezierInterpolator(new PointF(0.15F, 0.97F), new PointF(0.52F, 0.97F));
        }

        ValueAnimator progress = ValueAnimator.ofFloat(0.0F, 1.0F);
        // Grows the folder out of its icon while the icon preview is blown up with it.
        progress.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Interpolates from the start values to the identity. Example: with a start scale
                // of 0.074, a fraction of 0.5 gives a scale of 0.537 and half the start
                // translation. The preview moves from scale 1 towards pEndScale over the same
                // fraction.
                float fraction = mOpenInterpolator.getInterpolation(animation.getAnimatedFraction());
                setAlpha(fraction);
                setScaleX(mStartScaleX + (1.0F - mStartScaleX) * fraction);
                setScaleY(mStartScaleY + (1.0F - mStartScaleY) * fraction);
                setTranslationX(startTranslationX * (1.0F - fraction));
                setTranslationY(startTranslationY * (1.0F - fraction));
                mFolderBg.setAlpha(fraction);
                if (mPreviewImageView != null) {
                    mPreviewImageView.setScaleX(1.0F + (pEndScaleX - 1.0F) * fraction);
                    mPreviewImageView.setScaleY(1.0F + (pEndScaleY - 1.0F) * fraction);
                    mPreviewImageView.setTranslationX(pEndTranslationX * fraction);
                    mPreviewImageView.setTranslationY(pEndTranslationY * fraction);
                }
            }
        });
        progress.addListener(new AnimatorListenerAdapter() {
        });
        anim.play(progress);
        anim.setDuration(300L);
        AnimationLayerSet layerSet = new AnimationLayerSet();
        layerSet.addView(this);
        layerSet.addView(this.mFolderBg);
        final Runnable onCompleteRunnable = new Runnable() {
            @Override
            public final void run() {
                mLauncher.getUserEventDispatcher().resetElapsedContainerMillis();
            }
        };
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                if (mOpenFolderIcon != null) {
                    mOpenFolderIcon.setVisibility(View.INVISIBLE);
                }

                // 32 is AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED.
                Utilities.sendCustomAccessibilityEvent(Folder2.this, 32, getContext().getString(2131886535, 4, 4));
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
                setAlpha(1.0F);
                setScaleX(1.0F);
                setScaleY(1.0F);
                mFolderBg.setAlpha(1.0F);
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                mState = 2;
                onCompleteRunnable.run();
                // Removing first keeps at most one pending fill on the handler.
                mHandler.removeCallbacks(initAllPageRunnable);
                mHandler.post(initAllPageRunnable);
            }
        });
        if (this.mCurrentAnimator != null && this.mCurrentAnimator.isRunning()) {
            this.mCurrentAnimator.cancel();
        }

        // Records this animator as current when it starts and clears the field only if no newer
        // animator has replaced it, so an older animator ending cannot wipe a newer one's
        // reference.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                mCurrentAnimator = anim;
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                if (mCurrentAnimator == anim) {
                    mCurrentAnimator = null;
                }
            }
        });
        anim.start();
        // getFolderInfos reallocates isInit to the new folder count, which initViews indexes.
        this.getFolderInfos();
        this.initViews(folderInfo);
        // Runs a touch move again so a drag already in progress is checked against the newly added
        // drop target.
        if (this.mDragController.isDragging()) {
            this.mDragController.forceTouchMove();
        }

        // 2048 is AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, sent on the drag layer.
        this.sendAccessibilityEvent(32);
        dragLayer.sendAccessibilityEvent(2048);
        this.mLauncher.getWorkspace().updateSlidingMenuTouchMode();
    }

    /**
     * While the title is being edited, the call only ends the editing and returns, so the folder
     * stays open. Otherwise it drops any pending page fill and shows the workspace again. It then
     * shrinks the folder into the icon of the page that is selected now, which is hidden during
     * the shrink and shown again by closeComplete. The animate argument is not read.
     */
    public final void close(boolean animate) {
        if (this.mIsEditingName) {
            this.mEditText.dispatchBackKey();
            return;
        }

        this.mIsOpen = false;
        this.mCloseFolderIcon = this.mCurrentFolderIcon;
        this.mHandler.removeCallbacks(this.initAllPageRunnable);
        if (this.mOpenFolderIcon != null) {
            this.mOpenFolderIcon.clearLeaveBehindIfExists();
            // When the user swiped to another folder, the opened icon is shown again right away,
            // because only the closing icon takes part in the animation.
            if (this.mCloseFolderIcon != this.mOpenFolderIcon) {
                this.mOpenFolderIcon.setVisibility(View.VISIBLE);
            }

            if (this.mCloseFolderIcon != null) {
                this.mCloseFolderIcon.setVisibility(View.INVISIBLE);
            }
        }

        this.setWorkspaceAlpha(1.0F);
        if (this.mCurrentAnimator != null && this.mCurrentAnimator.isRunning()) {
            this.mCurrentAnimator.cancel();
        }

        if (this.mCloseFolderIcon == null) {
            this.mCloseFolderIcon = this.getFolderIcon(this.mCurrentInfo.id);
        }

        this.calculateScaleAndTranslation(this.mCloseFolderIcon);
        final AnimatorSet anim = LauncherAnimUtils.createAnimatorSet();
        if (this.mCloseInterpolator == null) {
            this.mCloseInterpolator = new BezierInterpolator(new PointF(0.0F, 0.0F), new PointF(0.78F, 0.12F));
        }

        ValueAnimator progress = ValueAnimator.ofFloat(1.0F, 0.0F);
        // Shrinks the folder back into its icon.
        progress.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // fraction runs from 1 to 0, so the same formulas as the open animation replay it
                // backwards.
                float fraction = 1.0F - mCloseInterpolator.getInterpolation(animation.getAnimatedFraction());
                setAlpha(fraction);
                setScaleX(mStartScaleX + (1.0F - mStartScaleX) * fraction);
                setScaleY(mStartScaleY + (1.0F - mStartScaleY) * fraction);
                setTranslationX(startTranslationX * (1.0F - fraction));
                setTranslationY(startTranslationY * (1.0F - fraction));
                mFolderBg.setAlpha(fraction);
                if (mPreviewImageView != null) {
                    mPreviewImageView.setScaleX(1.0F + (pEndScaleX - 1.0F) * fraction);
                    mPreviewImageView.setScaleY(1.0F + (pEndScaleY - 1.0F) * fraction);
                    mPreviewImageView.setTranslationX(pEndTranslationX * fraction);
                    mPreviewImageView.setTranslationY(pEndTranslationY * fraction);
                }
            }
        });
        progress.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Puts the preview back to its resting size and place once the shrink is over.
                if (mPreviewImageView != null) {
                    mPreviewImageView.setScaleX(1.0F);
                    mPreviewImageView.setScaleY(1.0F);
                    mPreviewImageView.setTranslationX(0.0F);
                    mPreviewImageView.setTranslationY(0.0F);
                }
            }
        });
        anim.play(progress);
        anim.setDuration(300L);
        AnimationLayerSet layerSet = new AnimationLayerSet();
        layerSet.addView(this);
        layerSet.addView(this.mFolderBg);
        anim.addListener(layerSet);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                closeComplete();
            }
        });
        if (this.mCurrentAnimator != null && this.mCurrentAnimator.isRunning()) {
            this.mCurrentAnimator.cancel();
        }

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                mCurrentAnimator = anim;
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                if (mCurrentAnimator == anim) {
                    mCurrentAnimator = null;
                }
            }
        });
        anim.start();
        ((DragLayer) this.getParent()).sendAccessibilityEvent(32);
    }

    /**
     * Makes room at rank and fills it: a null placeholder is inserted into a copy of the reading
     * order, arrangeChildren shifts later views by one cell without saving, and the new view takes
     * the freed cell. Example: A, B, C with rank 1 become A at 0, the new view at 1, B at 2 and C
     * at 3.
     */
    public final BubbleTextView createAndAddViewForRank(ShortcutInfo item, int rank) {
        BubbleTextView newView = this.createNewView(item);
        ArrayList children = new ArrayList(this.getItemsInReadingOrder());
        children.add(rank, (Object) null);
        this.arrangeChildren(children, children.size(), false);
        this.addViewForRank(newView, item, rank);
        return newView;
    }

    /**
     * Scans the current page row by row, left to right, when the cache is stale. The returned list
     * is the cache itself. Every view occupying a cell is included, the add-apps cell too, which
     * is why rearrangeChildren takes it out. A current page is required.
     */
    public final ArrayList<View> getItemsInReadingOrder() {
        if (this.mItemsInvalidated) {
            this.mItemsInReadingOrder.clear();
            CellLayout panel = this.mCurrentPage;

            for (int y = 0; y < panel.getCountY(); ++y) {
                for (int x = 0; x < panel.getCountX(); ++x) {
                    View v = panel.getChildAt(x, y);
                    if (v != null) {
                        ItemInfo info = (ItemInfo) v.getTag();
                        this.mItemsInReadingOrder.add(v);
                    }
                }
            }

            this.mItemsInvalidated = false;
        }

        return this.mItemsInReadingOrder;
    }

    /**
     * Called when an item is added to the folder's data. It places a new view at the item's rank,
     * writes the item to the database under the current folder, then arranges again with the new
     * view inserted at rank, saving every changed position.
     */
    @Override
    public final void onAdd(ShortcutInfo item, int rank) {
        BubbleTextView newView = this.createAndAddViewForRank(item, rank);
        this.mLauncher.getModelWriter().addOrMoveItemInDatabase(item, this.mCurrentInfo.id, 0L, item.cellX, item.cellY);
        ArrayList children = new ArrayList(this.getItemsInReadingOrder());
        children.add(rank, newView);
        this.arrangeChildren(children, children.size(), true);
        this.mItemsInvalidated = true;
    }

    /**
     * Called when an item leaves the folder's data. The view is found by the identity of its tag,
     * removed from every page, and the page is packed unless mState is 1. The folder closes once
     * the current page has no children left.
     */
    @Override
    public final void onRemove(ShortcutInfo item) {
        this.mItemsInvalidated = true;
        CellLayout panel = this.mCurrentPage;

        View retver = null;
        search:
        for (int y = 0; y < panel.getCountY(); ++y) {
            for (int x = 0; x < panel.getCountX(); ++x) {
                View v = panel.getChildAt(x, y);
                if (v != null) {
                    ItemInfo info = (ItemInfo) v.getTag();
                    if (info == item) {
                        retver = v;
                        break search;
                    }
                }
            }
        }

        for (int i = 0; i < mFolderPages.size(); ++i) {
            mFolderPages.get(i).removeView(retver);
        }

        if (this.mState != 1) {
            this.rearrangeChildren();
        }

        if (this.getItemCount() < 1 && this.mIsOpen) {
            this.close(true);
        }

    }

    @Override
    public final void onItemsChanged(boolean ordered) {
    }

    @Override
    public final void prepareAutoUpdate() {
    }

    @Override
    public final void setInsets(Rect insets) {
    }

    /**
     * Takes the add-apps cell out, packs the remaining views into ranks 0 to n-1, saving changed
     * positions, then puts the add-apps cell right after them if it was there. Example: items at
     * ranks 0, 2 and 3 become 0, 1 and 2, with the add-apps cell at 3.
     */
    public final void rearrangeChildren() {
        ArrayList items = new ArrayList(this.getItemsInReadingOrder());
        boolean hadAddApps = items.remove(this.mCurrentAddAppsView);
        int itemCount = Math.max(-1, items.size());
        this.arrangeChildren(items, itemCount, true);
        if (hadAddApps) {
            addAddAppsView(this.mCurrentPage, this.mCurrentAddAppsView, items.size());
        }
        this.mItemsInvalidated = true;
    }

    /**
     * Builds a 150 ms decelerating fade of the current page's background, from 0 to 255 alpha when
     * rise is true and from 255 to 0 otherwise; example, a value of 0.5 gives alpha 127. A
     * fade-out ends by replacing the background with a fully transparent ColorDrawable.
     */
    private AnimatorSet getFolderBgAnimator(final boolean rise) {
        AnimatorSet set = LauncherAnimUtils.createAnimatorSet();
        Drawable folderBg = this.mCurrentPage.getBackground();
        if (folderBg != null) {
            folderBg.setAlpha(rise ? 255 : 0);
        }

        ValueAnimator anim = ValueAnimator.ofFloat((float) (rise ? 0 : 1) + 0.0F, 1.0F * (float) (rise ? 1 : 0));
        anim.setInterpolator(new DecelerateInterpolator());
        final Drawable finalFolderBg = folderBg;
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                float f = (Float) animator.getAnimatedValue();
                if (finalFolderBg != null) {
                    finalFolderBg.setAlpha((int) (255 * f));
                }

            }
        });
        set.play(anim);
        set.setDuration(150L);
        if (!rise) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    mCurrentPage.setBackground(new ColorDrawable(0));
                }
            });
        }

        return set;
    }

    /**
     * Copies every folder in BgDataModel.folders into mFolderInfos, sorted by workspace position,
     * and resets isInit so every page counts as unfilled again. Pages built before this call no
     * longer match isInit until initViews runs.
     */
    private void getFolderInfos() {
        LongSparseArray datas = BgDataModel.folders;
        this.mFolderInfos.clear();

        for (int i = 0; i < datas.size(); ++i) {
            FolderInfo data = (FolderInfo) datas.valueAt(i);
            this.mFolderInfos.add(data);
        }

        Collections.sort(this.mFolderInfos, ITEM_POS_COMPARATOR);
        this.isInit = new boolean[this.mFolderInfos.size()];
    }

    /**
     * Gives each item the rank of its place in reading order and writes all of them to the
     * database in one batch under the current folder; cells are not recomputed here.
     */
    private void updateItemLocationsInDatabaseBatch() {
        ArrayList list = this.getItemsInReadingOrder();
        ArrayList<ItemInfo> items = new ArrayList();

        for (int i = 0; i < list.size(); ++i) {
            View v = (View) list.get(i);
            ItemInfo info = (ItemInfo) v.getTag();
            info.rank = i;
            items.add(info);
        }

        this.mLauncher.getModelWriter().moveItemsInDatabase(items, this.mCurrentInfo.id);
    }

    /**
     * Accepts only items whose type code is 0, 1 or 6; any other item type is refused.
     */
    @Override
    public final boolean acceptDrop(DropTarget.DragObject d) {
        ItemInfo item = d.dragInfo;
        int itemType = item.itemType;
        boolean accept = itemType == 0 || itemType == 1 || itemType == 6;
        return accept;
    }

    /**
     * Runs when a drag has left the folder without a drop, either from the exit alarm or from
     * onDropCompleted. Only when the folder is closed and not animating does it pack the items and
     * forget the drag view.
     */
    public final void completeDragExit() {
        if (!this.mIsOpen && this.mState != 1) {
            this.rearrangeChildren();
            this.mCurrentDragView = null;
        }
    }

    @Override
    public final void deferCompleteDropAfterUninstallActivity() {
        this.mDeferDropAfterUninstall = true;
    }

    /**
     * Reports the event as handled without adding any text, so child views contribute nothing to
     * it.
     */
    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return true;
    }

    /**
     * Records the move-to-desktop result and runs the deferred onDropCompleted, if one is waiting.
     */
    @Override
    public final void dropTargetToDesktop(boolean success) {
        this.mToDesktopEnter = false;
        this.mToDesktopSuccess = success;
        if (this.mDeferredAction != null) {
            this.mDeferredAction.run();
        }

    }

    @Override
    public final void dropTargetToDesktopEnter() {
        this.mToDesktopEnter = true;
    }

    /**
     * Logs the item's cell and marks its parent with container type code 3.
     */
    @Override
    public final void fillInLogContainerData(View v, ItemInfo info, LauncherLogProto.Target target, LauncherLogProto.Target targetParent) {
        target.gridX = info.cellX;
        target.gridY = info.cellY;
        targetParent.containerType = 3;
    }

    /**
     * Returns the cached icon when there is one, otherwise asks the workspace. Only non-null
     * results are cached, so a missing icon is looked up again on each call.
     */
    public final FolderIcon getFolderIcon(long folderId) {
        if (this.mFolderIconMap.containsKey(folderId) && this.mFolderIconMap.get(folderId) != null) {
            return this.mFolderIconMap.get(folderId);
        } else {
            FolderIcon folderIcon = this.mLauncher.getWorkspace().getFolderIconForId(folderId);
            if (folderIcon != null) {
                this.mFolderIconMap.put(folderId, folderIcon);
            }

            return folderIcon;
        }
    }

    public final boolean getFolderIsOpen() {
        return this.mIsOpen;
    }

    @Override
    public final void getHitRectRelativeToDragLayer(Rect outRect) {
        this.mViewPager.getHitRect(outRect);
    }

    @Override
    public final float getIntrinsicIconScaleFactor() {
        return 1.0F;
    }

    /**
     * Counts every child of the current page, the add-apps cell included when it is present, and
     * returns 0 without a page.
     */
    public final int getItemCount() {
        return this.mCurrentPage == null ? 0 : this.mCurrentPage.getShortcutsAndWidgets().getChildCount();
    }

    /**
     * Reloads the folder list and rebuilds the pages, staying on the current index. Nothing is
     * rebuilt when that index is out of range for the new list, for example when folders were
     * removed.
     */
    public final void initViewWithSetCurrentPage() {
        this.getFolderInfos();
        if (this.mCurrentPageIndex >= 0 && this.mCurrentPageIndex < this.mFolderInfos.size()) {
            this.initViews(this.mFolderInfos.get(this.mCurrentPageIndex));
        }

    }

    @Override
    public final boolean isDropEnabled() {
        return this.mState != 1;
    }

    /**
     * Leaves title editing: it hides the editor, shows the tabs and style button again, allows
     * swiping and hides the keyboard. It always returns true, so the back key is consumed even
     * when nothing was being edited.
     */
    @Override
    public final boolean onBackKey() {
        if (this.mIsEditingName) {
            this.mIsEditingName = false;
            this.flEdit.setVisibility(View.GONE);
            this.tabStrip.setVisibility(View.VISIBLE);
            this.mPrefFolderStyle.setVisibility(View.VISIBLE);
            this.mViewPager.setCanDrag(true);
            this.mEditText.clearFocus();
            this.mInputMethodManager.hideSoftInputFromWindow(this.mEditText.getWindowToken(), 0);
        }

        return true;
    }

    /**
     * While renaming, any click only ends the editing. Otherwise the style button opens the style
     * dialog and the scroll view's background area closes the folder. Item clicks count only while
     * the folder is open: the add-apps cell asks the launcher to add apps to the current folder,
     * and any other ShortcutInfo cell is passed to the launcher's own click handling.
     */
    @Override
    public final void onClick(View v) {
        if (this.mIsEditingName) {
            this.mEditText.dispatchBackKey();
        } else {
            Uri data;
            if (v.getId() == 2131362328) {
                Launcher.showFolderStyleSelectDialog(this.mLauncher);
            } else if (v.getId() == 2131362596) {
                this.close(true);
            } else if (this.mIsOpen) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof ShortcutInfo) {
                    ShortcutInfo info = (ShortcutInfo) tag;
                    data = info.intent.getData();
                    // The "add apps" cell is recognised by its intent data.
                    if (data != null && TextUtils.equals(this.getContext().getPackageName(), data.getScheme()) && !TextUtils.isEmpty(data.getHost())) {
                        if (data.getHost().equals("add_apps")) {
                            this.mLauncher.requestAddAppsToFolder(this.mCurrentInfo);
                            return;
                        }
                    }

                    this.mLauncher.onClick(v);
                }

            }
        }
    }

    @Override
    public final void onDragEnter(DropTarget.DragObject d) {
        this.mPrevTargetRank = -1;
        this.mOnExitAlarm.cancelAlarm();
    }

    @Override
    public final void onDragExit(DropTarget.DragObject d) {
        // A drag that leaves without dropping gets 400 ms before completeDragExit; any pending
        // reorder is dropped.
        if (!d.dragComplete) {
            this.mOnExitAlarm.setOnAlarmListener(this.mOnExitAlarmListener);
            this.mOnExitAlarm.setAlarm(400L);
        }

        this.mReorderAlarm.cancelAlarm();
    }

    /**
     * Shows the tabs and style button again and takes the add-apps cell out before any counting.
     * When no drag was started from this folder, the children are packed in their container order
     * and saved. The add-apps cell then goes after the items, the drag background fades out, and
     * the folder stops listening for drags.
     */
    @Override
    public final void onDragEnd() {
        this.tabStrip.animateToVisibility(true);
        this.mPrefFolderStyle.animate().alpha(1.0F).setDuration(175L).setInterpolator(PagerSlidingTabStrip.DEFAULT_INTERPOLATOR).start();
        this.mCurrentPage.removeView(this.mCurrentAddAppsView);
        if (this.mIsNotStartDrag) {
            ArrayList items = new ArrayList();
            ViewGroup container = this.mCurrentPage.getShortcutsAndWidgets();

            for (int i = 0; i < container.getChildCount(); ++i) {
                View child = container.getChildAt(i);
                items.add(child);
            }

            int itemCount = Math.max(0, items.size());
            this.arrangeChildren(items, itemCount, true);
        }

        int itemCount = this.getItemCount();
        addAddAppsView(this.mCurrentPage, this.mCurrentAddAppsView, itemCount);
        final AnimatorSet mAnimatorSet = this.getFolderBgAnimator(false);
        if (this.mCurrentAnimator != null && this.mCurrentAnimator.isRunning()) {
            this.mCurrentAnimator.cancel();
        }

        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                mCurrentAnimator = mAnimatorSet;
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                if (mCurrentAnimator == mAnimatorSet) {
                    mCurrentAnimator = null;
                }
            }
        });
        mAnimatorSet.start();
        this.mDragInProgress = false;
        this.mDragController.removeDragListener(this);
    }

    @Override
    public final void onDragObjectRemoved(boolean successfulUninstall) {
        // Records the uninstall outcome and lets a deferred onDropCompleted finish with it.
        this.mDeferDropAfterUninstall = false;
        this.mUninstallSuccessful = successfulUninstall;
        if (this.mDeferredAction != null) {
            this.mDeferredAction.run();
        }

    }

    /**
     * Tracks a drag over the page. Near the pager's top or bottom edge it scrolls the page by 10
     * px per call. It then maps the drag centre into page coordinates and finds the nearest cell,
     * mirrored in right-to-left layouts. A new target rank restarts the 250 ms reorder alarm and
     * is announced for accessibility. A drag centre outside the page rect closes the folder and
     * hands the drag to spring-loaded mode.
     */
    @Override
    public final void onDragOver(DropTarget.DragObject d) {
        float[] vtmpPos = new float[2];
        d.getVisualCenter(vtmpPos);
        float y = vtmpPos[1];
        // Scroll the page when the dragged item nears its top or bottom edge.
        boolean top = y - (float) this.mHitRec.top < this.mCellOverlap;
        boolean bottom = (float) this.mHitRec.bottom - y < this.mCellOverlap;
        if (top) {
            // The page's grandparent view is the one that scrolls.
            View v = (View) this.mCurrentPage.getParent().getParent();
            v.scrollBy(-10, -10);
        } else if (bottom) {
            View v = (View) this.mCurrentPage.getParent().getParent();
            v.scrollBy(10, 10);
        }

        float[] position = d.getVisualCenter(new float[2]);
        View v = (View) this.mCurrentPage.getParent().getParent();
        int scrollY = v.getScrollY();
        int translationY = (int) v.getTranslationY();
        // Adds the scroll offset, less any translation, so y is in the scrolled page's
        // coordinates. Example: a centre at y 900 with scroll 300 and no translation becomes 1200.
        scrollY -= translationY;
        position[1] += (float) scrollY;
        int targetCellX = (int) position[0];
        // The y used for the search is one cell height above the drag centre; with 250 px cells,
        // 1200 becomes 950.
        int targetCellY = (int) position[1] - this.mCurrentPage.getCellHeight();
        CellLayout layout = this.mFolderPages.get(this.mCurrentPageIndex);
        int[] targetCell = sTmpArray;
        layout.findNearestArea(targetCellX, targetCellY, 1, 1, targetCell);
        // 1 is View.LAYOUT_DIRECTION_RTL; the column is mirrored, so column 0 of 4 becomes column
        // 3.
        if (this.getLayoutDirection() == 1) {
            targetCell[0] = layout.getCountX() - targetCell[0] - 1;
        }

        // Row-major rank: cell column 2, row 3 on four columns gives 4 * 3 + 2 = 14.
        this.mTargetRank = layout.getCountX() * targetCell[1] + targetCell[0];
        if (this.mTargetRank != this.mPrevTargetRank) {
            this.mReorderAlarm.cancelAlarm();
            this.mReorderAlarm.setOnAlarmListener(this.mReorderAlarmListener);
            this.mReorderAlarm.setAlarm(250L);
            this.mPrevTargetRank = this.mTargetRank;
            DragViewStateAnnouncer announcer = d.stateAnnouncer;
            if (announcer != null) {
                // The rank is announced from 1, so rank 14 is read as 15.
                announcer.announce(this.getContext().getString(2131886879, this.mTargetRank + 1));
            }
        }

        // Leaving the page closes the folder and hands the drag to the workspace.
        boolean outsidePage = !this.mPageRec.contains((int) vtmpPos[0], (int) vtmpPos[1]);
        if (outsidePage && this.mIsOpen) {
            this.mIsOutSide = true;
            this.close(true);
            this.mLauncher.enterSpringLoadedDragMode();
        }

    }

    /**
     * Acts only on drags started by this folder. It sets the edge-scroll zone to half a cell
     * height, hides the tabs and style button, and removes the add-apps cell and the dragged view
     * from every page. A dragged ShortcutInfo is removed from the folder's data unless it is the
     * only item, which is kept and flagged for onDropCompleted.
     */
    @Override
    public final void onDragStart(DropTarget.DragObject dragObject, DragOptions options) {
        if (dragObject.dragSource == this) {
            this.mIsNotStartDrag = false;
            this.mNeedRemoveFinalItem = false;
            this.mCellOverlap = (float) this.mCurrentPage.getCellHeight() * 0.5F;
            this.tabStrip.animateToVisibility(false);
            this.mPrefFolderStyle.animate().alpha(0.0F).setDuration(175L).setInterpolator(PagerSlidingTabStrip.DEFAULT_INTERPOLATOR).start();
            this.mCurrentPage.removeView(this.mCurrentAddAppsView);
            View v = this.mCurrentDragView;

            for (int i = 0; i < this.mFolderPages.size(); ++i) {
                this.mFolderPages.get(i).removeView(v);
            }

            Object tag = dragObject.dragInfo;
            if (tag instanceof ShortcutInfo) {
                this.mItemsInvalidated = true;

                // The last item stays in the folder until the drop is known.
                if (this.mCurrentInfo.contents.size() > 1) {
                    this.mCurrentInfo.remove((ShortcutInfo) dragObject.dragInfo, true);
                } else {
                    this.mNeedRemoveFinalItem = true;
                }
            }

            this.mDragInProgress = true;
        }

    }

    /**
     * Places a dropped item in the empty cell. A pending shortcut that cannot be built yet is
     * handed to the launcher with this folder as container and the empty cell's rank. Otherwise an
     * AppInfo is turned into a shortcut and anything else is cast to ShortcutInfo. The dragged
     * view is put back at the empty rank, animated into place when the drag view has drawn, and
     * shown directly when it has not. The page is packed and the item is added to the folder's
     * data unless it is the kept last item of this folder's own drag.
     */
    @Override
    public final void onDrop(final DropTarget.DragObject d) {
        Runnable onCompleteRunnable = null;
        // Drags coming from neither the workspace nor a folder also leave spring-loaded mode 500
        // ms after the drop animation.
        if (d.dragSource != this.mLauncher.getWorkspace() && !(d.dragSource instanceof Folder2)) {
            onCompleteRunnable = new Runnable() {
                @Override
                public final void run() {
                    mLauncher.exitSpringLoadedDragModeDelayed(true, 500, (Runnable) null);
                }
            };
        }

        Object newShortcutToAdd = d.dragInfo;
        PendingAddShortcutInfo pendingAppWidgetInfo = newShortcutToAdd instanceof PendingAddShortcutInfo ? (PendingAddShortcutInfo) newShortcutToAdd : null;
        ShortcutInfo installedInfo = null;
        if (pendingAppWidgetInfo != null) {
            installedInfo = pendingAppWidgetInfo.activityInfo.createShortcutInfo();
        }

        if (pendingAppWidgetInfo != null && installedInfo == null) {
            long container = this.mCurrentInfo.id;
            pendingAppWidgetInfo.container = container;
            pendingAppWidgetInfo.rank = this.mEmptyCellRank;
            this.mLauncher.addPendingItem(pendingAppWidgetInfo, container, pendingAppWidgetInfo.screenId, (int[]) null, pendingAppWidgetInfo.spanX, pendingAppWidgetInfo.spanY);
            d.deferDragViewCleanupPostAnimation = false;
        } else {
            ShortcutInfo newShortcutToAdd1;
            if (installedInfo != null) {
                newShortcutToAdd1 = installedInfo;
            } else {
                Object itemInfo = d.dragInfo;
                newShortcutToAdd1 = itemInfo instanceof AppInfo ? ((AppInfo) itemInfo).makeShortcut() : (ShortcutInfo) itemInfo;
            }

            if (this.mCurrentDragView != null) {
                this.addViewForRank(this.mCurrentDragView, newShortcutToAdd1, (int) this.mEmptyCellRank);
            }

            if (d.dragView.hasDrawn()) {
                // The folder's scale is set to 1 around the call, so the target position is
                // computed from the unscaled layout, then the scale is restored.
                float scaleX = this.getScaleX();
                float scaleY = this.getScaleY();
                this.setScaleX(1.0F);
                this.setScaleY(1.0F);
                if (this.mCurrentDragView != null) {
                    this.mLauncher.getDragLayer().animateViewIntoPosition(d.dragView, this.mCurrentDragView, -1, onCompleteRunnable, (View) null);
                }

                this.setScaleX(scaleX);
                this.setScaleY(scaleY);
            } else {
                d.deferDragViewCleanupPostAnimation = false;
                if (this.mCurrentDragView != null) {
                    this.mCurrentDragView.setVisibility(View.VISIBLE);
                }
            }

            this.mItemsInvalidated = true;
            this.rearrangeChildren();

            if (!this.mNeedRemoveFinalItem || d.dragSource != this) {
                this.mCurrentInfo.add(newShortcutToAdd1, false);
            }
        }

        this.mDragInProgress = false;
        if (d.stateAnnouncer != null) {
            d.stateAnnouncer.completeAction();
        }

    }

    /**
     * Finishes a drag that started in this folder. While an uninstall is pending or the to-desktop
     * target was entered, it only stores a runnable that calls it again later. Otherwise the drop
     * counts as landed when it succeeded and, on a deferred call, the uninstall or move also
     * succeeded. Example: a drop on uninstall with success true whose uninstall is then cancelled
     * gives false, so the item is put back at its old rank.
     */
    @Override
    public final void onDropCompleted(final View target, final DropTarget.DragObject d, final boolean isFlingToDelete, final boolean success) {
        if (!this.mDeferDropAfterUninstall && !this.mToDesktopEnter) {
            boolean beingCalledAfterUninstall = this.mDeferredAction != null;
            final boolean inframe = success && (!beingCalledAfterUninstall || this.mUninstallSuccessful || this.mToDesktopSuccess);
            // Both results are read once, then reset for the next drag.
            this.mUninstallSuccessful = false;
            this.mToDesktopSuccess = false;
            if (inframe) {
                // A kept last item leaves the folder's data only when the drag ended outside the
                // page.
                if (this.mNeedRemoveFinalItem && this.mIsOutSide) {
                    this.mCurrentInfo.remove((ShortcutInfo) d.dragInfo, true);
                }

                this.rearrangeChildren();
            } else {
                // The drop failed: put the item back where it was.
                this.mCurrentPage.removeView(this.mCurrentAddAppsView);
                Object oriInfo = d.dragInfo;
                Object newShortcutToAdd = oriInfo;
                // The item's stored rank decides where the recreated view is inserted; later views
                // shift by one and the new positions are saved.
                BubbleTextView newView = this.createNewView((ShortcutInfo) newShortcutToAdd);
                ArrayList children = this.getItemsInReadingOrder();
                children.add(((ShortcutInfo) newShortcutToAdd).rank, newView);
                int itemCount = children.size();
                this.arrangeChildren(children, itemCount, true);
                this.mItemsInvalidated = true;

                FolderIcon fi = this.getFolderIcon(this.mCurrentInfo.id);
                if (fi != null) {
                    fi.onDrop(d);
                }
            }

            // When the drop landed somewhere else while the exit alarm was still waiting, the exit
            // is completed now instead of after the delay.
            if (target != this && this.mOnExitAlarm.alarmPending()) {
                this.mOnExitAlarm.cancelAlarm();
                if (!inframe) {
                    this.mSuppressFolderDeletion = true;
                }

                this.completeDragExit();
            }

            this.mDragInProgress = false;
            this.mCurrentDragView = null;
            // Saves the final reading order as ranks, whichever way the drop went.
            this.updateItemLocationsInDatabaseBatch();
            if (!inframe) {
                // On this path the add-apps cell was removed above and has to be added back after
                // the items.
                int itemCount = this.getItemCount();
                addAddAppsView(this.mCurrentPage, this.mCurrentAddAppsView, itemCount);
            }

            // A fling to delete leaves spring-loaded mode on its own path, so it is skipped here.
            if (!isFlingToDelete) {
                this.mLauncher.exitSpringLoadedDragModeDelayed(inframe, 500, (Runnable) null);
            }

        } else {
            // Finish once the uninstall or move to the desktop has reported back.
            this.mDeferredAction = new Runnable() {
                @Override
                public final void run() {
                    onDropCompleted(target, d, isFlingToDelete, success);
                    mDeferredAction = null;
                }
            };
        }
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Always consumes the long click. While renaming it only ends the editing, and when the
     * launcher has dragging disabled it does nothing. For an item it records the item's rank as
     * the empty cell and captures the pager and page rects that onDragOver uses. It then fades in
     * the drag background, listens for drag start and end, and starts a drag with this folder as
     * source.
     */
    @Override
    public final boolean onLongClick(View v) {
        if (this.mIsEditingName) {
            this.mEditText.dispatchBackKey();
            return true;
        } else if (!this.mLauncher.isDraggingEnabled()) {
            return true;
        }

        DragOptions options = new DragOptions();
        ArrayList dragObjects = new ArrayList();
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            this.mEmptyCellRank = ((ShortcutInfo) tag).rank;
            this.mCurrentDragView = v;
            this.mIsNotStartDrag = true;
            this.mViewPager.getHitRect(this.mHitRec);
            this.mFolderLongClickBg = this.getResources().getDrawable(2131231225);
            this.mFolderLongClickBg.setAlpha(0);
            this.mCurrentPage.setBackground(this.mFolderLongClickBg);
            final AnimatorSet mAnimatorSet = this.getFolderBgAnimator(true);
            if (this.mCurrentAnimator != null && this.mCurrentAnimator.isRunning()) {
                this.mCurrentAnimator.cancel();
            }

            mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationStart(Animator animation) {
                    mCurrentAnimator = mAnimatorSet;
                }

                @Override
                public final void onAnimationEnd(Animator animation) {
                    if (mCurrentAnimator == mAnimatorSet) {
                        mCurrentAnimator = null;
                    }
                }
            });
            mAnimatorSet.start();
            this.mCurrentPage.getGlobalVisibleRect(this.mPageRec);
            this.mIsOutSide = false;
            this.mDragController.addDragListener(this);
            if (options.isAccessibleDrag) {
                this.mDragController.addDragListener(new Folder2.AccessibilityDragController(this.mViewPager));
            }

            dragObjects.add(v);
            this.mLauncher.getWorkspace().beginDragShared(dragObjects, this, options);
        }

        return true;
    }

    /**
     * Keeps the last positive measured size; zero sizes are ignored, so the scale maths never
     * divides by zero.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = this.getMeasuredWidth();
        int measuredHeight = this.getMeasuredHeight();
        if (measuredWidth > 0 && measuredHeight > 0) {
            this.mWidth = (float) measuredWidth;
            this.mHeight = (float) measuredHeight;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Moves the current-page fields to the selected page and fills the page if it is still empty.
     * The reading-order cache is marked stale because it belonged to the previous page.
     */
    @Override
    public final void onPageSelected(int position) {
        this.mCurrentPageIndex = position;
        this.mCurrentPage = (CellLayout) this.mFolderPages.get(position);
        this.mCurrentInfo = (FolderInfo) this.mFolderInfos.get(position);
        this.mCurrentFolderIcon = this.getFolderIcon(this.mCurrentInfo.id);
        if (!this.isInit[position]) {
            this.initOnePage(this.mCurrentPage, this.mCurrentInfo, position);
            this.isInit[position] = true;
        }

        this.mCurrentAddAppsView = (View) this.mAddAppsViews.get(position);
        // Show the workspace screen that holds the selected folder.
        if (this.mCurrentInfo.container == -100L) {
            long screenId = this.mCurrentInfo.screenId;
            int scrollX = this.mLauncher.getWorkspace().getScreenOrder().indexOf(screenId);
            this.mLauncher.getWorkspace().setCurrentPage(scrollX);
        }

        this.mItemsInvalidated = true;
    }

    @Override
    public final void onTitleChanged(String text) {
    }

    /**
     * Shows the title editor for the tapped tab, filled with that folder's title, and turns off
     * swiping. The OK listener is replaced on every call. On OK, an empty title shows "Unnamed
     * folder" in the tab while the folder data gets the text as typed, and mCurrentInfo is written
     * to the database.
     */
    public final void onTitleClick(final int position) {
        this.mIsEditingName = true;
        this.tabStrip.setVisibility(View.GONE);
        this.mPrefFolderStyle.setVisibility(View.GONE);
        this.flEdit.setVisibility(View.VISIBLE);
        this.mViewPager.setCanDrag(false);
        FolderInfo folderInfo = (FolderInfo) this.mFolderInfos.get(position);
        this.mEditText.setText(folderInfo.title);
        this.mEditText.requestFocus();
        this.mEditText.showKeyboard();
        this.mChangeFolderOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                String text = mEditText.getText().toString();
                if (!text.equals("")) {
                    tabStrip.setTitleInPosition(position, text);
                } else {
                    tabStrip.setTitleInPosition(position, "Unnamed folder");
                }

                mEditText.dispatchBackKey();
                mCurrentInfo.setTitle(text);
                LauncherModel.updateItemInDatabase(mLauncher, mCurrentInfo);
            }
        });
    }

    /**
     * An accessible drop must see the final order, so a pending reorder is run right away instead
     * of waiting for the alarm.
     */
    @Override
    public final void prepareAccessibilityDrop() {
        if (this.mReorderAlarm.alarmPending()) {
            this.mReorderAlarm.cancelAlarm();
            this.mReorderAlarmListener.onAlarm();
        }

    }

    /**
     * Moves the empty cell from empty to target one rank at a time. Each step takes the item at
     * the next rank, lowers its rank by delta and animates it into the current cell over 230 ms.
     * Example: empty 1 and target 3 move the item at 2 into cell 1 and the item at 3 into cell 2.
     * Moving backwards, with empty 5 and target 2, the items at 4, 3 and 2 move up by one. Moved
     * items start 0, 30, 57 and 81 ms apart, since each step's extra delay is 0.9 times the last
     * one, truncated to whole milliseconds.
     */
    public final void realTimeReorder(int empty, int target) {
        if (target != empty) {
            int duration = 230;
            int delay = 0;
            float delayAmount = 30.0F;
            float smallDelayAmount = 0.9F;
            int delta = target > empty ? 1 : -1;
            if ((target - empty) * delta <= 0) {
                return;
            }

            CellLayout layout = this.mCurrentPage;
            boolean wasMoved = false;

            // Shift each item between the empty cell and the target one step towards the empty cell.
            int y;
            for (int nextPos = empty; nextPos != target; nextPos = y) {
                y = nextPos + delta;
                int x = y % 4;
                y = y / 4;
                View v = layout.getChildAt(x, y);
                if (v != null) {
                    ItemInfo info = (ItemInfo) v.getTag();
                    info.rank -= delta;
                }

                // y goes back to the next rank because the loop update uses it as nextPos.
                y = nextPos + delta;
                x = nextPos % 4;
                int cellY = nextPos / 4;
                wasMoved = layout.animateChildToPosition(v, x, cellY, duration, delay, true, true);
                if (wasMoved) {
                    delay = (int) ((float) delay + delayAmount);
                    delayAmount *= smallDelayAmount;
                }
            }

        }
    }

    /**
     * Must be set before animateOpen, close or a long click, which all use the controller.
     */
    public final void setDragController(DragController dragController) {
        this.mDragController = dragController;
    }

    /**
     * Fades each workspace page's contents to the given alpha over 100 ms, skipping pages already
     * at it, and fades the hotseat the same way. Every workspace child must be a CellLayout.
     */
    public final void setWorkspaceAlpha(float a) {
        Workspace workspace = this.mLauncher.getWorkspace();
        AnimatorSet alphas = LauncherAnimUtils.createAnimatorSet();

        for (int i = 0; i < workspace.getChildCount(); ++i) {
            CellLayout page = (CellLayout) workspace.getChildAt(i);
            float a1 = page.getShortcutsAndWidgets().getAlpha();
            if (a1 != a) {
                Animator alpha = ObjectAnimator.ofFloat(page.getShortcutsAndWidgets(), View.ALPHA, new float[]{a});
                alpha.setDuration(100L);
                alphas.play(alpha);
            }
        }

        ValueAnimator vaAlpha = workspace.createHotseatAlphaAnimator(a, true);
        vaAlpha.setDuration(100L);
        alphas.play(vaAlpha);
        alphas.start();
    }

    @Override
    public final boolean supportsAppInfoDropTarget() {
        return false;
    }

    @Override
    public final boolean supportsDeleteDropTarget() {
        return true;
    }

    @Override
    public final boolean supportsToDesktopDropTarget() {
        return true;
    }

    // Keeps the pages from swiping while an accessible drag is running.
    static class AccessibilityDragController implements DragController.DragListener {
        /**
         * Registered in onLongClick only for accessible drags; swiping is turned off when the drag
         * starts and back on when it ends.
         */
        private final FolderViewPager mViewPager;

        AccessibilityDragController(FolderViewPager viewPager) {
            this.mViewPager = viewPager;
        }

        @Override
        public void onDragStart(DropTarget.DragObject dragObject, DragOptions options) {
            this.mViewPager.setCanDrag(false);
        }

        @Override
        public void onDragEnd() {
            this.mViewPager.setCanDrag(true);
        }
    }
}
