package com.welrovan.theme.store;

import java.util.ArrayList;

import app.net.ResultCallback;

final class ThemeLatestCallback implements ResultCallback
{

    final ThemeLatestView latestView;
    final ArrayList themes;

    public final void back(String result)
    {
        // The list is swapped under its own lock so readers never see it half filled.
        synchronized (this.latestView.themes)
        {
            this.latestView.themes.clear();
            this.latestView.themes.addAll(themes);
        }
        ThemeLatestView minethemeview = latestView;
        // The adapter refresh is posted to the view's thread.
        minethemeview.post(new LatestNotifyRunnable(minethemeview));
    }

    ThemeLatestCallback(ThemeLatestView minethemeview, ArrayList arraylist)
    {
        latestView = minethemeview;
        themes = arraylist;
    }
}
