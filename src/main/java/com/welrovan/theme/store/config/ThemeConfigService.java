/*
 * Downloads a zipped theme configuration and a separate label configuration, caches each as a JSON
 * text file under IconShapeUtils.cachePath, and sends a broadcast within the app when a newer
 * version is stored. requestThemeConfig starts the service, and onHandleIntent then runs the whole
 * refresh on the worker thread. It resolves the config URL, downloads or reuses the cached zip,
 * and extracts the config text. It compares that text's config_version with the cached file and
 * writes the file when it is newer or absent, then repeats the check for labels. The URL lookups
 * share the "store_pref_file" preferences and one two-day expiry timestamp. readThemeConfig and
 * readThemeLabelConfig read those cached files back for other callers.
 */
package com.welrovan.theme.store.config;

import app.util.WallpaperUtils;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import app.iconshape.IconShapeUtils;

import app.net.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.NetUtils;

/**
 * As an IntentService, each started intent is handled in turn on a single background thread, so
 * the download and file writes below never overlap within one process.
 */
public class ThemeConfigService extends IntentService {

    /**
     * onHandleIntent ignores any intent whose action differs from this one.
     */
    private static final String ACTION_GET_THEME_CONFIG = "com.welrovan.theme.ACTION_GET_THEME_CONFIG";
    /**
     * Used both as the intent extra key and as the default-preferences key that holds the last
     * config_version written to disk.
     */
    public static final String EXTRA_THEME_VERSION = "extra_theme_version";

    public ThemeConfigService() {
        super("ThemeConfigService");
    }

    /**
     * Returns only the first line of the cached file and throws if the file is missing.
     * readConfigFromZip joins lines without separators, so the stored theme config is a single
     * line.
     */
    public static String readThemeConfig() throws Exception {
        File file = new File(IconShapeUtils.cachePath + "theme_config_new2");
        BufferedReader br = null;
        String content;
        try {
            br = new BufferedReader(new FileReader(file));
            content = br.readLine();
        } finally {
            if (br != null) WallpaperUtils.closeReaderQuietly(br);
        }
        return content;
    }

    /**
     * Same contract as readThemeConfig, for the label cache file.
     */
    public static String readThemeLabelConfig() throws Exception {
        File file = new File(IconShapeUtils.cachePath + "theme_label_config");
        BufferedReader br = null;
        String content;
        try {
            br = new BufferedReader(new FileReader(file));
            content = br.readLine();
        } finally {
            if (br != null) WallpaperUtils.closeReaderQuietly(br);
        }
        return content;
    }

    /**
     * Fetches the label JSON and caches it only when no cache file exists yet or the remote
     * config_version is higher. Any network or parse failure is logged and leaves the cache
     * untouched.
     */
    private void updateLabelConfig(Context context, String tabConfigUrl) {
        try {
            Bundle requestParams = new Bundle();
            String filePath = IconShapeUtils.cachePath + "theme_label_config";
            String data = NetUtils.httpGet(tabConfigUrl, requestParams);
            JSONObject json = new JSONObject(data);
            JSONObject obj = json.getJSONObject("data");
            // The results are discarded, so these four calls only check the response. If any array
            // is missing, getJSONArray throws JSONException, and nothing is written or broadcast.
            obj.getJSONArray("Style");//风格
            obj.getJSONArray("Shape");//形状
            obj.getJSONArray("Color");//色彩
            obj.getJSONArray("Life");//生活
            boolean isNewLabel = true;
            // optInt yields 0 when the key is absent.
            int newVersion = json.optInt("config_version");
            int localVersion = 0;
            File file = new File(filePath);
            String localLabel = null;
            // The empty file is created first so writeFile has a target, and isNewLabel stays true
            // to force the first write.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } else {
                // An unreadable or non-JSON cache leaves localVersion at 0, so any positive remote
                // version replaces it. For example, local 3 and remote 5 writes and broadcasts,
                // while local 5 and remote 5 does nothing.
                isNewLabel = false;
                try {
                    localLabel = readThemeLabelConfig();
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(localLabel)) {
                    try {
                        JSONObject json1 = new JSONObject(localLabel);
                        localVersion = json1.optInt("config_version");
                    } catch (Exception e) {
                    }
                }
            }

            if (localVersion < newVersion || isNewLabel) {
                writeFile(file, data);
                broadcastLabelDownload(context);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestThemeConfig(Context context) {
        // Defaults to 0 when no config has been stored yet.
        int version = PreferenceManager.getDefaultSharedPreferences(context).getInt(EXTRA_THEME_VERSION, 0);
        Intent intent = new Intent(context, ThemeConfigService.class);
        intent.setAction(ACTION_GET_THEME_CONFIG);
        intent.putExtra(EXTRA_THEME_VERSION, version);
        context.startService(intent);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        // Null intents are possible for an IntentService, so they are dropped before reading the
        // action.
        if (intent == null) return;
        final String action = intent.getAction();
        if (!ACTION_GET_THEME_CONFIG.equals(action)) return;

        try {
            String url = getThemeConfigUrl();
            // Falls back to the fixed zip location when neither the cache nor the config server
            // supplies a URL.
            if (TextUtils.isEmpty(url))
                url = app.net.NetUtils.serverUrl("https://theme-bucket.example/theme_wallpaper/Themes_cfg_foreign.zip");
            URL uc = new URL(url);
            URLConnection urlConnection = null;
            int length;
            File zipFile;
            String content = "";
            try {
                urlConnection = uc.openConnection();
                // The zip stays in the app cache dir under a fixed name, so later runs can compare
                // its size against the remote one.
                zipFile = new File(getCacheDir() + File.separator + "theme.zip");
                if (urlConnection != null) {
                    // getContentLength returns -1 when the server sends no length. A local size is
                    // never negative, so in that case the zip is always downloaded again.
                    length = urlConnection.getContentLength();
                    if (!zipFile.exists())
                        zipFile.createNewFile();
                    // an existing file with the remote size is reused without downloading
                    long localSize = 0;
                    if (zipFile.exists()) {
                        FileInputStream fis = new FileInputStream(zipFile);
                        // available() on a fresh FileInputStream serves here as the local file
                        // size.
                        localSize = fis.available();
                        fis.close();
                    }
                    // For example, a local zip of 1200 bytes with a remote length of 1200 skips
                    // the download and reparses the old zip, while a remote length of 1300
                    // overwrites it.
                    if (!zipFile.exists() || localSize != length) {
                        FileOutputStream fos = new FileOutputStream(zipFile);
                        InputStream is = urlConnection.getInputStream();
                        long bytesCopied = 0;
                        // copyStream closes both is and fos itself and only logs I/O errors, so a
                        // failed copy can leave a partial zip behind.
                        copyStream(is, fos);
                        if (bytesCopied != length && length != -1) {
                            Log.e("ThemeConfigService", "Download incomplete bytesCopied=" + bytesCopied + ", length" + length);
                        }
                        fos.close();
                    }
                }
                // If this block throws, content stays "". The JSONObject constructor below then
                // throws, which skips both the theme write and the label update.
                content = readConfigFromZip(zipFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject json = new JSONObject(content);
            int newVersion = json.optInt("config_version");
            File file = new File(IconShapeUtils.cachePath + "theme_config_new2");
            String config = null;
            boolean isNewConfig = true;
            int localVersion = 0;
            // Same version rules as updateLabelConfig: a missing file forces a write, and
            // unreadable contents count as version 0.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } else {
                isNewConfig = false;
                try {
                    config = readThemeConfig();
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(config)) {
                    try {
                        JSONObject json1 = new JSONObject(config);
                        localVersion = json1.optInt("config_version");
                    } catch (Exception e) {
                    }
                }
            }
            if (localVersion < newVersion || isNewConfig) {
                // commit() writes synchronously, so THEME_NEW is persisted before the config file
                // is replaced and the broadcast goes out.
                getSharedPreferences("store_pref_file", MODE_MULTI_PROCESS).edit().putBoolean("THEME_NEW", true).commit();
                writeFile(file, content);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(EXTRA_THEME_VERSION, newVersion).commit();
                Intent intentD = new Intent();
                intentD.setAction("com.welrovan.themeaction_uninstalled_theme");
                // setPackage limits delivery to receivers in this app.
                intentD.setPackage(getPackageName());
                getApplication().sendBroadcast(intentD);//通知themestore更新
            }
            // The label config is refreshed only after a theme config has been parsed
            // successfully.
            updateLabelConfig(getApplicationContext(), getTabConfigUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the whole stream through an 8 KB buffer and always closes both streams. Errors are
     * printed, not thrown, so callers cannot tell a short copy from a full one.
     */
    public static void copyStream(InputStream inputStream, FileOutputStream to) {
        byte[] buffer = new byte[8192];
        BufferedInputStream in = new BufferedInputStream(inputStream, buffer.length);
        BufferedOutputStream out = new BufferedOutputStream(to, buffer.length);
        try {
            int n;
            while ((n = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("ApplySharedPref")
    private String getThemeConfigUrl() {
        SharedPreferences sharedPreferences = getSharedPreferences("store_pref_file", MODE_MULTI_PROCESS);
        final String cachedUrl = sharedPreferences.getString("theme_cfg_url", "");
        String result = cachedUrl;
        // The limit is 2 days (172,800,000 ms). A missing timestamp defaults to -1, which makes
        // the difference huge and forces a refetch. The timestamp is shared with getTabConfigUrl,
        // so one refresh renews both URLs.
        if (TextUtils.isEmpty(result) || System.currentTimeMillis() - sharedPreferences.getLong("last_req_service_cfg", -1) >= 2 * 24 * 60 * 60 * 1000) {
            result = null;
        }
        if (TextUtils.isEmpty(result)) {
            String[] urls = fetchConfigUrls();
            result = urls[0];
            final String wallpaperUrl = urls[1];
            final String tabUrl = urls[2];
            // The three URLs and the timestamp are stored only when the theme URL is non-empty. A
            // failed lookup is therefore retried on the next run.
            if (!TextUtils.isEmpty(result)) {
                sharedPreferences.edit().putString("theme_cfg_url", result).putString("wallpaper_cfg_url", wallpaperUrl).putString("tab_cfg_url", tabUrl).putLong("last_req_service_cfg", System.currentTimeMillis()).commit();
            }
        }
        return result;
    }

    private String getTabConfigUrl() {
        SharedPreferences sharedPreferences = getSharedPreferences("store_pref_file", MODE_MULTI_PROCESS);
        final String cachedUrl = sharedPreferences.getString("tab_cfg_url", "");
        String result = cachedUrl;
        // Same two-day expiry rule as getThemeConfigUrl.
        if (TextUtils.isEmpty(result) || System.currentTimeMillis() - sharedPreferences.getLong("last_req_service_cfg", -1) >= 2 * 24 * 60 * 60 * 1000) {
            result = null;
        }
        if (TextUtils.isEmpty(result)) {
            String[] urls = fetchConfigUrls();
            final String themeUrl = urls[0];
            final String wallpaperUrl = urls[1];
            result = urls[2];
            // Unlike getThemeConfigUrl, this saves the URLs whatever their values and uses
            // apply(), which writes in the background.
            sharedPreferences.edit().putString("theme_cfg_url", themeUrl).putString("wallpaper_cfg_url", wallpaperUrl)
                    .putString("tab_cfg_url", result).putLong("last_req_service_cfg", System.currentTimeMillis()).apply();
        }
        return result;
    }

    /**
     * Returns {theme, wallpaper, label} URLs in that order. On an I/O or JSON error, every element
     * stays null, and optString turns a missing key into "".
     */
    public static String[] fetchConfigUrls() {
        String[] urls = {null, null, null};
        Bundle bundle = new Bundle();
        // Both request parameters are sent as empty strings.
        bundle.putString("gaid", "");
        bundle.putString("country", "");
        try {
            JSONObject json = new JSONObject(NetUtils.httpGet(app.net.NetUtils.serverUrl("https://config-server.example/get_themecfg_zip.php"), bundle));

            String mConfigUrl = json.optString("theme_cfg");
            urls[0] = mConfigUrl;

            String mWallpaperUrl = json.optString("wallpaper_cfg");
            urls[1] = mWallpaperUrl;
            String labelUrl = json.optString("theme_tag_cfg");
            urls[2] = labelUrl;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return urls;
    }

    /**
     * FileWriter opens the file without append, so each call replaces the whole previous content.
     */
    private static void writeFile(File file, String content) throws Exception {
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(file));
            out.write(content);
            out.flush();
        } finally {
            out.close();
        }
    }

    private void broadcastLabelDownload(Context context) {
        Intent intentD = new Intent();
        // The action string is built from the package name, so receivers must match the same
        // prefix.
        intentD.setAction(context.getPackageName() + ".action_theme_download_label");
        intentD.setPackage(getPackageName());
        getApplication().sendBroadcast(intentD);//通知themestore更新
    }

    /**
     * Scans every non-directory entry, checking each path against the zip's folder before its name
     * is used. It returns the text of the last entry whose name ends in one of the two config file
     * names, or "" when none matches or reading fails.
     */
    private static String readConfigFromZip(File zip) {
        ZipFile zipFile = null;
        String content = "";
        try {
            zipFile = new ZipFile(zip);
            File parentDir = zip.getParentFile();
            // The unchecked cast is needed because ZipFile.entries() is typed with a wildcard
            // element type.
            Enumeration<ZipEntry> en = (Enumeration<ZipEntry>) zipFile.entries();
            ZipEntry zipEntry = null;
            String name;
            while (en.hasMoreElements()) {
                zipEntry = en.nextElement();
                if (zipEntry.isDirectory()) continue;
                name = zipEntry.getName();
                try {
                    String canonicalPath = parentDir.getCanonicalPath();
                    IoUtils.checkZipPath(new File(canonicalPath, name), canonicalPath);
                } catch (Exception e) {
                    // an entry pointing outside the target folder rejects the whole archive
                    e.printStackTrace();
                    return "";
                }
                // If the archive holds both files, the entry read later overwrites content.
                if (name.endsWith("Themes_cfg_foreign.txt") || name.endsWith("Themes_cfg_cn.txt")) {
                    InputStream in = zipFile.getInputStream(zipEntry);
                    if (in != null) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                        StringBuffer sb = new StringBuffer();
                        String line = null;
                        // readLine strips line breaks and none are appended back, so multi-line
                        // JSON is joined into one line that readThemeConfig can later read whole.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        content = sb.toString();
                    }
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }
}
