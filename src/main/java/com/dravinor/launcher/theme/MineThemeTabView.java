/*
 * Builds and shows the grid of themes the user owns, and keeps the "applied" mark in step with
 * theme changes and uninstalls. initThemeData fills mThemeDataList in a fixed order: the
 * build-specific built-in themes, then the native theme, then downloaded themes read from the
 * theme config, newest first. mApplyMap records each package's list index so the previously
 * applied entry can be cleared in one lookup. setApply must run before initThemeData, because each
 * entry's isApply flag is only computed while the list is built. onCreate registers an
 * "uninstall_theme" receiver that may re-apply a fallback theme and then removes the theme;
 * onStart builds the list and adapter once, update rebuilds it, and onDestroy releases it.
 */
package com.dravinor.launcher.theme;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.util.FileUtil;
import com.welrovan.theme.store.TabView;
import com.welrovan.theme.store.ThemeApplyActivity;
import com.welrovan.theme.store.config.ThemeConfigService;

import app.iconshape.IconShapeUtils;
import app.theme.ThemeDataBeans;
import app.theme.list.ThemeListAdapter2;
import app.sort.IconThemeManager;
import app.wallpaper4.BitmapUtils;
import app.wallpaper4.DeviceUtils;
import app.wallpaper4.WallpaperCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineThemeTabView extends TabView implements AdapterView.OnItemClickListener {
    /**
     * Created and registered in onCreate and unregistered in onDestroy; handles only the
     * "uninstall_theme" action.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Shown while a fallback theme is applied after the applied theme is uninstalled; each apply
     * path dismisses it once its work or wallpaper save has finished.
     */
    private ProgressDialog mApplyThemeProgressDialog;
    private GridView mThemeGridView;
    Context mContext;
    /**
     * Makes onStart build the data and adapter only on the first start; later refreshes go through
     * update.
     */
    private boolean isFirstShow = true;
    private ThemeListAdapter2 mThemeListAdapter;
    /**
     * Raw list of ThemeDataBeans in display order; each entry's index in this list is the grid
     * position used by clicks and by the uninstall receiver.
     */
    ArrayList mThemeDataList;
    /**
     * Maps a theme package name to its index in mThemeDataList, rebuilt by every initThemeData
     * call.
     */
    HashMap<String, Integer> mApplyMap;
    /**
     * Set by the delayed legacy-apply runnable after a wallpaper was found, so that the next
     * needApplyWallpaper call returns false and the retry loop ends.
     */
    boolean wallpaperLock = false;
    /**
     * Package of the currently applied theme, compared against each entry while the list is built
     * and replaced whenever a fallback theme is applied.
     */
    String mApplyThemePkg;

    /**
     * Both constructors inflate the layout into this view itself; its children are looked up later
     * in onCreate.
     */
    public MineThemeTabView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.theme_mine_tabview_layout, this, true);
    }

    public MineThemeTabView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.theme_mine_tabview_layout, this, true);
    }

    /**
     * TextUtils.equals treats two nulls as equal, but entry package names here are never null, so
     * nothing is marked applied until setApply has run.
     */
    private boolean checkIsApply(String pkgName) {
        return TextUtils.equals(pkgName, this.mApplyThemePkg);
    }

    /**
     * Rejects names that resolve outside folder once "..", symlinks and the like are resolved by
     * getCanonicalPath; an IOException during resolution also counts as outside.
     */
    private static boolean isInFolder(String folder, String name) {
        try {
            String base = new File(folder).getCanonicalPath();
            // folder and name are joined with no separator, so folder is expected to end with one;
            // "/t" plus "Foo" gives "/tFoo", which fails the check.
            String target = new File(folder + name).getCanonicalPath();
            // Comparing against base plus a separator stops sibling folders from matching: with
            // base "/a/themes", the path "/a/themesX" does not pass, while "/a/themes/Ocean" does.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Rebuilds the whole list and index map from the build flags, the theme config and the files
     * on disk; isApply flags come from mApplyThemePkg as it is at call time.
     */
    private void initThemeData() {
        // The existing list object is cleared and refilled rather than replaced, so the list
        // handed to the adapter in onStart receives the new contents.
        if (this.mThemeDataList != null) {
            this.mThemeDataList.clear();
        } else {
            this.mThemeDataList = new ArrayList();
        }
        if (this.mApplyMap == null) {
            this.mApplyMap = new HashMap<>();
        } else {
            this.mApplyMap.clear();
        }
        ThemeDataBeans  primary_theme;
        // The Utilities build flags decide which built-in themes lead the list: two for the anime
        // build, at most one otherwise.
        if (Utilities.IS_ANIME_LAUNCHER) {
            primary_theme = new ThemeDataBeans();
            primary_theme.themeName = this.mContext.getString(R.string.detail_title_sy);
            primary_theme.themePackageName =  "com.dravinor.launcher.sy";
            primary_theme.isNewStyleTheme = true;
            primary_theme.isApply = checkIsApply("com.dravinor.launcher.sy");
            // position is taken before the add, so it equals the entry's index in the list; the
            // same value goes into mApplyMap.
            primary_theme.position = this.mThemeDataList.size();
            primary_theme.isExtra = true;
            // For these extra themes currentIndex holds a drawable resource id for the showcase
            // image, not a list index.
            primary_theme.currentIndex = R.drawable.sy_theme_show;
            this.mThemeDataList.add(primary_theme);
            this.mApplyMap.put(primary_theme.themePackageName, primary_theme.position);

            primary_theme = new ThemeDataBeans();
            primary_theme.themeName = this.mContext.getString(R.string.detail_title);
            primary_theme.themePackageName =  "com.dravinor.launcher.gn8";
            primary_theme.isApply = this.checkIsApply("com.dravinor.launcher.gn8");
            primary_theme.isNewStyleTheme = true;
            primary_theme.position = this.mThemeDataList.size();
            primary_theme.isExtra = true;
            primary_theme.currentIndex = R.drawable.gn8_theme_show;
            this.mThemeDataList.add(primary_theme);
            this.mApplyMap.put(primary_theme.themePackageName, primary_theme.position);
        } else {
            // Galaxy A and Galaxy Note builds share one package name and differ only in the
            // displayed title.
            if (Utilities.IS_GALAXY_A) {
                primary_theme = new ThemeDataBeans();
                primary_theme.themeName = this.mContext.getString(R.string.detail_title_syn_galaxy_a);
                primary_theme.themePackageName =  "com.dravinor.launcher.galaxy";
                primary_theme.isApply = this.checkIsApply("com.dravinor.launcher.galaxy");
                primary_theme.isNewStyleTheme = true;
                primary_theme.position = this.mThemeDataList.size();
                this.mThemeDataList.add(primary_theme);
                this.mApplyMap.put(primary_theme.themePackageName, primary_theme.position);
            } else if (Utilities.IS_GALAXY_NOTE) {
                primary_theme = new ThemeDataBeans();
                primary_theme.themeName = this.mContext.getString(R.string.detail_title_syn_galaxy_note);
                primary_theme.themePackageName = "com.dravinor.launcher.galaxy";
                primary_theme.isApply = this.checkIsApply("com.dravinor.launcher.galaxy");
                primary_theme.isNewStyleTheme = true;
                primary_theme.position = this.mThemeDataList.size();
                this.mThemeDataList.add(primary_theme);
                this.mApplyMap.put(primary_theme.themePackageName, primary_theme.position);
            } else if (Utilities.IS_4D_LAUNCHER) {
                primary_theme = new ThemeDataBeans();
                primary_theme.themeName = this.mContext.getString(R.string.detail_title_4d);
                primary_theme.themePackageName =  "com.dravinor.launcher.n4d";
                primary_theme.isApply = this.checkIsApply("com.dravinor.launcher.n4d");
                primary_theme.isNewStyleTheme = true;
                primary_theme.position = this.mThemeDataList.size();
                this.mThemeDataList.add(primary_theme);
                this.mApplyMap.put(primary_theme.themePackageName, primary_theme.position);
            }
        }
        // The native theme is always present; its index is 2 in the anime build, 1 when one of the
        // Galaxy or 4D flags is set, and 0 otherwise.
        ThemeDataBeans native_theme = new ThemeDataBeans();
        native_theme.themeName = this.mContext.getString(R.string.detail_title_native);
        native_theme.themePackageName = "com.dravinor.launcher.Native";
        native_theme.isApply = this.checkIsApply("com.dravinor.launcher.Native");
        native_theme.isNewStyleTheme = true;
        native_theme.position = this.mThemeDataList.size();
        this.mThemeDataList.add(native_theme);
        this.mApplyMap.put(native_theme.themePackageName, native_theme.position);
        String str = null;
        // A failed or null config read leaves only the built-in and native themes in the list.
        try {
            str = ThemeConfigService.readThemeConfig();
        } catch (Exception ignored) {
        }
            if (str != null) {
            ArrayList arrayList = new ArrayList();
            String string;
            // One try covers the whole loop, so an exception in any entry stops parsing the
            // entries after it; entries already collected are still sorted and added.
            try {
                JSONArray jSONArray = new JSONObject(str).getJSONArray("themes");
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    ThemeDataBeans app_theme = new ThemeDataBeans();
                    app_theme.themeName = jSONObject.optString("theme_name");
                    app_theme.imgFilePath = FileUtil.getThemePath();
                    app_theme.themeId = jSONObject.optInt("theme_id");
                    app_theme.themeLike = jSONObject.optInt("theme_like");
                    app_theme.themePreviews.clear();
                    JSONArray jSONArray2 = jSONObject.getJSONArray("theme_preview");
                    for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                        // Each preview URL goes through encodeUrl, and the first one becomes
                        // imgUrl, the thumbnail source.
                        string = IconThemeManager.encodeUrl(jSONArray2.getString(i2));
                        app_theme.themePreviews.add(string);
                    }
                    if (!app_theme.themePreviews.isEmpty()) {
                        app_theme.imgUrl = (String) app_theme.themePreviews.get(0);
                    }
                    app_theme.categoryNames.clear();
                    JSONArray jSONArray3 = jSONObject.getJSONArray("category_name");
                    for (int i3 = 0; i3 < jSONArray3.length(); i3++) {
                        string = jSONArray3.getString(i3);
                        app_theme.categoryNames.add(string);
                    }
                    if (app_theme.categoryNames != null) {
                        app_theme.categoryName = (String) app_theme.categoryNames.get(0);
                    }
                    app_theme.imgZipUrl = jSONObject.optString("zip_url");
                    app_theme.isNewStyleTheme = true;
                    // Downloaded themes get a synthetic package name made from the prefix plus the
                    // theme name; this name is what mApplyMap and the apply broadcasts use.
                    StringBuilder themePackageName = new StringBuilder("com.welrovan.theme.");
                    themePackageName.append(app_theme.themeName);
                    app_theme.themePackageName = themePackageName.toString();
                    app_theme.isApply = this.checkIsApply(app_theme.themePackageName);
                    // 19 is the length of the "com.welrovan.theme." prefix, so the substring gives
                    // back the theme name; for example, "com.welrovan.theme.Ocean" becomes
                    // "Ocean", the folder name on disk.
                    String substring = app_theme.themePackageName.substring(19);
                    File file = new File(app_theme.imgFilePath + substring);
                    // A theme is listed only if its folder exists, first under the internal theme
                    // path and then under the SD card path; themes found in neither place are
                    // dropped.
                    if (isInFolder(app_theme.imgFilePath, substring) && file.exists()) {
                        app_theme.themeFileLastModified = file.lastModified();
                        arrayList.add(app_theme);
                    } else {
                        try {
                            // imgFilePath is switched to the SD path, so the later file deletion
                            // in the uninstall receiver targets the folder where the theme was
                            // actually found.
                            app_theme.imgFilePath = FileUtil.getSDCardThemePath();
                            StringBuilder imgFilePath2 = new StringBuilder(app_theme.imgFilePath);
                            imgFilePath2.append(substring);
                            File file2 = new File(imgFilePath2.toString());
                            if (isInFolder(app_theme.imgFilePath, substring) && file2.exists()) {
                                app_theme.themeFileLastModified = file2.lastModified();
                                arrayList.add(app_theme);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            try {
                // Sorts in descending order of folder modification time, so the newest download
                // comes first; times 500 and 900 are ordered 900 then 500, and equal times compare
                // as 0.
                Collections.sort(arrayList, new Comparator() {
                    @Override
                    public final int compare(Object obj, Object obj2) {
                        ThemeDataBeans themeData1 = (ThemeDataBeans) obj;
                        ThemeDataBeans themeData2 = (ThemeDataBeans) obj2;
                        long j = themeData1.themeFileLastModified;
                        long j2 = themeData2.themeFileLastModified;
                        return j > j2 ? -1 : j == j2 ? 0 : 1;
                    }
                });
                for (int i4 = 0; i4 < arrayList.size(); i4++) {
                    // Downloaded themes follow the built-ins, so in the anime build (three
                    // built-ins) the newest download gets index 3.
                    this.mApplyMap.put(((ThemeDataBeans) arrayList.get(i4)).themePackageName, this.mThemeDataList.size());
                    ThemeDataBeans app_theme = (ThemeDataBeans) arrayList.get(i4);
                    this.mThemeDataList.add(app_theme);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks in the given theme package for a string resource "theme_wallpaper" whose value names a
     * drawable in that same package. If the drawable exists and wallpaperLock is off, it is scaled
     * to the real screen size, saved through WallpaperCache and announced with a broadcast.
     * Returns true once such a drawable was found while unlocked, even if decoding or saving
     * failed. Returns false when the string or drawable is missing, when locked, or when the
     * package context can't be created.
     */
    protected final boolean needApplyWallpaper(String str) {
        try {
            Resources resources = mContext.createPackageContext(str, Context.CONTEXT_IGNORE_SECURITY).getResources();
            int identifier = resources.getIdentifier("theme_wallpaper", "string", str);
            if (identifier <= 0) {
                return false;
            }
            // The string's value is used as a drawable name, and the lookup runs in the theme
            // package, not in the launcher.
            int identifier2 = resources.getIdentifier(resources.getString(identifier), "drawable", str);
            // The lock check comes after both lookups, so a locked call still returns false only
            // for packages that do have a wallpaper drawable.
            if (identifier2 > 0 && !this.wallpaperLock) {
                Context context = LauncherApplication.getContext();
                if (identifier2 == 0) {
                    return true;
                }
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeResource(resources, identifier2);
                } catch (Exception e) {
                }
                if (bitmap == null) {
                    return true;
                }
                try {
                    context.getResources();
                    // The bitmap is scaled to the real, full physical screen size before it is
                    // saved, so the saved wallpaper matches the display.
                    PointF realScreenSize = WallpaperCache.getRealScreenSize((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
                    Bitmap a2 = WallpaperCache.scaleToFit(bitmap, realScreenSize);
                    WallpaperCache.saveWallpaper(context, a2, realScreenSize);
                    if (Build.VERSION.SDK_INT >= 24) {
                        WallpaperCache.saveWallpaperForPage(context, a2, realScreenSize, 2);
                    }
                    WallpaperCache.sendWallpaperChangedBroadcast(context.getApplicationContext());
                    return true;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return true;
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            return false;
        }
        return false;
    }

    @Override
    protected final void onCreate() {
        // Runs once on creation: wires grid clicks to onItemClick, creates the index map and
        // registers the uninstall receiver. List data is loaded later in onStart.
        this.mThemeGridView = (GridView) findViewById(R.id.theme_mine_gridview);
        this.mThemeGridView.setOnItemClickListener(this);
        this.mApplyMap = new HashMap<>();
        this.mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                int i = 0;
                // The intent carries the grid position and package of the theme to remove; the
                // position indexes mThemeDataList as it stands when the intent arrives.
                if (TextUtils.equals(intent.getAction(), "uninstall_theme")) {
                    int uninstallPosition = intent.getIntExtra("uninstall_position", 0);
                    String uninstallPkg = intent.getStringExtra("uninstall_pkg");
                    intent.getStringExtra("uninstall_name");
                    // A fallback theme is applied only when the theme being removed is the applied
                    // one; otherwise the code skips straight to removal.
                    if (TextUtils.equals(MineThemeTabView.this.mApplyThemePkg, uninstallPkg)) {
                        // The fallback is entry 1 unless entry 1 is itself being removed, then
                        // entry 0; in the anime build that is the "gn8" theme, or "sy" if "gn8" is
                        // removed.
                        ThemeDataBeans themeData = (ThemeDataBeans) MineThemeTabView.this.mThemeDataList.get(TextUtils.equals(((ThemeDataBeans) MineThemeTabView.this.mThemeDataList.get(1)).themePackageName, uninstallPkg) ? 0 : 1);
                        // If the fallback is already marked applied, no dialog is shown and
                        // nothing is re-applied.
                        if (!themeData.isApply) {
                            MineThemeTabView.this.mApplyThemeProgressDialog = new ProgressDialog(MineThemeTabView.this.mContext);
                            MineThemeTabView.this.mApplyThemeProgressDialog.setMessage(MineThemeTabView.this.mContext.getString(R.string.applying_theme));
                            MineThemeTabView.this.mApplyThemeProgressDialog.show();
                            if (themeData.isNewStyleTheme) {
                                // The old applied entry is found through mApplyMap, and index 1 is
                                // used when the package is not in the map.
                                int intValue = MineThemeTabView.this.mApplyMap.get(MineThemeTabView.this.mApplyThemePkg) == null ? 1 : ((Integer) MineThemeTabView.this.mApplyMap.get(MineThemeTabView.this.mApplyThemePkg)).intValue();
                                ((ThemeDataBeans) MineThemeTabView.this.mThemeDataList.get(intValue)).isApply = false;
                                String str = themeData.themePackageName;
                                MineThemeTabView.this.mApplyThemePkg = str;
                                themeData.isApply = true;
                                // The same 19-character strip used in initThemeData produces the
                                // file-name extra from the package name.
                                String substring = str.substring(19);
                                Intent intent2 = new Intent("com.dravinor.launcher.ACTION_APPLY_THEME");
                                intent2.putExtra("EXTRA_THEME_FILE_NAME", substring);
                                intent2.putExtra("EXTRA_THEME_PKG", themeData.themePackageName);
                                intent2.putExtra("EXTRA_THEME_NAME", themeData.themeName);
                                // setPackage limits delivery of the apply broadcast to the
                                // launcher's own package.
                                intent2.setPackage("com.dravinor.launcher");
                                MineThemeTabView.this.mContext.sendBroadcast(intent2);
                                // The fallback's wallpaper.jpg is looked for under the internal
                                // theme path, then under the SD card path, with the theme name
                                // trimmed of surrounding spaces.
                                String trim = themeData.themeName.trim();
                                StringBuilder sb = new StringBuilder(FileUtil.getThemePath());
                                sb.append(trim);
                                sb.append("/wallpaper.jpg");
                                String sb2 = sb.toString();
                                if (IconShapeUtils.fileExists(sb2)) {
                                    AsyncTask asyncTask = new AsyncTask() {
                                        @Override
                                        protected final Object doInBackground(Object[] objArr) {
                                            Bitmap bitmap = null;
                                            String str = ((String[]) objArr)[0];
                                            try {
                                                bitmap = BitmapFactory.decodeFile(str);
                                            } catch (OutOfMemoryError | Exception ignored) {
                                            }
                                            if (bitmap != null) {
                                                mContext.getResources();
                                                PointF realScreenSize = WallpaperCache.getRealScreenSize((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
                                                Bitmap a2 = WallpaperCache.scaleToFit(bitmap, realScreenSize);
                                                WallpaperCache.saveWallpaper(mContext, a2, realScreenSize);
                                                if (Build.VERSION.SDK_INT >= 24) {
                                                    WallpaperCache.saveWallpaperForPage(mContext, a2, realScreenSize, 2);
                                                }
                                                WallpaperCache.sendWallpaperChangedBroadcast(mContext);
                                            }
                                            return null;
                                        }

                                        @Override
                                        protected final void onPostExecute(Object obj) {
                                            Void r2 = (Void) obj;
                                            if (MineThemeTabView.this.mApplyThemeProgressDialog != null) {
                                                MineThemeTabView.this.mApplyThemeProgressDialog.dismiss();
                                            }
                                            if (MineThemeTabView.this.mThemeListAdapter != null) {
                                                MineThemeTabView.this.mThemeListAdapter.notifyDataSetChanged();
                                            }
                                            super.onPostExecute(r2);
                                        }
                                    };
                                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{sb2});
                                } else {
                                    StringBuilder sb3 = new StringBuilder(FileUtil.getSDCardThemePath());
                                    sb3.append(trim);
                                    sb3.append("/wallpaper.jpg");
                                    String sb4 = sb3.toString();
                                    if (IconShapeUtils.fileExists(sb4)) {
                                        // Same background decode and save as above, for a
                                        // wallpaper found on the SD card path.
                                        AsyncTask asyncTask2 = new AsyncTask() {
                                            @Override
                                            protected final Object doInBackground(Object[] objArr) {
                                                Bitmap bitmap = null;
                                                String str = ((String[]) objArr)[0];
                                                try {
                                                    bitmap = BitmapFactory.decodeFile(str);
                                                } catch (OutOfMemoryError | Exception ignored) {
                                                }
                                                if (bitmap != null) {
                                                    mContext.getResources();
                                                    PointF realScreenSize = WallpaperCache.getRealScreenSize((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
                                                    Bitmap a2 = WallpaperCache.scaleToFit(bitmap, realScreenSize);
                                                    WallpaperCache.saveWallpaper(mContext, a2, realScreenSize);
                                                    if (Build.VERSION.SDK_INT >= 24) {
                                                        WallpaperCache.saveWallpaperForPage(mContext, a2, realScreenSize, 2);
                                                    }
                                                    WallpaperCache.sendWallpaperChangedBroadcast(mContext);
                                                }
                                                return null;
                                            }

                                            @Override
                                            protected final void onPostExecute(Object obj) {
                                                Void r2 = (Void) obj;
                                                if (MineThemeTabView.this.mApplyThemeProgressDialog != null) {
                                                    MineThemeTabView.this.mApplyThemeProgressDialog.dismiss();
                                                }
                                                if (MineThemeTabView.this.mThemeListAdapter != null) {
                                                    MineThemeTabView.this.mThemeListAdapter.notifyDataSetChanged();
                                                }
                                                super.onPostExecute(r2);
                                            }
                                        };
                                        asyncTask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{sb4});
                                    } else {
                                        // With no wallpaper file in either place, the dialog is
                                        // closed and the grid refreshed at once.
                                        if (MineThemeTabView.this.mApplyThemeProgressDialog != null) {
                                            MineThemeTabView.this.mApplyThemeProgressDialog.dismiss();
                                        }
                                        if (MineThemeTabView.this.mThemeListAdapter != null) {
                                            MineThemeTabView.this.mThemeListAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } else {
                                // Other themes are applied after 100 ms, and this runnable always
                                // takes entry 1 of the list.
                                MineThemeTabView.this.postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        ThemeDataBeans themeData = (ThemeDataBeans) MineThemeTabView.this.mThemeDataList.get(1);
                                        // If a wallpaper was found, the lock is set and the same
                                        // runnable is posted again after 500 ms; on that second
                                        // run the locked check returns false, so the loop runs at
                                        // most twice before the apply continues.
                                        if (needApplyWallpaper(themeData.themePackageName)) {
                                            wallpaperLock = true;
                                            MineThemeTabView.this.postDelayed(this, 500);
                                            return;
                                        }
                                        wallpaperLock = false;
                                        try {
                                            // The apply broadcast is sent only if the package
                                            // differs from the applied one, but the applied marks
                                            // are moved in either case.
                                            if (MineThemeTabView.this.mApplyThemePkg != null) {
                                                if (!MineThemeTabView.this.mApplyThemePkg.equals(themeData.themePackageName)) {
                                                    Intent intent = new Intent("com.dravinor.launcher.ACTION_APPLY_THEME");
                                                    intent.putExtra("EXTRA_THEME_PKG", themeData.themePackageName);
                                                    intent.putExtra("EXTRA_THEME_NAME", themeData.themeName);
                                                    intent.setPackage("com.dravinor.launcher");
                                                    MineThemeTabView.this.mContext.sendBroadcast(intent);
                                                }
                                                int intValue = MineThemeTabView.this.mApplyMap.get(MineThemeTabView.this.mApplyThemePkg) == null ? 1 : ((Integer) MineThemeTabView.this.mApplyMap.get(MineThemeTabView.this.mApplyThemePkg)).intValue();
                                                ((ThemeDataBeans) MineThemeTabView.this.mThemeDataList.get(intValue)).isApply = false;
                                                MineThemeTabView.this.mApplyThemePkg = themeData.themePackageName;
                                                themeData.isApply = true;
                                            }
                                        } catch (Exception ignored) {
                                        }
                                        if (MineThemeTabView.this.mApplyThemeProgressDialog != null) {
                                            MineThemeTabView.this.mApplyThemeProgressDialog.dismiss();
                                        }
                                        if (MineThemeTabView.this.mThemeListAdapter != null) {
                                            MineThemeTabView.this.mThemeListAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }, 100);
                            }
                        }
                    }
                    // An installed theme package is uninstalled; a downloaded theme has its files deleted.
                    try {
                        // getPackageInfo throws NameNotFoundException for a package that is not
                        // installed, leaving i at 0, which marks a downloaded theme rather than an
                        // installed one.
                        MineThemeTabView.this.mContext.getPackageManager().getPackageInfo(uninstallPkg, 1);
                        i = 1;
                    } catch (Exception ignored) {
                    }
                    if (i != 0) {
                        DeviceUtils.uninstallApp(MineThemeTabView.this.mContext, uninstallPkg);
                    } else {
                        // The native theme has no files of its own, so it is never deleted.
                        String str2 = ((ThemeDataBeans) MineThemeTabView.this.mThemeDataList.get(uninstallPosition)).themePackageName;
                        if (!TextUtils.equals("com.dravinor.launcher.Native", str2)) {
                            String substring = str2.substring(19);
                            File file = new File(((ThemeDataBeans) MineThemeTabView.this.mThemeDataList.get(uninstallPosition)).imgFilePath + substring);
                            // The zip name uses "%20" for spaces, so a theme "My Theme" removes
                            // the folder "My Theme" and the file "My%20Theme.zip".
                            File file2 = new File(((ThemeDataBeans) MineThemeTabView.this.mThemeDataList.get(uninstallPosition)).imgFilePath + substring.replace(" ", "%20") + ".zip");
                            if (file.exists() || file2.exists()) {
                                IconShapeUtils.deleteRecursively(file.getPath());
                                IconShapeUtils.deleteFile(file2.getPath());
                                // update rebuilds the list so the removed theme disappears, and
                                // the broadcast tells the launcher a theme was uninstalled.
                                MineThemeTabView.this.update();
                                Intent intent2 = new Intent();
                                intent2.setAction("com.welrovan.themeaction_uninstalled_theme");
                                intent2.setPackage("com.dravinor.launcher");
                                MineThemeTabView.this.mContext.sendBroadcast(intent2);
                            }
                        }
                    }
                }
            }
        };
        try {
            // From API 33 a receiver flag can be passed; RECEIVER_NOT_EXPORTED keeps other apps'
            // broadcasts from reaching this receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                this.mContext.registerReceiver(this.mBroadcastReceiver, new IntentFilter("uninstall_theme"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.mContext.registerReceiver(this.mBroadcastReceiver, new IntentFilter("uninstall_theme"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onResume() {
    }

    @Override
    protected final void onStart() {
        // The first start builds the list and adapter; onCreate must have run first, since this
        // uses mThemeGridView.
        if (this.isFirstShow) {
            initThemeData();
            if (this.mThemeListAdapter != null) {
                // Any earlier adapter is recycled before a new one is created, so its resources
                // are released.
                this.mThemeListAdapter.recycle();
            }
            // The adapter gets the same list object that update later refills.
            this.mThemeListAdapter = new LauncherThemeListAdapter(this.mContext, this.mThemeDataList);
            this.mThemeGridView.setAdapter(this.mThemeListAdapter);
            this.isFirstShow = false;
        }
    }

    @Override
    protected final void onStop() {
    }

    /**
     * Releases the adapter, list and map and unregisters the receiver; isFirstShow is set false so
     * a later onStart does not build the list again.
     */
    @Override
    protected final void onDestroy() {
        this.isFirstShow = false;
        this.mThemeListAdapter.recycle();
        this.mThemeDataList.clear();
        this.mApplyMap.clear();
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is caught here.
            this.mContext.unregisterReceiver(this.mBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // A click past the end of the current list is ignored.
        if (i < this.mThemeDataList.size()) {
            ThemeDataBeans app_theme = (ThemeDataBeans) this.mThemeDataList.get(i);
            Intent intent = new Intent(this.mContext, ThemeApplyActivity.class);
            intent.putExtra("theme_data", app_theme);
            intent.putExtra("position", i);
            // The icon background color the adapter computed for this package is passed on only
            // when one is known.
            Integer num = (Integer) this.mThemeListAdapter.mLogoBgColors.get(app_theme.themePackageName);
            if (num != null) {
                intent.putExtra("theme_icon_bg_color", num);
            }
            this.mContext.startActivity(intent);
        }
    }

    @Override
    public final void update() {
        // Rebuilds the list in place and notifies the adapter, if one exists yet.
        initThemeData();
        if (this.mThemeListAdapter != null) {
            this.mThemeListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void setApply(String str) {
        // A null package means the launcher's own package counts as applied. This does not refresh
        // the list; the flags change on the next initThemeData or update.
        this.mApplyThemePkg = str;
        if (this.mApplyThemePkg == null) {
            this.mApplyThemePkg = this.mContext.getPackageName();
        }
    }

    /**
     * List adapter whose preview images come from the theme packages or from the launcher's own
     * drawables.
     */
    private final class LauncherThemeListAdapter extends ThemeListAdapter2 {
        public LauncherThemeListAdapter(Context context, ArrayList arrayList) {
            super(context, arrayList);
        }

        @Override
        public final Bitmap getBitmapByPkg(String str) {
            Bitmap[] bitmap = (Bitmap[]) this.mBitmaps.get(str);
            Context context = MineThemeTabView.this.mContext;
            int previewDrawableResId;
             if (bitmap == null) {
                // With no list loaded yet, no cache slot is created and null is returned.
                if (MineThemeTabView.this.mThemeDataList == null) {
                    return null;
                }
                try {
                    // If the package is not installed, NameNotFoundException leaves context as
                    // mContext, so resources come from the launcher itself.
                    context = MineThemeTabView.this.mContext.createPackageContext(str, Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                if (context == null) {
                    return null;
                }
                bitmap = new Bitmap[1];
                // The cache slot is stored before decoding; a failed decode leaves it holding
                // null, so the next call tries again.
                this.mBitmaps.put(str, bitmap);
            }
            if (bitmap[0] == null) {
                Resources resources = context.getResources();
                if (str.equals("com.dravinor.launcher.Native")) {
                    previewDrawableResId = resources.getIdentifier("theme_preview_native", "drawable", MineThemeTabView.this.mContext.getPackageName());
                } else if (str.equals("com.dravinor.launcher.galaxy")) {
                    previewDrawableResId = resources.getIdentifier("theme_preview_galaxy", "drawable", MineThemeTabView.this.mContext.getPackageName());

                } else if (str.equals("com.dravinor.launcher.sy")){
                    previewDrawableResId = resources.getIdentifier("theme_preview_sy", "drawable", MineThemeTabView.this.mContext.getPackageName());


                }else if (str.equals("com.dravinor.launcher.gn8")){
                    previewDrawableResId = resources.getIdentifier("theme_preview_gn8", "drawable", MineThemeTabView.this.mContext.getPackageName());

                }
                else if (str.equals("com.dravinor.launcher.n4d")){
                    previewDrawableResId = resources.getIdentifier("theme_preview_4d", "drawable", MineThemeTabView.this.mContext.getPackageName());

                } else {
                    previewDrawableResId = ThemeListAdapter2.getPreviewDrawableResId(context);
                }
                // The preview is decoded at a size bounded by 360 by 640 to limit memory.
                bitmap[0] = BitmapUtils.decodeBitmap(resources, previewDrawableResId, 360, 640);
            }
            return bitmap[0];
        }
    }
}
