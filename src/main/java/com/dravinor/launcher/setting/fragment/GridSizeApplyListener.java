/*
 * Positive-button handler of the grid size dialog. It reads the row and column pickers and stores
 * the formatted "rows × columns" summary. It then writes the new counts into the shared
 * InvariantDeviceProfile and stores an icon scale and text size derived from them. Finally it
 * refreshes the fragment's summary. The device profile is taken before the counts change, so its
 * pixel sizes and padding are the ones measured for the current screen.
 */
package com.dravinor.launcher.setting.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.NumberPicker;

import com.dravinor.launcher.DeviceProfile;
import com.dravinor.launcher.InvariantDeviceProfile;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.R;
import com.dravinor.launcher.setting.SettingsProvider;

final class GridSizeApplyListener implements DialogInterface.OnClickListener {
    final /* synthetic */ LauncherSettingFragment fragment;

    GridSizeApplyListener(LauncherSettingFragment fragment) {
        this .fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Pickers are looked up on the dialog itself, so a missing picker falls back to 4 rows or
        // columns.
        Dialog dialog = (Dialog) dialogInterface;
        NumberPicker rowsPicker = (NumberPicker) dialog.findViewById(R.id.rows_picker);
        int defaultColumns = 4;
        // defaultColumns is a local 4, while rows use a literal 4. Both fallbacks must change
        // together to stay equal.
        int rows = rowsPicker != null?rowsPicker.getValue():4;
        NumberPicker columnsPicker = (NumberPicker) dialog.findViewById(R.id.cols_picker);
        int columns = columnsPicker != null?columnsPicker.getValue():defaultColumns;
        // The stored grid value is the formatted summary string, not the raw numbers.
        String gridSizeSummary = fragment.getResources().getString(R.string.grid_size_summary_format, new Object[]{Integer.valueOf(rows), Integer.valueOf(columns)});
        SettingsProvider.putString(fragment.getActivity(), "ui_desktop_grid_layout", gridSizeSummary);
        InvariantDeviceProfile invariantDeviceProfile = LauncherAppState.getInstance(fragment.mContext).getInvariantDeviceProfile();
        DeviceProfile deviceProfile = invariantDeviceProfile.getDeviceProfile(fragment.mContext);
        // The shared profile is updated in place, so later reads by the launcher see the new grid.
        invariantDeviceProfile.numRows = rows;
        invariantDeviceProfile.numColumns = columns;
        Rect padding = deviceProfile.getTotalWorkspacePadding();
        // Left plus right and top plus bottom padding give the width and height taken away from
        // the usable workspace.
        Point totalWorkspacePadding = new Point(padding.left + padding.right, padding.top + padding.bottom);
        // The row and column scales both start at full size.
        float rowScale = 1.0f;
        float columnScale = 1.0f;
        // Shrink the icon scale in 5% steps until an icon fits into a single cell
        while ((deviceProfile.widthPx - totalWorkspacePadding.x) / columns < (deviceProfile.iconSizePx / 0.95f) * columnScale) {
            columnScale -= 0.05f;
        }
        // Same search along the height, using the usable height divided by the row count.
        while ((deviceProfile.heightPx - totalWorkspacePadding.y) / rows < (deviceProfile.iconSizePx / 0.95f) * rowScale) {
            rowScale -= 0.05f;
        }
        // Text size shrinks only when the larger dimension is 8 to 12; anything else keeps 1.0.
        // The picker caps at 10, so 11 and 12 are never reached from this dialog.
        int max = Math.max(rows, columns);
        // For example, 5 rows by 9 columns gives max 9, so the text scale is 0.85.
        SettingsProvider.putFloat(fragment.mContext, "ui_desktop_text_size", max == 8 ? 0.95f : max == 9 ? 0.85f : max == 10 ? 0.8f : max == 11 ? 0.75f : max == 12 ? 0.7f : 1.0f);
        // The smaller of the two scales wins so icons fit in both directions.
        SettingsProvider.putFloat(fragment.mContext, "ui_desktop_icon_scale", Math.min(columnScale, rowScale));
        // The summary is refreshed last, after all values are stored.
        fragment.updateDesktopGridSummary(rows, columns);
    }
}
