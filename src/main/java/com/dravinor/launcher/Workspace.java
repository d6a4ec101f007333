/*
 * Runs the home screen's pages, dock, gestures and icon drags. Touches pass through
 * dispatchTouchEvent, which feeds trackTwoFingers and FlingGesture; both end in OnFling, which
 * runs the gesture's stored action and turns the rest of that touch into a cancel. Pages are held
 * three ways that must change together: as child views, as ids in mScreenOrder, and in
 * mWorkspaceScreens from id to page. A drag runs beginDragShared, onDragStart, onDragOver,
 * acceptDrop and onDrop, then onDragEnd and onDropCompleted, all sharing mDragView,
 * mDragSourceLayout and mHotseatExpanded. setup must come first, since most paths use what it
 * stores.
 */
package com.dravinor.launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.content.ComponentName;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dravinor.launcher.dragndrop.DragController;
import com.dravinor.launcher.dragndrop.DragLayer;
import com.dravinor.launcher.dragndrop.DragOptions;
import com.dravinor.launcher.effect.EffectManager;
import com.dravinor.launcher.effect.IEffect;
import com.dravinor.launcher.folder.FolderIcon;
import com.dravinor.launcher.gesture.FlingGesture;
import com.dravinor.launcher.hideapp.HideAppsShowActivity;
import com.dravinor.launcher.locker.UnlockPatternActivity;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.data.SettingData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The home screen's pages, each a CellLayout of icons, together with the dock below them. It is
 * the source and the target of icon drags: a dragged icon leaves its cell and lands in the free
 * cell nearest the drop point on the current page or in the dock; the dock gives up the dragged
 * icon's cell while it is dragged away and opens a cell where the icon is held over it.
 */
public class Workspace extends PagedView implements DropTarget, DragSource, DragController.DragListener,
        FlingGesture.FlingListener {

    /** Whether the home screen gestures are on; the gesture settings switch them. */
    public static boolean mSwipeGestureOn;
    /**
     * These flags are static, so every instance shares them; setup sets all five, each one true
     * when at least one of its directions has a nonzero stored action.
     */
    public static boolean mPinchGestureOn;
    public static boolean mDoubleTapGestureOn;
    public static boolean sTwoFingersUpDownOn;
    public static boolean sTwoFingersRotateOn;

    /**
     * The gestures' settings by code: FlingGesture's 3 (up) and 4 (down), then those the workspace
     * detects itself, from 5 (pinch in) to 11 (rotate clockwise).
     */
    private static final String[] GESTURE_KEYS = {"pref_gesture_swipe_up", "pref_gesture_swipe_down",
            "pref_gesture_pinch_in", "pref_gesture_pinch_out", "pref_gesture_desktop_double_tap",
            "pref_gesture_two_fingers_up", "pref_gesture_two_fingers_down",
            "pref_gesture_two_fingers_rotate_ccw", "pref_gesture_two_fingers_rotate_cw"};

    /** Visits items; returning true stops the walk. */
    public interface ItemOperator {
        boolean evaluate(View view, ItemInfo info);
    }

    /** Told of the scroll position as the pages move. */
    public interface ScrollListener {
        default void scrollToPage(int page, int pageOffset, int viewportWidth) {
        }
    }

    /**
     * Screen ids in the order pages were added; the extra page of a drag goes at the end with the
     * largest id plus one.
     */
    private final ArrayList<Long> mScreenOrder = new ArrayList<>();
    /**
     * The page for each screen id; getIdForScreen searches it the other way, by identity.
     */
    private final HashMap<Long, CellLayout> mWorkspaceScreens = new HashMap<>();
    private final ArrayList<ScrollListener> mScrollListeners = new ArrayList<>();
    private Launcher mLauncher;
    private final FlingGesture mFlingGesture = new FlingGesture();
    /**
     * Built in a field initializer, which runs after the View constructor, so getContext() is
     * already set; a double tap sends code 7, the desktop double tap key.
     */
    private final GestureDetector mDoubleTap = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            OnFling(7);
            return true;
        }
    });
    /** Where two fingers stood when the second went down: their distance, middle height and angle. */
    private float mTwoFingerSpan, mTwoFingerY, mTwoFingerAngle;
    /**
     * True from the moment a second pointer touches until the next ACTION_DOWN, so a swipe that
     * ends after one finger lifted still counts as two-finger.
     */
    private boolean mTwoFingers;
    /** A gesture ran its action: the rest of that touch reaches the pages as a cancel, so no tap follows. */
    private boolean mGestureRan;
    private HotseatCellLayout mHotseat;
    private DragController mDragController;
    private View mDragView;
    private CellLayout mDragSourceLayout;
    private final int[] mTargetCell = new int[2];
    /**
     * The drop point in a layout's coordinates: mapToLayout writes it and getIconAt reads it, so
     * mapToLayout must run for the same layout first.
     */
    private final int[] mTempXY = new int[2];
    private final Rect mTempRect = new Rect();
    /** Where the dragged icon stood when its long press began, in drag layer coordinates. */
    private final Rect mDragStartRect = new Rect();
    /**
     * Set once the dock has opened a cell for the held icon; it keeps onDragOver from expanding
     * twice and tells the later steps to collapse the dock.
     */
    private boolean mHotseatExpanded;
    /**
     * True from beginDragShared until onDragEnd.
     */
    private boolean mIsSwitchingState;
    /**
     * Uptime of the last page turn at a side edge, which keeps turns at least 600 ms apart.
     */
    private long mLastEdgeSnap;

    public Workspace(Context context) {
        this(context, null);
    }

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setup(Launcher launcher, HotseatCellLayout hotseat, DragController dragController) {
        mLauncher = launcher;
        // Each flag is on only when one of its gestures has an action, so dispatchTouchEvent feeds
        // only the detectors that can lead to something.
        mSwipeGestureOn = SettingsProvider.getGestureSwipeUp(launcher) != 0 || SettingsProvider.getGestureSwipeDown(launcher) != 0;
        mPinchGestureOn = SettingsProvider.getGesturePinchIn(launcher) != 0 || SettingsProvider.getGesturePinchOut(launcher) != 0;
        mDoubleTapGestureOn = SettingsProvider.getGestureDesktopDoubleTap(launcher) != 0;
        sTwoFingersUpDownOn = SettingsProvider.getGestureTwoFingersUp(launcher) != 0 || SettingsProvider.getGestureTwoFingersDown(launcher) != 0;
        sTwoFingersRotateOn = SettingsProvider.getGestureTwoFingersRotateCW(launcher) != 0 || SettingsProvider.getGestureTwoFingersRotateCCW(launcher) != 0;
        mFlingGesture.setListener(this);
        mHotseat = hotseat;
        mDragController = dragController;
        // Registered as both drop target and drag listener, so the controller calls onDragStart
        // and onDragEnd as well as the drop methods.
        dragController.addDropTarget(this);
        dragController.addDragListener(this);
    }

    /** Every touch of the pages reaches the gesture detectors, on an icon or on empty space. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A new ACTION_DOWN clears the flag, so a gesture that ran cancels only the rest of its
        // own touch.
        mGestureRan &= ev.getActionMasked() != MotionEvent.ACTION_DOWN;
        mTwoFingers = ev.getPointerCount() > 1 || mTwoFingers && ev.getActionMasked() != MotionEvent.ACTION_DOWN;
        // Runs only with exactly two pointers; an ACTION_POINTER_UP still counts the lifting
        // finger, so the lift that judges the gesture reaches trackTwoFingers.
        if (ev.getPointerCount() == 2 && (mPinchGestureOn || sTwoFingersUpDownOn || sTwoFingersRotateOn)) {
            trackTwoFingers(ev);
        }
        if (mSwipeGestureOn) {
            mFlingGesture.ForwardTouchEvent(ev);
        }
        // OnFling may have set the flag during this very event, so the event that set off the
        // gesture already reaches the pages as a cancel; obtain copies the event, recycle returns
        // the copy, and returning true consumes the original.
        if (mGestureRan) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** A double tap on empty space (the touches the workspace handles itself). */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only touches that no child consumed get this far, so double taps on icons don't count.
        if (mDoubleTapGestureOn) {
            mDoubleTap.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Judged when one of two fingers lifts: a turn of more than 30 degrees is a rotation, else a
     * change of their distance a pinch, else a move of both a two-finger swipe up or down.
     */
    private void trackTwoFingers(MotionEvent ev) {
        // The vector from the first pointer to the second: its length is the span, and atan2 gives
        // its direction as an angle between -180 and 180 degrees.
        float dx = ev.getX(1) - ev.getX(0);
        float dy = ev.getY(1) - ev.getY(0);
        float span = (float) Math.hypot(dx, dy);
        float y = (ev.getY(0) + ev.getY(1)) / 2;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            mTwoFingerSpan = span;
            mTwoFingerY = y;
            mTwoFingerAngle = angle;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // Brings the change into -180..180 so that crossing the ±180 seam doesn't read as an
            // almost full turn: going from 170 to -170 gives (-340 + 540) % 360 - 180 = 20. Adding
            // 540 keeps the operand positive, because Java's % keeps the sign of a negative left
            // side.
            float turn = (angle - mTwoFingerAngle + 540) % 360 - 180;
            // Three touch slops, so small drifts of two resting fingers count as neither a pinch
            // nor a swipe.
            float slop = android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop() * 3;
            // Rotation is tested first, so a turn that also changes the span counts only as a
            // rotation; screen y grows downward, so a positive turn is clockwise, code 11.
            if (sTwoFingersRotateOn && Math.abs(turn) > 30) {
                OnFling(turn > 0 ? 11 : 10);
            } else if (mPinchGestureOn && Math.abs(span - mTwoFingerSpan) > slop) {
                // A span that shrinks is a pinch in (5) and one that grows is a pinch out (6).
                OnFling(span < mTwoFingerSpan ? 5 : 6);
            } else if (sTwoFingersUpDownOn && Math.abs(y - mTwoFingerY) > slop) {
                // A smaller middle y means the fingers moved up (8); a larger one means they moved
                // down (9).
                OnFling(y < mTwoFingerY ? 8 : 9);
            }
        }
    }

    /**
     * A home screen gesture (GESTURE_KEYS' codes) runs the action its setting stores; a fling that
     * turned the pages or was made with two fingers is no swipe.
     */
    public void OnFling(int gesture) {
        // Codes 3 to 11 index GESTURE_KEYS from 0, so code 8 gives index 5, the two-finger-up key;
        // any other code gives null.
        String key = gesture >= 3 && gesture < 3 + GESTURE_KEYS.length ? GESTURE_KEYS[gesture - 3] : null;
        if (key == null || mLauncher == null || gesture <= 4 && (mIsBeingDragged || mTwoFingers)) {
            return;
        }
        int action = SettingsProvider.getGesture(mLauncher, key);
        // Any nonzero stored action counts as run, so dispatchTouchEvent sends the rest of the
        // touch to the pages as a cancel.
        mGestureRan = action != 0;
        switch (action) {
            case 1: // the home page
                // Reads the same preference, with the same default, as getHomePageScreenIndex.
                snapToPage(mLauncher.getSharedPrefs().getInt("pref_home_page_index", 0));
                break;
            case 3:
                mLauncher.showAppsView();
                break;
            case 5:
                mLauncher.startActivitySafely(this, new Intent().setClassName(mLauncher,
                        "com.dravinor.launcher.setting.SettingsActivity").putExtra("fragment_title", "SETTINGS_FRAGMENT"), null);
                break;
            case 7: { // an app: "package;class;title;"
                // String.valueOf turns a missing value into "null", which splits into one part and
                // starts nothing. A value such as "pkg;cls;title;" splits into three parts, and
                // only the first two build the component.
                String[] app = String.valueOf(SettingsProvider.getGestureAppsPkg(mLauncher, key + "_string")).split(";");
                if (app.length >= 2) {
                    mLauncher.startActivitySafely(this, new Intent(Intent.ACTION_MAIN)
                            .setComponent(new ComponentName(app[0], app[1])), null);
                }
                break;
            }
            case 8: // a shortcut, stored as an intent URI
                try {
                    // Reading the stored value or parsing the URI may throw; any exception is
                    // dropped and nothing starts.
                    mLauncher.startActivitySafely(this, Intent.parseUri(SettingsProvider.getShortcutIntent(mLauncher, key), 0), null);
                } catch (Exception e) {
                    // no shortcut stored
                }
                break;
            case 9:
                mLauncher.showOverviewMode(true);
                break;
            case 11: // hidden apps, behind the unlock pattern when the security page locks them
                if (SettingsProvider.getBooleanCustomDefault(mLauncher, "pref_common_lock_hidden_app", true)
                        && !TextUtils.isEmpty(SettingData.getCommonChangeUnlockPattern(mLauncher))) {
                    // Request 1101, as the settings entry: Launcher.onActivityResult opens them once unlocked.
                    UnlockPatternActivity.startUnlockActivity(mLauncher, Launcher.REQUEST_UNLOCK_HIDDEN_APPS);
                } else {
                    HideAppsShowActivity.startActivity(mLauncher);
                }
                break;
            default: // none; 2 (backup and restore), 6 (anime settings), 12 (dashboard): no screen in the tree
                break;
        }
    }

    public HotseatCellLayout getHotseat() {
        return mHotseat;
    }

    // ---- screens

    public CellLayout insertNewWorkspaceScreen(long screenId) {
        CellLayout page = new CellLayout(getContext());
        // The edge margin comes from the device profile; before setup there is no launcher, so the
        // padding is 0.
        int pad = mLauncher != null ? mLauncher.mDeviceProfile.edgeMarginPx : 0;
        page.setPadding(pad, pad, pad, pad);
        page.setInvertIfRtl(true);
        // The map, the order list and the child views change together; the new page goes last in
        // both the order and the children, whatever its id.
        mWorkspaceScreens.put(screenId, page);
        mScreenOrder.add(screenId);
        addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    public void removeAllWorkspaceScreens() {
        // Clears the children, the map and the order together, so no id is left pointing at a
        // removed page.
        removeAllViews();
        mWorkspaceScreens.clear();
        mScreenOrder.clear();
    }

    public CellLayout getScreenWithId(long screenId) {
        return mWorkspaceScreens.get(screenId);
    }

    public long getIdForScreen(CellLayout layout) {
        // A linear search by identity; it returns -1 for a layout that is not a page, such as the
        // dock.
        for (HashMap.Entry<Long, CellLayout> e : mWorkspaceScreens.entrySet()) {
            if (e.getValue() == layout) {
                return e.getKey();
            }
        }
        return -1;
    }

    public ArrayList<Long> getScreenOrder() {
        return mScreenOrder;
    }

    public int getPageIndexForScreenId(long screenId) {
        // indexOfChild finds no match for a null layout, so an unknown id returns -1.
        return indexOfChild(mWorkspaceScreens.get(screenId));
    }

    /** Pages that hold at least one item. */
    public int getPageCountExceptEmpty() {
        int count = 0;
        // Counts through the map, so the result doesn't depend on page order.
        for (CellLayout page : mWorkspaceScreens.values()) {
            if (page.getShortcutsAndWidgets().getChildCount() > 0) {
                count++;
            }
        }
        return count;
    }

    /** The page that shows first, the home page setting ("pref_home_page_index"). */
    public int getHomePageScreenIndex() {
        int index = mLauncher == null ? 0 : mLauncher.getSharedPrefs().getInt("pref_home_page_index", 0);
        // Clamps into the page range: a stored 5 with three pages gives 2, and with no pages min
        // gives -1, which max lifts to 0.
        return Math.max(0, Math.min(index, getChildCount() - 1));
    }

    /** Removes the trailing pages that hold nothing, keeping at least one page. */
    public void removeExtraEmptyScreenDelayed(boolean animate, final Runnable onComplete, int delay, boolean stripEmptyScreens) {
        postDelayed(() -> {
            // Works back from the last page and stops at the first one that holds an item or is
            // the page shown or being snapped to, so the page in view is never removed. With pages
            // A (items), B and C (empty) and A shown, C goes first, then B.
            while (getChildCount() > 1) {
                CellLayout last = (CellLayout) getChildAt(getChildCount() - 1);
                if (last.getShortcutsAndWidgets().getChildCount() > 0 || last == getChildAt(getNextPage())) {
                    break;
                }
                long id = getIdForScreen(last);
                mWorkspaceScreens.remove(id);
                // The long id boxes to Long, so this calls remove(Object) and takes out the id
                // itself, not the element at that index.
                mScreenOrder.remove(id);
                removeView(last);
            }
            // onComplete runs after the loop, inside the delayed post, never right away.
            if (onComplete != null) {
                onComplete.run();
            }
        }, delay);
    }

    /** The empty cell of the current page under the last touch; false when it holds an item. */
    public boolean getLastTouchedEmptyCell(int[] cell) {
        CellLayout page = getCurrentDropLayout();
        if (page == null) {
            return false;
        }
        // The down point is in the workspace's view coordinates; adding scrollX turns it into a
        // content position, from which the page's left edge is subtracted. Only x needs this, as
        // the pages lie side by side.
        int x = (int) (mDownMotionX + getScrollX() - page.getLeft());
        int y = (int) (mDownMotionY - page.getTop());
        page.pointToCellExact(x, y, cell);
        return !page.isOccupied(cell[0], cell[1]);
    }

    public boolean isSwitchingState() {
        return mIsSwitchingState;
    }

    // ---- items

    /** Adds the item's view in the cell its info names, in the dock or on its page. */
    public void addInScreen(View child, ItemInfo info) {
        CellLayout layout;
        // Dock icons hide their label and get the dock's key listener; page icons show their label
        // and get the page one.
        if (info.container == ItemInfo.CONTAINER_HOTSEAT) {
            layout = mHotseat;
            if (child instanceof BubbleTextView) {
                ((BubbleTextView) child).setTextVisibility(false);
                child.setOnKeyListener(new HotseatIconKeyEventListener());
            }
        } else {
            layout = mWorkspaceScreens.get(info.screenId);
            // When no page exists for the item's screen id, one is created on demand and appended
            // last.
            if (layout == null) {
                layout = insertNewWorkspaceScreen(info.screenId);
            }
            if (child instanceof BubbleTextView) {
                ((BubbleTextView) child).setTextVisibility(true);
                child.setOnKeyListener(new IconKeyEventListener());
            }
        }
        // Only a missing dock can leave this null, since a missing page was created above.
        if (layout == null) {
            return;
        }
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(info.cellX, info.cellY, info.spanX, info.spanY);
        child.setHapticFeedbackEnabled(false);
        // Clicks and long presses go to the launcher only once setup has given one.
        if (mLauncher != null) {
            child.setOnClickListener(mLauncher);
            child.setOnLongClickListener(mLauncher);
        }
        layout.addViewToCellLayout(child, -1, (int) info.id, lp, true);
    }

    /** Every page's item container, and the dock's when asked. */
    public ArrayList<ShortcutAndWidgetContainer> getAllShortcutAndWidgetContainers(boolean includeHotseat) {
        ArrayList<ShortcutAndWidgetContainer> list = new ArrayList<>();
        // Pages in child order, then the dock last; every child is cast to CellLayout.
        for (int i = 0; i < getChildCount(); i++) {
            list.add(((CellLayout) getChildAt(i)).getShortcutsAndWidgets());
        }
        if (includeHotseat && mHotseat != null) {
            list.add(mHotseat.getShortcutsAndWidgets());
        }
        return list;
    }

    /** Walks every item on the pages and in the dock until the operator returns true. */
    /** The home-screen icon of the effects shortcut (launcher_magic_finger), or null. */
    public View getMagicFingerView() {
        // Matches on the host of the item's intent data; items with no tag, intent or data never
        // match.
        return mapOverItems((view, info) -> info != null && info.getIntent() != null
                && info.getIntent().getData() != null
                && "launcher_magic_finger".equals(info.getIntent().getData().getHost()));
    }

    /**
     * Walks the pages in child order, then the dock, and returns the view that stopped the walk,
     * or null after a full pass; each view's tag is cast to ItemInfo, so tags must be ItemInfo or
     * null.
     */
    public View mapOverItems(ItemOperator op) {
        for (ShortcutAndWidgetContainer container : getAllShortcutAndWidgetContainers(true)) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View v = container.getChildAt(i);
                if (op.evaluate(v, (ItemInfo) v.getTag())) {
                    return v;
                }
            }
        }
        return null;
    }

    public FolderIcon getFolderIconForId(long folderId) {
        // The view must also be a FolderIcon, so another item with the same id is not returned;
        // the result is null when nothing matches.
        View v = mapOverItems((view, info) -> info != null && info.id == folderId && view instanceof FolderIcon);
        return (FolderIcon) v;
    }

    /** Removes the icons of a package whose install was given up. */
    public void removeAbandonedPromise(String packageName, UserHandle user) {
        ArrayList<View> toRemove = new ArrayList<>();
        // The operator always returns false so that every item is seen, and it only collects
        // views, since removing them during the walk would shift the child indices being iterated.
        mapOverItems((view, info) -> {
            if (info != null && info.getTargetComponent() != null
                    && TextUtils.equals(info.getTargetComponent().getPackageName(), packageName)
                    && (user == null || user.equals(info.user))) {
                toRemove.add(view);
            }
            return false;
        });
        for (View v : toRemove) {
            ItemInfo info = (ItemInfo) v.getTag();
            ((CellLayout) v.getParent().getParent()).removeViewInLayout(v);
            if (mLauncher != null) {
                mLauncher.getModelWriter().deleteItemFromDatabase(info);
            }
        }
    }

    /**
     * The desktop's "wallpaper blur" setting: each page shows its slice of the blurred wallpaper
     * (WallpaperCache, which follows the wallpaper-scrolling setting), taken afresh each time;
     * with the setting off the pages show the wallpaper itself.
     */
    public void applyWallpaperBlur() {
        boolean blur = android.preference.PreferenceManager.getDefaultSharedPreferences(getContext())
                .getBoolean("pref_wallpaper_blur", false);
        if (blur) {
            // Resetting first makes each call take new slices instead of reusing cached ones.
            app.wallpaper4.WallpaperCache.reset();
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Page i of the current page count gets its own slice; a null slice, or blur switched
            // off, clears the background.
            android.graphics.Bitmap slice = blur
                    ? app.wallpaper4.WallpaperCache.getPageBitmap(getContext(), i, getChildCount()) : null;
            getChildAt(i).setBackground(slice == null ? null
                    : new android.graphics.drawable.BitmapDrawable(getResources(), slice));
        }
    }

    /** The index of EffectManager's effect that pref_transition_effect holds; 0 is none. */
    private int getTransitionEffect() {
        String value = com.dravinor.launcher.setting.data.SettingData.getDesktopTransition(getContext());
        try {
            // A missing or non-numeric value throws NumberFormatException, which falls back to 0,
            // no effect.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void addScrollListener(ScrollListener l) {
        mScrollListeners.add(l);
    }

    @Override
    protected void screenScrolled(int scrollX) {
        // The transition effect chosen in the settings turns the pages as they scroll.
        IEffect effect = EffectManager.getInstance().getEffect(getTransitionEffect());
        if (effect != null) {
            effect.screenScrolled(this, scrollX);
        }
        // At least 1, so there is no division by zero before layout; a scrollX of 2500 over a
        // width of 1080 reports page 2 at offset 340.
        int width = Math.max(getViewportWidth(), 1);
        for (ScrollListener l : mScrollListeners) {
            l.scrollToPage(scrollX / width, scrollX % width, width);
        }
    }

    /** Fades the dock, as a folder does while it opens. */
    public ValueAnimator createHotseatAlphaAnimator(float finalValue, boolean animate) {
        // Starts from the dock's current alpha, so a fade that was cut short goes on from where it
        // stopped; the caller starts the animator.
        ValueAnimator va = ValueAnimator.ofFloat(mHotseat.getAlpha(), finalValue);
        va.addUpdateListener(a -> mHotseat.setAlpha((Float) a.getAnimatedValue()));
        return va;
    }

    // ---- drag and drop

    /** Starts dragging an icon of a page or the dock from its long press. */
    public void startDrag(View child) {
        // Only views held directly by an item container, on a page or in the dock, can be dragged.
        if (!(child.getParent() instanceof ShortcutAndWidgetContainer)) {
            return;
        }
        DragLayer dragLayer = mLauncher.getDragLayer();
        int[] loc = new int[2];
        dragLayer.getDescendantCoordRelativeToSelf(child, loc);
        // The touch point passed on is the view's centre in drag layer coordinates.
        beginDragShared(child, this, new DragOptions(), loc[0] + child.getWidth() / 2, loc[1] + child.getHeight() / 2);
    }

    public void beginDragShared(View child, DragSource source, DragOptions options, int touchX, int touchY) {
        mDragView = child;
        // Recorded before the drag starts, because onDragStart, onDrop, dropOntoIcon and
        // onDropCompleted all read it.
        mDragSourceLayout = (CellLayout) child.getParent().getParent();
        // Frees the icon's cells so its own place counts as vacant while it is being dragged.
        mDragSourceLayout.markCellsAsUnoccupiedForView(child);
        // Kept for onDropCompleted, which opens the popup when the release falls inside this rect.
        mLauncher.getDragLayer().getDescendantRectRelativeToSelf(child, mDragStartRect);
        mIsSwitchingState = true;
        mDragController.startDrag(child, (ItemInfo) child.getTag(), source, options, touchX, touchY);
    }

    @Override
    public void onDragStart(DropTarget.DragObject dragObject, DragOptions options) {
        // An icon dragged out of the dock gives up its cell: the dock closes the gap.
        if (mDragView != null && mDragSourceLayout == mHotseat) {
            // Once detached from the dock the view has no parent, which tells onDropCompleted it
            // must put the icon back.
            mHotseat.removeViewInLayout(mDragView);
            mHotseat.collapseLayout();
        }
        // An extra empty page after the last one, where the icon can be taken to a new page.
        CellLayout last = (CellLayout) getChildAt(getChildCount() - 1);
        if (last != null && last.getShortcutsAndWidgets().getChildCount() > 0) {
            // The largest id plus one can't collide with any existing page.
            insertNewWorkspaceScreen(Collections.max(mScreenOrder) + 1);
        }
    }

    @Override
    public void onDragEnd() {
        // The extra page goes again when the drop left it empty; shown, the pages turn back first.
        int last = getChildCount() - 1;
        // Applies only when the extra empty page is the one shown or being snapped to: the pages
        // turn to the one before it, since removeExtraEmptyScreenDelayed keeps the page in view.
        if (last > 0 && getNextPage() == last && ((CellLayout) getChildAt(last)).getShortcutsAndWidgets().getChildCount() == 0) {
            snapToPage(last - 1);
        }
        // Delayed by the snap's duration, so the removal runs once the pages have turned back.
        removeExtraEmptyScreenDelayed(true, null, PAGE_SNAP_DURATION, false);
        mIsSwitchingState = false;
        mHotseatExpanded = false;
        mDragView = null;
        mDragSourceLayout = null;
        // The cell -1, -1 clears the drop highlight on the dock and on every page.
        mHotseat.visualizeDropLocation(-1, -1);
        for (int i = 0; i < getChildCount(); i++) {
            ((CellLayout) getChildAt(i)).visualizeDropLocation(-1, -1);
        }
    }

    @Override
    public boolean isDropEnabled() {
        return true;
    }

    @Override
    public void getHitRectRelativeToDragLayer(Rect outRect) {
        DragLayer dragLayer = mLauncher.getDragLayer();
        // Covers the whole drag layer, so the workspace receives every drop point, over the dock
        // as well as over the pages.
        outRect.set(0, 0, dragLayer.getWidth(), dragLayer.getHeight());
    }

    private boolean isOverHotseat(DragObject d) {
        // The dock's bounds and the drop point are both in drag layer coordinates.
        mLauncher.getDragLayer().getDescendantRectRelativeToSelf(mHotseat, mTempRect);
        return mTempRect.contains(d.x, d.y);
    }

    /** The drop point in the layout's own coordinates. */
    private void mapToLayout(CellLayout layout, DragObject d, int[] out) {
        mLauncher.getDragLayer().getDescendantCoordRelativeToSelf(layout, out);
        // Subtracts the layout's origin: a page at (0, 300) in the drag layer and a drop at (540,
        // 900) give (540, 600).
        out[0] = d.x - out[0];
        out[1] = d.y - out[1];
    }

    @Override
    public void onDragEnter(DragObject d) {
    }

    @Override
    public void onDragOver(DragObject d) {
        CellLayout current = getCurrentDropLayout();
        if (isOverHotseat(d)) {
            mapToLayout(mHotseat, d, mTempXY);
            // A full dock opens a cell where the icon is held.
            if (!mHotseatExpanded && mHotseat.findNearestVacantArea(mTempXY[0], mTempXY[1], null) == null) {
                mHotseat.expandLayout(mTempXY[0], mTempXY[1]);
                mHotseatExpanded = true;
            }
            if (current != null) {
                current.visualizeDropLocation(-1, -1);
            }
            // Searched again after any expansion, so the highlight lands on the newly opened cell.
            int[] cell = mHotseat.findNearestVacantArea(mTempXY[0], mTempXY[1], mTargetCell);
            mHotseat.visualizeDropLocation(cell == null ? -1 : cell[0], cell == null ? -1 : cell[1]);
            return;
        }
        if (mHotseatExpanded) {
            // The icon left the dock again: the cell opened for it closes.
            mHotseat.collapseLayout();
            mHotseatExpanded = false;
        }
        mHotseat.visualizeDropLocation(-1, -1);
        // Holding the icon at a side edge turns the page.
        int edge = getWidth() / 12;
        long now = android.os.SystemClock.uptimeMillis();
        // Turns at most once every 600 ms, so holding the icon at an edge steps through the pages
        // one at a time.
        if (now - mLastEdgeSnap > 600 && (d.x < edge || d.x > getWidth() - edge)) {
            mLastEdgeSnap = now;
            if (current != null) {
                current.visualizeDropLocation(-1, -1);
            }
            // This move sets no cell highlight; the next move over the new page does.
            snapToPage(d.x < edge ? mCurrentPage - 1 : mCurrentPage + 1);
            return;
        }
        if (current != null) {
            mapToLayout(current, d, mTempXY);
            int[] cell = current.findNearestVacantArea(mTempXY[0], mTempXY[1], mTargetCell);
            current.visualizeDropLocation(cell == null ? -1 : cell[0], cell == null ? -1 : cell[1]);
        }
    }

    private CellLayout getCurrentDropLayout() {
        // The page being snapped to, so a drop during a page turn goes to the arriving page.
        return (CellLayout) getChildAt(getNextPage());
    }

    @Override
    public void onDragExit(DragObject d) {
    }

    @Override
    public void prepareAccessibilityDrop() {
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        // The drop is accepted when the dock or the current page has a vacant cell, or an icon the
        // app can join.
        CellLayout layout = isOverHotseat(d) ? mHotseat : getCurrentDropLayout();
        if (layout == null) {
            return false;
        }
        mapToLayout(layout, d, mTempXY);
        // mapToLayout must come before getIconAt, which reads mTempXY.
        return layout.findNearestVacantArea(mTempXY[0], mTempXY[1], mTargetCell) != null || getIconAt(layout, d) != null;
    }

    @Override
    public void onDrop(DragObject d) {
        boolean toHotseat = isOverHotseat(d);
        CellLayout layout = toHotseat ? mHotseat : getCurrentDropLayout();
        mapToLayout(layout, d, mTempXY);
        // An icon under the exact drop point wins over the nearest vacant cell.
        View target = getIconAt(layout, d);
        if (target != null) {
            dropOntoIcon(target, layout, d);
            return;
        }
        int[] cell = layout.findNearestVacantArea(mTempXY[0], mTempXY[1], mTargetCell);
        ItemInfo info = d.dragInfo;
        View view;
        if (d.dragSource == this && mDragView != null) {
            view = mDragView;
            // The dragged view may still sit in its source page, since only dock icons are
            // detached when the drag starts; it is taken out before being added again.
            if (view.getParent() != null) {
                ((CellLayout) view.getParent().getParent()).removeViewInLayout(view);
            }
        } else {
            // An app dropped from the drawer becomes a new home screen icon.
            if (info instanceof AppInfo) {
                info = ((AppInfo) info).makeShortcut();
            }
            // Drops from other sources must carry a ShortcutInfo, or an AppInfo turned into one.
            view = mLauncher.createShortcut((ShortcutInfo) info);
        }
        long container = toHotseat ? ItemInfo.CONTAINER_HOTSEAT : ItemInfo.CONTAINER_DESKTOP;
        // In the dock the screen id is the cell's x, the same rule saveHotseatPositions keeps.
        long screenId = toHotseat ? cell[0] : getIdForScreen(layout);
        info.container = container;
        info.screenId = screenId;
        info.cellX = cell[0];
        info.cellY = cell[1];
        addInScreen(view, info);
        view.setVisibility(View.VISIBLE);
        mLauncher.getModelWriter().addOrMoveItemInDatabase(info, container, screenId, cell[0], cell[1]);
        // Dock cells may have shifted as the dock opened or closed a cell, so every dock icon's
        // position is written again whenever the dock gave up or received the icon.
        if (toHotseat || mDragSourceLayout == mHotseat) {
            saveHotseatPositions();
        }
        layout.visualizeDropLocation(-1, -1);
    }

    /** The app icon or folder icon in the cell under the drop point (mTempXY) that an app dropped there joins. */
    private View getIconAt(CellLayout layout, DragObject d) {
        int[] cell = new int[2];
        // The exact cell under the point, not the nearest vacant one.
        layout.pointToCellExact(mTempXY[0], mTempXY[1], cell);
        View v = layout.getChildAt(cell[0], cell[1]);
        boolean app = d.dragInfo instanceof ShortcutInfo || d.dragInfo instanceof AppInfo;
        // Only app drops onto a folder icon or a shortcut icon qualify; the dragged view itself is
        // excluded, and so is anything else, such as a widget.
        return app && v != null && v != mDragView && (v instanceof FolderIcon || v.getTag() instanceof ShortcutInfo) ? v : null;
    }

    /** An app dropped onto an icon makes a folder of both at the icon's cell; onto a folder icon, it joins the folder. */
    private void dropOntoIcon(View target, CellLayout layout, DragObject d) {
        FolderIcon folder;
        if (target instanceof FolderIcon) {
            folder = (FolderIcon) target;
        } else {
            ShortcutInfo dest = (ShortcutInfo) target.getTag();
            // The target's view goes first so the new folder can take its cell, container and
            // screen; the target's item then becomes the folder's first entry.
            mLauncher.removeItem(target, dest, false);
            folder = mLauncher.addFolder(layout, getContext().getString(R.string.unnamed_folder),
                    dest.container, dest.screenId, dest.cellX, dest.cellY);
            folder.addItem(dest, false);
        }
        // The dragged view leaves its old cell before the folder takes the dragged item.
        if (d.dragSource == this && mDragView != null && mDragView.getParent() != null) {
            ((CellLayout) mDragView.getParent().getParent()).removeViewInLayout(mDragView);
        }
        folder.onDrop(d);
        // The cell opened for the icon over the dock closes again, since the icon now lives in the
        // folder.
        if (mHotseatExpanded) {
            mHotseat.collapseLayout();
        }
        if (layout == mHotseat || mDragSourceLayout == mHotseat) {
            saveHotseatPositions();
        }
        layout.visualizeDropLocation(-1, -1);
    }

    /** Writes where each dock icon stands now, after the dock opened or closed a cell. */
    private void saveHotseatPositions() {
        ShortcutAndWidgetContainer icons = mHotseat.getShortcutsAndWidgets();
        for (int i = 0; i < icons.getChildCount(); i++) {
            ItemInfo info = (ItemInfo) icons.getChildAt(i).getTag();
            if (info != null) {
                // Dock items keep screenId equal to cellX, matching onDrop.
                info.screenId = info.cellX;
                mLauncher.getModelWriter().modifyItemInDatabase(info, ItemInfo.CONTAINER_HOTSEAT,
                        info.cellX, info.cellX, info.cellY);
            }
        }
    }

    @Override
    public boolean supportsAppInfoDropTarget() {
        return true;
    }

    @Override
    public boolean supportsDeleteDropTarget() {
        return true;
    }

    @Override
    public float getIntrinsicIconScaleFactor() {
        return 1f;
    }

    @Override
    public void onDropCompleted(View target, DragObject d, boolean isFlingToDelete, boolean success) {
        // A long press released on the icon itself, not dragged away, opens the icon's popup.
        if (success && mDragView instanceof BubbleTextView && mDragStartRect.contains(d.x, d.y) && mDragView.getParent() != null) {
            mLauncher.showIconPopup(mDragView);
        }
        if (!success && mDragView != null) {
            // Nothing took the icon: it goes back to its cell.
            View view = mDragView;
            ItemInfo info = (ItemInfo) view.getTag();
            // A null parent means onDragStart detached the view from the dock; a page icon stays
            // attached and only needs its cells marked again.
            if (view.getParent() == null) {
                if (info.container == ItemInfo.CONTAINER_HOTSEAT) {
                    if (mHotseatExpanded) {
                        mHotseat.collapseLayout();
                    }
                    // The dock closed the icon's cell when the drag began: open one again for it.
                    mHotseat.setGridSize(mHotseat.getCountX() + 1, mHotseat.getCountY());
                    int[] free = new int[2];
                    if (mHotseat.findCellForSpan(free, 1, 1)) {
                        info.cellX = free[0];
                        info.cellY = free[1];
                    }
                }
                addInScreen(view, info);
                if (info.container == ItemInfo.CONTAINER_HOTSEAT) {
                    // Every dock icon's position is written again after the grid change.
                    saveHotseatPositions();
                }
            } else if (mDragSourceLayout != null) {
                // Undoes markCellsAsUnoccupiedForView from beginDragShared, so the icon's cells
                // count as taken again.
                mDragSourceLayout.markCellsAsOccupiedForView(view);
            }
            view.setVisibility(View.VISIBLE);
        }
    }
}
