/*
 * Background task that decodes an image file, scales it to the real screen size and saves it as
 * the wallpaper through WallpaperCache. It then calls onThemeApplied on MineThemeView back on the
 * UI thread.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Build;
import android.view.WindowManager;

import app.wallpaper4.WallpaperCache;

final class WallpaperSetTask extends AsyncTask
{

    final MineThemeView themeView;

    protected final Object doInBackground(Object aobj[])
    {
        PointF pointf;
        Bitmap bitmap1;
        // The first argument must be a String array whose element 0 is the file path.
        String s = ((String[])aobj)[0];
        Bitmap bitmap = null;
        try
        {
            bitmap = BitmapFactory.decodeFile(s);
        }
        catch(OutOfMemoryError | Exception throwable) { }
        if(bitmap != null)
        {
            Context context = themeView.context;
            context.getResources();
            pointf = WallpaperCache.getRealScreenSize((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
            bitmap1 = WallpaperCache.scaleToFit(bitmap, pointf);
            WallpaperCache.saveWallpaper(themeView.context, bitmap1, pointf);
            // On API 24 and later, the scaled bitmap is also saved through saveWallpaperForPage
            // with page 2.
            if(Build.VERSION.SDK_INT >= 24)
                WallpaperCache.saveWallpaperForPage(themeView.context, bitmap1, pointf, 2);
            WallpaperCache.sendWallpaperChangedBroadcast(themeView.context);
        }
        return null;
    }

    protected final void onPostExecute(Object obj)
    {
        Void void1 = (Void)obj;
        themeView.onThemeApplied();
        super.onPostExecute(void1);
    }

    WallpaperSetTask(MineThemeView minethemeview)
    {
        themeView = minethemeview;
    }
}
