/*
 * Describes the digital clock widget as a fixed four-by-two block inflated from
 * widget_digital_clock, with its label read from resources on each call.
 */
package com.dravinor.launcher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.View;

import com.dravinor.launcher.R;

/**
 * The digital clock widget: a LiuDigitalClock5, 24-hour time with the date.
 */
public class DigitalClockWidget implements CustomAppWidget {

    private final Context mContext;

    public DigitalClockWidget(Context context) {
        mContext = context;
    }

    @Override
    public String getLabel() {
        return mContext.getResources().getString(R.string.digital_clock_widget);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_digital_clock_widget;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.preview_digital_clock_widget;
    }

    /**
     * Span equals minimum span in both directions and resizing is off, so the clock always covers
     * eight cells.
     */
    @Override
    public int getSpanX() {
        return 4;
    }

    @Override
    public int getSpanY() {
        return 2;
    }

    @Override
    public int getMinSpanX() {
        return 4;
    }

    @Override
    public int getMinSpanY() {
        return 2;
    }

    @Override
    public int getResizeMode() {
        return AppWidgetProviderInfo.RESIZE_NONE;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.widget_digital_clock;
    }

    /**
     * Empty, so theme changes never reach the clock view.
     */
    @Override
    public void updateTheme(boolean[] prefs, View v) {
    }
}
