/*
 * Draws a rounded-corner overlay window above other apps and keeps it sized to the whole physical
 * screen. One lazily created instance holds the application context and owns the RoundCornerView
 * and its window params. show2 attaches the view or lays it out again, refresh and setCornerColor
 * restyle it while shown, and hide detaches it. On devices flagged xiaomiLegacy the view is shown
 * through a Toast's internal window reached by reflection, whose show and hide methods are cached
 * for later calls. The static lastHeight carries the last portrait height so a landscape layout
 * can reuse it as the width.
 */
package rounded.corners.overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import util.RomUtils;
import util.CornerPrefs;

import rounded.corners.roundcorner.R;
import rounded.corners.roundcorner.Views.RoundCornerView;

import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.O;
import static android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
import static android.view.WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
import static android.view.WindowManager.LayoutParams.TYPE_TOAST;

public final class CornerOverlay {
    /**
     * Holds only the application context of the first caller of getInstance.
     */
    private static CornerOverlay instance;
    private WindowManager windowManager;
    private RoundCornerView cornerView;
    private Context context;
    /**
     * True between a successful show and hide; it gates refresh, setCornerColor and hide, and
     * makes show2 choose its update path over its attach path.
     */
    private boolean shown;
    private WindowManager.LayoutParams layoutParams;
    private Toast toast;
    private boolean xiaomiLegacy;
    /**
     * The Toast's private mTN object found in bindToastWindow; showMethod and hideMethod are
     * invoked on it, and all three stay null until binding gets that far.
     */
    private Object toastTarget;
    private Method showMethod, hideMethod;
    /**
     * Once screenChecked is set, isLargeScreen returns the cached largeScreen and ignores its
     * context argument.
     */
    private volatile boolean screenChecked;
    private volatile boolean largeScreen;
    /**
     * Portrait window height in pixels, written by both layout routines; landscape layouts use it
     * as the width when the real screen size is not available.
     */
    static int lastHeight;

    private CornerOverlay(Context context) {
        this.context = context;
        // Xiaomi with ROM version 8 below API 25 shows the corners through a toast window
        xiaomiLegacy = TextUtils.equals("Xiaomi", Build.BRAND) && RomUtils.getRomVersion() == 8 && SDK_INT < 25;
    }

    /**
     * Returns the navigation bar height in pixels, or 0 when no bar is counted. The config flag is
     * read first, then the qemu.hw.mainkeys property, read by reflection, overrides it: "1" drops
     * the bar and "0" forces it. Any reflection failure keeps the config value. windowManager must
     * already be set, because the tall-screen branch below reads it.
     */
    private int getNavigationBarHeight(Resources resources) {
        int height = 0;
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            boolean hasNavBar = false;
            int configId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            if (configId > 0) {
                hasNavBar = resources.getBoolean(configId);
            }
            // the qemu.hw.mainkeys system property overrides the config value
            try {
                final Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                final Method getMethod = systemPropertiesClass.getMethod("get", String.class);
                final String navBarOverride = (String) getMethod.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
                if ("1".equals(navBarOverride)) {
                    hasNavBar = false;
                } else if ("0".equals(navBarOverride)) {
                    hasNavBar = true;
                }
            } catch (Exception ignored) { }

            // On the brand checked here with a tall screen, the force_fsg_nav_bar global setting
            // decides instead, and a value of 0 counts the bar.
            if (TextUtils.equals("Xiaomi", Build.BRAND)) {
                hasNavBar = isLargeScreen(context)
                        ? (Settings.Global.getInt(context.getContentResolver(),
                        "force_fsg_nav_bar", 0) == 0)
                        : hasNavBar;
            }
            if (hasNavBar) height = resources.getDimensionPixelSize(id);
        }
        // On that brand with a tall screen, the dimension is ignored and the gap between real and
        // app height is returned, e.g. real 2340 and app 2210 give 130. If the app height is not
        // smaller, the result is 0.
        if (TextUtils.equals("Xiaomi", Build.BRAND) && isLargeScreen(context)) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            DisplayMetrics appMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(appMetrics);
            windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
            return realMetrics.heightPixels > appMetrics.heightPixels ?
                    realMetrics.heightPixels - appMetrics.heightPixels : 0;
        } else return height;
    }

    /**
     * Reaches into the Toast by reflection. It takes the private mTN object, caches its show and
     * hide methods, and edits its mParams object in place, giving the toast window a full-screen
     * size and a translucent format. It then stores the toast's view in mNextView. A missing field
     * or method only prints a stack trace and keeps whatever was assigned before the failure,
     * which is why callers check showMethod and hideMethod for null.
     */
    private void bindToastWindow() {
        try {
            Field tnField = toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);

            // get real Object TN
            toastTarget = tnField.get(toast);
            showMethod = toastTarget.getClass().getMethod("show");
            hideMethod = toastTarget.getClass().getMethod("hide");

            // Get toast params
            Field paramsField =
                    toastTarget.getClass().getDeclaredField("mParams");
            paramsField.setAccessible(true);
            layoutParams =
                    (WindowManager.LayoutParams) paramsField.get(toastTarget);
            // Assignment replaces the toast's own flags entirely rather than adding bits to them.
            layoutParams.flags = 134219032;
            layoutParams.format = PixelFormat.TRANSLUCENT;

            // calculate position
            {
                // Set here because this path never runs initLayoutParams, and
                // getNavigationBarHeight needs it.
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutParams.gravity = Gravity.LEFT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    // In landscape the window spans the width. It uses lastHeight from an earlier
                    // portrait layout if there is one, otherwise the app width plus the bar height
                    // when there are no hardware keys, e.g. 2210 + 130 = 2340.
                    layoutParams.width = lastHeight == 0 ? displayMetrics.widthPixels +
                            (hasNavigationKeys(context) ? 0 : getNavigationBarHeight(context.getResources())) : lastHeight;
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height =
                            displayMetrics.heightPixels +
                                    (hasNavigationKeys(context) ? 0 : getNavigationBarHeight(context.getResources()));
                    // Recorded so a later landscape layout can use the full portrait height as its
                    // width.
                    lastHeight = layoutParams.height;
                    layoutParams.y = 0;
                    layoutParams.gravity = Gravity.TOP;
                    if (TextUtils.equals("Xiaomi", Build.BRAND) && isLargeScreen(context)) {
                        // When force_black is 1, the window starts below the status bar: height
                        // shrinks by the bar and y moves down by the same amount, e.g. 2340 high
                        // with an 80 px bar gives 2260 high at y 80.
                        boolean shift = (Settings.Global.getInt(context.getContentResolver(), "force_black", 0) == 1);
                        if (shift) {
                            int statusBarHeight = 0;
                            Context context1 = context;
                            final int resourceId =
                                    context1.getResources().getIdentifier("status_bar_height",
                                            "dimen", "android");
                            if (resourceId > 0) {
                                statusBarHeight =
                                        context1.getResources().getDimensionPixelSize(resourceId);
                            }
                            layoutParams.height -= statusBarHeight;
                            layoutParams.y = statusBarHeight;
                        }
                    }
                }
            }
            // Set toast view
            {
                Field mNextViewField =
                        toastTarget.getClass().getDeclaredField("mNextView");
                mNextViewField.setAccessible(true);
                mNextViewField.set(toastTarget,toast.getView());
            }
        } catch (NoSuchFieldException | IllegalAccessException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh view from the stored radius, color and corner image. The image is used only
     * when its resource is not no_corner and it loads as a BitmapDrawable. Otherwise the bitmap is
     * set to null, so any other drawable type shows no image.
     */
    private void createCornerView() {
        cornerView = new RoundCornerView(context, null);
        int radius = CornerPrefs.getRadius(context);
        int backgroundResId = CornerPrefs.getColor(context);
        int imageResId = CornerPrefs.getImageResId(context);
        cornerView.setRadius(radius);
        cornerView.setColor(backgroundResId);
        if (imageResId != R.drawable.no_corner) {
            Drawable imageDrawable = context.getResources().getDrawable(imageResId);
            if (imageDrawable != null && imageDrawable instanceof BitmapDrawable) {
                cornerView.setCornerBitmap(((BitmapDrawable) imageDrawable).getBitmap());
            } else cornerView.setCornerBitmap(null);
        } else cornerView.setCornerBitmap(null);
    }

    /**
     * Rewrites size and position in the existing layoutParams for the current orientation, so
     * windowManager and layoutParams must already be set. The real screen size is preferred. The
     * metrics-plus-bar fallback runs only when that size reads as 0.
     */
    private void updateLayoutParams() {
        boolean showNavBar = true;
        int height = getNavigationBarHeight(context.getResources());
        // With hardware keys and a positive bar height, the bar is counted only for the two listed
        // models. With keys and zero height it is not counted, and without keys it stays counted.
        if (hasNavigationKeys(context) && height > 0) {
            final String model = Build.MODEL;
            final String brand = Build.BRAND;
            showNavBar = TextUtils.equals("HUAWEI TAG-AL00", model) ||
                    (TextUtils.equals("samsung", brand) && TextUtils.equals("SM-G9550", model));
        } else if (hasNavigationKeys(context) && height == 0) {
            showNavBar = false;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        Point realSize = new Point();
        windowManager.getDefaultDisplay().getRealSize(realSize);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.y = 0;
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            int width = 0;
            if (realSize.x != 0) width = realSize.x;
            // Fallback width: the recorded portrait height if known, otherwise the app width plus
            // the bar when it is counted.
            if (width == 0)
                width = lastHeight != 0 ? lastHeight : displayMetrics.widthPixels +
                        (showNavBar ? height : 0);
            layoutParams.width = width;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height0 = 0;
            if (realSize.y != 0) height0 = realSize.y;
            if (height0 == 0)
                height0 = displayMetrics.heightPixels +
                        (showNavBar ? getNavigationBarHeight(context.getResources()) : 0);
            layoutParams.height = height0;
            lastHeight = layoutParams.height;
            layoutParams.y = 0;
            layoutParams.gravity = Gravity.TOP;
            // Same status bar shift as in bindToastWindow, applied only when force_black is
            // exactly 1.
            if (TextUtils.equals("Xiaomi", Build.BRAND) && isLargeScreen(context)) {
                boolean shift = Settings.Global.getInt(context.getContentResolver(), "force_black", 0) == 1;
                if (shift) {
                    int statusBarHeightTemp = 0;
                    Context context1 = context;
                    final int resourceId =
                            context1.getResources().getIdentifier("status_bar_height",
                                    "dimen", "android");
                    if (resourceId > 0) {
                        statusBarHeightTemp =
                                context1.getResources().getDimensionPixelSize(resourceId);
                    }
                    layoutParams.height -= statusBarHeightTemp;
                    layoutParams.y = statusBarHeightTemp;
                }
            }
        }
    }

    /**
     * Chooses a path by shown. When already shown, it lays out the attached window again, first
     * creating params or a view if they are missing. On the xiaomiLegacy path it instead rebuilds
     * the view, then rebinds and reshows the toast. When not shown, it creates the view if needed
     * and attaches it, and sets shown only on the paths that reach the display call.
     */
    public void show2() {
        if (shown) {
            if (!xiaomiLegacy) {
                if (windowManager == null || layoutParams == null) initLayoutParams();
                updateLayoutParams();
                if (cornerView == null) createCornerView();
                try {
                    // Layout errors only print a stack trace; shown stays true.
                    windowManager.updateViewLayout(cornerView, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The old view is dropped so changed preferences take effect, while a single Toast
                // is reused across calls.
                cornerView = null;
                createCornerView();
                if (toast == null) toast = new Toast(context);
                toast.setView(cornerView);
                bindToastWindow();
                try {
                    if (showMethod != null)
                    showMethod.invoke(toastTarget);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (cornerView == null) {
                createCornerView();
            }
            if (xiaomiLegacy) {
                if (toast == null) toast = new Toast(context);
                toast.setView(cornerView);
                bindToastWindow();
                try {
                    // If binding found no show method, returns before shown is set, so a later
                    // call binds again. A thrown invoke is printed, and shown still becomes true.
                    if (showMethod == null) return;
                    showMethod.invoke(toastTarget);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
                shown = true;
            } else {
                initLayoutParams();
                // A view that already has a parent is left alone and shown is not changed.
                if (cornerView.getParent() == null) {
                    // Set before the checks below, then reset if the permission is missing or
                    // safeAddView fails.
                    shown = true;
                    int color = CornerPrefs.getColor(context);
                    cornerView.setColor(color);

                    // Comma-separated booleans, all four true by default. String.split drops the
                    // trailing empty piece, and parseBoolean turns anything but "true" into false,
                    // e.g. "true,false,true,true," gives [true, false, true, true].
                    String pref = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_corner_selected", "true,true,true,true,");
                    String[] split = pref.split(",");
                    boolean[] corners = new boolean[split.length];
                    for (int i = 0; i < split.length; i++) {
                        corners[i] = Boolean.parseBoolean(split[i]);
                    }
                    cornerView.setSelectedCorners(corners);

                    int radius = CornerPrefs.getRadius(context);
                    cornerView.setRadius(radius);
                    // From API 26 the draw-over-apps permission is required; without it only a
                    // message appears and no view is added.
                    if (SDK_INT >= O && !Settings.canDrawOverlays(context)) {
                        Toast.makeText(context,
                                R.string.msg_permission_overlay, Toast.LENGTH_LONG).show();
                        shown = false;
                    } else safeAddView();
                }
            }
        }
    }

    /**
     * Failures from addView, such as a denied window type, are swallowed and leave the overlay
     * unattached. shown is reset in that case so a later call can retry.
     */
    private void safeAddView() {
        try {
            windowManager.addView(cornerView, layoutParams);
        } catch (Exception ignored) {
            shown = false;
        }
    }

    /**
     * Re-reads only the preference groups whose flag is set and applies them to the live view.
     * Layout and the corner image are untouched, and nothing happens unless shown with a view.
     */
    public void refresh(boolean updateCorners, boolean updateBackground, boolean updateRadius) {
        if (shown) {
            if (cornerView != null) {
                if (updateBackground) {
                    int color = CornerPrefs.getColor(context);
                    cornerView.setColor(color);
                }

                if (updateCorners) {
                    String pref = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_corner_selected", "true,true,true,true,");
                    String[] split = pref.split(",");
                    boolean[] corners = new boolean[split.length];
                    for (int i = 0; i < split.length; i++) {
                        corners[i] = Boolean.parseBoolean(split[i]);
                    }
                    cornerView.setSelectedCorners(corners);
                }

                if (updateRadius) {
                    int radius = CornerPrefs.getRadius(context);
                    cornerView.setRadius(radius);
                }
            }
        }
    }

    public static CornerOverlay getInstance(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (instance == null) instance = new CornerOverlay(context.getApplicationContext());
        return instance;
    }

    // true when the device has a hardware menu, back or home key
    private static boolean hasNavigationKeys(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        return viewConfiguration.hasPermanentMenuKey() || hasBackKey || hasHomeKey;
    }

    /**
     * Picks the window type by API level: TYPE_TOAST up to API 24, TYPE_SYSTEM_OVERLAY on exactly
     * 25, and TYPE_APPLICATION_OVERLAY from 26. The checked brand with a ROM version above 8 gets
     * TYPE_APPLICATION_OVERLAY at any level. Each call replaces layoutParams with a new object and
     * then sizes it.
     */
    private void initLayoutParams() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int type = TYPE_TOAST;
        if (SDK_INT > Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) type = TYPE_SYSTEM_OVERLAY;
            else type = TYPE_APPLICATION_OVERLAY;
        }
        if (TextUtils.equals("Xiaomi", Build.BRAND) && RomUtils.getRomVersion() > 8) {
            type = TYPE_APPLICATION_OVERLAY;
        }
        layoutParams = new WindowManager.LayoutParams(type, 1816,
                PixelFormat.TRANSLUCENT);
        updateLayoutParams();
    }

    /**
     * Treats a screen as tall when its long side divided by its short side is at least 1.97, e.g.
     * 2340x1080 gives about 2.17 (tall) and 1920x1080 about 1.78 (not tall). The first call fixes
     * the answer; if the window service is null, it stays false for good.
     */
    public boolean isLargeScreen(Context context) {
        if (screenChecked) return largeScreen;
        screenChecked = true;
        largeScreen = false;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point displaySize = new Point();
            display.getRealSize(displaySize);
            int width = displaySize.x;
            int height = displaySize.y;
            float ratio = width < height ? (float) height / width : (float) width / height;
            if (ratio >= 1.97f) largeScreen = true;
        }
        return largeScreen;
    }

    /**
     * On the xiaomiLegacy path, a missing hide method returns with shown still true. Otherwise the
     * toast is hidden and shown cleared. On the window path it acts only when the view is
     * attached; it then removes the view and drops it, so the next show2 builds a fresh one from
     * preferences.
     */
    public void hide() {
        if (!shown) return;
        if (xiaomiLegacy) {
            try {
                if (hideMethod == null) return;
                hideMethod.invoke(toastTarget);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
            shown = false;
        } else if (windowManager != null && cornerView != null && cornerView.getParent() != null) {
            shown = false;
            try {
                windowManager.removeView(cornerView);
            } catch (Exception ignored) {
            }
            cornerView = null;
        }
    }

    /**
     * Takes a drawable resource id. no_corner clears the bitmap, a BitmapDrawable supplies it, and
     * any other drawable returns with the view unchanged.
     */
    public void setCornerColor(int background) {
        if (!shown) return;
        if (cornerView != null) {
            Bitmap imageBitmap = null;
            if (background != R.drawable.no_corner) {
                Drawable imageDrawable = context.getResources().getDrawable(background);
                if (imageDrawable != null && imageDrawable instanceof BitmapDrawable) {
                    imageBitmap = ((BitmapDrawable) imageDrawable).getBitmap();
                } else return;
            }
            cornerView.setCornerBitmap(imageBitmap);
        }
    }
}
