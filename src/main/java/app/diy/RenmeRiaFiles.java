/*
 * Holds the folder layout for DIY wallpaper and sticker data under one root path, and helpers that
 * read, write, list and delete files there. It parses sticker and dynamic-picture JSON into
 * RenmeRiaBean lists, reads and writes whole text files, and lists wallpapers and stickers using
 * this package's comparators. It also crops and scales the current system wallpaper to the
 * display. getFileNameWithoutExt supplies the base name that links a wallpaper's thumbnail, static
 * image, JSON and original files.
 */
package app.diy;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.wallpaper3.RenmeRiaBean;

public final class RenmeRiaFiles {
    /**
     * The folder strings below are built from ROOT_DIR when the class is initialized, so assigning
     * ROOT_DIR later does not change them.
     */
    public static String ROOT_DIR = "/.ThemePlay/wallpaper/renmeRia/";

    /**
     * 壁纸配置JSON文件路径
     */
    public static String configPath = ROOT_DIR + "renmeria_cfg_new";

    /**
     * 贴纸配置JSON文件路径
     */
    public static String stickerConfigPath = ROOT_DIR + "sticker_cfg";

    public static String dynamicPicDir = ROOT_DIR + "launcher_dynamic_pic";

    /**
     * diy wallpaper json文件目录
     */
    public static String diyJsonDir = ROOT_DIR + "diyJson";

    /**
     * diy wallpaper原图文件目录
     */
    public static String originalDir = ROOT_DIR + "diyOriginal";

    /**
     * diy wallpaper 缩略图文件目录
     */
    public static String wallpaperDir = ROOT_DIR + "renmeRia";

    /**
     * diy wallpaper 缩略图静态
     */
    public static String staticWallpaperDir = ROOT_DIR + "renmeRiaStatic";

    /**
     * diy wallpaper 动态贴纸ZIP文件目录
     */
    public static String liveStickerZipDir = ROOT_DIR + "/diyLiveStickerZip/";

    /**
     * diy wallpaper 动态贴纸ZIP文件解压文件目录
     */
    public static String liveStickerUnzipDir = ROOT_DIR + "/diyLiveStickerUnZip/";

    /**
     * diy wallpaper 截取结果文件目录
     */
    public static String cropDir = ROOT_DIR + "diyCrop";

    /**
     * diy wallpaper 贴纸目录
     */
    public static String stickerDir = ROOT_DIR + "diySticker";

    /**
     * Deletes the four files kept for one DIY wallpaper, all keyed by the base name of uri: the
     * thumbnail, static image and original as .png, and the JSON file with no extension. Each
     * delete result is ignored, so a missing file is skipped silently.
     */
    public static void deleteDiyFiles(String uri) {
        // Appending a dot gives getFileNameWithoutExt a final "." to stop at, so "/x/abc" becomes
        // "/x/abc." and yields "abc". A uri with no "/" gives a null base name, and the paths then
        // contain "null".
        if (!uri.contains(".png")) {
            uri = uri + ".";
        }

        //缩略图
        String thumb_path = wallpaperDir + File.separator + getFileNameWithoutExt(uri) + ".png";
        String static_path = staticWallpaperDir + File.separator + getFileNameWithoutExt(uri) + ".png";
        //json
        String json_path = diyJsonDir + File.separator + getFileNameWithoutExt(uri);
        String original_path = originalDir + File.separator + getFileNameWithoutExt(uri) + ".png";

        File thumbFile = new File(thumb_path);
        File staticFile = new File(static_path);
        File jsonFile = new File(json_path);
        File originalFile = new File(original_path);

        thumbFile.delete();
        staticFile.delete();
        jsonFile.delete();
        originalFile.delete();
    }

    /**
     * Reads the launcher_dynamic_pic array: name, the first category_name entry as path,
     * preview_url as uri, and url stored in date. The thumbnail path uses the base name of the
     * unencoded preview URL. Entries whose encoded uri is empty are dropped. A JSON error stops
     * parsing and returns the beans collected so far.
     */
    public static ArrayList parseDynamicPics(String text) {
        ArrayList<RenmeRiaBean> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(text);
            JSONArray array = json.getJSONArray("launcher_dynamic_pic");
            for (int i = 0; i < array.length(); i++) {
                RenmeRiaBean bean = new RenmeRiaBean();
                JSONObject item = array.getJSONObject(i);
                bean.name = item.getString("name");
                bean.path = (String) item.getJSONArray("category_name").get(0);
                bean.uri = item.optString("preview_url");
                bean.date = item.optString("url");
                String title = getFileNameWithoutExt(bean.uri);

                bean.thumbPath = RenmeRiaFiles.stickerDir + File.separator + title + ".png";

                // Uri.encode leaves the listed characters as they are, so URL separators survive
                // while other reserved and non-ASCII characters are percent-encoded.
                bean.uri = Uri.encode(bean.uri, "-![.:/,%?&=]");
                bean.date = Uri.encode(bean.date, "-![.:/,%?&=]");

                if (!TextUtils.isEmpty(bean.uri)) {
                    list.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Parses the launcher_sticker array the same way as parseDynamicPics, with url as uri and no
     * date value.
     */
    public static ArrayList parseStickers(String text) {
        ArrayList<RenmeRiaBean> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(text);
            JSONArray array = json.getJSONArray("launcher_sticker");
            for (int i = 0; i < array.length(); i++) {
                RenmeRiaBean bean = new RenmeRiaBean();
                JSONObject item = array.getJSONObject(i);
                bean.name = item.getString("name");
                bean.path = (String) item.getJSONArray("category_name").get(0);
                bean.uri = item.optString("url");
                String title = getFileNameWithoutExt(bean.uri);

                bean.thumbPath = RenmeRiaFiles.stickerDir + File.separator + title + ".png";

                bean.uri = Uri.encode(bean.uri, "-![.:/,%?&=]");

                if (!TextUtils.isEmpty(bean.uri)) {
                    list.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Reads a file as UTF-8 and joins its lines with the line breaks dropped, so "a\nb" comes back
     * as "ab". Returns an empty string if opening or any read fails.
     */
    public static String readFileToString(String path) {
        InputStream is = null;
        try {
            is = new FileInputStream(path);
        } catch (Exception e) {
        }
        if (is == null) {
            return "";
        }

        String result = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer buffer = new StringBuffer();

            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            result = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }

        return result;
    }

    /**
     * Returns the current system wallpaper cropped and scaled to the display, or null when it is
     * not a BitmapDrawable, cannot be loaded, or has a zero dimension.
     */
    public static Bitmap getCurrentWallpaperBitmap(Context context) {
        Bitmap result = null;
        WallpaperManager wm = WallpaperManager.getInstance(context);
        if (wm == null) {
            return null;
        }
        Drawable wallpaperDrawable = null;
        try {
            wallpaperDrawable = wm.getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wallpaperDrawable != null && wallpaperDrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
            // A null or recycled cached bitmap triggers one reload after forgetLoadedWallpaper. If
            // that also fails, the method returns null.
            if (bitmap == null || bitmap.isRecycled()) {
                wm.forgetLoadedWallpaper();
                wallpaperDrawable = wm.getDrawable();
                if (wallpaperDrawable != null && wallpaperDrawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
                    if (bitmap == null || bitmap.isRecycled()) {
                        return null;
                    }
                } else {
                    return null;
                }
            }
            if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                return null;
            }
            try {
                wm.forgetLoadedWallpaper();
            } catch (Exception e) {
            }

            int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
            int displayHeight = context.getResources().getDisplayMetrics().heightPixels;

            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRealMetrics(
                    metrics);
            // Height comes from the real display metrics, which include system bar areas, while
            // width keeps the resource metrics value.
            displayHeight = metrics.heightPixels;


            int wallpaperWidth = displayWidth;
            int wallpaperHeight = bitmap.getHeight();
            // scalewidth is the bitmap width that matches the display's aspect ratio at the
            // bitmap's height. Example: a 1080x2400 display and a bitmap 2400 high give 1080. A
            // 2160-wide bitmap is then cut to its centered 1080 columns, starting at x 540, before
            // scaling to 1080x2400.
            int scalewidth = (int) (wallpaperWidth * 1.0f / displayHeight * wallpaperHeight);

            // 宽度不小于屏幕宽度
            scalewidth = Math.max(displayWidth, scalewidth);
            if (bitmap.getWidth() > scalewidth) {
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - scalewidth) / 2, 0, scalewidth, wallpaperHeight);
            }
            result = Bitmap.createScaledBitmap(bitmap, wallpaperWidth, displayHeight, true);

        }
        return result;
    }

    /**
     * 动态贴纸解压缩文件
     */
    public static ArrayList listUnzippedStickers(String fileName) {
        File file = new File(RenmeRiaFiles.liveStickerUnzipDir + File.separator + fileName);
        File[] stickers = file.listFiles();
        ArrayList<String> filePathList = new ArrayList<>();
        if (stickers != null) {
            Arrays.sort(stickers, new DirectoryFirstNameComparator());
            for (int i = 0; i < stickers.length; i++) {
                filePathList.add(stickers[i].getPath());
            }
        }
        return filePathList;
    }

    /**
     * 如果文件小于2k则删除
     */
    public static boolean deleteIfTiny(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            // The size is cut down to whole kilobytes first, so 2047 bytes gives 1 and is deleted.
            // The return value is false when the file was deleted or never existed.
            if ((int) file.length() / 1024 <= 1) {
                file.delete();
            }
        }
        return file.exists();
    }

    /**
     * 获取最新截取的Diy Wallpaper图片
     *
     * @return 图片路径
     */
    public static String getNewestCropPath() {
        // Returns null when the crop folder is empty or cannot be listed. Otherwise the sort puts
        // the newest file at index 0.
        String result = null;
        File file = new File(RenmeRiaFiles.cropDir);
        File[] cropFiles = file.listFiles();
        if (null != cropFiles && cropFiles.length > 0) {
            Arrays.sort(cropFiles, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    if (o1 == null && o2 == null) {
                        return 0;
                    }
                    if (o1 == null) {
                        return -1;
                    }
                    if (o2 == null) {
                        return 1;
                    }

                    long lastModified1 = ((File) o1).lastModified();
                    long lastModified2 = ((File) o2).lastModified();

                    if (lastModified1 > lastModified2) {
                        return -1;
                    } else if (lastModified1 == lastModified2) {
                        return 0;
                    } else {
                        return 1;
                    }
                }

                @Override
                public boolean equals(final Object obj) {
                    return true;
                }

            });
            result = cropFiles[0].getPath();
        }
        return result;
    }

    /**
     * Returns the text between the last "/" and the last ".", so "/a/b.png" gives "b". Returns
     * null if either character is absent or the last "." comes before the last "/".
     */
    public static String getFileNameWithoutExt(String fileName) {
        int startIndex = fileName.lastIndexOf("/");
        int endIndex = fileName.lastIndexOf(".");
        if (startIndex == -1 || endIndex == -1 || endIndex < startIndex) {
            return null;
        } else {
            return fileName.substring(startIndex + 1, endIndex);
        }
    }

    /**
     * Returns 0 when the text is not valid JSON or config_version is missing or not a number.
     */
    public static int getConfigVersion(String jsonStr) {
        int version = 0;
        try {
            JSONObject json = new JSONObject(jsonStr);
            version = json.getInt("config_version");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 静态壁纸列表
     */
    public static ArrayList listStaticWallpapers(Boolean ascending) {
        File file = new File(RenmeRiaFiles.staticWallpaperDir);
        File[] wallpapers = file.listFiles();
        ArrayList<String> filePathList = new ArrayList<>();
        if (wallpapers != null) {
            Arrays.sort(wallpapers, new ModifiedTimeComparator(ascending));

            for (int i = 0; i < wallpapers.length; i++) {
                filePathList.add(wallpapers[i].getPath());
            }
        }
        return filePathList;
    }

    /**
     * 获取匹配可用的壁纸
     */
    public static ArrayList listMatchingStickers(Boolean ascending) {
        // Returns paths from wallpaperDir whose names match an entry in staticWallpaperDir,
        // ignoring case. They are sorted by the modification time of the wallpaperDir files. If
        // either folder cannot be listed, the list is empty.
        File staticWallpapers = new File(RenmeRiaFiles.staticWallpaperDir);
        File[] wallpapers = staticWallpapers.listFiles();
        ArrayList<String> filePathList = new ArrayList<>();

        File diyWallpapersDir = new File(RenmeRiaFiles.wallpaperDir);
        File[] onlineWallpapers = diyWallpapersDir.listFiles();

        if (wallpapers != null && onlineWallpapers != null) {
            // Slots stay null for static entries with no match. The comparator sorts those nulls
            // first, and the final loop skips them.
            File[] matchWallpapers = new File[wallpapers.length];

            for (int i = 0; i < wallpapers.length; i++) {
                // A null listing of wallpaperDir is excluded above.
                for (File wallpaper : onlineWallpapers) {
                    if (wallpapers[i].getName().equalsIgnoreCase(wallpaper.getName())) {
                        // If several names differ only in case, the last match in the listing
                        // takes the slot.
                        matchWallpapers[i] = wallpaper;
                    }
                }
            }

            Arrays.sort(matchWallpapers, new FlaggedModifiedTimeComparator(ascending));

            for (int i = 0; i < matchWallpapers.length; i++) {
                if (matchWallpapers[i] != null) {
                    filePathList.add(matchWallpapers[i].getPath());
                }
            }
        }
        return filePathList;
    }

    /**
     * Creates missing parent folders and the file, then writes content in the platform default
     * charset, replacing earlier content. Failures are only printed.
     */
    public static void writeStringToFile(String content, String fileName) {
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream outStream = new FileOutputStream(file);
            outStream.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
