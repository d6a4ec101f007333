/*
 * Places overlay windows over other apps through WindowManager: thin touch strips along the left,
 * right and bottom edges, plus a full-screen effect view, all held by one shared instance from
 * getInstance. Each create method checks the full-screen display setting and the overlay
 * permission, builds layout params from the current display metrics, and adds a view only while
 * its field is still null, so repeated calls add no duplicates. Removal detaches each view and
 * clears its field. Cached layout params outlive removal and are only recomputed after
 * resetParams, which callers use when the screen geometry changes.
 */
package com.dravinor.launcher.fullscreendisplay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.dravinor.launcher.fullscreendisplay.View.FullScreenDragEffectView;
import com.dravinor.launcher.fullscreendisplay.View.FullScreenDragGuideView;
import com.dravinor.launcher.fullscreendisplay.View.FullScreenDragViewBottom;
import com.dravinor.launcher.fullscreendisplay.View.FullScreenDragViewLeft;
import com.dravinor.launcher.fullscreendisplay.View.FullScreenDragViewRight;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.data.SettingData;
import com.welrovan.theme.store.util.ToastUtil;

public class FullScreenManager {



    /**
     * Each view field is non-null only while this manager tracks that overlay as added. hasView
     * and hasSideView read these fields, and every create method skips a view whose field is
     * already set.
     */
    private FullScreenDragViewLeft fullScreenDragViewLeft;
    private FullScreenDragViewRight fullScreenDragViewRight;
    /**
     * Layout params are cached apart from the views, so a view recreated after removal reuses the
     * old position and size until resetParams clears them.
     */
    private WindowManager.LayoutParams fullScreenDragViewLeftParams;
    private WindowManager.LayoutParams fullScreenDragViewRightParams;

    private FullScreenDragEffectView fullScreenDragEffectView;
    private WindowManager.LayoutParams fullScreenDragEffectViewParams;

    private FullScreenDragViewBottom fullScreenDragViewBottom;
    private WindowManager.LayoutParams fullScreenDragViewBottomParams;

    private FullScreenDragGuideView fullScreenDragGuideView;

    /**
     * When true, each edge strip is painted opaque blue so its touch area is visible on screen.
     */
    private boolean isDebug = false;

    /**
     * Only acts when the setting is on. Without overlay permission on API 23 and above, the stored
     * setting is switched off and the no-permission toast is shown whatever keepCreate is.
     * Otherwise the bottom strip is built, which its helper skips when Launcher.isNavigationBar is
     * set.
     */
    public void createFullScreenBottomView(Context ctx, Boolean keepCreate) {
        if (SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext())) {
            Context context = ctx.getApplicationContext();
            if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
                SettingsProvider.putBoolean(
                        LauncherApplication.getContext(),
                        "pref_full_screen_display_switch", false);
                ToastUtil.makeText(LauncherApplication.getContext(), R.string.no_permission, 1).show();
            } else {
                createFullScreenViewBottom(context,keepCreate);
            }
        }
    }

    /**
     * Handles permission the same way as createFullScreenBottomView, except that keepCreate here
     * only silences the toast. It does not override an off setting, because the outer check
     * ignores it.
     */
    public void createFullScreenSideView(Context ctx,Boolean keepCreate) {
        if (SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext())) {
            Context context = ctx.getApplicationContext();
            if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
                SettingsProvider.putBoolean(
                        LauncherApplication.getContext(),
                        "pref_full_screen_display_switch", false);
                if (keepCreate){
                    return;
                }
                ToastUtil.makeText(LauncherApplication.getContext(), R.string.no_permission, 1).show();
            } else {
                createFullScreenViewLeft(context,keepCreate);
                createFullScreenViewRight(context,keepCreate);
            }
        }
    }

    /**
     * keepCreate bypasses the setting check here and in the strip helpers called below, so it can
     * force the views while the setting is off.
     */
    public void createFullScreenView(Context ctx,Boolean keepCreate) {
        if (SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext()) || keepCreate) {
            Context context = ctx.getApplicationContext();
            // Below API 23 there is no overlay permission to check, so control falls through to
            // all three creators; createFullScreenViewBottom then returns on its own when
            // isNavigationBar is set.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(context)) {
                    // Turning the stored setting off means later calls stop at the outer check
                    // unless keepCreate is passed.
                    SettingsProvider.putBoolean(
                            LauncherApplication.getContext(),
                            "pref_full_screen_display_switch", false);
                    if (keepCreate){
                        return;
                    }
                    ToastUtil.makeText(LauncherApplication.getContext(), R.string.no_permission, 1).show();
                    return;
                } else {
                    // With permission granted, a device with a navigation bar gets only the two
                    // side strips and returns before the bottom strip is considered.
                    if (Launcher.isNavigationBar) {
                        createFullScreenViewLeft(context, keepCreate);
                        createFullScreenViewRight(context, keepCreate);
                        return;
                    }
                }
            }
            createFullScreenViewLeft(context, keepCreate);
            createFullScreenViewRight(context, keepCreate);
            createFullScreenViewBottom(context,keepCreate);
        }
    }

    public boolean hasSideView() {
        return fullScreenDragViewLeft != null || fullScreenDragViewRight != null;
    }

    public boolean hasView() {
        return fullScreenDragViewLeft != null || fullScreenDragViewRight != null || fullScreenDragViewBottom != null;
    }

    /**
     * Tears down the effect view without waiting for its return animation: a running animator is
     * ended at once, then the view is removed and the field cleared. WindowManager throws
     * IllegalArgumentException when the view is not attached; that is ignored so the field is
     * still cleared.
     */
    public void removeFullScreenDragViewEffectViewImmediately(Context ctx) {
        if (fullScreenDragEffectView != null) {
            if (fullScreenDragEffectView.animator != null && fullScreenDragEffectView.animator.isRunning()) {
                fullScreenDragEffectView.animator.end();
            }
            if (fullScreenDragEffectView != null) {
                WindowManager wm = getWindowManager(ctx);
                try {
                    wm.removeView(fullScreenDragEffectView);
                } catch (IllegalArgumentException e) {
                }

                fullScreenDragEffectView = null;
            }
        }
    }

    /**
     * Removes the effect view and both side strips but leaves the bottom strip in place. Each
     * field is cleared even when removeView throws, so a later create call builds a fresh view.
     */
    public void removeFullScreenSideView(Context ctx) {
        Context context = ctx.getApplicationContext();
        removeFullScreenDragViewEffectViewImmediately(context);
        if (fullScreenDragViewLeft != null) {
            WindowManager wm = getWindowManager(context);
            try {
                wm.removeView(fullScreenDragViewLeft);
            } catch (IllegalArgumentException e) {
            }
        }
        fullScreenDragViewLeft = null;

        if (fullScreenDragViewRight != null) {
            WindowManager wm = getWindowManager(context);
            try {
                wm.removeView(fullScreenDragViewRight);
            } catch (IllegalArgumentException e) {
            }
        }
        fullScreenDragViewRight = null;
    }

    /**
     * Removes every overlay including the bottom strip; afterwards hasView returns false, which
     * FullScreenService checks before rebuilding.
     */
    public void removeFullScreenView(Context ctx) {
        Context context = ctx.getApplicationContext();
        removeFullScreenDragViewEffectViewImmediately(context);
        if (fullScreenDragViewLeft != null) {
        WindowManager wm = getWindowManager(context);
        try {
            wm.removeView(fullScreenDragViewLeft);
        } catch (IllegalArgumentException e) {
            }
        }
        fullScreenDragViewLeft = null;

        if (fullScreenDragViewRight != null) {
        WindowManager wm = getWindowManager(context);
            try {
                wm.removeView(fullScreenDragViewRight);
            } catch (IllegalArgumentException e) {
            }
        }
        fullScreenDragViewRight = null;

        if (fullScreenDragViewBottom != null) {
            WindowManager wm = getWindowManager(context);
            try {
                wm.removeView(fullScreenDragViewBottom);
            } catch (IllegalArgumentException e) {
            }
        }
        fullScreenDragViewBottom = null;
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private FullScreenManager() {
    }

    private void createFullScreenViewBottom(Context ctx,Boolean keepCreate) {
            // Returns early when a navigation bar is present, or when the setting is off and
            // keepCreate is false.
            if (Launcher.isNavigationBar || (!SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext()) && !keepCreate))
                return;
            WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(dm);
            }
            // If windowManager is null, dm keeps its zero fields; the view is still constructed
            // and its field set, but it is not added.
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            float density = dm.density;

            if (fullScreenDragViewBottom == null) {
                fullScreenDragViewBottom = new FullScreenDragViewBottom(ctx);
                if (isDebug){
                    fullScreenDragViewBottom.setBackgroundColor(0xff0000ff);
                }
                if (fullScreenDragViewBottomParams == null) {
                    fullScreenDragViewBottomParams = new WindowManager.LayoutParams();

                    fullScreenDragViewBottomParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
                    fullScreenDragViewBottomParams.format = PixelFormat.TRANSLUCENT;
                    fullScreenDragViewBottomParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 不能抢占聚焦点
                    fullScreenDragViewBottomParams.gravity = Gravity.START | Gravity.TOP;
                    fullScreenDragViewBottomParams.width = width;
                    // Example: at density 3.0, viewHeight is (int)(15 + 0.5) = 15 px and the
                    // window is 75 px tall; on a 2340 px display y is 2325, so only its top 15 px
                    // lie within the height reported by the metrics.
                    int viewHeight = ((int) (5 * density + 0.5f));
                    fullScreenDragViewBottomParams.height = viewHeight * 5;
                    fullScreenDragViewBottomParams.x = 0;
                    fullScreenDragViewBottomParams.y = height - viewHeight;
                }
                fullScreenDragViewBottom.setLayoutParams(fullScreenDragViewBottomParams);
                // Below API 23 there is no overlay permission to check. On later versions without
                // permission, the view is built and its field set, but it is not added.
                if (windowManager != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||  Settings.canDrawOverlays(ctx))) {
                    windowManager.addView(fullScreenDragViewBottom, fullScreenDragViewBottomParams);
                }
            }
    }

    /**
     * Builds the left strip when the setting is on or keepCreate is true.
     */
    private void createFullScreenViewLeft(Context ctx,Boolean keepCreate) {
        if (SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext()) || keepCreate) {
            WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(dm);
            }
            int height = dm.heightPixels;
            float density = dm.density;

            if (fullScreenDragViewLeft == null) {
                fullScreenDragViewLeft = new FullScreenDragViewLeft(ctx);
                if (isDebug){
                    fullScreenDragViewLeft.setBackgroundColor(0xff0000ff);
                }
                if (fullScreenDragViewLeftParams == null) {
                    fullScreenDragViewLeftParams = new WindowManager.LayoutParams();

                    fullScreenDragViewLeftParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
                    fullScreenDragViewLeftParams.format = PixelFormat.TRANSLUCENT;
                    fullScreenDragViewLeftParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 不能抢占聚焦点
                    fullScreenDragViewLeftParams.gravity = Gravity.START | Gravity.TOP;
                    // Example: at density 2.75 the strip is (int)(19.25 + 0.5) = 19 px wide. For a
                    // 2340 px tall display it is 2340 / 3 * 2 = 1560 px tall from y = 780,
                    // covering the lower two thirds. Division truncates first, so a height of 2000
                    // gives 666 * 2 = 1332 at y = 666.
                    fullScreenDragViewLeftParams.width = ((int) (7 * density + 0.5f));
                    fullScreenDragViewLeftParams.height = height / 3 * 2;
                    fullScreenDragViewLeftParams.x = 0;
                    fullScreenDragViewLeftParams.y = height / 3;

                }
                fullScreenDragViewLeft.setLayoutParams(fullScreenDragViewLeftParams);
                if (windowManager != null&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||  Settings.canDrawOverlays(ctx))) {
                    windowManager.addView(fullScreenDragViewLeft, fullScreenDragViewLeftParams);
                }
            }
        }
    }

    /**
     * Mirrors the left strip. Gravity is still START | TOP, so the strip reaches the right edge
     * through x rather than END gravity.
     */
    private void createFullScreenViewRight(Context ctx,Boolean keepCreate) {
        if (SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext())|| keepCreate) {
            WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(dm);
            }
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            float density = dm.density;

            if (fullScreenDragViewRight == null) {
                fullScreenDragViewRight = new FullScreenDragViewRight(ctx);
                if (isDebug){
                    fullScreenDragViewRight.setBackgroundColor(0xff0000ff);
                }
                if (fullScreenDragViewRightParams == null) {
                    fullScreenDragViewRightParams = new WindowManager.LayoutParams();

                    fullScreenDragViewRightParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
                    fullScreenDragViewRightParams.format = PixelFormat.TRANSLUCENT;
                    fullScreenDragViewRightParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 不能抢占聚焦点
                    fullScreenDragViewRightParams.gravity = Gravity.START | Gravity.TOP;
                    fullScreenDragViewRightParams.width = ((int) (7 * density + 0.5f));
                    fullScreenDragViewRightParams.height = height / 3 * 2;
                    // Example: on a 1080 px wide display with a 19 px strip, x is 1061, so the
                    // strip ends flush with the right edge. The width comes from the cached
                    // params, so it matches the value computed when they were built.
                    fullScreenDragViewRightParams.x = width - fullScreenDragViewRightParams.width;
                    fullScreenDragViewRightParams.y = height / 3;
                }

                fullScreenDragViewRight.setLayoutParams(fullScreenDragViewRightParams);
                if (windowManager != null&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||  Settings.canDrawOverlays(ctx))) {
                    windowManager.addView(fullScreenDragViewRight, fullScreenDragViewRightParams);
                }
            }
        }
    }

    /**
     * Cached from the first context passed to getWindowManager and reused for every later removal.
     */
    private WindowManager wManager;

    /**
     * Lazily creates the single shared instance. It is synchronized so that two concurrent first
     * calls cannot build two managers.
     */
    public static synchronized FullScreenManager getInstance() {
        if (sInstance == null) {
            sInstance = new FullScreenManager();
        }
        return sInstance;
    }

    private static FullScreenManager sInstance;

    private WindowManager getWindowManager(Context context) {
        if (wManager == null) {
            wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return wManager;
    }

    /**
     * Adds a full-screen overlay for the drag effect when the setting is on; unlike the edge
     * strips, it has no keepCreate override. type is reset to 0 on every call, including when an
     * existing view is reused.
     */
    public void createFullScreenDragViewEffectView(Context ctx) {
        if (SettingData.getFullScreenDisplaySwitch(LauncherApplication.getContext())) {
            WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(dm);
            }
            if (fullScreenDragEffectView == null) {
                fullScreenDragEffectView = new FullScreenDragEffectView(ctx);
                if (fullScreenDragEffectViewParams == null) {
                    fullScreenDragEffectViewParams = new WindowManager.LayoutParams();

                    fullScreenDragEffectViewParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
                    fullScreenDragEffectViewParams.format = PixelFormat.TRANSLUCENT;
                    fullScreenDragEffectViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 不能抢占聚焦点
                    fullScreenDragEffectViewParams.gravity = Gravity.START | Gravity.TOP;
                    fullScreenDragEffectViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    fullScreenDragEffectViewParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    fullScreenDragEffectViewParams.x = 0;
                    fullScreenDragEffectViewParams.y = 0;

                }
                fullScreenDragEffectView.setLayoutParams(fullScreenDragEffectViewParams);
                if (windowManager != null&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||  Settings.canDrawOverlays(ctx))) {
                    windowManager.addView(fullScreenDragEffectView, fullScreenDragEffectViewParams);
                }
            }
            fullScreenDragEffectView.type = 0;
        }
    }

    /**
     * Returns the current effect view, or null once it has been removed.
     */
    public FullScreenDragEffectView getFullScreenDragViewEffectView() {
        if (fullScreenDragEffectView != null) {
            return fullScreenDragEffectView;
        }
        return null;
    }

    public boolean hasFullScreenDragViewEffectView() {
        return fullScreenDragEffectView != null;
    }

    /**
     * Removes the guide view if present and clears the field in either case.
     */
    public void removeFullScreenDragGuideView(Context ctx) {
        if (fullScreenDragGuideView != null) {
            WindowManager wm = getWindowManager(ctx);
            wm.removeView(fullScreenDragGuideView);
        }
        fullScreenDragGuideView = null;
    }

    /**
     * Lets the effect view run its back animation after delay and removes it from the callback
     * passed to back. The callback rechecks the field because
     * removeFullScreenDragViewEffectViewImmediately may already have removed the view and cleared
     * it. Any exception from removeView is swallowed.
     */
    public void removeFullScreenDragViewEffectView(Context ctx, int delay) {
        if (fullScreenDragEffectView != null) {
            fullScreenDragEffectView.back(delay, () -> {
                if (fullScreenDragEffectView != null) {
                    WindowManager wm = getWindowManager(ctx);
                    try {
                        wm.removeView(fullScreenDragEffectView);
                    } catch (Exception e) {
                    }

                    fullScreenDragEffectView = null;
                }
            });
        }
    }

    /**
     * Drops only the cached layout params, not the views. The next create call then recomputes
     * sizes and positions from the current display metrics, as FullScreenService does after an
     * orientation change.
     */
    public void resetParams() {
        fullScreenDragViewLeftParams = null;
        fullScreenDragViewRightParams = null;
        fullScreenDragEffectViewParams = null;
        fullScreenDragViewBottomParams = null;
    }
}
