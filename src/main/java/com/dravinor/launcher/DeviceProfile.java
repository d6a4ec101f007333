/*
 * Computes the launcher's pixel layout for one orientation in its constructor, from the display
 * metrics, the grid of an InvariantDeviceProfile and four scale settings. Cell sizes share out the
 * screen left after the edge margins, the dock and the page indicator among the grid's columns and
 * rows. Window insets are kept apart, set through updateInsets, and are added only by
 * getTotalWorkspacePadding.
 */
package com.dravinor.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.dravinor.launcher.setting.SettingsProvider;

/**
 * Pixel sizes of the launcher for one orientation, worked out from the invariant grid and the
 * display: icon and cell sizes, the dock's height and the drawer's columns.
 */
public class DeviceProfile {

    public final InvariantDeviceProfile inv;
    public final boolean isLandscape;
    public final int widthPx;
    public final int heightPx;
    public int availableHeightPx;
    public final int edgeMarginPx;
    public int iconSizePx;
    public float iconSizeScale = 1f;
    public int iconTextSizePx;
    public float iconTextSizeScale = 1f;
    public int iconDrawablePaddingPx;
    public int cellWidthPx;
    public int cellHeightPx;
    public int folderCellHeightPx;
    public int hotseatBarHeightPx;
    public int pageIndicatorHeightPx;
    public int allAppsNumCols;
    public int allAppsIconSizePx;
    public float allAppsIconSizeScale = 1f;
    public float allAppsIconTextSizeScale = 1f;
    public int allAppsIconLabelColor = 0xFFFFFFFF;
    public int allAppsRecycleViewPaddingLeftRight;
    /**
     * Empty until updateInsets copies values in; getInsets returns this same object, so callers
     * see later updates.
     */
    private final Rect mInsets = new Rect();

    public DeviceProfile(Context context, InvariantDeviceProfile inv, boolean isLandscape) {
        this.inv = inv;
        this.isLandscape = isLandscape;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        widthPx = dm.widthPixels;
        heightPx = dm.heightPixels;
        // Equals the full height here, and cellHeightPx is worked out from it only once, so a
        // later change to this field does not resize cells.
        availableHeightPx = heightPx;
        edgeMarginPx = Utilities.pxFromDp(8, dm);
        iconSizePx = Utilities.pxFromDp(inv.iconSize, dm);
        iconTextSizePx = Utilities.pxFromDp(inv.iconTextSize, dm);
        // The grid pickers of the settings store the scales that fit the chosen grid.
        iconSizeScale = SettingsProvider.getFloatCustomDefault(context, "ui_desktop_icon_scale");
        iconTextSizeScale = SettingsProvider.getFloatCustomDefault(context, "ui_desktop_text_size");
        allAppsIconSizeScale = SettingsProvider.getFloatCustomDefault(context, "ui_drawer_icon_scale");
        allAppsIconTextSizeScale = SettingsProvider.getFloatCustomDefault(context, "ui_drawer_text_size");
        iconDrawablePaddingPx = Utilities.pxFromDp(4, dm);
        // The dock is the icon plus four edge margins: a 96 px icon with 16 px margins gives 96 +
        // 64 = 160 px.
        hotseatBarHeightPx = iconSizePx + 4 * edgeMarginPx;
        pageIndicatorHeightPx = Utilities.pxFromDp(24, dm);
        // Math.max turns a zero count into 1. Example: 1080 px wide, 16 px margins and 4 columns
        // give (1080 - 32) / 4 = 262 px, the remainder dropped.
        cellWidthPx = (widthPx - 2 * edgeMarginPx) / Math.max(inv.numColumns, 1);
        // Example: 1920 - 160 - 48 = 1712 px over 5 rows gives 342 px per row.
        cellHeightPx = (availableHeightPx - hotseatBarHeightPx - pageIndicatorHeightPx)
                / Math.max(inv.numRows, 1);
        folderCellHeightPx = iconSizePx + iconDrawablePaddingPx + 2 * iconTextSizePx;
        // Landscape shows two more drawer columns, so 5 becomes 7.
        allAppsNumCols = isLandscape ? inv.verticalDrawerColumns + 2 : inv.verticalDrawerColumns;
        allAppsIconSizePx = iconSizePx;
        allAppsRecycleViewPaddingLeftRight = edgeMarginPx;
    }

    public Rect getInsets() {
        return mInsets;
    }

    public void updateInsets(Rect insets) {
        mInsets.set(insets);
    }

    /** Padding around the workspace's pages: the dock and page indicator take the bottom. */
    public Rect getTotalWorkspacePadding() {
        // A new Rect on every call; a 24 px top inset with a 16 px margin gives a top of 40 px.
        return new Rect(edgeMarginPx, mInsets.top + edgeMarginPx, edgeMarginPx,
                mInsets.bottom + hotseatBarHeightPx + pageIndicatorHeightPx);
    }
}
