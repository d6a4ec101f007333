/*
 * Downloads three zipped configuration archives (DIY wallpaper, sticker and dynamic picture) into
 * the app cache directory, pulls one named text entry out of each, and writes the text to the
 * paths held by RenmeRiaFiles while storing a version number in the default shared preferences.
 * requestUpdate is the entry point: it starts the service with an explicit intent carrying the
 * action that onHandleIntent checks, and IntentService then runs the download-and-parse sequence
 * on its worker thread. getCachedConfigUrl decides whether a URL kept in a separate preference
 * file replaces the built-in wallpaper URL. copyStream and the three read helpers are called from
 * onHandleIntent.
 */
package com.renmeria.config;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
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

import app.diy.RenmeRiaFiles;
import app.diy.FileSizeUtils;

/**
 * Being an IntentService, requests queue up and run one at a time off the main thread, so the
 * shared cache zip files are never written by two runs of this service at once.
 */
public class DiyWpaperConfigService extends IntentService {
    /**
     * Both requestUpdate and onHandleIntent use this action; intents with any other action are
     * dropped.
     */
    private static final String ACTION_GET_CONFIG = "com.kk.launcher.ACTION_GET_DIY_CONFIG";
    /**
     * Key in the "diy_pref_file" preferences, not the default preferences used for versions.
     */
    private static final String WALLPAPER_CFG_URL = "diy_wallpaper_cfg_url";

    /**
     * Android needs a public no-argument constructor to instantiate the service; the string names
     * the worker thread.
     */
    public DiyWpaperConfigService() {
        super("DiyWpaperConfigService");
    }

    /**
     * Each call writes the same number under both keys with two synchronous commits.
     * onHandleIntent calls it once per non-empty config, so the last one wins: wallpaper 5,
     * sticker 7, dynamic picture 9 leaves both keys at 9.
     */
    private static void saveVersions(int version, Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        preference.edit().putInt("new_wallpaper_version", version).commit();
        preference.edit().putInt("new_sticker_version", version).commit();
    }

    /**
     * The stored wallpaper version, 0 if never saved, travels as an extra; setPackage keeps the
     * intent inside this app.
     */
    public static void requestUpdate(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int newWallpaperVersion = preferences.getInt("new_wallpaper_version", 0);
        Intent intent = new Intent(context, DiyWpaperConfigService.class);
        intent.setPackage(context.getPackageName());
        intent.setAction(ACTION_GET_CONFIG);
        intent.putExtra("new_wallpaper_version", newWallpaperVersion);
        context.startService(intent);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        // IntentService can deliver a null intent after a restart, so this guard is required
        // before getAction.
        if (intent == null) {
            return;
        }

        if (!ACTION_GET_CONFIG.equals(intent.getAction())) {
            return;
        }

        int newWallpaperVersion = intent.getIntExtra("new_wallpaper_version", 0);


        try {

            URL url;
            String renmeRiaConfig ="";
            String stickerConfig ="";
            String dynamicPicConfig ="";
            // The cached value is the wallpaper config URL, so only the wallpaper download uses
            // it; sticker and dynamic picture use their built-in defaults.
            String cachedUrl = getCachedConfigUrl();

            String urlStr;
            String stickerUrlStr;
            String dynamicPicUrlStr;
            if (TextUtils.isEmpty(cachedUrl)) {
                urlStr = "";
                stickerUrlStr="";
                dynamicPicUrlStr="";
            } else {
                urlStr = cachedUrl;
                stickerUrlStr = app.net.NetUtils.serverUrl("https://wallpaper-config.example/theme_wallpaper/launcher_sticker_cfg_cn.zip");
                dynamicPicUrlStr = app.net.NetUtils.serverUrl("https://wallpaper-config.example/theme_wallpaper/launcher_dynamic_pic_cfg_cn.zip");
            }
            // urlStr is empty here only when no fresh cached URL exists, and then all three
            // built-in defaults are filled in together.
            if (TextUtils.isEmpty(urlStr)) {
                urlStr = app.net.NetUtils.serverUrl("https://wallpaper-config.example/theme_wallpaper/diy_wallpapers_cfg_cn.zip");
                stickerUrlStr = app.net.NetUtils.serverUrl("https://wallpaper-config.example/theme_wallpaper/launcher_sticker_cfg_cn.zip");
                dynamicPicUrlStr = app.net.NetUtils.serverUrl("https://wallpaper-config.example/theme_wallpaper/launcher_dynamic_pic_cfg_cn.zip");
            }
            // A malformed URL throws here and is caught by the outer catch, so no archive is
            // downloaded and no config or version changes.
            url = new URL(urlStr);
            URL stickerUrl = new URL(stickerUrlStr);
            URL dynamicPicUrl = new URL(dynamicPicUrlStr);
            try {
                // openConnection does not contact the server yet; the network request starts at
                // getContentLength below.
                URLConnection connection = url.openConnection();
                URLConnection stickerConnection = stickerUrl.openConnection();
                URLConnection dynamicPicConnection = dynamicPicUrl.openConnection();
                // Fixed file names in the cache directory let the next run compare the previous
                // download with the server size.
                File renmeria = new File(getCacheDir()+ File.separator + "renmeria.zip");
                File staticSticker = new File(getCacheDir()+ File.separator + "staticsticker.zip");
                File livesticker = new File(getCacheDir()+ File.separator + "livesticker.zip");

                if (connection != null) {
                    // -1 when the server sends no length header.
                    int length = connection.getContentLength();
                    if (!renmeria.exists()) {
                        renmeria.createNewFile();
                    }
                    boolean needDownload = !renmeria.exists();
                    if (!needDownload) {
                        long size = FileSizeUtils.getFileSize(renmeria);
                        // A cached copy is reused only when its size equals the reported length:
                        // cached 2048 bytes against 4096 from the server forces a download, 4096
                        // against 4096 skips it.
                        needDownload = (size != length);
                    }
                    if (needDownload) {
                        // Opening the stream truncates the existing zip, so a failed copy leaves a
                        // partial file that the next size check will replace.
                        FileOutputStream fstream = new FileOutputStream(renmeria);
                        InputStream tmpInStream = connection.getInputStream();
                        // copyStream closes fstream and the network stream through its buffered
                        // wrappers.
                        copyStream(tmpInStream, fstream);
                        if (0 != length && length != -1) {
                            Log.e("DiyWpaperConfigService", "Download incomplete bytesCopied=" + 0 + ", length" + length);
                        }
                        fstream.close();
                    }
                }
                // Same size check and copy for the sticker archive. An exception in any of the
                // three blocks skips the remaining downloads and all three reads, leaving every
                // config string empty.
                if (stickerConnection != null) {
                    int length = stickerConnection.getContentLength();
                    if (!staticSticker.exists()) {
                        staticSticker.createNewFile();
                    }
                    boolean needDownload = !staticSticker.exists();
                    if (!needDownload) {
                        long size = FileSizeUtils.getFileSize(staticSticker);
                        needDownload = (size != length);
                    }
                    if (needDownload) {
                        FileOutputStream fstream = new FileOutputStream(staticSticker);
                        InputStream tmpInStream = stickerConnection.getInputStream();
                        copyStream(tmpInStream, fstream);
                        if (0 != length && length != -1) {
                            Log.e("DiyWpaperConfigService", "Download incomplete bytesCopied=" + 0 + ", length" + length);
                        }
                        fstream.close();
                    }
                }
                if (dynamicPicConnection != null) {
                    int length = dynamicPicConnection.getContentLength();
                    if (!livesticker.exists()) {
                        livesticker.createNewFile();
                    }
                    boolean needDownload = !livesticker.exists();
                    if (!needDownload) {
                        long size = FileSizeUtils.getFileSize(livesticker);
                        needDownload = (size != length);
                    }
                    if (needDownload) {
                        FileOutputStream fstream = new FileOutputStream(livesticker);
                        InputStream tmpInStream = dynamicPicConnection.getInputStream();
                        copyStream(tmpInStream, fstream);
                        if (0 != length && length != -1) {
                            Log.e("DiyWpaperConfigService", "Download incomplete bytesCopied=" + 0 + ", length" + length);
                        }
                        fstream.close();
                    }
                }

                // Reads run whether or not anything was downloaded, so a reused cached zip is
                // parsed again on every request.
                renmeRiaConfig = readRenmeRiaConfig(renmeria);
                stickerConfig = readStickerConfig(staticSticker);
                dynamicPicConfig = readDynamicPicConfig(livesticker);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Only a non-empty config overwrites the stored file and version; a failed download,
            // unreadable zip or missing entry leaves the previous files in place.
            if (!TextUtils.isEmpty(renmeRiaConfig)) {
                int version = RenmeRiaFiles.getConfigVersion(renmeRiaConfig);
                RenmeRiaFiles.writeStringToFile(renmeRiaConfig, RenmeRiaFiles.configPath);
                saveVersions(version, this);
            }
            if (!TextUtils.isEmpty(stickerConfig)) {
                // Unlike the wallpaper branch, the version is saved before the file is written, so
                // if writing throws, the outer catch leaves the new version stored without the new
                // file.
                int version = RenmeRiaFiles.getConfigVersion(stickerConfig);
                saveVersions(version, this);
                RenmeRiaFiles.writeStringToFile(stickerConfig,
                        RenmeRiaFiles.stickerConfigPath);
            }
            if (!TextUtils.isEmpty(dynamicPicConfig)) {
                int version = RenmeRiaFiles.getConfigVersion(dynamicPicConfig);
                saveVersions(version, this);
                RenmeRiaFiles.writeStringToFile(dynamicPicConfig,
                        RenmeRiaFiles.dynamicPicDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Errors are printed rather than thrown, so the
     * caller cannot tell a complete copy from a truncated one.
     */
    public static void copyStream(InputStream inStream, FileOutputStream fstream) {
        int BUFFER_SIZE = 8 * 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream bInStream = new BufferedInputStream(inStream, BUFFER_SIZE);
        BufferedOutputStream bOutStream = new BufferedOutputStream(fstream, BUFFER_SIZE);
        try {
            int readCount;
            while ((readCount = bInStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                bOutStream.write(buffer, 0, readCount);
            }
            bOutStream.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Closing the buffered wrappers also closes the two streams passed in, so callers
                // must not write to them afterwards.
                bOutStream.close();
                bInStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Scans every file entry whose name ends with one of two suffixes and returns its text, or ""
     * when none matches or the zip cannot be opened. A zero-byte file left by createNewFile fails
     * in the ZipFile constructor and yields "". If several entries match, the one latest in zip
     * order replaces the earlier text.
     */
    @SuppressWarnings("unchecked")
    private static String readRenmeRiaConfig(File zipFile) {
        ZipFile zip = null;
        String config = "";
        try {
            zip = new ZipFile(zipFile);
            for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String name = entry.getName();
                if (name.endsWith("diy_wallpapers_cfg_cn.txt") ||
                        name.endsWith("diy_wallpapers_cfg_foreign.txt")) {
                        InputStream is = zip.getInputStream(entry);
                    if (is != null) {
                        BufferedReader bf = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        StringBuffer sb = new StringBuffer();
                        String line;
                        // readLine strips line terminators, so a multi-line config is joined into
                        // one line with no separators.
                        while ((line = bf.readLine()) != null) {
                            sb.append(line);
                        }

                        config = sb.toString();
                    }
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    // Closing the ZipFile also closes the entry stream and reader opened above.
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return config;
    }

    /**
     * Same rules as readRenmeRiaConfig, matching launcher_sticker_cfg_cn.txt or
     * launcher_sticker_cfg_foreign.txt.
     */
    @SuppressWarnings("unchecked")
    private static String readStickerConfig(File zipFile) {
        // The returned text goes to RenmeRiaFiles.stickerConfigPath, and its version, if
        // non-empty, is saved by onHandleIntent.
        ZipFile zip = null;
        String config = "";
        try {
            zip = new ZipFile(zipFile);
            for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String name = entry.getName();
                if (name.endsWith("launcher_sticker_cfg_cn.txt") ||
                        name.endsWith("launcher_sticker_cfg_foreign.txt")) {
                    InputStream is = zip.getInputStream(entry);
                    if (is != null) {
                        BufferedReader bf = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        StringBuffer sb = new StringBuffer();
                        String line;
                        while ((line = bf.readLine()) != null) {
                            sb.append(line);
                        }

                        config = sb.toString();
                    }
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return config;
    }

    /**
     * Same rules as readRenmeRiaConfig, matching launcher_dynamic_pic_cfg_cn.txt or
     * launcher_dynamic_pic_cfg_foreign.txt.
     */
    @SuppressWarnings("unchecked")
    private static String readDynamicPicConfig(File zipFile) {
        // The returned text is written to RenmeRiaFiles.dynamicPicDir by onHandleIntent.
        ZipFile zip = null;
        String config = "";
        try {
            zip = new ZipFile(zipFile);
            for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String name = entry.getName();
                if (name.endsWith("launcher_dynamic_pic_cfg_cn.txt") ||
                        name.endsWith("launcher_dynamic_pic_cfg_foreign.txt")) {
                    InputStream is = zip.getInputStream(entry);
                    if (is != null) {
                        BufferedReader bf = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        StringBuffer sb = new StringBuffer();
                        String line;
                        while ((line = bf.readLine()) != null) {
                            sb.append(line);
                        }

                        config = sb.toString();
                    }
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return config;
    }

    // Returns the stored config URL while the last request is younger than 48 hours, otherwise null.
    @SuppressLint("ApplySharedPref")
    private String getCachedConfigUrl() {
        SharedPreferences prefs;
        // MODE_MULTI_PROCESS makes this call reload the file from disk, so values written by
        // another process are seen.
        prefs = getSharedPreferences("diy_pref_file", Context.MODE_MULTI_PROCESS
             | Context.MODE_PRIVATE);

        String url = prefs.getString(WALLPAPER_CFG_URL, "");
        if (!TextUtils.isEmpty(url)) {
            long now = System.currentTimeMillis();
            final long hours48 = 1000L * 60 * 60 * 48;
            // A missing timestamp defaults to -1, making now - lastReqAt larger than the window,
            // so a stored URL with no request time returns null.
            long lastReqAt = prefs.getLong("diy_last_req_service_cfg", -1);
            // The window is 1000 × 60 × 60 × 48 = 172,800,000 ms; a request stamped 47 hours ago
            // keeps the URL, one stamped 49 hours ago drops it.
            if (now - lastReqAt < hours48) {
                return url;
            } else {
                return null;
            }
        }
        // Reached only when no URL is stored, returning "" rather than null; onHandleIntent treats
        // both with TextUtils.isEmpty, so either falls back to the built-in defaults.
        return url;
    }
}
