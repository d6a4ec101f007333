/*
 * Marks the theme at a fixed position of MineThemeView as applied, but only once the view no
 * longer needs a wallpaper applied for it, and then calls onThemeApplied.
 */
package com.welrovan.theme.store;

import android.content.Intent;

import app.theme.ThemeDataBeans;

final class ThemeApplyRunnable implements Runnable
{
    final MineThemeView themeView;
    final int position;

    public final void run()
    {
        ThemeDataBeans themedatabeans = (ThemeDataBeans)themeView.displayedThemes.get(position);
        // While a wallpaper is still pending for this package, the runnable sets waitingWallpaper
        // and re-posts itself every 500 ms.
        if(themeView.needApplyWallpaper(themedatabeans.themePackageName))
        {
            themeView.waitingWallpaper = true;
            themeView.postDelayed(this, 500L);
            return;
        }
        themeView.waitingWallpaper = false;
        try {
        // With no applied package nothing is switched; a different package also sends
        // ACTION_APPLY_THEME to this app.
        if(themeView.appliedPackage != null)
        {
            if(!themeView.appliedPackage.equals(themedatabeans.themePackageName))
            {
                Intent intent = new Intent((new StringBuilder()).append(themeView.context.getPackageName()).append(".ACTION_APPLY_THEME").toString());
                intent.putExtra("EXTRA_THEME_PKG", themedatabeans.themePackageName);
                intent.putExtra("EXTRA_THEME_NAME", themedatabeans.themeName);
                intent.setPackage(themeView.context.getPackageName());
                themeView.context.sendBroadcast(intent);
            }
            MineThemeView minethemeview = themeView;
            int i;
            // The previously applied theme is found through positionByPackage, falling back to
            // index 1 when its package is not mapped.
            if(minethemeview.positionByPackage.get(minethemeview.appliedPackage) == null)
                i = 1;
            else
                i = ((Integer)minethemeview.positionByPackage.get(minethemeview.appliedPackage)).intValue();
            ((ThemeDataBeans)themeView.displayedThemes.get(i)).isApply = false;
            themeView.appliedPackage = themedatabeans.themePackageName;
            themedatabeans.isApply = true;
        }
        }catch (java.lang.Exception e){}
        // Exceptions during the swap are caught, so onThemeApplied runs on every path past the
        // wait.
        themeView.onThemeApplied();
    }

    ThemeApplyRunnable(MineThemeView minethemeview)
    {
        themeView = minethemeview;
        // Position is always 1, whichever theme sits at that index.
        position = 1;
    }
}
