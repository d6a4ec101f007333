/*
 * Describes the rocket-clean widget as a fixed single cell inflated from widget_rocket_clean and
 * labelled with the cleaner string. It is the only widget here whose updateTheme reaches into its
 * view.
 */
package com.dravinor.launcher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.View;

import com.dravinor.launcher.R;
import com.dravinor.launcher.widget.custom.RocketClearViewIcon;

/**
 * The rocket-clean widget: one cell holding a RocketClearViewIcon, whose tap frees memory and
 * shows what was freed.
 */
public class RocketCleanWidget implements CustomAppWidget {

    private final Context mContext;

    public RocketCleanWidget(Context context) {
        mContext = context;
    }

    @Override
    public String getLabel() {
        return mContext.getResources().getString(R.string.cleaner);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_rocket_clean_widget;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.preview_rocket_clean_widget;
    }

    /**
     * All spans are one and resizing is off, so the widget always fills one cell.
     */
    @Override
    public int getSpanX() {
        return 1;
    }

    @Override
    public int getSpanY() {
        return 1;
    }

    @Override
    public int getMinSpanX() {
        return 1;
    }

    @Override
    public int getMinSpanY() {
        return 1;
    }

    @Override
    public int getResizeMode() {
        return AppWidgetProviderInfo.RESIZE_NONE;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.widget_rocket_clean;
    }

    @Override
    public void updateTheme(boolean[] prefs, View v) {
        // Only a RocketClearViewIcon is told to refresh its theme. Any other view passed in is
        // left alone, and prefs is never read.
        if (v instanceof RocketClearViewIcon) {
            ((RocketClearViewIcon) v).updateThemeChange();
        }
    }
}
