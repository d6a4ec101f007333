package com.welrovan.theme.store;

import java.util.ArrayList;

import app.net.ResultCallback;

final class ThemeLatestCallback implements ResultCallback
{

    final ThemeLatestView latestView;
    final ArrayList themes;

    public final void back(String result)
    {
        final ThemeLatestView minethemeview = latestView;
        // The list is swapped on the UI thread, where the adapter reads it, and the adapter then
        // refreshed, so the grid never sees it half filled.
        minethemeview.activity.runOnUiThread(new Runnable() {
            public void run()
            {
                minethemeview.themes.clear();
                minethemeview.themes.addAll(themes);
                new LatestNotifyRunnable(minethemeview).run();
            }
        });
    }

    ThemeLatestCallback(ThemeLatestView minethemeview, ArrayList arraylist)
    {
        latestView = minethemeview;
        themes = arraylist;
    }
}
