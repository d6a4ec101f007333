/*
 * Describes a built-in widget to the launcher through CustomAppWidget: its label, icon, preview
 * image, spans and layout resource. Minimum and default spans are equal and resizing is off, so it
 * always takes exactly 4 by 2 cells. updateTheme does nothing, so theme changes leave its view as
 * it is.
 */
package com.dravinor.launcher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.View;

import com.dravinor.launcher.R;

/**
 * The 4x2 calendar widget: an AnimeCalendar4x2WidgetView with the month and the day's events.
 */
public class AnimeCalendarWidget implements CustomAppWidget {

    /**
     * Used only to resolve the label string on each getLabel call.
     */
    private final Context mContext;

    public AnimeCalendarWidget(Context context) {
        mContext = context;
    }

    @Override
    public String getLabel() {
        return mContext.getResources().getString(R.string.gadget_anime_calendar);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_calendar_widget;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.preview_calendar_widget;
    }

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
        return R.layout.widget_calendar_4x2;
    }

    @Override
    public void updateTheme(boolean[] prefs, View v) {
    }
}
