/*
 * Migrates launcher files off shared external storage one time, and supplies path, recursive copy,
 * verify and delete helpers, plus a reader for a ranked package list in a zipped asset.
 * checkMigrate11 checks a saved flag, read permission, the stored version and the build flavor. It
 * then passes the copy work to HttpTasks.runThen with an empty callback and saves the flag.
 * copyFile, isCopied and deleteFolder run in that order on the old launcher_anime folder, so that
 * folder is removed only after every file checks out.
 */
package com.dravinor.launcher.util;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;


import app.net.HttpTasks;
import app.net.ResultCallback;
import app.net.StoragePermissions;
import app.util.WallpaperUtils;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.Utilities;
import com.welrovan.theme.store.KKStoreTabHostActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public final class FileUtil {

    /**
     * The flag is saved only when the version test passes, so without permission or with a version
     * that does not qualify, every call repeats the checks and returns; once the flag is saved,
     * the first check returns at once.
     */
    public static void checkMigrate11(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean migrated11 = prefs.getBoolean("migrate_android_11", false);
        if (migrated11) return;
        // Below API 23 there are no runtime permissions, so read access counts as granted;
        // otherwise READ_MEDIA_IMAGES is checked when StoragePermissions.targetsAndroid13 holds,
        // and READ_EXTERNAL_STORAGE when it does not.
        boolean migrate11 = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (StoragePermissions.targetsAndroid13(activity) ?
                        (activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) :
                        (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
        if (!migrate11) return;

        int version = PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt("key_primary_version", -1);
        // && binds tighter than ||, so each flavor is paired with its own limit, and the default
        // -1 means no version was stored and fails version > 0. Example: IS_GALAXY_A with version
        // 7 migrates, but with version 8 it does not.
        boolean migrate = (version > 0 && (
                Utilities.IS_ANIME_LAUNCHER && version <= 8 ||
                        Utilities.IS_GALAXY_A && version <= 7 ||
                        Utilities.IS_GALAXY_NOTE && version <= 3));
        if (migrate) {
            HttpTasks.runThen(new Runnable() {
                @Override
                public void run() {
                    if (Environment.getExternalStorageDirectory() == null) return;
                    String themePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/.ThemePlay/";
                    String externalThemePath = activity.getExternalFilesDir(null).getPath()
                            + "/.ThemePlay/";
                    File file = new File(themePath);
                    File external = new File(externalThemePath);
                    try {
                        // The theme folder is copied but its source is left in place; files
                        // already at the destination are kept, and any exception is swallowed.
                        copyFile(file, external);
                    } catch (Exception e) {}

                    String CustomerPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separator + "launcher_anime" + File.separator;
                    String internalPath = FileUtil.getBasePath();
                    File sd = new File(CustomerPath);
                    File internal = new File(internalPath);
                    try {
                        if (sd.exists()) {
                            copyFile(sd, internal);
                            // The old folder is deleted only when every file is found copied in
                            // full at the destination.
                            if (isCopied(sd, internal)) {
                                deleteFolder(CustomerPath);
                            }
                        }
                    } catch (Exception e) {}
                }
            }, new ResultCallback() {
                @Override
                public void back(String json) {}
            });
            // The flag is committed right after the work is handed off, not after it ends, so a
            // copy that fails or stops part way is not tried again.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putBoolean("migrate_android_11", true).commit();
        }
    }

    /**
     * Children go first because File.delete does not remove a non-empty directory: files are
     * deleted, subfolders are recursed into, then the folder itself is deleted. A missing path
     * returns at once, and every failure is ignored, leaving behind whatever could not be removed.
     */
    public static void deleteFolder(String folderPath) {
        try {
            File file = new File(folderPath);
            if (!file.exists()) return;
            try {
                File[] files = new File(folderPath).listFiles();
                if (files != null) {
                    for (File file1 : files) {
                        if (file1.isFile()) {
                            file1.delete();
                        } else {
                            deleteFolder(file1.getAbsolutePath());
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            file.delete();
        } catch (Exception ignored) {
        }
    }

    public static String getBasePath() {
        return KKStoreTabHostActivity.basePath + File.separator + "launcher_anime";
    }

    /**
     * A directory passes only if each child passes against the same name under dest, so an empty
     * source directory passes even when dest is absent, and an unlistable one fails. A file passes
     * when dest is a file of equal length; contents are not compared.
     */
    private static boolean isCopied(File source, File dest) {
        if (source.isDirectory()) {
            File[] files = source.listFiles();
            if (files == null) return false;
            for (File f : files) {
                if (!isCopied(f, new File(dest, f.getName()))) return false;
            }
            return true;
        }
        return dest.isFile() && dest.length() == source.length();
    }

    /**
     * ROOT_PATH is used when set; an empty or null value falls back to the SD card path.
     */
    public static String getThemePath () {
        return (TextUtils.isEmpty(LauncherApplication.ROOT_PATH) ?
                LauncherApplication.getSDCardPath() : LauncherApplication.ROOT_PATH) + "/.ThemePlay/";
    }

    /**
     * Directories are recreated with mkdirs and walked recursively, and a file is copied only if
     * dest does not exist yet, so existing files are never overwritten, even when their content
     * differs.
     */
    static void copyFile(File source, File dest) {
        if (source.isDirectory()) {
            if (!dest.exists()) {
                dest.mkdirs();
            }
            File[] sourceFiles = source.listFiles();
            if (sourceFiles != null) {
                for (File file : sourceFiles) {
                    copyFile(file, new File(dest, file.getName()));
                }
            }
        } else {
            if (dest.exists()) return;
            try {
                // When createNewFile returns false, as when the file appears in the meantime, the
                // copy is skipped; IOExceptions are printed and swallowed.
                if (dest.createNewFile()) {
                    FileInputStream in = new FileInputStream(source);
                    FileOutputStream out = new FileOutputStream(dest);
                    byte[] b = new byte[1024 * 256];
                    int len;
                    while ((len = in.read(b)) > 0) {
                        out.write(b, 0, len);
                    }
                    in.close();
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** 返回在SD卡上默认的主题路径 */
    public static String getSDCardThemePath() {
        return LauncherApplication.getSDCardPath() + "/.ThemePlay/";
    }

    /**
     * Returns the keys of the object under the device's upper-cased country code first, then the
     * keys under "CN" that are not yet listed. It returns an empty list if the asset cannot be
     * opened; any later exception, such as a missing "CN" object, ends the read and returns the
     * keys gathered so far.
     */
    public static ArrayList<String> readAssetsRankPkgFile(Context context) {
        ArrayList<String> list = new ArrayList<>();
        AssetManager assets = context.getAssets();
        if (assets == null) return list;

        StringBuffer result = new StringBuffer();
        InputStream is = null;
        try {
            String fileName = "rank_100";
            is = assets.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (is == null) return list;
        // 创建ZipInputStream对象
        try {
            ZipInputStream zis = new ZipInputStream(is);
            // 获取zip包中的每一条数据
            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) continue;
                // Each entry's text is decoded as GBK and its lines are appended without
                // separators, so the JSON cannot depend on line breaks; the reader stops at the
                // end of the entry, and getNextEntry moves on to the next one.
                BufferedReader in = new BufferedReader(new InputStreamReader(zis, "GBK"));
                String line;
                while ((line = in.readLine()) != null) {
                    result.append(line);
                }
            }

            String json = new String (result);

            String country = WallpaperUtils.getCountryCode().toUpperCase();

            if(!TextUtils.isEmpty(json)) {
                JSONObject root = new JSONObject(json);
                JSONObject countryJson = root.optJSONObject(country);

                JSONObject cnJson = root.optJSONObject("CN");

                Iterator iterator;

                if (countryJson != null) {
                    iterator = countryJson.keys();
                    while (iterator.hasNext()) {
                        list.add((String) iterator.next());
                    }
                }

                iterator = cnJson.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if(!list.contains(key)) {
                        list.add(key);
                    }
                }
            }
        } catch (Exception e){
        }
        return list;
    }
}
