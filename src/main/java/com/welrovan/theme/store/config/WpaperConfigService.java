/*
 * Downloads a zipped wallpaper configuration in the background, pulls the JSON text out of it,
 * saves its config version to the default preferences, writes the text into the wallpaper
 * directory and then sends an in-package broadcast. requestConfigUpdate starts the service with
 * the stored version. onHandleIntent then runs on the worker thread: it resolves the URL through
 * fetchConfigUrl, reuses or refreshes the cached archive, and reads it with readConfigFromZip.
 * fetchConfigUrl keeps the URL with a timestamp in a separate multi-process preference file, so
 * the URL is asked for again only after two days. An empty or missing config ends the run before
 * anything is stored or broadcast.
 */
package com.welrovan.theme.store.config;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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

import app.wallpaper4.WallpaperStorage;

import app.net.IoUtils;

/**
 * As an IntentService it handles queued intents one at a time on a single worker thread, so two
 * update requests never overlap here.
 */
public class WpaperConfigService extends IntentService {

    public WpaperConfigService() {
        super("WpaperConfigService");
    }

    /**
     * Reads the last saved config version, which is 0 before any run has stored one, and starts
     * this service with it. The explicit component and package keep the intent inside this app.
     */
    public static void requestConfigUpdate(Context context) {
        SharedPreferences sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context);
        int configFileVersion = sharedPreferences.getInt("new_wallpaper_version", 0);

        Intent serviceIntent =
            new Intent(context, WpaperConfigService.class);
        serviceIntent.setPackage(context.getPackageName());
        // This action must match the check in onHandleIntent, or the service returns without doing
        // anything.
        serviceIntent.setAction("com.kk.launcher.ACTION_GET_THEME_CONFIG");
        serviceIntent.putExtra("new_wallpaper_version", configFileVersion);
        context.startService(serviceIntent);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            // IntentService may deliver a null intent when the service is restarted, and there is
            // nothing to do then.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!"com.kk.launcher.ACTION_GET_THEME_CONFIG".equals(action)) {
                return;
            }
            // Starts at 0 and is replaced by the archive's config_version. If parsing fails, 0 is
            // what gets saved.
            int configFileVersion = 0;
            intent.getIntExtra("new_wallpaper_version", 0);
            // An empty result from fetchConfigUrl falls back to the default archive address passed
            // through NetUtils.serverUrl.
            String configUrl = this.fetchConfigUrl();
            if (TextUtils.isEmpty(configUrl)) {
                configUrl = app.net.NetUtils.serverUrl("https://config-storage.example/theme_wallpaper/Wallpapers_cfg_cn.zip");
            }
            String configStr = "";
            URL url = new URL(configUrl);
            try {
                URLConnection connection = url.openConnection();
                // The archive keeps a fixed name in the cache directory so the next run can
                // compare its size with the server's.
                File zipFile = new File(getCacheDir() + File.separator + "wallpaper.zip");
                if (connection != null) {
                    // URLConnection reports -1 when the server gives no length.
                    int contentLength = connection.getContentLength();
                    // Creating the file up front means the size check always has a file to read. A
                    // new file has 0 bytes.
                    if (!zipFile.exists()) {
                        zipFile.createNewFile();
                    }
                    boolean cached = false;
                    if (zipFile.exists()) {
                        long fileLength;
                        if (zipFile.exists()) {
                            FileInputStream fileStream = new FileInputStream(zipFile);
                            // On a freshly opened FileInputStream, available() gives the remaining
                            // byte count, which is the file size here.
                            fileLength = fileStream.available();
                            fileStream.close();
                        } else {
                            fileLength = 0L;
                        }
                        // For example, a cached 2048-byte file and a reported length of 2048 skip
                        // the download. An unknown length of -1 never equals a file size, so the
                        // archive is always downloaded then.
                        cached = fileLength == contentLength;
                    }
                    // A cached archive of the same size is reused instead of downloading it again
                    if (!cached) {
                        // Opening a FileOutputStream truncates the old archive before the new
                        // bytes are copied in.
                        FileOutputStream zipStream = new FileOutputStream(zipFile);
                        ThemeConfigService.copyStream(connection.getInputStream(), zipStream);
                        if (0L != contentLength && contentLength != -1) {
                            Log.e("WpaperConfigService", "Download incomplete bytesCopied=0, length" + contentLength);
                        }
                        zipStream.close();
                    }
                }
                // This also runs when no connection was made, and then it reads whatever archive
                // is already on disk.
                configStr = readConfigFromZip(zipFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (configStr == null || configStr.length() == 0) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(configStr);
                // getInt throws when the key is missing or not an int. The text is still saved and
                // broadcast, with version 0.
                configFileVersion = jsonObject.getInt("config_version");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // commit writes synchronously, which is acceptable on the service's worker thread.
            sharedPreferences.edit().putInt("new_wallpaper_version", configFileVersion).commit();
            try {
                // The file has a fixed name under WallpaperStorage.wallpaperDir, and each run
                // replaces the previous copy.
                File configFile = new File(WallpaperStorage.wallpaperDir + "/wallpaper_cfg_new");
                FileOutputStream configStream = new FileOutputStream(configFile);
                configStream.write(configStr.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // setPackage limits delivery to this app. The broadcast goes out even when the version
            // parse or the file write failed.
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.welrovan.theme_WALLPAPER_ONLINE_ACTION");
            broadcastIntent.setPackage(this.getPackageName());
            this.getApplication().sendBroadcast(broadcastIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored wallpaper URL while it is an https address less than 48 hours old.
     * Otherwise it asks ThemeConfigService.fetchConfigUrls for a fresh set, saves all three URLs
     * with the request time, and returns the second one.
     */
    @SuppressLint("ApplySharedPref")
    private String fetchConfigUrl() {
        SharedPreferences sharedPref = this.getSharedPreferences("store_pref_file",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        String configUrl = sharedPref.getString("wallpaper_cfg_url", "");
        if (!TextUtils.isEmpty(configUrl)) {
            long currentTime = System.currentTimeMillis();
            long lastUpdateTime = sharedPref.getLong("last_req_service_cfg", -1L);
            // 48 × 3600 × 1000 = 172,800,000 ms.
            long DAY_2_IN_MILLS = 48 * 3600L * 1000L;
            // With no stored time, lastUpdateTime is -1, so the difference is huge and a refetch
            // follows. A URL stored 50 hours ago gives 180,000,000 ms, which is not below the
            // limit, so it is refetched as well.
            if (configUrl.contains("https") && currentTime - lastUpdateTime < DAY_2_IN_MILLS) {
                return configUrl;
            }
            configUrl = null;
        }
        if (TextUtils.isEmpty(configUrl)) {
            this.getApplicationContext();
            // Index 0 is saved as the theme URL, 1 as the wallpaper URL and 2 as the tab URL, so
            // the array needs at least three elements.
            String[] configUrls = ThemeConfigService.fetchConfigUrls();
            String themeConfigUrl = configUrls[0];
            configUrl = configUrls[1];
            String tabConfigUrl = configUrls[2];
            sharedPref.edit()
                    .putString("theme_cfg_url", themeConfigUrl)
                    .putString("wallpaper_cfg_url", configUrl)
                    .putString("tab_cfg_url", tabConfigUrl)
                    .putLong("last_req_service_cfg", System.currentTimeMillis())
                    .commit();
        }
        return configUrl;
    }

    /**
     * Scans every file entry and returns the text of the last entry whose name ends with one of
     * the two config suffixes. It returns an empty string when nothing matches, when the archive
     * can't be opened, or when any entry fails the path check.
     */
    private static String readConfigFromZip(File zipFile) {
        String configStr = "";
        ZipFile zipFile1 = null;
        try {
            zipFile1 = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zipFile1.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String entryName = entry.getName();
                try {
                    // Each entry name is resolved against the archive's own folder and checked by
                    // IoUtils.checkZipPath. This runs before the name filter, so any failing
                    // entry, even one that would be skipped, empties the whole result.
                    File parentPath = zipFile.getParentFile();
                    String parentPathUri = parentPath.getCanonicalPath();
                    IoUtils.checkZipPath(new File(parentPathUri, entryName), parentPathUri);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
                // When several entries match, each later one overwrites configStr, so the last
                // matching entry wins.
                if (!entryName.endsWith("Wallpapers_cfg_cn.txt")
                        && !entryName.endsWith("Wallpapers_cfg_foreign.txt")) {
                    continue;
                }
                InputStream entryInputStream = zipFile1.getInputStream(entry);
                if (entryInputStream != null) {
                    StringBuffer buffer = new StringBuffer();
                    BufferedReader buffReader =
                        new BufferedReader(new InputStreamReader(entryInputStream, "UTF-8"));
                    String line;
                    // readLine drops line terminators, so the lines are joined with no separator.
                    while ((line = buffReader.readLine()) != null) {
                        buffer.append(line);
                    }
                    configStr = buffer.toString();
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // The archive is closed on every path, including the early return from the path check.
            if (zipFile1 != null) {
                try {
                    zipFile1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return configStr;
    }
}
