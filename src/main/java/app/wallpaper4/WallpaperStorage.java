/*
 * Keeps wallpaper files under the folder in wallpaperDir, with thumb, Net and Cache subfolders. It
 * creates these, saves, lists, deletes and downsamples thumbnails, resolves URIs to file paths,
 * reads the config file and parses wallpaper JSON into WallpaperDataBeans whose thumbPath points
 * into Net. Paths are rebuilt from wallpaperDir at each call, so changing that static field
 * redirects every later call.
 */
package app.wallpaper4;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import display.ScreenMetrics;
import app.sort.IconThemeManager;
import app.theme.WallpaperDataBeans;
import app.util.WallpaperUtils;

public final class WallpaperStorage {
    /**
     * Paths are joined by plain concatenation, so the value must end with a separator, as the
     * default does.
     */
    public static String wallpaperDir = "/wallpaper/";

    public static void deleteThumb(String cacheKey) {
        // The delete result is ignored, so a missing thumbnail is not an error.
        new File(wallpaperDir + "thumb/" + cacheKey).delete();
    }

    public static void createDirectories() {
        File rootDir = new File(wallpaperDir);
        File thumbDir = new File(wallpaperDir + "thumb/");
        File netDir = new File(wallpaperDir + "Net/");
        File cacheDir = new File(wallpaperDir + "Cache/");
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        if (!thumbDir.exists()) {
            thumbDir.mkdirs();
        }
        if (!netDir.exists()) {
            netDir.mkdirs();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * A missing or unreadable thumb folder makes listFiles return null, which yields an empty
     * list.
     */
    public static ArrayList getThumbPaths() {
        File[] listFiles = new File(wallpaperDir + "thumb/").listFiles();
        ArrayList arrayList = new ArrayList();
        if (listFiles != null) {
            Arrays.sort(listFiles, new FileModifiedComparator());
            for (File file : listFiles) {
                arrayList.add(file.getPath());
            }
        }
        return arrayList;
    }

    /**
     * Writes a PNG into the thumb folder unless the file exists and overwrite is false. fileName
     * may contain subfolders, since the parent is created first. The stream is closed in finally
     * on every path, including the early returns.
     */
    public static void saveThumb(Bitmap bitmap, String fileName, boolean overwrite) {
        OutputStream outputStream = null;
        try {
            File file = new File(wallpaperDir + "thumb/" + fileName);
            if (!file.exists() || overwrite) {
                File parentFile = file.getParentFile();
                if (null != parentFile && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
                outputStream = new FileOutputStream(file);
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                    outputStream.flush();
                    return;
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            WallpaperUtils.closeOutputQuietly(outputStream);
        }
    }

    /**
     * Relative to the wallpaperDir root, not the thumb folder.
     */
    public static void deleteFile(String fileName) {
        try {
            new File(wallpaperDir + fileName).delete();
        } catch (Exception e) {
        }
    }

    /**
     * A first pass reads only the size; the sample size is the larger ratio of the image to a 180
     * by 150 box scaled by density. At density 2, 1200x900 gives 900/300 = 3 and 1200/360 ≈ 3.33,
     * cast to 3, which the decoder rounds down to 2. A ratio below 1 casts to 0, meaning full
     * size.
     */
    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = (int) Math.max((float) (options.outHeight / (ScreenMetrics.density * 150.0f)), (float) (options.outWidth / (ScreenMetrics.density * 180.0f)));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Content URIs are resolved through the media DATA column, file and http (not https) URIs
     * return their path part, and any other scheme returns null. A null URI throws
     * IllegalArgumentException.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("Uri cannot be empty");
        }
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Expects a document id of the form "type:value" and uses the part after the colon; a
            // numeric value is matched as a row id, anything else as a display name. Other links
            // are queried directly.
            String[] projection = {MediaStore.MediaColumns.DATA};
            String documentId = DocumentsContract.isDocumentUri(context, uri) ? DocumentsContract.getDocumentId(uri) : "";
            Cursor query;
            // For example, "image:1234" queries by _id 1234, while "primary:Pictures/a.jpg"
            // matches the display name "Pictures/a.jpg".
            if (documentId.contains(":")) {
                String id = documentId.split(":")[1];
                String whereClause = TextUtils.isDigitsOnly(id) ? "_id=?" : MediaStore.MediaColumns.DISPLAY_NAME + " =?";
                query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereClause, new String[]{id}, null);
            } else {
                query = context.getContentResolver().query(uri, projection, null, null, null);
            }
            // No cursor, a missing DATA column or an empty result all give an empty string; only
            // the first row is read.
            if (query == null) {
                return "";
            }
            int columnIndex = query.getColumnIndex(projection[0]);
            String string = columnIndex >= 0 && query.moveToFirst() ? query.getString(columnIndex) : "";
            query.close();
            return string;
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        } else {
            if ("http".equals(scheme)) {
                return uri.getPath();
            }
        }
        return null;
    }

    /**
     * Reads wallpaper_cfg_new from wallpaperDir and joins its lines with no separator, so line
     * breaks are lost. A missing file or read error returns an empty string, and finally closes
     * the stream even when the loop returns.
     */
    public static String readConfigFile() {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(wallpaperDir + "/wallpaper_cfg_new");
        } catch (Exception e) {
        }
        if (fileInputStream == null) {
            return "";
        }
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
            StringBuffer stringBuffer = new StringBuffer();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    return stringBuffer.toString();
                }
                stringBuffer.append(readLine);
            }
        } catch (Exception e) {
        } finally {
            WallpaperUtils.closeInputQuietly(fileInputStream);
        }
        return "";
    }


    /**
     * A JSONException, such as bad JSON or a missing wallpaper_name or category_name, stops the
     * loop and returns the entries built so far. Optional keys default to an empty string, 0 or
     * false.
     */
    public static ArrayList parseWallpapers(String json) {
        ArrayList arrayList = new ArrayList();
        try {
            JSONArray jSONArray = new JSONObject(json).getJSONArray("wallpapers");
            for (int i = 0; i < jSONArray.length(); i++) {
                WallpaperDataBeans wallpaperDataBeans = new WallpaperDataBeans();
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                wallpaperDataBeans.name = jSONObject.getString("wallpaper_name");
                wallpaperDataBeans.uri = jSONObject.optString("wallpaper_url");
                wallpaperDataBeans.thumbUri = jSONObject.optString("wallpaper_preview_url");
                // Takes the name between the last slash and last dot of the raw preview URL:
                // "a/b/abc.jpg" gives "abc", used for thumbPath in Net; with no dot after the last
                // slash it becomes null.
                String previewName = wallpaperDataBeans.thumbUri;
                int lastIndexOf = previewName.lastIndexOf("/");
                int lastIndexOf2 = previewName.lastIndexOf(".");
                if (lastIndexOf + 1 <= lastIndexOf2) {
                    previewName = wallpaperDataBeans.thumbUri.substring(lastIndexOf + 1, lastIndexOf2);
                } else {
                    previewName = null;
                }
                // Encoding comes after the name is taken, so thumbPath uses the unencoded name.
                wallpaperDataBeans.uri = IconThemeManager.encodeUrl(wallpaperDataBeans.uri);
                wallpaperDataBeans.thumbUri = IconThemeManager.encodeUrl(wallpaperDataBeans.thumbUri);
                wallpaperDataBeans.thumbPath = wallpaperDir + "Net/" + previewName + ".png";
                wallpaperDataBeans.description = jSONObject.optString("describtion");
                wallpaperDataBeans.stat = jSONObject.optInt("stat");
                wallpaperDataBeans.isFree = jSONObject.optBoolean("isfress");
                wallpaperDataBeans.category = (String) jSONObject.getJSONArray("category_name").get(0);
                String categoryName = wallpaperDataBeans.category;
                // An underscored category is taken as a pinned entry of at least three parts; the
                // second must parse as an int and the third becomes the thumbnail name; otherwise
                // the entry is not pinned and keeps its category name.
                if (categoryName.contains("_")) {
                    // Example: "top_3_nature" has three parts and 3 parses, so it is pinned with
                    // thumbnailName "nature"; "top_x" fails to parse and keeps "top_x".
                    String[] split = categoryName.split("_");
                    try {
                        Integer.parseInt(split[1]);
                        categoryName = split[2];
                        wallpaperDataBeans.isPinned = true;
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        wallpaperDataBeans.isPinned = false;
                    }
                } else {
                    wallpaperDataBeans.isPinned = false;
                }
                wallpaperDataBeans.thumbnailName = categoryName;
                arrayList.add(wallpaperDataBeans);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }
}
