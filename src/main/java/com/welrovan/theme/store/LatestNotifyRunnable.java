/*
 * Refreshes the latest-themes view's adapter, if one exists, so its list redraws from the current
 * data.
 */
package com.welrovan.theme.store;

final class LatestNotifyRunnable implements Runnable
{
    final ThemeLatestView latestView;

    public final void run()
    {
        if(latestView.adapter != null)
            latestView.adapter.notifyDataSetChanged();
    }

    LatestNotifyRunnable(ThemeLatestView themelatestview)
    {
        latestView = themelatestview;
    }
}
