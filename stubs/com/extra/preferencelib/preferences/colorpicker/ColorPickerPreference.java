package com.extra.preferencelib.preferences.colorpicker;

import android.content.Context;

import androidx.preference.Preference;

/**
 * Stand-in for the colour-picker library's ColorPickerPreference (the library is not served): a
 * preference holding a colour whose dialog, a ColorPickerDialog, hands the picked colour to the
 * change listener and, when the listener accepts it, stores it under the key.
 */
public class ColorPickerPreference extends Preference implements ColorPickerDialog.OnColorChangedListener {
    private int mValue = 0xFF000000;
    private boolean mAlphaSliderEnabled;
    private boolean mHexValueEnabled;

    public ColorPickerPreference(Context context) {
        super(context);
    }

    public void setAlphaSliderEnabled(boolean enabled) {
        mAlphaSliderEnabled = enabled;
    }

    public void setHexValueEnabled(boolean enabled) {
        mHexValueEnabled = enabled;
    }

    @Override
    public void onColorChanged(int color) {
        if (callChangeListener(color)) {
            mValue = color;
            persistInt(color);
        }
    }

    public void showDialog() {
        ColorPickerDialog dialog = new ColorPickerDialog(getContext(), mValue, 0);
        dialog.setAlphaSliderVisible(mAlphaSliderEnabled);
        dialog.setHexValueEnabled(mHexValueEnabled);
        dialog.setupViews();
        // The dialog's colour goes to the listener set after showDialog, read at OK time.
        dialog.setOnColorChangedListener(this::onColorChanged);
        dialog.show();
    }

    public void showPickerDialog() {
        showDialog();
    }
}
