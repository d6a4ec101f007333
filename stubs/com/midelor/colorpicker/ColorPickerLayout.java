// Stand-in for com.midelor.colorpicker.ColorPickerLayout, a colour picker library that no
// registry serves: a dialog holding a ColorPickerView; each picked colour goes to the listener.
package com.midelor.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;

public final class ColorPickerLayout {
    private ColorPickerLayout() {
    }

    /** showAlpha is accepted for the callers' sake; the picker has no alpha strip. */
    public static Dialog showColorPicker(Activity activity, int color, boolean showAlpha,
                                         ColorPickerView.OnColorChangedListener listener) {
        ColorPickerView view = new ColorPickerView(activity, color);
        view.setOnColorChangedListener(listener);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (160 * activity.getResources().getDisplayMetrics().density)));
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view)
                .setPositiveButton(android.R.string.ok, null).create();
        dialog.show();
        return dialog;
    }

    public static Dialog show(Activity activity, int color, boolean showAlpha,
                              ColorPickerView.OnColorChangedListener listener) {
        return showColorPicker(activity, color, showAlpha, listener);
    }
}
