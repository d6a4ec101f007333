package com.extra.preferencelib.preferences.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Stand-in for the colour-picker library's ColorPickerDialog (the library is not served): a row
 * of colour swatches, an alpha slider and a hex field (each shown when enabled), a preview and an
 * OK button that hands the colour to the listener.
 */
public class ColorPickerDialog extends Dialog {
    private static final int[] SWATCHES = {0xFF000000, 0xFFFFFFFF, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B,
            0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0, 0xFF795548, 0xFF9E9E9E};

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private int mColor;
    private boolean mAlphaEnabled = true;
    private boolean mHexEnabled = true;
    private OnColorChangedListener mListener;
    private View mPreview;
    private EditText mHex;
    private SeekBar mAlpha;

    public ColorPickerDialog(Context context, int initialColor, int unused) {
        super(context);
        mColor = initialColor;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    public void setAlphaSliderVisible(boolean visible) {
        mAlphaEnabled = visible;
    }

    public void setHexValueEnabled(boolean enabled) {
        mHexEnabled = enabled;
    }

    /** Shows the alpha slider and hex field. */
    public void setOptionEnabled(boolean enabled) {
        mAlphaEnabled = enabled;
        mHexEnabled = enabled;
        if (mAlpha != null) mAlpha.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (mHex != null) mHex.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public int getColor() {
        return mColor;
    }

    public void setupViews() {
        Context c = getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        mPreview = new View(c);
        root.addView(mPreview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
        LinearLayout row = new LinearLayout(c);
        for (int swatch : SWATCHES) {
            View v = new View(c);
            v.setBackgroundColor(swatch);
            v.setOnClickListener(x -> setColor((mColor & 0xFF000000) | (swatch & 0x00FFFFFF), true));
            row.addView(v, new LinearLayout.LayoutParams(0, pad * 2, 1));
        }
        root.addView(row);
        mAlpha = new SeekBar(c);
        mAlpha.setMax(255);
        mAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) setColor((progress << 24) | (mColor & 0x00FFFFFF), true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mAlpha.setVisibility(mAlphaEnabled ? View.VISIBLE : View.GONE);
        root.addView(mAlpha);
        mHex = new EditText(c);
        mHex.setSingleLine();
        mHex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (mHex.hasFocus()) setColor(Color.parseColor(s.toString()), false);
                } catch (IllegalArgumentException e) {
                    // not a colour yet
                }
            }
        });
        mHex.setVisibility(mHexEnabled ? View.VISIBLE : View.GONE);
        root.addView(mHex);
        Button ok = new Button(c);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (mListener != null) mListener.onColorChanged(mColor);
            dismiss();
        });
        root.addView(ok);
        setContentView(root);
        setColor(mColor, true);
    }

    private void setColor(int color, boolean updateHex) {
        mColor = color;
        mPreview.setBackgroundColor(color);
        mAlpha.setProgress(Color.alpha(color));
        if (updateHex) mHex.setText(String.format("#%08X", color));
    }
}
