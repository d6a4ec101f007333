/*
 * Describes the wallpaper-changer widget to the launcher as a fixed one-by-one cell inflated from
 * widget_wallpaper_change. Its label is read from resources through the context given at
 * construction.
 */
package com.dravinor.launcher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.View;

import com.dravinor.launcher.R;

/**
 * The wallpaper-changer widget: one cell holding a WallpaperChangeWidget, whose tap changes the
 * wallpaper.
 */
public class ChangerWallpaperWidget implements CustomAppWidget {

    /**
     * Used only by getLabel, which reads the string on every call rather than caching it.
     */
    private final Context mContext;

    public ChangerWallpaperWidget(Context context) {
        mContext = context;
    }

    @Override
    public String getLabel() {
        return mContext.getResources().getString(R.string.widget_change_wallpaper_label);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_change_wallpaper_widget;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.preview_change_wallpaper_widget;
    }

    /**
     * Span and minimum span are both one, and resizing is off, so the widget always takes exactly
     * one cell.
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
        return R.layout.widget_wallpaper_change;
    }

    /**
     * Empty, so the inflated view keeps its layout colours whatever prefs holds, null included.
     */
    @Override
    public void updateTheme(boolean[] prefs, View v) {
    }
}
