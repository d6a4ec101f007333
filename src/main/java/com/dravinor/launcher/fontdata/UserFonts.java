/*
 * Lists, scans and resolves fonts. getFontList returns sixteen system entries, four families in
 * four styles, followed by one entry per stored package font whose package is still installed.
 * ScanAvailablePkg walks every installed APK on a new thread, reads font files under assets/fonts
 * from the zip, replaces that package's rows in UserFontsTable and reports progress to a Handler.
 * The pref helpers split the stored semicolon-separated choice and turn it into a Typeface, either
 * a system family with a style or an asset loaded through the owning package's context.
 */
package com.dravinor.launcher.fontdata;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The fonts the launcher can use: the system families, and the fonts that installed packages ship
 * under assets/fonts, found by a scan and kept in FontDBHelper's UserFontsTable. The chosen font is
 * stored under pref_theme_select_font as SelfFontBean.getSavePrefStr().
 */
public final class UserFonts {
    private static final String[] SYSTEM_FAMILIES = {"sans-serif", "serif", "monospace", "sans-serif-condensed"};
    private static final String[] STYLES = {"Normal", "Bold", "Italic", "BoldItalic"};
    private static UserFonts sInstance;
    /**
     * Volatile because StopScaning writes it on the caller's thread while the scan thread reads it
     * before each package.
     */
    private volatile boolean mStopScan;

    /** What a scan message carries: the package being read, the packages with fonts, whether any were saved. */
    public static final class WorkerArgs {
        public String PkgName;
        /**
         * Packages found with fonts so far, not packages scanned.
         */
        public int PkgCount;
        public boolean isSave;
    }

    /**
     * Lazily created on first call; synchronized so concurrent first calls share one instance.
     */
    public static synchronized UserFonts GetInstance() {
        if (sInstance == null) {
            sInstance = new UserFonts();
        }
        return sInstance;
    }

    public ArrayList<SelfFontBean> getFontList(Context context) {
        ArrayList<SelfFontBean> list = new ArrayList<>();
        // System entries come first, with no package, APK path or font file, one per family and
        // style pair.
        for (String family : SYSTEM_FAMILIES) {
            for (String style : STYLES) {
                list.add(new SelfFontBean(null, null, null, family, style));
            }
        }
        SQLiteDatabase db = new FontDBHelper(context).getReadableDatabase();
        try (Cursor c = db.query("UserFontsTable", new String[]{"pkgName", "FontName", "path"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                String pkg = c.getString(0);
                String pkgPath = null;
                try {
                    // The APK path comes from the package manager at list time; rows of
                    // uninstalled packages are skipped but stay in the table.
                    pkgPath = context.getPackageManager().getApplicationInfo(pkg, 0).sourceDir;
                } catch (PackageManager.NameNotFoundException e) {
                    continue; // the package is gone
                }
                // Package fonts are listed only in the Normal style, with the stored file name as
                // the font name.
                list.add(new SelfFontBean(pkgPath, pkg, c.getString(2), c.getString(1), STYLES[0]));
            }
        } finally {
            // The cursor is closed first by try-with-resources, and the database here even when
            // reading a row throws.
            db.close();
        }
        return list;
    }

    /**
     * Reads every installed package's APK on a worker thread and saves the fonts found; the handler
     * gets arg1 1 (package name), 2 (count of packages with fonts) and, at the end, 3.
     */
    public void ScanAvailablePkg(Context context, Handler handler) {
        // The application context is kept so the thread holds no reference to an activity.
        final Context app = context.getApplicationContext();
        // Reset before starting, so a stop from an earlier scan doesn't end this one at once.
        mStopScan = false;
        new Thread(() -> {
            PackageManager pm = app.getPackageManager();
            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            SQLiteDatabase db = new FontDBHelper(app).getWritableDatabase();
            int count = 0;
            boolean saved = false;
            for (ApplicationInfo info : apps) {
                // A stop ends the loop but the database is still closed and the final message
                // still sent.
                if (mStopScan) break;
                // Sent before each package is read, with the count found so far.
                send(handler, 1, info.packageName, count, false);
                List<String> fonts = fontAssets(info.sourceDir);
                // Packages without fonts keep any rows from earlier scans.
                if (fonts.isEmpty()) continue;
                count++;
                // Old rows go first so a rescan replaces, rather than duplicates, the package's
                // fonts.
                db.delete("UserFontsTable", "pkgName=?", new String[]{info.packageName});
                for (String path : fonts) {
                    ContentValues values = new ContentValues();
                    values.put("pkgName", info.packageName);
                    values.put("appName", String.valueOf(pm.getApplicationLabel(info)));
                    // The font name is the file name without its extension, e.g.
                    // fonts/Sample-Light.ttf gives Sample-Light, while path stays relative to the
                    // assets root.
                    values.put("FontName", path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')));
                    values.put("path", path);
                    db.insert("UserFontsTable", null, values);
                    saved = true;
                }
                send(handler, 2, info.packageName, count, false);
            }
            db.close();
            // The final message carries a null package, the total with fonts and whether any row
            // was inserted.
            send(handler, 3, null, count, saved);
        }).start();
    }

    public void StopScaning() {
        mStopScan = true;
    }

    private static void send(Handler handler, int what, String pkg, int count, boolean saved) {
        // Each message gets a fresh WorkerArgs, so the handler can keep one after later messages
        // arrive.
        WorkerArgs args = new WorkerArgs();
        args.PkgName = pkg;
        args.PkgCount = count;
        args.isSave = saved;
        Message msg = handler.obtainMessage();
        msg.arg1 = what;
        msg.obj = args;
        handler.sendMessage(msg);
    }

    /** The .ttf and .otf files under assets/fonts of an APK, as asset paths. */
    private static List<String> fontAssets(String apkPath) {
        List<String> fonts = new ArrayList<>();
        // A package without a source path yields no fonts.
        if (apkPath == null) return fonts;
        try (ZipFile zip = new ZipFile(apkPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String lower = name.toLowerCase();
                // The match ignores case, e.g. assets/Fonts/A.OTF counts, but the returned path
                // keeps the entry's own case as Fonts/A.OTF.
                if (lower.startsWith("assets/fonts/") && (lower.endsWith(".ttf") || lower.endsWith(".otf"))) {
                    fonts.add(name.substring("assets/".length()));
                }
            }
        } catch (IOException e) {
            // not readable: no fonts
        }
        return fonts;
    }

    public static int getFontStyleInte(String style) {
        if ("Bold".equals(style)) return Typeface.BOLD;
        if ("Italic".equals(style)) return Typeface.ITALIC;
        if ("BoldItalic".equals(style)) return Typeface.BOLD_ITALIC;
        // Any other style string, including null, maps to NORMAL.
        return Typeface.NORMAL;
    }

    /** A system family when pkgName is null, else the font asset fontPath of package pkgName; fallback when it can't be read. */
    public static Typeface getTypefaceFromSelect(Context context, String fontName, String style, String pkgName,
                                                 String pkgPath, String fontPath, Typeface fallback) {
        if (pkgName == null) {
            // A system family is created from its name and style; the file arguments are ignored.
            return Typeface.create(fontName, getFontStyleInte(style));
        }
        try {
            // Loads fontPath from the other package's assets; a missing package or file ends in
            // the catch and returns fallback.
            return Typeface.createFromAsset(context.createPackageContext(pkgName, 0).getAssets(), fontPath);
        } catch (Exception e) {
            return fallback;
        }
    }

    /** The typeface stored under pref_theme_select_font, or null for the default font. */
    public static Typeface getTypefaceFromPref(Context context) {
        String[] f = selectedFont(context);
        // With five or more fields, fields 2 to 4 are package, APK path and asset path, and null
        // comes back when that asset can't be loaded; with fewer, e.g. serif;Bold, a system family
        // is created in BOLD.
        if (f == null) return null;
        // "name;style;pkgPath;fontPath;" for a system family, "name;style;pkg;pkgPath;fontPath;" else
        return f.length >= 5 ? getTypefaceFromSelect(context, f[0], f[1], f[2], f[3], f[4], null)
                : getTypefaceFromSelect(context, f[0], f[1], null, null, null, null);
    }

    public static int getTypefaceStyleFromPref(Context context) {
        String[] f = selectedFont(context);
        // Only the style field is used, so a package font stored with Bold still reports BOLD.
        return f == null ? Typeface.NORMAL : getFontStyleInte(f[1]);
    }

    private static String[] selectedFont(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_theme_select_font", null);
        if (TextUtils.isEmpty(value)) return null;
        // String.split drops trailing empty fields, so serif;Bold;;; gives two entries; fewer than
        // two, as in a value with no semicolon, counts as no choice.
        String[] f = value.split(";");
        return f.length >= 2 ? f : null;
    }
}
