/*
 * Handles a click on the grid size preference by building a Material alert dialog from the
 * grid_size_picker layout, with a title, rounded corners and an OK button whose
 * GridSizeApplyListener applies the chosen values. The current row and column counts are read from
 * the app-wide InvariantDeviceProfile. Once the dialog is shown, both pickers are limited to 3
 * through 10 and seeded with those counts. The dialog is not stored, so each click builds a new
 * one.
 */
package com.dravinor.launcher.setting.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.preference.Preference;

import com.dravinor.launcher.InvariantDeviceProfile;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;

/**
 * Opens the grid size dialog with row and column pickers seeded from the current profile.
 */
final class ShowGridSizeDialogListener implements Preference.OnPreferenceClickListener {
    /**
     * The settings fragment that owns the preference. It supplies the context and is handed to the
     * OK handler.
     */
    final /* synthetic */ LauncherSettingFragment fragment;

    ShowGridSizeDialogListener(LauncherSettingFragment fragment) {
        this .fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(@NonNull Preference preference) {
        SettingPreFragment settingPreFragment = this .fragment;
        // The fragment must be attached when the click arrives, since this context is used for the
        // builder, the resources and the app state.
        Context context = settingPreFragment.getContext();
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(context, R.style.LauncherDialogTheme);
        materialAlertDialogBuilder.setView(R.layout.grid_size_picker);
        // Rounds the dialog corners only when the builder's background is a shape drawable.
        Drawable background = materialAlertDialogBuilder.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) background).setCornerSize(context.getResources().getDimension(R.dimen.letter_tile_corner_radius));
        }
        materialAlertDialogBuilder.setTitle(R.string.grid_size_summary);
        // The counts are read once, before the dialog opens, so a profile change while it is
        // showing does not reach the pickers.
        InvariantDeviceProfile invariantDeviceProfile = LauncherAppState.getInstance(context).getInvariantDeviceProfile();
        int rows = invariantDeviceProfile.numRows;
        int columns = invariantDeviceProfile.numColumns;
        // The OK handler reads the picker values back and applies them.
        materialAlertDialogBuilder.setPositiveButton(R.string.ok, new GridSizeApplyListener(this .fragment));
        // Pickers exist only after show() inflates the layout, so ranges and values are set
        // afterwards.
        AppCompatDialog dialog = materialAlertDialogBuilder.show();
        // When the layout has no view with this id, the picker is left unset and the dialog still
        // shows.
        NumberPicker rowsPicker = (NumberPicker) dialog.findViewById(R.id.rows_picker);
        if (rowsPicker != null) {
            // Max is set before min and value; a current value outside 3 to 10 is clamped by
            // NumberPicker.
            rowsPicker.setMaxValue(10);
            rowsPicker.setMinValue(3);
            // For example, with numRows of 2 the picker shows 3, and 3 is what it holds when OK is
            // pressed unless the user changes it.
            rowsPicker.setValue(rows);
        }
        NumberPicker columnsPicker = (NumberPicker) dialog.findViewById(R.id.cols_picker);
        if (columnsPicker != null) {
            // Columns use the same range and order as rows, so any grid from 3 by 3 up to 10 by 10
            // can be picked.
            columnsPicker.setMaxValue(10);
            columnsPicker.setMinValue(3);
            columnsPicker.setValue(columns);
        }
        // Returning false lets the preference's default click handling also run.
        return false;
    }
}
