/*
 * Shows the battery level as a text percentage and as a coloured icon clipped from the bottom,
 * read once when the layout finishes inflating. The level comes from the sticky
 * ACTION_BATTERY_CHANGED intent returned by registering a null receiver, so no receiver stays
 * registered afterwards.
 */
package com.dravinor.launcher.slidingmenu.custom;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dravinor.launcher.R;

public class BatteryManageView extends ConstraintLayout {
    private ImageView batteryImg;
    private TextView batteryText;

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        batteryImg = findViewById(R.id.power_img);
        batteryText = findViewById(R.id.power_precent);
        Intent newIntent = getContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int last = powerPercent;
        if (newIntent != null && newIntent.getExtras() != null) {
            Bundle battery = newIntent.getExtras();
            powerCurrent = battery.getInt(BatteryManager.EXTRA_LEVEL);
            // Scales the level to 0–100; for example, level 45 with scale 50 gives 90.
            powerPercent = (powerCurrent * 100) / battery.getInt(BatteryManager.EXTRA_SCALE);
            if (powerPercent != last) {
                batteryText.setText(powerPercent + "%");
            } else {
                return;
            }
        } else {
            // Without a readable intent, the view shows a full charge.
            batteryText.setText("100%");
            powerPercent = 100;
            powerCurrent = 100;
        }

        // Swap the image only on the first update or when the level band changes
        if (last == 0 ||
                !((last < 30 && powerPercent < 30) ||
                (last >= 30 && last < 70 && powerPercent >= 30 && powerPercent < 70)
                || (powerPercent >= 70 && last >= 70))) {
            // Bands are below 30 red, 30 to 69 yellow, and 70 and above green; going from 25 to 35
            // crosses a band and swaps the image, while 40 to 60 keeps it.
            Drawable originImg;
            if (powerPercent < 30) {
                originImg = ContextCompat.getDrawable(getContext(), R.drawable.power_red);
            } else if (30 <= powerPercent && powerPercent < 70) {
                originImg = ContextCompat.getDrawable(getContext(), R.drawable.power_yellow);
            } else {
                originImg = ContextCompat.getDrawable(getContext(), R.drawable.power_green);
            }

            // A vertical clip anchored at the bottom, so the level decides how much of the icon
            // shows from its base upward.
            ClipDrawable drawable = new ClipDrawable(originImg,
                    Gravity.BOTTOM, ClipDrawable.VERTICAL);
            batteryImg.setImageDrawable(drawable);
        }
        ClipDrawable imageDrawable = (ClipDrawable) batteryImg.getDrawable();
        if (imageDrawable != null) {
            // ClipDrawable levels run from 0 to 10000, so 45% becomes 4500 and shows the lower 45%
            // of the icon.
            imageDrawable.setLevel(powerPercent * 100);
        }
    }

    /**
     * The last computed level; it is 0 before the first read, which the band check treats as a
     * first update.
     */
    int powerCurrent = 0;
    int powerPercent = 0;

    public BatteryManageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
