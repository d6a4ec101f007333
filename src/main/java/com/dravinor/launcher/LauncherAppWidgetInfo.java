/*
 * Describes a placed widget as a workspace item of the widget type, keeping its widget id,
 * provider and current host view. It is saved as an intent that names the provider and carries the
 * id in the standard widget-id extra.
 */
package com.dravinor.launcher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

/**
 * A widget on the home screen: its widget id (CUSTOM_WIDGET_ID for the launcher's own widgets,
 * which have none), its provider, and the view that shows it.
 */
public class LauncherAppWidgetInfo extends ItemInfo {

    /** The widget id of the launcher's own widgets. */
    public static final int CUSTOM_WIDGET_ID = -100;

    public int appWidgetId;
    public ComponentName providerName;
    public AppWidgetHostView hostView;

    public LauncherAppWidgetInfo(int appWidgetId, ComponentName providerName) {
        itemType = ITEM_TYPE_APPWIDGET;
        this.appWidgetId = appWidgetId;
        this.providerName = providerName;
    }

    public boolean isCustomWidget() {
        // Because the test is <= and not ==, any id of -100 or below counts as the launcher's own
        // widget, not only CUSTOM_WIDGET_ID itself.
        return appWidgetId <= CUSTOM_WIDGET_ID;
    }

    /** Saved with the item: the provider and the widget id. */
    @Override
    public Intent getIntent() {
        // A custom widget's provider is the describing class's name, so the saved intent also
        // identifies which own widget it was.
        return new Intent().setComponent(providerName).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    }
}
