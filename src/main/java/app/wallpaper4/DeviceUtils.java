/*
 * Device and platform helpers shared across the app: SDK-level flags, system bar sizes and
 * navigation bar detection, screen-shape and network checks, intents for a store page or an
 * uninstall prompt, cached icon loading and applying a bundled image as wallpaper. All methods are
 * static, and many swallow failures and return a default such as null, 0 or false.
 * getNavigationBarHeight depends on hasNavigationBar, and isLongScreen keeps its answer in two
 * static fields after the first call.
 */
package app.wallpaper4;

import com.dravinor.launcher.R;
import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.welrovan.theme.store.KKStoreTabHostActivity;

import java.io.File;
import java.util.regex.Pattern;

import app.iconshape.IconShapeUtils;

public final class DeviceUtils {

    /**
     * Each flag is computed once at class load from the running SDK level, so it stays constant
     * for the life of the process.
     */
    public static final boolean isQOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public static final boolean isPOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    public static final boolean isMOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean isAtLeastOlderSdk = true;
    public static final boolean isAtLeastOldestSdk = true;

    /**
     * Looks for a PNG named after the package inside an entryName folder, first under
     * IconShapeUtils.cachePath and then under a hidden external-storage folder. The second place
     * is tried when the first file is missing or fails to decode. A null argument returns null,
     * and errors are ignored.
     */
    public static Drawable loadLocalDrawable(String packageName, String entryName) {
        Drawable drawable = null;
        if (packageName != null && entryName != null) {
            String path = IconShapeUtils.cachePath + entryName + "/" + packageName + ".png";
            try {
                if (new File(path).exists()) {
                    drawable = Drawable.createFromPath(path);
                }
            } catch (Exception e) {
            }
            if (drawable == null) {
                try {
                    String themePlayDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.ThemePlay/";
                    String themePlayPath = themePlayDir + entryName + "/" + packageName + ".png";
                    if (new File(themePlayPath).exists()) {
                        return Drawable.createFromPath(themePlayPath);
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return drawable;
    }

    /**
     * Tries up to four launches and stops at the first that works: the market link limited to the
     * store app, that again with FLAG_ACTIVITY_NEW_TASK, then the web details link for any
     * handler, and that again with the flag. The flagged retry covers non-activity contexts, where
     * starting without a new task throws. If all fail, a toast reports it.
     */
    public static void openMarketDetail(Context context, String packageName) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=" + packageName));
        intent.setPackage("com.android.vending");
        boolean opened = false;
        try {
            context.startActivity(intent);
            opened = true;
        } catch (Exception e) {
            try {
                // The flag stays on the reused intent, so once added it is also present on both
                // web attempts.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                opened = true;
            } catch (ActivityNotFoundException e2) {
            }
        }
        if (!opened) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.setPackage(null);
            try {
                context.startActivity(intent);
                opened = true;
            } catch (Exception e) {
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    opened = true;
                } catch (ActivityNotFoundException e2) {
                }
            }
            if (!opened) {
                ToastUtils.makeToast(context, 0, context.getString(R.string.toast_go_market_failed)).show();
            }
        }
    }

    /**
     * Gives the platform navigation_bar_height in pixels only when that resource exists and
     * hasNavigationBar reports a bar. The brand check, a missing resource or any exception gives
     * 0.
     */
    public static int getNavigationBarHeight(Resources resources) {
        if (TextUtils.equals("Meizu", Build.BRAND)) {
            return 0;
        }
        try {
            int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (identifier > 0 && hasNavigationBar(resources)) {
                return resources.getDimensionPixelSize(identifier);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * An identifier of 0 means the platform resource is absent; that or any exception yields 0.
     */
    public static int getStatusBarHeight(Context context) {
        int dimensionPixelSize;
        try {
            int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            dimensionPixelSize = identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            dimensionPixelSize = 0;
        }
        return dimensionPixelSize;
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 is
     * 5.0, giving 5 px.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        DisplayMetrics scaledMetrics = context.getResources().getDisplayMetrics();
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    /**
     * Starts from the platform config_showNavigationBar boolean, false if the resource is missing.
     * The qemu.hw.mainkeys property then overrides it: "1" means no bar, "0" means a bar, and any
     * other value or a failed reflective call keeps the resource value. The brand check returns
     * false regardless.
     */
    public static boolean hasNavigationBar(Resources resources) {
        boolean showNavigationBar;
        int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (identifier > 0) {
            showNavigationBar = resources.getBoolean(identifier);
        } else {
            showNavigationBar = false;
        }
        if (TextUtils.equals("Meizu", Build.BRAND)) {
            return false;
        }
        try {
            // SystemProperties is hidden API, so it is reached by reflection; its get is static,
            // so the receiver given to invoke is not used.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            String mainKeys = (String) systemProperties.getMethod("get", String.class).invoke(systemProperties, "qemu.hw.mainkeys");
            return "1".equals(mainKeys) ? false : "0".equals(mainKeys) ? true : showNavigationBar;
        } catch (Exception e) {
            return showNavigationBar;
        }
    }

    /**
     * Any shortfall of the app area against the full display is taken as space used by an
     * on-screen bar: real 1080x2340 against app 1080x2214 leaves 126 in height, so the result is
     * true. getRealMetrics needs API 17, as the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean hasSoftNavigationBar(WindowManager windowManager) {
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(displayMetrics);
        int realHeight = displayMetrics.heightPixels;
        int realWidth = displayMetrics.widthPixels;
        DisplayMetrics appMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(appMetrics);
        int appHeight = appMetrics.heightPixels;
        int widthDiff = realWidth - appMetrics.widthPixels;
        int heightDiff = realHeight - appHeight;
        return widthDiff > 0 || heightDiff > 0;
    }
    /**
     * mInitialized is set before measuring, so a missing window manager still caches false and
     * later calls never measure again.
     */
    private static volatile boolean mIsLongScreen;
    private static volatile boolean mInitialized;

    // A screen counts as long when its aspect ratio is at least 1.97; the result is cached.
    public static boolean isLongScreen(KKStoreTabHostActivity activity) {
        if (mInitialized) {
            return mIsLongScreen;
        }
        mInitialized = true;
        mIsLongScreen = false;
        WindowManager windowManager = (WindowManager) activity.getSystemService("window");
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            int width = point.x;
            int height = point.y;
            // Dividing the larger side by the smaller makes the test independent of orientation:
            // 1080x2340 gives about 2.17, a long screen, while 1080x1920 gives about 1.78.
            float longSide = width < height ? (float) height : (float) width;
            float shortSide = width < height ? (float) width : (float) height;
            if (longSide / shortSide >= 1.97f) {
                mIsLongScreen = true;
            }
        }
        return mIsLongScreen;
    }

    /**
     * A reflection lookup tells whether WallpaperManager has getWallpaperFile(int) without
     * comparing SDK levels; a missing method gives false.
     */
    public static boolean supportsWallpaperFile() {
        try {
            WallpaperManager.class.getMethod("getWallpaperFile", new Class[]{Integer.TYPE});
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    static {
        Pattern.compile("^[\\s|\\p{javaSpaceChar}]*(.*)[\\s|\\p{javaSpaceChar}]*$");
    }

    /**
     * Only a non-null context with a connectivity service and an active network marked available
     * gives true.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } else {
            activeNetworkInfo = null;
        }
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.isAvailable();
        }
        return false;
    }
    /**
     * Does nothing for resource id 0 or a bitmap that fails to decode. Otherwise the image is
     * scaled to the real screen size and saved, saved again with page value 2 on API 24 and later,
     * and the change is broadcast. An exception is printed and skips the remaining steps, leaving
     * earlier saves in place.
     */
    public static void setWallpaperFromResource(final Context context, final Resources resources, final int resId) {
        if (resId != 0) {
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeResource(resources, resId);
            } catch (Exception e) {
                bitmap = null;
            }
            if (null != bitmap) {
                try {
                    context.getResources();
                    PointF screenSize = WallpaperCache.getRealScreenSize((WindowManager) context.getApplicationContext().getSystemService("window"));
                    Bitmap scaleToFit = WallpaperCache.scaleToFit(bitmap, screenSize);
                    WallpaperCache.saveWallpaper(context, scaleToFit, screenSize);
                    if (Build.VERSION.SDK_INT >= 24) {
                        WallpaperCache.saveWallpaperForPage(context, scaleToFit, screenSize, 2);
                    }
                    WallpaperCache.sendWallpaperChangedBroadcast(context.getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * ACTION_DELETE with a package: URI opens the system uninstall prompt; a failed launch is
     * ignored, so the caller gets no signal.
     */
    public static void uninstallApp(Context context, String packageName) {
        try {
            Uri packageUri = Uri.parse("package:" + packageName);
            context.startActivity(new Intent(Intent.ACTION_DELETE, packageUri));
        } catch (Exception e) {
        }
    }
}
