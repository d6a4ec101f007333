/*
 * Reuses the shared digital clock base class with a fixed 24-hour format and its own layout
 * resource. Both constructors end in the three-argument superclass constructor.
 */
package com.dravinor.launcher.widget.weather;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravinor.launcher.R;
import com.weather.widget.LiuDigtalClock;

public class LiuDigitalClock5 extends LiuDigtalClock {
    /***
     * 修改为true即可改成24小时制
     */
    @Override
    protected boolean is24HourFormat() {
        // The constant result ignores the device's 12/24-hour setting.
        return true;
    }

    /***
     * 此处是界面布局
     */
    @Override
    protected int getLayoutResourcesID() {
        return R.layout.liu_digital_clock5;
    }

    public LiuDigitalClock5(@NonNull Context context, @Nullable AttributeSet attrs) {
        // A defStyleAttr of 0 applies no default style attribute.
        this(context, attrs, 0);
    }

    public LiuDigitalClock5(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
