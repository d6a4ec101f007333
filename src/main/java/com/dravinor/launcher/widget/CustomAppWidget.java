/*
 * Contract for widgets the launcher draws itself: each implementation returns resource ids and
 * grid sizes, and the launcher passes the view it inflated from getWidgetLayout to updateTheme.
 */
package com.dravinor.launcher.widget;

import android.view.View;

/**
 * A widget drawn by the launcher itself rather than by another app: the add-widget screen lists
 * it with its label, icon and preview, and the home screen inflates its layout at its spans.
 */
public interface CustomAppWidget {

    String getLabel();

    int getIcon();

    int getPreviewImage();

    int getSpanX();

    int getSpanY();

    /**
     * The smallest cell count the widget may shrink to; implementations that use RESIZE_NONE
     * return their full span here.
     */
    int getMinSpanX();

    int getMinSpanY();

    /**
     * One of the AppWidgetProviderInfo RESIZE_ constants.
     */
    int getResizeMode();

    int getWidgetLayout();

    /**
     * Recolours the inflated view; prefs is null to follow the launcher's own text colour.
     */
    void updateTheme(boolean[] prefs, View v);
}
