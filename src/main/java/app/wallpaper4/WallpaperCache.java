/*
 * Keeps a heavily downscaled, blurred copy of the system wallpaper in static fields and cuts it
 * into one slice per home screen page. loadWallpaper fills the blurred bitmap, and a smaller
 * blurred copy when that is enabled. getPageBitmap loads on demand, picks a horizontal offset per
 * page and memoizes slices by page until the effective page count changes. reset empties the state
 * so the next request reloads. Other helpers scale a bitmap to a fill size, store it as JPEG
 * through WallpaperManager or WallpaperSetter, persist the chosen size in shared preferences and
 * broadcast the change, while the setters switch the slicing mode for later getPageBitmap calls.
 */
package app.wallpaper4;

import android.annotation.SuppressLint;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import app.util.WallpaperUtils;
import app.net.StoragePermissions;
import app.wallpaper.WallpaperSetter;

public final class WallpaperCache {
    /**
     * Blurred copy at 1/16 of the source size; null means not loaded or the load failed, which
     * makes getPageBitmap try loadWallpaper again and otherwise return fallbackBitmap.
     */
    private static Bitmap wallpaper;
    /**
     * Decoded from the default wallpaper resource once, on first need, then reused both when
     * nothing could be loaded and when a live wallpaper is set.
     */
    public static Bitmap fallbackBitmap;

    /**
     * True once a loaded wallpaper was no wider than the screen; it turns off per-page slicing.
     * Only reset() clears it, while both loadWallpaper and getThumbnail may set it.
     */
    private static boolean fitsWidth;

    /**
     * Effective page count that the slices in pageCache were cut for; a request with a different
     * count empties the cache, and a caller passing -1 gets this value.
     */
    private static int cachedPageCount;

    /**
     * Slices keyed by page index; entries are added only in the scrolling branch of getPageBitmap.
     */
    private static ArrayMap<Integer, Bitmap> pageCache = new ArrayMap<>();

    public static Bitmap smallWallpaper;
    private static boolean useSmallWallpaper = false;
    /**
     * Divisor for the small copy, so 4 turns a 2160×1920 wallpaper into 540×480 before blurring.
     */
    private static float smallScale = 4;

    // Default number of home screen pages the wallpaper is spread over
    public static int pageCount = 3;
    /**
     * fixedPages selects the even-spread offset formula, which spreads over at least minPageCount
     * positions; noSpread and centered collapse every page to one offset, and none of these flags
     * is cleared by any method here.
     */
    private static boolean fixedPages = false;
    private static int minPageCount = 4;
    private static boolean noSpread = false;
    private static boolean centered = false;


    /**
     * Loads the current wallpaper and caches it for faster access.
     */
    public static void loadWallpaper(Context context) {
         WallpaperManager wm = WallpaperManager.getInstance(context);
        if(wm==null){
            return;
        }

        // Reading the wallpaper requires the storage permission
        if(!StoragePermissions.isStorageGranted(context)) {
            return;
        }

        // getDrawable can throw; the drawable then stays null and the instanceof check below ends
        // the load.
        Drawable wallpaperDrawable = null;
        try {
            wallpaperDrawable = wm.getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        WallpaperInfo wallpaperInfo = wm.getWallpaperInfo();
        // For a live wallpaper, its thumbnail replaces the static drawable, and getDrawable is
        // asked again only when the thumbnail is missing.
        if (wallpaperInfo != null) {
            wallpaperDrawable = wallpaperInfo.loadThumbnail(context.getPackageManager());
            if(wallpaperDrawable==null){
                try {
                    wallpaperDrawable = wm.getDrawable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Non-bitmap drawables leave the existing cache untouched.
        if (!(wallpaperDrawable instanceof BitmapDrawable))
            return;
        Bitmap bitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
        // forgetLoadedWallpaper drops WallpaperManager's own cached copy so the next getDrawable
        // reads again; there is only one retry.
        if (bitmap == null || bitmap.isRecycled()) {
            wm.forgetLoadedWallpaper();

            try {
                wallpaperDrawable = wm.getDrawable();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!(wallpaperDrawable instanceof BitmapDrawable))
                return;
            bitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
            if (bitmap == null || bitmap.isRecycled())
                return;
        }
        // Below 16 px a side, the 1/16 size truncates to 0 (15/16 = 0.9375 becomes 0), and
        // createBitmap rejects zero sizes.
        if ((int) (bitmap.getWidth() / 16f) == 0 || (int) (bitmap.getHeight() / 16f) == 0)
            return;

        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (bitmap.getWidth() <= screenWidth) {
            fitsWidth = true;
        }

        // The canvas scale maps full-size coordinates into the reduced bitmap, and the filter flag
        // smooths the downsampling, so 2160×1920 becomes 135×120.
        Bitmap b = Bitmap.createBitmap((int) (bitmap.getWidth() / 16f),
                (int) (bitmap.getHeight() / 16f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.scale(1 / 16f, 1 / 16f);

        Paint p = new Paint();
        p.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, p);

        wallpaper = BlurUtil.blur(b, 4);
        // Slices cut from the previous wallpaper would otherwise keep being returned.
        pageCache.clear();

        if(useSmallWallpaper && smallScale > 0 &&
                ((int) (bitmap.getWidth() / smallScale) > 0 ||
                        (int) (bitmap.getHeight() / smallScale) > 0)) {
            b = Bitmap.createBitmap((int) (bitmap.getWidth() / smallScale),
                    (int) (bitmap.getHeight() / smallScale), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(b);
            float smallScaleDown = 1 / smallScale;
            canvas.scale(smallScaleDown, smallScaleDown);

            p = new Paint();
            p.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bitmap, 0, 0, p);

            smallWallpaper = BlurUtil.blur(b, 4);
        }
        try {
            // Only the reduced copies are kept, and a failure here is ignored.
            wm.forgetLoadedWallpaper();
        } catch (Exception e) {
        }
    }

    /**
     * Reset the wallpaper cache.
     */
    public static void reset() {
        // fallbackBitmap and cachedPageCount survive; the next getPageBitmap sees wallpaper as
        // null and reloads.
        WallpaperCache.fitsWidth = false;
        wallpaper = null;
        smallWallpaper = null;
        pageCache.clear();
    }

    /**
     * Scales a bitmap to fit the screen.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, PointF fillSize) {
        float scale;

        // Narrow or tall images (width at most half the fill width, or height above 1.4 times the
        // width) are scaled to half the fill width, others to the full width: with a fill of
        // 2160×1920, a 1000×2000 bitmap gets 1080/1000 = 1.08 and a 3000×2000 one gets 2160/3000 =
        // 0.72.
        if (bitmap.getWidth() <= fillSize.x / 2 || bitmap.getWidth() * 1.4 < bitmap.getHeight()) {
            scale = (fillSize.x / 2) / bitmap.getWidth();
            float scaleH = fillSize.y / (float) bitmap.getHeight();
        } else {
            scale = fillSize.x / bitmap.getWidth();
            float scaleH = fillSize.y / (float) bitmap.getHeight();
        }

        Matrix m = new Matrix();
        m.setScale(scale, scale);

        // dx is 0 when the scaled width fits, otherwise half the excess; dy is half the height
        // difference and goes negative when the scaled height is short.
        final int dx = (int) (bitmap.getWidth() * scale) <= fillSize.x ? 0 :
                (int) (((int) (bitmap.getWidth() * scale) - fillSize.x) / 2);
        final int dy = (int) (((int) (bitmap.getHeight() * scale) - fillSize.y)/2);
        m.postTranslate(dx, dy);

        Bitmap newBitmap = null;
        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
        }

        // The caller's PointF is overwritten in place with the size of the produced bitmap.
        fillSize.x = newBitmap.getWidth();
        fillSize.y = newBitmap.getHeight();
        return newBitmap;
    }

    public static Bitmap getPageBitmap(Context context, int page, int pageCount) {
        // Also reloads when the small copy is wanted but absent, which happens after
        // setUseSmallWallpaper(true).
        if (wallpaper == null || (useSmallWallpaper && smallWallpaper == null)) {
            loadWallpaper(context);
        }
        if (wallpaper == null) {
            if (fallbackBitmap == null) {
                fallbackBitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.default_wallpaper_high2);
            }
            return fallbackBitmap;
        } else if (WallpaperManager.getInstance(context).getWallpaperInfo() != null) {
            if (fallbackBitmap == null) {
                fallbackBitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.default_wallpaper_high2);
            }
            return fallbackBitmap;
        }

        if (pageCount == -1) {
            if (cachedPageCount != 0) {
                pageCount = cachedPageCount;
            }
        }

        // The static pageCount acts as a floor: with 3 there, a caller's 5 gives 5, and -1 with no
        // cached count gives 3.
        int realPageCount = Math.max(WallpaperCache.pageCount, pageCount);

        Bitmap bitmap;
        if (WallpaperCache.cachedPageCount != realPageCount) {
            pageCache.clear();
            bitmap = null;
        } else {
            bitmap = pageCache.get(page);
        }

        WallpaperCache.cachedPageCount = realPageCount;

        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        final int w = wallpaper.getWidth();
        final int h = wallpaper.getHeight();

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int screenW = metrics.widthPixels;
        // The navigation bar height is added so the slice aspect matches the whole display, not
        // only the app area.
        final int screenH = metrics.heightPixels + DeviceUtils.getNavigationBarHeight(context.getResources());
        final boolean landscape = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // Slice width follows the screen aspect at full wallpaper height, capped at the wallpaper
        // width: blurred 135×120 on 1080×(2280+120) gives 1080/2400×120 = 54, so 54×120.
        int tw = Math.min((int) (screenW * 1.0f / screenH * (float) h), w);
        int th = h;
        // Landscape uses the height without the navigation bar, and the slice height is derived
        // back from the slice width.
        if (landscape) {
            tw = Math.min((int) (screenW * 1.0f / metrics.heightPixels * (float) h), w);
            th = Math.min((int) (metrics.heightPixels * 1.0f / screenW * (float) tw), h);
        }
        try {
            // Per-page slices are cut only in portrait, with a wallpaper wider than the screen and
            // scrolling enabled (default true); every other case returns the uncached left-most
            // slice.
            if (!landscape && !fitsWidth && PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("pref_wallpaper_scrolling", true)) {
                int pc = Math.max(realPageCount, minPageCount);
                // Horizontal offset of this page's slice within the wallpaper
                int leftOffset;
                if(fixedPages) {
                    if (noSpread || pc <= 1) {
                        if (centered) {
                            leftOffset = (int) ((w - tw) / 2.0f);
                        } else {
                            leftOffset = 0;
                        }
                    } else {
                        // Offsets run evenly from the left edge to the right edge: w 135, tw 54,
                        // pc 4, page 2 gives 81×2/3 = 54.
                        int totalDelta = w - tw;
                        leftOffset = (int) (totalDelta * page / (pc - 1.0f));
                    }
                    leftOffset = Math.max(0, leftOffset);
                } else {
                    // Integer step over the count for up to 3 pages, else count − 1, plus a 15 px
                    // shift for small counts: 81 over 3 pages makes page 1 start at 27 + 15 = 42.
                    int totalDelta = w - tw;
                    leftOffset = page * (totalDelta / (realPageCount <= 3 ? realPageCount : (realPageCount - 1)));
                    if (realPageCount <= 3) leftOffset += 15;
                }
                bitmap = Bitmap.createBitmap(wallpaper, leftOffset, 0, tw, th);

                pageCache.put(page, bitmap);
            } else {
                bitmap = Bitmap.createBitmap(wallpaper, 0, 0, tw, th);
            }
        } catch (Exception  e ) {
            // createBitmap throws when the slice runs past the wallpaper bounds; the left-most
            // slice is tried instead, and if that fails too the returned bitmap can be null.
            try {
                bitmap = Bitmap.createBitmap(wallpaper, 0, 0, tw, th);
            } catch (Exception  e2 ) {
                e2.printStackTrace();
            }
        }

        return bitmap;

    }

    /**
     * 获取壁纸的略缩图
     */
    @SuppressLint("MissingPermission")
    public static Bitmap getThumbnail(LauncherApplication launcher) {
        // Unlike loadWallpaper this ignores live wallpapers and does not blur, but it also sets
        // the shared fitsWidth flag.
        if(!StoragePermissions.isStorageGranted(launcher)) {
            return null;
        }

        // Load the wallpaper
        WallpaperManager wm = WallpaperManager.getInstance(launcher);
        if(wm==null){
            return null;
        }
        Drawable wallpaperDrawable = null;
        try {
            wallpaperDrawable = wm.getDrawable();
        } catch (Exception e) {
        }

        if (!(wallpaperDrawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            wm.forgetLoadedWallpaper();
            try {
                wallpaperDrawable = wm.getDrawable();
            } catch (Exception e) {
            }
            if (!(wallpaperDrawable instanceof BitmapDrawable)) {
                return null;
            }
            bitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
        }
        if(bitmap.getWidth() == 0 ||bitmap.getHeight() == 0){
            return null;
        }

        // Calculate how big the bitmap needs to be.
        final int screenWidth = launcher.getResources().getDisplayMetrics().widthPixels;
        // The screen width-to-height ratio, capped at 1, gives the thumbnail width from the
        // wallpaper height: 2160×1920 on a 1080×2400 screen gives 0.45, so 1920×0.45/4 = 216 by
        // 480, showing only the left part.
        float wallpaperRatio = 1.0f;
        if (bitmap.getWidth() <= screenWidth) {
            fitsWidth = true;
        } else {
            final DisplayMetrics metrics = new DisplayMetrics();
            final WindowManager windowManager = (WindowManager) launcher
                    .getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(metrics);
                wallpaperRatio = metrics.widthPixels * 1.0f / metrics.heightPixels;
            }
        }
        wallpaperRatio = Math.min(1, wallpaperRatio);

        // A wallpaper that fits the width keeps its whole width at quarter scale.
        int width = fitsWidth ? (int) (bitmap.getWidth() / 4f) :
                (int) ((bitmap.getHeight() * wallpaperRatio) / 4f);
        Bitmap b = Bitmap.createBitmap(width, (int) (bitmap.getHeight() / 4f),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.scale(0.25f, 0.25f);

        Paint p = new Paint();
        p.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, p);

        try {
            wm.forgetLoadedWallpaper();
        } catch (Exception e) {
        }

        return b;
    }

    /**
     * Returns the suggested wallpaper size: twice the short screen side by the long side.
     */
    public static PointF getRealScreenSize(WindowManager windowManager) {
        final Point screenSize = new Point();
        // For a 1080×2400 screen this returns (2160, 2400).
        windowManager.getDefaultDisplay().getRealSize(screenSize);
        int maxDimension = Math.max(screenSize.x, screenSize.y);
        float powerRatio = 2.0f;
        int minDimension = Math.min(screenSize.x, screenSize.y);
        int suggestedMinimumWidth = (int) Math.max(minDimension * powerRatio, minDimension);
        return new PointF(suggestedMinimumWidth, maxDimension);
    }

    public static void saveWallpaper(Context context, Bitmap b, PointF fillSize) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
        // Dimensions are suggested both before and after the stream is set, and any failure in
        // between is swallowed silently.
        wallpaperManager.suggestDesiredDimensions((int) fillSize.x, (int) fillSize.y);

        ByteArrayOutputStream bos = null;
        ByteArrayInputStream bis = null;
        try {
            bos = new ByteArrayOutputStream();
            // Compression happens fully in memory at JPEG quality 100 before the bytes are handed
            // over.
            b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapData = bos.toByteArray();
            bis = new ByteArrayInputStream(bitmapData);
            wallpaperManager.setStream(bis);
            wallpaperManager.suggestDesiredDimensions((int) fillSize.x, (int) fillSize.y);

        } catch (Exception e) {
        } finally {
            WallpaperUtils.closeInputQuietly(bis);
            WallpaperUtils.closeOutputQuietly(bos);
        }
    }

    public static void saveWallpaperForPage(Context context, Bitmap b, PointF fillSize, int page) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
        wallpaperManager.suggestDesiredDimensions((int) fillSize.x, (int) fillSize.y);

        ByteArrayOutputStream bos = null;
        ByteArrayInputStream bis = null;
        try {
            bos = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapData = bos.toByteArray();
            bis = new ByteArrayInputStream(bitmapData);
            // Page 1 becomes the system wallpaper, while every other page goes to WallpaperSetter
            // with its page index.
            if (page == 1) {
                wallpaperManager.setStream(bis);
                wallpaperManager.suggestDesiredDimensions((int) fillSize.x, (int) fillSize.y);
            } else {
                WallpaperSetter.getInstance(context).setStream(bis, page);
                wallpaperManager.suggestDesiredDimensions((int) fillSize.x, (int) fillSize.y);
            }
        } catch (Exception e) {
        } finally {
            WallpaperUtils.closeInputQuietly(bis);
            WallpaperUtils.closeOutputQuietly(bos);
        }
    }

    public static void saveWallpaperDimensions(AppCompatActivity activity, String wallpaperName, PointF fillSize) {

        // A null name is stored as an empty string, and commit writes synchronously.
        SharedPreferences preference = activity.getSharedPreferences(
                "SUGGESTWALLPAPERDIMENSION", Context.MODE_MULTI_PROCESS);
        if (wallpaperName == null) {
            wallpaperName = "";
        }
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("SUGGESTWALLPAPERDIMENSION_WALLPAPER_NAME", wallpaperName);
        editor.putInt("SUGGESTWALLPAPERDIMENSION_WALLPAPER_WIDTH_KEY", (int) fillSize.x);
        editor.putInt("SUGGESTWALLPAPERDIMENSION_WALLPAPER_HEIGHT_KEY", (int) fillSize.y);
        editor.commit();

    }

    public static void sendWallpaperChangedBroadcast(Context context) {
        // The action is prefixed with the package name and the intent is limited to this package.
        Intent intent = new Intent(context.getPackageName() + ".wallpaper_save_w_h_ACTION");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void setUseSmallWallpaper(boolean useSmallWallpaper) {
        // Takes effect at the next load; when enabled, getPageBitmap reloads while the small copy
        // is missing.
        WallpaperCache.useSmallWallpaper = useSmallWallpaper;
    }

    public static void resetPageCount() {
        // Sets both counts to 4, which differs from the initial pageCount of 3.
        pageCount = 4;
        minPageCount = 4;
    }

    public static void setCentered() {
        WallpaperCache.noSpread = true;
        WallpaperCache.centered = true;
    }

    public static void setFixedPages() {
        WallpaperCache.fixedPages = true;
    }
}
