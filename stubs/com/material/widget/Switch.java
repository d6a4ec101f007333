// Stand-in for the third-party material Switch widget (com.material.widget.Switch), which no
// registry serves: the framework switch with the colour setters and the one-argument listener
// that the app calls.
package com.material.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

public class Switch extends android.widget.Switch {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The thumb's colour when on; off it stays the theme's. */
    public void setThumbColor(int color) {
        setThumbTintList(checkedColors(color));
    }

    public void setTrackColor(int color) {
        setTrackTintList(checkedColors(color));
    }

    private ColorStateList checkedColors(int color) {
        int off = getThumbTintList() != null ? getThumbTintList().getDefaultColor() : 0xFFBDBDBD;
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{color, off});
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null : (button, isChecked) -> listener.onCheckedChanged(isChecked));
    }
}
