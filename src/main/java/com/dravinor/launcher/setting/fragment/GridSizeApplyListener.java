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
        NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.rows_picker);
        int i2 = 4;
        int value = numberPicker != null?numberPicker.getValue():4;
        NumberPicker numberPicker2 = (NumberPicker) dialog.findViewById(R.id.cols_picker);
        int value2 = numberPicker2 != null?numberPicker2.getValue():i2;
        // The stored grid value is the formatted summary string, not the raw numbers.
        String format = fragment.getResources().getString(R.string.grid_size_summary_format, new Object[]{Integer.valueOf(value), Integer.valueOf(value2)});
        SettingsProvider.putString(fragment.getActivity(), "ui_desktop_grid_layout", format);
        InvariantDeviceProfile invariantDeviceProfile = LauncherAppState.getInstance(fragment.mContext).getInvariantDeviceProfile();
        DeviceProfile deviceProfile = invariantDeviceProfile.getDeviceProfile(fragment.mContext);
        // The shared profile is updated in place, so later reads by the launcher see the new grid.
        invariantDeviceProfile.numRows = value;
        invariantDeviceProfile.numColumns = value2;
        Rect padding = deviceProfile.getTotalWorkspacePadding();
        Point totalWorkspacePadding = new Point(padding.left + padding.right, padding.top + padding.bottom);
        // f scales for rows and f2 for columns, both starting at full size.
        float f = 1.0f;
        float f2 = 1.0f;
        // Shrink the icon scale in 5% steps until an icon fits into a single cell
        while ((deviceProfile.widthPx - totalWorkspacePadding.x) / value2 < (deviceProfile.iconSizePx / 0.95f) * f2) {
            f2 -= 0.05f;
        }
        while ((deviceProfile.heightPx - totalWorkspacePadding.y) / value < (deviceProfile.iconSizePx / 0.95f) * f) {
            f -= 0.05f;
        }
        // Text size shrinks only when the larger dimension is 8 to 12; anything else keeps 1.0.
        // The picker caps at 10, so 11 and 12 are never reached from this dialog.
        int max = Math.max(value, value2);
        SettingsProvider.putFloat(fragment.mContext, "ui_desktop_text_size", max == 8 ? 0.95f : max == 9 ? 0.85f : max == 10 ? 0.8f : max == 11 ? 0.75f : max == 12 ? 0.7f : 1.0f);
        // The smaller of the two scales wins so icons fit in both directions.
        SettingsProvider.putFloat(fragment.mContext, "ui_desktop_icon_scale", Math.min(f2, f));
        fragment.updateDesktopGridSummary(value, value2);
    }
}
