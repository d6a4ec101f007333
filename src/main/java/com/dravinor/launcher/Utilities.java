/*
 * Static helpers shared across the launcher: build flags, API-level checks, a shared thread pool,
 * dimension and system-bar lookups, icon bitmap creation and opaque-area analysis, coordinate
 * mapping between nested views, and custom accessibility events. The only mutable state is the
 * icon texture size, which createIconBitmap reads to size icons, and the week cutoff computed when
 * the class loads.
 */
package com.dravinor.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.preference.TwoStatePreference;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Launcher-wide flags and small view, bitmap and display helpers.
 */
public final class Utilities {

    // Build flavour: this build is the 4D launcher.
    public static final boolean IS_4D_LAUNCHER = true;
    public static final boolean IS_3D_LAUNCHER = false;
    public static final boolean IS_3D_CN = false;
    public static final boolean IS_ANIME_LAUNCHER = false;
    public static final boolean IS_GALAXY_A = false;
    public static final boolean IS_GALAXY_NOTE = false;
    public static final boolean IS_NOTE_LAUNCHER = false;
    public static final boolean IS_PIE_LAUNCHER = false;
    public static final boolean IS_MI_LAUNCHER = false;

    /**
     * Each is read once at class initialisation from the running device's SDK level, so it stays
     * fixed for the process.
     */
    public static final boolean ATLEAST_KITKAT = Build.VERSION.SDK_INT >= 19;
    public static final boolean ATLEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= 23;
    public static final boolean ATLEAST_OREO = Build.VERSION.SDK_INT >= 26;
    public static final boolean ATLEAST_OREO_MR1 = Build.VERSION.SDK_INT >= 27;
    public static final boolean ATLEAST_P = Build.VERSION.SDK_INT >= 28;

    /** Apps installed or updated after this time count as new. */
    public static long LAST_WEEK_TIME = System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 7L;

    /** Icon bitmap size, set once the device profile is known. */
    public static int sIconTextureWidth = -1;
    public static int sIconTextureHeight = -1;

    /**
     * One core thread per processor, up to twice that plus one. Idle threads above the core count
     * stop after one second. Work waits in a queue with no size limit.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            Runtime.getRuntime().availableProcessors(), Runtime.getRuntime().availableProcessors() * 2 + 1,
            1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Rounds to whole pixels. Example: 48 dp at density 2.0 gives 96 px, and 10.3 dp at density
     * 1.5 gives 15.45, which rounds to 15.
     */
    public static int pxFromDp(float size, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // The framework dimen is looked up by name; an id of 0 means it was not found, and the
        // method then returns 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getNavBarHeight(Resources res) {
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean hasNavBar(Resources res) {
        // Returns false when the framework bool is missing, and otherwise the device's configured
        // value.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** A phone whose screen diagonal is six inches or more. */
    public static boolean isSixInChPhone(Context context) {
        // Inches per side come from pixels over dpi. Example: 1080x2160 at 400 dpi gives 2.7 and
        // 5.4 inches, a diagonal of about 6.04, so it returns true.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double w = dm.widthPixels / (double) dm.xdpi;
        double h = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(w * w + h * h) >= 6.0;
    }

    public static void setStatusColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only when the translucent flag is cleared and the window
        // draws system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setCheckBoxPreferenceCheck(TwoStatePreference preference, boolean checked) {
        // A null preference is ignored, so callers may pass the result of a lookup that can fail.
        if (preference != null) {
            preference.setChecked(checked);
        }
    }

    /**
     * Same as the (Context, Drawable) overload, with the arguments in the other order.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        return createIconBitmap(context, icon);
    }

    /** Draws the drawable into a bitmap of the launcher's icon size. */
    public static Bitmap createIconBitmap(Context context, Drawable icon) {
        int size = sIconTextureWidth > 0 ? sIconTextureWidth
                : context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        // A bitmap drawable already at the target size is returned as is, without a copy, so the
        // result shares pixels with the drawable.
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
            Bitmap b = ((BitmapDrawable) icon).getBitmap();
            if (b.getWidth() == size && b.getHeight() == size) {
                return b;
            }
        }
        // Anything else is drawn into a new square ARGB_8888 bitmap; for example,
        // sIconTextureWidth 144 gives 144x144.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are saved and restored so the caller's drawable is not left resized to the
        // icon square.
        Rect old = new Rect(icon.getBounds());
        icon.setBounds(0, 0, size, size);
        icon.draw(canvas);
        icon.setBounds(old);
        return bitmap;
    }

    /**
     * Looks at the opaque area of an icon: {ruleFlag, scale, shadowFlag}. ruleFlag is 0 when the
     * opaque area fills the whole square (a regular, full-bleed icon), else 1; scale is the size of
     * the square over the opaque area; shadowFlag is 1 when the edge below the opaque area is
     * half-transparent (a drawn shadow).
     */
    public static float[] isHUAWEIRuleAndScaleIcon(Bitmap icon) {
        // Passes 0, which the check raises to 200, so it uses the same opacity cut as any
        // threshold at or below 200.
        return isIOSRuleAndScaleIcon(icon, 0);
    }

    /**
     * Scans every pixel for alpha above max(alphaThreshold, 200), tracks the opaque bounding box,
     * then derives the three values from that box.
     */
    public static float[] isIOSRuleAndScaleIcon(Bitmap icon, int alphaThreshold) {
        // This default is also what null, recycled and fully transparent bitmaps get: ruleFlag 1,
        // scale 1, no shadow.
        float[] result = {1f, 1f, 0f};
        if (icon == null || icon.isRecycled()) {
            return result;
        }
        int w = icon.getWidth(), h = icon.getHeight();
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Color.alpha(icon.getPixel(x, y)) > Math.max(alphaThreshold, 200)) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        // right is still -1 only when no pixel passed the alpha test.
        if (right < 0) {
            return result;
        }
        int contentW = right - left + 1, contentH = bottom - top + 1;
        // Example: an opaque area of 80x80 in a 100x100 icon gives 100/80 = 1.25.
        result[1] = Math.max(w, h) / (float) Math.max(contentW, contentH);
        // Full bleed needs the box to cover at least 95% of each side, and the top-middle and
        // left-middle edge pixels to be opaque.
        boolean fullBleed = contentW >= w * 0.95f && contentH >= h * 0.95f
                && Color.alpha(icon.getPixel(w / 2, 0)) > 200 && Color.alpha(icon.getPixel(0, h / 2)) > 200;
        result[0] = fullBleed ? 0f : 1f;
        // The shadow test samples the pixel just below the box at its horizontal centre; if the
        // box reaches the last row, shadowFlag stays 0.
        if (bottom + 1 < h) {
            int a = Color.alpha(icon.getPixel((left + right) / 2, bottom + 1));
            result[2] = a > 0 && a <= 200 ? 1f : 0f;
        }
        return result;
    }

    /**
     * Maps coord from descendant's coordinates to ancestor's, in place; returns the scale of the
     * descendant relative to the ancestor.
     */
    public static float getDescendantCoordRelativeToAncestor(View descendant, View ancestor, int[] coord,
            boolean includeRootScroll) {
        // Walks up from the descendant through its parents. At each level it removes scroll,
        // applies the view's transform matrix and adds its left/top offset, and multiplies in its
        // scaleX.
        float[] pt = {coord[0], coord[1]};
        float scale = 1.0f;
        View v = descendant;
        // The ancestor's own scroll and transform are not applied, and the walk also stops at a
        // null parent.
        while (v != ancestor && v != null) {
            // The descendant's own scroll is skipped unless includeRootScroll is set. Example: at
            // left 10, top 20 with no scroll or transform, (5,5) becomes (15,25) and the scale is
            // 1.
            if (v != descendant || includeRootScroll) {
                pt[0] -= v.getScrollX();
                pt[1] -= v.getScrollY();
            }
            v.getMatrix().mapPoints(pt);
            pt[0] += v.getLeft();
            pt[1] += v.getTop();
            scale *= v.getScaleX();
            v = (View) v.getParent();
        }
        coord[0] = Math.round(pt[0]);
        coord[1] = Math.round(pt[1]);
        return scale;
    }

    /** Maps coord from this view's coordinates to descendant's, in place. */
    public static void mapCoordInSelfToDescendant(View descendant, View root, int[] coord) {
        // root must be the descendant or one of its ancestors, since the upward walk stops only on
        // reaching root.
        java.util.ArrayList<View> chain = new java.util.ArrayList<>();
        float[] pt = {coord[0], coord[1]};
        View v = descendant;
        while (v != root) {
            chain.add(v);
            v = (View) v.getParent();
        }
        chain.add(root);
        Matrix inverse = new Matrix();
        // Goes from root down to the descendant, undoing each step of the upward mapping in
        // reverse order.
        for (int i = chain.size() - 1; i >= 0; i--) {
            View ancestor = chain.get(i);
            View next = i > 0 ? chain.get(i - 1) : null;
            // Every view's scroll is added, the descendant's included. Example: a child at (10,20)
            // with no transform maps (15,25) back to (5,5).
            pt[0] += ancestor.getScrollX();
            pt[1] += ancestor.getScrollY();
            if (next != null) {
                pt[0] -= next.getLeft();
                pt[1] -= next.getTop();
                // Undoing the child's transform needs its inverse matrix, applied after its
                // left/top offset is removed.
                next.getMatrix().invert(inverse);
                inverse.mapPoints(pt);
            }
        }
        coord[0] = Math.round(pt[0]);
        coord[1] = Math.round(pt[1]);
    }

    public static void sendCustomAccessibilityEvent(View target, int type, String text) {
        AccessibilityManager am = (AccessibilityManager) target.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Nothing is sent when accessibility is off or the manager is unavailable. Otherwise the
        // event is initialised from the target view before the text is added.
        if (am != null && am.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain(type);
            target.onInitializeAccessibilityEvent(event);
            event.getText().add(text);
            am.sendAccessibilityEvent(event);
        }
    }
}
