/*
 * AsyncTask that releases one widget id from the launcher's widget host on a background thread and
 * hands nothing back to the UI thread.
 */
package com.dravinor.launcher;

import android.os.AsyncTask;

/**
 * Frees a widget id away from the UI thread.
 */
final class DeleteAppWidgetIdTask extends AsyncTask<Void, Void, Void> {
    final LauncherAppWidgetHost launcherAppWidgetHost;
    /**
     * The id is read from this object when doInBackground runs, so the value it holds at that
     * moment is the one deleted.
     */
    final LauncherAppWidgetInfo widgetInfo;

    DeleteAppWidgetIdTask(final LauncherAppWidgetHost launcherAppWidgetHost, final LauncherAppWidgetInfo launcherAppWidgetInfo) {
        super();
        this.launcherAppWidgetHost = launcherAppWidgetHost;
        this.widgetInfo = launcherAppWidgetInfo;
    }

    @Override
    public final Void doInBackground(final Void... array) {
        // Uses the id stored in the widget info at construction time.
        launcherAppWidgetHost.deleteAppWidgetId(widgetInfo.appWidgetId);
        return null;
    }
}
