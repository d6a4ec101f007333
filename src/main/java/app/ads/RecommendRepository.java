/*
 * Fetches a recommendation config from a remote service, keeps only apps that are not installed,
 * downloads their media into external cache storage and serves the parsed list from memory.
 * requestRecommendations runs at most once per 12 hours. It fetches and decrypts the config
 * through HttpClient, has buildRecommendJson filter it and call cacheResource for each kept app,
 * then saveRecommendJson writes the result to da_cache/recommend_data.json. refreshFromCache reads
 * that file back into the shared cachedApps list, and getRecommendations returns a copy of that
 * list. findBigResource locates a downloaded big resource per package, so a file must be saved
 * before any refresh or lookup finds items.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.j_2;
import android.support.v4.media.session.e_2;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.ads2.AdIdHelper;
import app.ads2.BuildConfig;
import app.ads2.HttpClient;
import app.icon.ShapeUtils;
import app.net.TaskExecutor;
import ui.util.ImageColorUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendRepository {
    public static final int defaultValue = 0;
    private static final int BUFFER_SIZE = 8192;
    /**
     * Shared between the background refresh and readers, and every access locks on the list
     * itself. It is replaced only when a refresh parses at least one item, so a missing, empty or
     * unparseable file keeps the previous items.
     */
    private static final ArrayList<RecommendItem> cachedApps = new ArrayList<>();

    /**
     * Value holder for one recommended app; icon and bigResource keep the remote URL strings from
     * the JSON, not local file paths.
     */
    public static final class RecommendItem implements Serializable {
        public String appName;
        public String icon;
        public String pkgName;
        public String description;
        public String bigResource;

        public RecommendItem(String appName, String icon, String pkgName, String description, String bigResource) {
            this.appName = appName;
            this.icon = icon;
            this.pkgName = pkgName;
            this.description = description;
            this.bigResource = bigResource;
        }
    }

    /**
     * Reads the saved JSON, parses its recommend_data array and drops entries whose package has a
     * launch intent. A missing cache dir, a missing or empty file, or bad JSON all leave
     * jsonObject null, so nothing is parsed and cachedApps stays as it was.
     */
    public static void refreshFromCache(Context context) {
        String jsonString;
        JSONObject jsonObject = null;

        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            File jsonFile = new File(new File(cacheDir, "da_cache"), "recommend_data.json");
            if (jsonFile.exists() && jsonFile.length() > 0) {
                StringBuilder sb = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new FileReader(jsonFile))) {
                    String line;
                    // Lines are joined without separators; the loop ends when readLine yields null
                    // or an empty line.
                    while (!TextUtils.isEmpty((line = reader.readLine()))) {
                        sb.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                jsonString = sb.toString();
            } else {
                jsonString = "";
            }
        } else {
            jsonString = "";
        }

        try {
            if (!TextUtils.isEmpty(jsonString)) {
                jsonObject = new JSONObject(jsonString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<RecommendItem> parsedItems = new ArrayList<>();
        if (jsonObject != null) {
            JSONArray dataArray = jsonObject.optJSONArray("recommend_data");
            if (dataArray != null) {
                for (int index = 0; index < dataArray.length(); index++) {
                    String appName;
                    String pkgName;
                    String description;
                    String icon;
                    String bigResource;
                    boolean installed = false;
                    // optJSONObject gives null for elements that are not objects, and those are
                    // skipped.
                    JSONObject resolved = dataArray.optJSONObject(index);
                    if (resolved != null) {
                        appName = resolved.optString("appname");
                        pkgName = resolved.optString("pkgname");
                        description = resolved.optString("app_description");
                        icon = resolved.optString("icon");
                        bigResource = resolved.optString("big_resource");
                        resolved.optString("tracklink");
                        try {
                            // A package counts as installed when the package manager returns a
                            // launch intent for it; any exception leaves installed false, so the
                            // item is kept.
                            installed = context.getPackageManager().getLaunchIntentForPackage(pkgName) != null;
                        } catch (Exception ignored) {
                        }
                        if (!installed) {
                            parsedItems.add(new RecommendItem(appName, icon, pkgName, description, bigResource));
                        }
                    }
                }
            }
        }

        if (ShapeUtils.isNotEmpty(parsedItems)) {
            // Clearing and refilling inside one lock means getRecommendations never copies a
            // half-filled list.
            synchronized (cachedApps) {
                cachedApps.clear();
                cachedApps.addAll(parsedItems);
            }
        }
    }

    /**
     * Turns the decrypted config, a JSON array of objects whose keys map to per-app objects, into
     * one payload object. Kept apps go into recommend_data, and the recents array under the
     * "compat" key is copied to the top level. Each kept app's icon and big resource are
     * downloaded before its entry is added. Empty input gives an object with no keys.
     */
    private static String buildRecommendJson(Context context, String jsonText) {
        ArrayList parsedItems = new ArrayList();
        JSONObject payload = new JSONObject();

        try {
            JSONArray recommendData = new JSONArray();
            if (!TextUtils.isEmpty(jsonText)) {
                JSONArray configArray = new JSONArray(jsonText);
                for (int outer = 0; outer < configArray.length(); ++outer) {
                    JSONObject root = configArray.optJSONObject(outer);
                    if (root != null) {
                        Iterator keys = root.keys();
                        while (keys.hasNext()) {
                            String key = (String)keys.next();
                            JSONObject value = root.optJSONObject(key);
                            // The "compat" key carries no app: its recents array, if present, is
                            // lifted into the payload and iteration moves on.
                            if (TextUtils.equals(key, "compat")) {
                                JSONArray recents = value.optJSONArray("recents");
                                if (recents == null) continue;
                                payload.put("recents", recents);
                                continue;
                            }
                            String appName = value.optString("appname");
                            String pkgName = value.optString("pkgname");
                            String description = value.optString("app_description");
                            String icon = value.optString("icon");
                            String bigResource = value.optString("big_resource");
                            String trackLink = value.optString("tracklink");
                            boolean installed = false;
                            try {
                                installed = context.getPackageManager().getLaunchIntentForPackage(pkgName) != null;
                            } catch (Exception ignored) {}
                            // Installed packages get neither downloads nor an entry.
                            if (installed) continue;
                            cacheResource(context, pkgName, Uri.parse(icon), "logo");
                            cacheResource(context, pkgName, Uri.parse(bigResource), "big_resource");
                            parsedItems.add(new RecommendItem(appName, icon, pkgName, description, bigResource));
                            JSONObject entry = new JSONObject();
                            entry.put("appname", appName);
                            entry.put("pkgname", pkgName);
                            entry.put("app_description", description);
                            entry.put("icon", icon);
                            entry.put("big_resource", bigResource);
                            entry.put("tracklink", trackLink);
                            recommendData.put(entry);
                        }
                    }
                }
                // Added only after the whole loop finishes. An exception anywhere above jumps to
                // the catch, so the returned payload then lacks recommend_data and
                // refreshFromCache later finds no items.
                payload.put("recommend_data", recommendData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payload.toString();
    }

    /**
     * Downloads one http or https resource to zmob_cache/<pkgName>/<prefix>[.ext] under the
     * external cache; other schemes are ignored. An existing target file ends the call early, so
     * each name is fetched only once.
     */
    private static void cacheResource(Context context, String pkgName, Uri resourceUri, String prefix) {
        InputStream inStream = null;
        HttpURLConnection conn = null;

        File cacheRoot = context.getExternalCacheDir();
        if (cacheRoot == null) {
            return;
        }
        File zmobRoot = new File(cacheRoot.getPath() + File.separator + "zmob_cache");
        File recommendRoot = new File(zmobRoot.getPath() + File.separator + pkgName);
        // pkgName comes from the server JSON, and the canonical-path check rejects values such as
        // ../other that resolve outside zmob_cache. An empty pkgName is rejected too, because the
        // directory then resolves to zmob_cache itself.
        if (!isInsideDir(zmobRoot, recommendRoot)) {
            return;
        }
        recommendRoot.mkdirs();
        String baseDir = recommendRoot.getPath();
        String scheme = resourceUri.getScheme();
        if (("http".equals(scheme)) || ("https".equals(scheme))) {
            String path = resourceUri.getPath();
            // The extension comes from the URL path suffix: a path ending in a.png with prefix
            // logo gives logo.png, and an unmatched suffix leaves the bare name logo.
            // findBigResource matches by name prefix, so every variant is found.
            if (path.endsWith("png")) {
                prefix = j_2.g(prefix).append(".png").toString();
            } else if (path.endsWith("gif")) {
                prefix = j_2.g(prefix).append(".gif").toString();
            } else if (path.endsWith("mp4")) {
                prefix = j_2.g(prefix).append(".mp4").toString();
            }
            File dest = new File(e_2.i(baseDir, File.separator, prefix));
            // A file already on disk, complete or not, is never downloaded again.
            if (dest.exists()) {
                return;
            }
            try {
                URL url = new URL(resourceUri.toString());
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                conn.setConnectTimeout(6000);
                // getContentLength returns -1 when the server sends no length, and the mismatch
                // check is skipped in that case. When a known length differs, the file is still
                // kept and only a log line is written.
                long contentLength = conn.getContentLength();
                inStream = conn.getInputStream();
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(dest);
                    int copied = copyStream(inStream, fileOutputStream);
                    if (copied != contentLength && contentLength != -1L) {
                        Log.e("AppRecommendHelper", "Download incomplete bytesCopied=" + copied + ", length" + contentLength);
                    }
                    fileOutputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The input stream and connection are released whether the download succeeded or
                // threw.
                ImageColorUtils.closeQuietly(inStream);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Appending the separator stops a sibling such as zmob_cache2 from passing the prefix test,
     * and the base directory itself does not count as inside. An IOException while resolving paths
     * counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies through 8192-byte buffers until end of stream and returns the bytes copied, which is
     * the partial count if a read or write throws. Closing the buffered wrappers also closes both
     * passed streams, so the caller's later close calls find them already closed.
     */
    private static int copyStream(InputStream inputStream, FileOutputStream outputStream) {
        byte[] buffer = new byte[BUFFER_SIZE];
        int totalBytes = 0;
        BufferedInputStream bis = new BufferedInputStream(inputStream, BUFFER_SIZE);
        BufferedOutputStream bos = new BufferedOutputStream(outputStream, BUFFER_SIZE);
        try {
            while (true) {
                int read = bis.read(buffer, 0, BUFFER_SIZE);
                if (read == -1) break;
                bos.write(buffer, 0, read);
                totalBytes += read;
            }
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
                bis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return totalBytes;
    }

    /**
     * Writes to the same da_cache path that refreshFromCache reads; nothing is written when
     * external cache storage is unavailable.
     */
    private static void saveRecommendJson(Context context, String jsonText) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            File jsonFile = new File(new File(cacheDir, "da_cache"), "recommend_data.json");
            BuildConfig.writeText(jsonFile, jsonText);
        }
    }

    /**
     * The refresh is only scheduled on TaskExecutor, so the returned copy reflects an earlier
     * refresh. The first call can return an empty list. Returning a copy lets callers iterate
     * while a refresh replaces the contents.
     */
    public static ArrayList<RecommendItem> getRecommendations(Context context) throws Exception {
        TaskExecutor.execute(() -> refreshFromCache(context));
        synchronized (cachedApps) {
            return new ArrayList<>(cachedApps);
        }
    }

    /**
     * Blocking network call, throttled through the last_req_times preference in mix_ad_pref.
     */
    public static void requestRecommendations(Context context) {
        if (TextUtils.isEmpty("https://recommend.example/personal/config.php")) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("mix_ad_pref", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // With no stored time the default is -1, so now minus -1 is far above 12 hours and the
        // first call always proceeds.
        long lastRequest = prefs.getLong("last_req_times", -1L);
        // Request at most once every 12 hours
        if (now - lastRequest < 43200000L) {
            return;
        }
        try {
            Bundle params = new Bundle();
            String adId = AdIdHelper.getAdId(context);
            params.putString("application", "appName");
            params.putString("placement_id", "recommend");
            params.putString("gaid", adId);
            // A null response skips decryption, and decrypted stays null.
            byte[] encrypted = HttpClient.fetchConfig(params);
            String decrypted = null;
            if (encrypted != null) {
                decrypted = HttpClient.decryptUrl(encrypted);
            }
            // A null or empty result, or "[]", counts as no data: the timestamp and saved file
            // stay untouched, so the next call retries at once.
            if (TextUtils.isEmpty(decrypted) || TextUtils.equals("[]", decrypted)) {
                return;
            }
            String recommendJson = buildRecommendJson(context, decrypted);
            // The timestamp is committed before the file is saved, so a failed save still starts
            // the 12-hour wait. The old recents and recommend_data preference keys are removed at
            // the same time.
            prefs.edit().putLong("last_req_times", now).remove("recents").remove("recommend_data").commit();
            saveRecommendJson(context, recommendJson);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first file in zmob_cache/<pkgName> whose name starts with big_resource, whatever
     * its extension. It returns null when there is no external cache, when the path resolves
     * outside zmob_cache, or when nothing has been downloaded.
     */
    @Nullable
    public static File findBigResource(Context context, String pkgName) {
        File cacheRoot = context.getExternalCacheDir();
        if (cacheRoot != null) {
            File resourceDir = new File(cacheRoot + File.separator + "zmob_cache" + File.separator + pkgName);
            if (!isInsideDir(new File(cacheRoot + File.separator + "zmob_cache"), resourceDir)) {
                return null;
            }
            if (resourceDir.exists()) {
                File[] children = resourceDir.listFiles();
                if (children != null) {
                    for (File child : children) {
                        if (!child.getName().startsWith("big_resource")) {
                            continue;
                        }
                        return child;
                    }
                }
            }
        }
        return null;
    }
}
