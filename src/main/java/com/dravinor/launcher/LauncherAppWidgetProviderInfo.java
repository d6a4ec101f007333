/*
 * Wraps a widget provider description together with the grid cells the widget takes. For the
 * launcher's own widgets every field is copied from the widget object. For another app's widget,
 * the platform description is copied through a parcel, and its pixel sizes are converted to cell
 * counts against the current device profile and clamped to the grid's columns and rows.
 */
package com.dravinor.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Parcel;

import com.dravinor.launcher.widget.CustomAppWidget;

/**
 * A widget that the home screen can hold: one of another app's widgets, or one of the launcher's
 * own (a {@link CustomAppWidget}, drawn from its layout), with the cells it takes.
 */
public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {

    public final boolean isCustomWidget;
    public final CustomAppWidget customWidget;
    public int spanX;
    public int spanY;
    public int minSpanX;
    public int minSpanY;

    /** One of the launcher's own widgets; its provider names the describing class. */
    public LauncherAppWidgetProviderInfo(Context context, CustomAppWidget widget) {
        isCustomWidget = true;
        customWidget = widget;
        provider = new ComponentName(context, widget.getClass().getName());
        label = widget.getLabel();
        icon = widget.getIcon();
        previewImage = widget.getPreviewImage();
        initialLayout = widget.getWidgetLayout();
        resizeMode = widget.getResizeMode();
        spanX = widget.getSpanX();
        spanY = widget.getSpanY();
        minSpanX = widget.getMinSpanX();
        minSpanY = widget.getMinSpanY();
    }

    /** Another app's widget: its cells are worked out from its size and the home screen's cells. */
    public LauncherAppWidgetProviderInfo(Context context, AppWidgetProviderInfo info) {
        // Copies every field of the platform description into this subclass through the
        // superclass's parcel constructor.
        super(parcelOf(info));
        isCustomWidget = false;
        customWidget = null;
        // The cell sizes come from the device profile for this context, and the column and row
        // limits come from the invariant profile.
        DeviceProfile grid = LauncherAppState.getInstance(context).getInvariantDeviceProfile().getDeviceProfile(context);
        InvariantDeviceProfile idp = LauncherAppState.getIDP(context);
        spanX = cells(minWidth, grid.cellWidthPx, idp.numColumns);
        spanY = cells(minHeight, grid.cellHeightPx, idp.numRows);
        // The resize minimum is capped at the default span, so minSpanX never exceeds spanX even
        // when minResizeWidth is larger than minWidth.
        minSpanX = Math.min(spanX, cells(minResizeWidth, grid.cellWidthPx, idp.numColumns));
        minSpanY = Math.min(spanY, cells(minResizeHeight, grid.cellHeightPx, idp.numRows));
    }

    private static Parcel parcelOf(AppWidgetProviderInfo info) {
        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        // Rewinds the parcel so the parcel constructor reads from the start of what was just
        // written.
        p.setDataPosition(0);
        return p;
    }

    private static int cells(int px, int cellPx, int max) {
        // A zero or negative size, and a zero cell size that would make the division meaningless,
        // both give one cell.
        if (px <= 0 || cellPx <= 0) {
            return 1;
        }
        // Rounds up and then clamps to the range 1 to max. Example: 250 px on 100 px cells in a
        // 4-column grid gives ceil(2.5) = 3 cells, while 900 px gives 9, which is clamped to 4.
        return Math.max(1, Math.min(max, (int) Math.ceil(px / (double) cellPx)));
    }
}
