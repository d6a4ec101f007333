/*
 * Draws a folder's home-screen icon as a translucent tile, round or rounded-square by a shared
 * preference, with the bitmaps of the folder's first items laid over it by a preview layout rule
 * and a single-line title below. An icon is made by createFolderIcon and bound to a FolderInfo
 * through bind, which registers it as that folder's listener. Every later add, remove or item
 * change just invalidates, because onDraw reads the folder's contents afresh each frame. addItem
 * appends to the bound folder and, when a Launcher is set, records the item's position through the
 * model writer, and onDrop feeds it dragged apps and shortcuts.
 */
package com.dravinor.launcher.folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravinor.launcher.FolderInfo;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.ShortcutInfo;

/**
 * The icon of a folder on the home screen: a rounded tile with small icons of its first items,
 * and its title below. A tap opens the folder.
 */
public class FolderIcon extends FrameLayout implements FolderInfo.FolderListener {

    /** How the folder's preview lays out the icons of its first items. */
    public interface PreviewLayoutRule {
        void init(int availableSpace, float intrinsicIconSize, boolean rtl);

        float scaleForItem(int index, int totalNumItems);

        float getIconSize();

        int maxNumItems();

        boolean clipToBackground();

        boolean hasEnterExitIndices();

        int getExitIndex();

        int getEnterIndex();

        /**
         * FolderIcon passes back the object it got from the previous call, which is null on the
         * first call.
         */
        PreviewItemDrawingParams computePreviewItemDrawingParams(int index, int curNumItems,
                PreviewItemDrawingParams params);
    }

    /** The tile colour, read again from the resources after initStatic. */
    private static int sBackgroundColor;
    /**
     * True until the first constructor call after class load or after initStatic; that call
     * assigns sBackgroundColor and clears the flag, so one colour is shared by all icons.
     */
    private static boolean sStaticValuesDirty = true;

    public FolderInfo mInfo;
    public Launcher mLauncher;
    public Folder mFolder;
    private final TextView mFolderName;
    /**
     * Shared by the tile and the preview bitmaps; onDraw sets its colour before drawing the tile.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF mTile = new RectF();
    private final Rect mSrc = new Rect();
    private final RectF mDst = new RectF();
    /**
     * Side of the square tile in pixels, from the device profile; also the space and icon size
     * given to the preview rule.
     */
    private final int mIconSize;
    private final PreviewLayoutRule mPreviewLayoutRule;
    /**
     * Reused from one preview item to the next and across frames; null until the first item is
     * drawn.
     */
    private PreviewItemDrawingParams mDrawingParams;

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mIconSize = LauncherAppState.getIDP(context).getDeviceProfile(context).iconSizePx;
        mFolderName = new TextView(context);
        mFolderName.setTextColor(0xFFFFFFFF);
        mFolderName.setTextSize(12);
        mFolderName.setSingleLine(true);
        mFolderName.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The title starts below the tile plus 4 dp, e.g. a 96 px icon at density 2 gives a top
        // margin of 104 px.
        lp.topMargin = mIconSize + (int) (4 * getResources().getDisplayMetrics().density);
        addView(mFolderName, lp);
        mPreviewLayoutRule = new SquareFolderIconLayoutRule(context);
        // The rule gets the tile size as both its available space and its intrinsic icon size, and
        // is told whether the layout runs right to left.
        mPreviewLayoutRule.init(mIconSize, mIconSize, getLayoutDirection() == LAYOUT_DIRECTION_RTL);
        if (sStaticValuesDirty) {
            sBackgroundColor = 0x66FFFFFF;
            sStaticValuesDirty = false;
        }
    }

    /** Marks the shared values to be read again, as after a theme change. */
    public static void initStatic() {
        // Only the flag is set; the next FolderIcon constructed assigns the colour again.
        sStaticValuesDirty = true;
    }

    /**
     * Builds an unbound icon; bind or applyFolderInfo must follow before addItem, which
     * dereferences mInfo.
     */
    public static FolderIcon createFolderIcon(Launcher launcher, ViewGroup parent) {
        FolderIcon icon = new FolderIcon(launcher, null);
        icon.mLauncher = launcher;
        return icon;
    }

    /** A folder icon showing the folder, which its tap opens. */
    public static FolderIcon fromInfo(Launcher launcher, ViewGroup parent, FolderInfo info) {
        FolderIcon icon = createFolderIcon(launcher, parent);
        icon.bind(info);
        return icon;
    }

    /**
     * Rebinds an existing icon to a folder and replaces its launcher, as fromInfo does for a new
     * icon.
     */
    public void applyFolderInfo(Launcher launcher, FolderInfo info) {
        mLauncher = launcher;
        bind(info);
    }

    /** Adds the item to the folder, as the folder's last item. */
    public void addItem(ShortcutInfo item, boolean animate) {
        mInfo.add(item, animate);
        if (mLauncher != null) {
            // The index is read after the add, so a folder that held two items passes 2 for the
            // new one; without a launcher only the in-memory folder changes.
            mLauncher.getModelWriter().addOrMoveItemInDatabase(item, mInfo.id, 0, mInfo.contents.size() - 1, 0);
        }
    }

    /** The icon dropped to make this folder shrinks into it. */
    public void prepareCreateAnimation(android.view.View destView) {
        // Shrinks the dropped view to 30% and fades it out over 200 ms; nothing here restores it.
        destView.animate().scaleX(0.3f).scaleY(0.3f).alpha(0f).setDuration(200).start();
    }

    /** An app dragged onto the icon goes into the folder. */
    public void onDrop(com.dravinor.launcher.DropTarget.DragObject d) {
        com.dravinor.launcher.ItemInfo item = d.dragInfo;
        // An app becomes a new shortcut through makeShortcut, a shortcut is used as it is, and any
        // other dragged item yields null and is ignored.
        ShortcutInfo shortcut = item instanceof com.dravinor.launcher.AppInfo
                ? ((com.dravinor.launcher.AppInfo) item).makeShortcut()
                : item instanceof ShortcutInfo ? (ShortcutInfo) item : null;
        if (shortcut != null) {
            addItem(shortcut, true);
        }
    }

    public void bind(FolderInfo info) {
        // Drops the listener from the previous folder so its changes no longer redraw this icon.
        if (mInfo != null) {
            mInfo.removeListener(this);
        }
        mInfo = info;
        // The view's tag holds the bound FolderInfo.
        setTag(info);
        info.addListener(this);
        mFolderName.setText(info.title);
        setContentDescription(info.title);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The tile is centred horizontally at the top; e.g. width 120 and icon 96 give left 12.
        float left = (getWidth() - mIconSize) / 2f;
        mTile.set(left, 0, left + mIconSize, mIconSize);
        mPaint.setColor(sBackgroundColor);
        // The desktop setting "folder preview": a round tile for "Circle", else a rounded square.
        if ("Circle".equals(android.preference.PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("pref_folder_preview", "Square"))) {
            // The preference is read on every draw, so a change shows at the next invalidate; any
            // value but Circle, including a missing one, gives the rounded square.
            canvas.drawCircle(mTile.centerX(), mTile.centerY(), mIconSize / 2f, mPaint);
        } else {
            // Corner radius is a fifth of the side, e.g. 19.2 px for a 96 px tile.
            canvas.drawRoundRect(mTile, mIconSize / 5f, mIconSize / 5f, mPaint);
        }
        // An unbound icon shows only the empty tile.
        if (mInfo == null) {
            return;
        }
        // The preview rule places the first items (a 3 x 3 grid inside the tile).
        int count = Math.min(mPreviewLayoutRule.maxNumItems(), mInfo.contents.size());
        // count is the smaller of the rule's limit and the folder size, e.g. a limit of 4 with 7
        // items draws 4.
        for (int i = 0; i < count; i++) {
            Bitmap b = mInfo.contents.get(i).iconBitmap;
            // An item without a bitmap leaves its slot empty; later items keep their own indices.
            if (b == null) {
                continue;
            }
            mDrawingParams = mPreviewLayoutRule.computePreviewItemDrawingParams(i, count, mDrawingParams);
            float size = mPreviewLayoutRule.getIconSize() * mDrawingParams.scale;
            // The rule's offsets are relative to the tile, so x adds the tile's left edge while y
            // needs nothing because the tile starts at 0.
            float x = left + mDrawingParams.transX;
            float y = mDrawingParams.transY;
            // The whole bitmap is scaled into a size-by-size square, whatever its own dimensions.
            mSrc.set(0, 0, b.getWidth(), b.getHeight());
            mDst.set(x, y, x + size, y + size);
            canvas.drawBitmap(b, mSrc, mDst, mPaint);
        }
    }

    @Override
    public void onAdd(ShortcutInfo item, int rank) {
        // onDraw rebuilds the preview from mInfo.contents, so a redraw is all an add, remove or
        // change needs.
        invalidate();
    }

    @Override
    public void onRemove(ShortcutInfo item) {
        invalidate();
    }

    @Override
    public void onTitleChanged(String title) {
        // Only the label text changes; the tile needs no redraw.
        mFolderName.setText(title);
    }

    @Override
    public void onItemsChanged(boolean animate) {
        invalidate();
    }

    @Override
    public void prepareAutoUpdate() {
    }
}
