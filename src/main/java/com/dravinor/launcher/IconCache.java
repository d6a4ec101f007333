/*
 * Loads the label and icon bitmap of each launcher activity once per component and user, and keeps
 * them in a map until they are removed, cleared or reset. cacheLocked does the work: it resolves
 * the activity and prefers the applied theme's own icon. Otherwise it sets the app's icon on the
 * theme's back, overlay and mask. It then reshapes the result to the chosen icon shape. Every
 * public method that touches the map is synchronized on the instance. The dock-app map is read
 * from preferences at construction and again on each posted update.
 */
package com.dravinor.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.UserHandle;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;

import android.graphics.drawable.BitmapDrawable;

import com.dravinor.launcher.icon.IconShapeHelper;
import com.dravinor.launcher.theme.LauncherThemeUtil;
import com.dravinor.launcher.util.ComponentKey;

import app.sort.IconThemeManager;
import app.wallpaper4.DeviceUtils;

import java.util.HashMap;

/**
 * Titles and icon bitmaps of launcher activities, loaded from the package manager and kept
 * per component and user.
 */
public class IconCache {

    /** The preference keys of the apps chosen for the dock's call, camera, browser and SMS icons. */
    private static final String[] DOCK_KEYS = {"default_dialer_cn", "default_camera_cn", "default_browser_cn", "default_sms_cn"};

    private final Context mContext;
    private final PackageManager mPackageManager;
    /**
     * Keyed by component and user. cacheLocked and remove both replace a null user with the
     * calling process's user, so lookups and removals build the same key.
     */
    private final HashMap<ComponentKey, CacheEntry> mCache = new HashMap<>();
    /** Component (flattened) of a chosen default dock app, to its dock key. */
    private final HashMap<String, String> mCustomDrawerMap = new HashMap<>();
    /** Reshapes icons into the icon shape the settings choose. */
    private IconShapeHelper mIconShapeHelper;
    /** The icon theme in use, loaded on first use and again after a reset. */
    private LauncherThemeUtil mThemeUtil;

    /**
     * One cached title and its final icon bitmap, after theming and reshaping.
     */
    static final class CacheEntry {
        Bitmap icon;
        CharSequence title;
    }

    public IconCache(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
        // Filled at construction, so the map reflects the saved dock choices from the start.
        appendCustomDrawerMap();
    }

    public Drawable getFullResDefaultActivityIcon() {
        return mPackageManager.getDefaultActivityIcon();
    }

    public Drawable getFullResIcon(ActivityInfo info) {
        Drawable d = info.loadIcon(mPackageManager);
        // loadIcon may return null. The package manager's default activity icon stands in, so
        // callers always get a drawable.
        return d != null ? d : getFullResDefaultActivityIcon();
    }

    /** Fills the item's title and icon from the activity its intent launches. */
    public synchronized void getTitleAndIcon(ItemInfo info, boolean useLowResIcon) {
        ComponentName cn = info.getTargetComponent();
        // Items whose intent names no component get no title or icon here. This includes base
        // ItemInfo objects, whose getIntent returns null.
        if (cn == null) {
            return;
        }
        CacheEntry entry = cacheLocked(cn, info.user);
        if (info instanceof AppInfo) {
            AppInfo app = (AppInfo) info;
            app.title = entry.title;
            app.iconBitmap = entry.icon;
            // Both branches always clear usingLowResIcon, because the entry holds a single
            // full-size bitmap shared by every caller.
            app.usingLowResIcon = false;
            app.needChangeThemeBeforeRecreate = false;
        } else if (info instanceof ShortcutInfo) {
            ShortcutInfo shortcut = (ShortcutInfo) info;
            shortcut.title = entry.title;
            shortcut.iconBitmap = entry.icon;
            shortcut.usingLowResIcon = false;
        }
    }

    /** Fills the app's title and icon from the launcher activity given. */
    public synchronized void getTitleAndIcon(AppInfo application,
            com.dravinor.launcher.compat.LauncherActivityInfoCompat activityInfo, boolean useLowResIcon) {
        CacheEntry entry = cacheLocked(activityInfo.getComponentName(), application.user);
        application.title = entry.title;
        application.iconBitmap = entry.icon;
        application.usingLowResIcon = false;
    }

    public Drawable getFullResIcon(com.dravinor.launcher.compat.LauncherActivityInfoCompat activityInfo) {
        return getFullResIcon(activityInfo.getActivityInfo());
    }

    public synchronized void updateTitleAndIcon(AppInfo application) {
        // Dropping the entry first forces cacheLocked to resolve, theme and reshape the icon
        // again. The nested synchronized call is fine because Java locks are reentrant.
        remove(application.componentName, application.user);
        getTitleAndIcon(application, false);
    }

    public synchronized void remove(ComponentName componentName, UserHandle user) {
        mCache.remove(new ComponentKey(componentName, user == null ? Process.myUserHandle() : user));
    }

    /** The posted update: reads the chosen default dock apps again. */
    public static void runPostedUpdate(IconCache cache) {
        cache.appendCustomDrawerMap();
    }

    /** The posted refresh: icons are loaded again on their next use. */
    public static void runPostedRefresh(IconCache cache) {
        cache.reset();
    }

    public synchronized void reset() {
        // Cached bitmaps carry the old theme's back, mask and shape, so they are dropped together
        // with the theme object.
        mCache.clear();
        // A theme applied since is read again from the settings.
        mThemeUtil = null;
        // S_THEME_PKG is static, so clearing it affects every user of LauncherThemeUtil, not only
        // this cache.
        LauncherThemeUtil.S_THEME_PKG = "";
    }

    /** The icon theme chosen in the settings (its backs, overlays and mask). */
    public synchronized LauncherThemeUtil getThemeUtil() {
        if (mThemeUtil == null) {
            // The object is stored before setThemePackage runs. If loading fails, the partly set
            // object is still kept and returned, and loading is not retried until reset.
            mThemeUtil = new LauncherThemeUtil();
            try {
                mThemeUtil.setThemePackage(mContext, LauncherThemeUtil.getThemePackageName(mContext));
            } catch (Exception e) {
                // A theme that can't be read leaves icons as the apps draw them.
                e.printStackTrace();
            }
        }
        return mThemeUtil;
    }

    /**
     * The icon set on the theme's back, cut by its mask and under its overlay; the icon itself when
     * the theme has no back. The given bitmap is left as it is (resources share theirs).
     */
    public Bitmap attachBelowUponBitmapDrawable(Bitmap icon, String componentName) {
        LauncherThemeUtil theme = getThemeUtil();
        Drawable below = theme.getIconBackgroundDrawable(componentName);
        if (!(below instanceof BitmapDrawable) || icon == null) {
            return icon;
        }
        Drawable upon = theme.getUponDrawable(componentName);
        Drawable mask = theme.getMaskDrawable();
        // Overlay and mask are optional: anything that isn't a BitmapDrawable is passed as null.
        // Merging always works on a mutable ARGB_8888 copy of the icon.
        return LauncherThemeUtil.mergeBitmap(((BitmapDrawable) below).getBitmap(),
                icon.copy(Bitmap.Config.ARGB_8888, true),
                upon instanceof BitmapDrawable ? ((BitmapDrawable) upon).getBitmap() : null,
                mask instanceof BitmapDrawable ? ((BitmapDrawable) mask).getBitmap() : null,
                theme.getScale(), false);
    }

    /**
     * The icon the applied theme's appfilter maps to this app: a drawable of the theme package, or
     * for a zip theme the file of that name in the theme's folder; null when the theme has none.
     */
    private Drawable getThemedIcon(ComponentName cn) {
        LauncherThemeUtil theme = getThemeUtil();
        // The appfilter lookup is keyed by ComponentName.toString(), which has the form
        // ComponentInfo{pkg/cls}.
        String name = theme.getDrawableName(cn.toString());
        Context skin = theme.getSkinContext();
        if (name == null || skin == null) {
            return null;
        }
        // getIdentifier returns 0 when the theme package has no drawable of that name, and only
        // then is a file of that name loaded from the theme's folder.
        int id = skin.getResources().getIdentifier(name, "drawable", theme.getThemePackageName());
        return id != 0 ? skin.getDrawable(id) : DeviceUtils.loadLocalDrawable(name, IconThemeManager.getThemeFileName(mContext));
    }

    public synchronized void clear() {
        mCache.clear();
    }

    /** Reads again which apps the user chose for the dock's call, camera, browser and SMS icons. */
    public synchronized void appendCustomDrawerMap() {
        // The map is cleared first so that an app no longer chosen drops out. It is then rebuilt
        // from the four keys every time.
        mCustomDrawerMap.clear();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        for (String key : DOCK_KEYS) {
            // A key that is not set reads as an empty string, which fails the prefix test and is
            // skipped.
            String value = prefs.getString(key, "");
            // Stored as ComponentName.toString(): "ComponentInfo{pkg/cls}".
            if (value.startsWith("ComponentInfo{") && value.endsWith("}")) {
                // 14 is the length of "ComponentInfo{", so the substring keeps only the pkg/cls
                // part: "ComponentInfo{a.b/.Main}" gives "a.b/.Main". unflattenFromString returns
                // null for a value with no slash, and such a value is dropped.
                ComponentName cn = ComponentName.unflattenFromString(value.substring(14, value.length() - 1));
                if (cn != null) {
                    // Stored under the flattened form, so the class name is always written out in
                    // full: "a.b/.Main" becomes "a.b/a.b.Main".
                    mCustomDrawerMap.put(cn.flattenToString(), key);
                }
            }
        }
    }

    /**
     * Must run under this cache's lock. Every caller shown is synchronized, and the map and
     * helpers have no lock of their own.
     */
    private CacheEntry cacheLocked(ComponentName cn, UserHandle user) {
        ComponentKey key = new ComponentKey(cn, user == null ? Process.myUserHandle() : user);
        CacheEntry entry = mCache.get(key);
        if (entry == null) {
            entry = new CacheEntry();
            Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(cn);
            // Resolves exactly this component with an ACTION_MAIN intent. When nothing resolves,
            // the class name and the default icon stand in.
            ResolveInfo ri = mPackageManager.resolveActivity(intent, 0);
            Drawable icon;
            if (ri != null && ri.activityInfo != null) {
                entry.title = ri.activityInfo.loadLabel(mPackageManager);
                icon = getFullResIcon(ri.activityInfo);
            } else {
                entry.title = cn.getClassName();
                icon = getFullResDefaultActivityIcon();
            }
            // An icon supplied by the theme replaces the app's icon entirely and skips the back,
            // overlay and mask step. Only an app's own icon gets framed by the theme.
            Drawable themed = getThemedIcon(cn);
            entry.icon = Utilities.createIconBitmap(mContext, themed != null ? themed : icon);
            if (themed == null) {
                entry.icon = attachBelowUponBitmapDrawable(entry.icon, cn.toString());
            }
            // Created on the first cache miss and kept for the cache's whole life; reset and clear
            // do not drop it.
            if (mIconShapeHelper == null) {
                mIconShapeHelper = new IconShapeHelper(mContext, LauncherAppState.getIDP(mContext));
            }
            // Reshaping runs last on every path, so themed and unthemed icons both end up in the
            // chosen shape.
            entry.icon = mIconShapeHelper.reshapeIcon(cn.getPackageName(), cn.getClassName(), entry.icon, null);
            // Entries are stored even for components that did not resolve. Their fallback title
            // and icon stay until remove, clear or reset.
            mCache.put(key, entry);
        }
        return entry;
    }
}
