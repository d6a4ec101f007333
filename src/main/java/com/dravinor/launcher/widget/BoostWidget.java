/*
 * Describes a built-in one-cell widget to the launcher through CustomAppWidget: label, icon,
 * preview, a fixed 1 by 1 span with resizing off, and the widget_boost layout. updateTheme passes
 * a theme change on to the view when that view is a ClearViewIconCircle.
 */
package com.dravinor.launcher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.View;

import com.dravinor.launcher.R;
import com.dravinor.launcher.widget.custom.ClearViewIconCircle;

/**
 * The memory-boost widget: one cell holding a ClearViewIconCircle, whose ring shows the memory in
 * use and whose tap frees memory.
 */
public class BoostWidget implements CustomAppWidget {

    /**
     * Used only to look up the label string each time getLabel runs.
     */
    private final Context mContext;

    public BoostWidget(Context context) {
        mContext = context;
    }

    @Override
    public String getLabel() {
        return mContext.getResources().getString(R.string.boost_title);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_boost_widget;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.preview_boost_widget;
    }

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
        return R.layout.widget_boost;
    }

    @Override
    public void updateTheme(boolean[] prefs, View v) {
        // The prefs array is not read; any view that is not a ClearViewIconCircle, null included,
        // is left alone.
        if (v instanceof ClearViewIconCircle) {
            ((ClearViewIconCircle) v).updateThemeChange();
        }
    }
}
