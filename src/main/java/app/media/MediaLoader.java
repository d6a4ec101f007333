/*
 * Loads the device's images or videos from the MediaStore on a new worker thread, turns each row
 * into an Image, and hands the result to a LoadCallback as a list of folders. Rows are queried
 * oldest first by date_added and the list is then reversed, so the newest items come first;
 * groupByFolder builds an all-items folder followed by one folder per parent directory name. Video
 * loading keeps only known video extensions and tallies them in static counters that are reset at
 * the start of each run. The callback is invoked on the worker thread.
 */
package app.media;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dravinor.launcher.R;
import com.gallery.imageselector.entry.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

public final class MediaLoader {

    /**
     * Per-extension tallies written only by loadVideos; being static, they hold the counts from
     * the most recent video load and are shared by every caller.
     */
    private static int mkvCount;
    private static int mp4Count;
    private static int vobCount;
    private static int aviCount;
    private static int datCount;
    private static int asfCount;
    private static int movCount;
    private static int flvCount;
    private static int f4vCount;
    private static int rmvbCount;
    private static int tsCount;
    private static int webmCount;
    private static int wmvCount;

    // The first folder always holds the whole list; the others are grouped by parent directory name.
    static ArrayList<app.gallery2.ImageFolder> groupByFolder(Context context, ArrayList<Image> _mediaList, boolean isVideoType) {
        ArrayList<app.gallery2.ImageFolder> mImageFolders = new ArrayList<>();
        int i = isVideoType ? R.string.all_videos : R.string.all_images;

        // The all-items folder is built from the list passed in, so it holds every item, even
        // those whose path gives no folder name.
        app.gallery2.ImageFolder allImageFolder = new app.gallery2.ImageFolder(context.getResources().getString(i), _mediaList);
        mImageFolders.add(allImageFolder);
        if (!_mediaList.isEmpty()) {
            int count = _mediaList.size();
            for (int i2 = 0; i2 < count; i2++) {
                boolean isGetFolderSuccess;
                String path = _mediaList.get(i2).getPath();
                if (path != null && path.length() > 0) {
                    isGetFolderSuccess = true;
                } else {
                    isGetFolderSuccess = false;
                }
                String folderName = "";
                if (isGetFolderSuccess) {
                    // The folder name is the second-to-last path segment:
                    // /storage/emulated/0/DCIM/Camera/a.jpg splits into "", storage, emulated, 0,
                    // DCIM, Camera, a.jpg and gives Camera. A path with no separator yields one
                    // segment, and that item stays only in the all-items folder.
                    String[] pathList = path.split(File.separator);
                    if (pathList.length >= 2) {
                        folderName = pathList[pathList.length - 2];
                    }
                }
                if (folderName != null && folderName.length() > 0) {
                    isGetFolderSuccess = true;
                } else {
                    isGetFolderSuccess = false;
                }
                if (isGetFolderSuccess) {
                    // Folders are matched by name alone with a linear search, so Camera
                    // directories on different paths share one folder, and folders appear in the
                    // order their first item is seen.
                    boolean foundFolder = false;
                    app.gallery2.ImageFolder folder = null;
                    if (!mImageFolders.isEmpty()) {
                        Iterator it = mImageFolders.iterator();
                        while (it.hasNext()) {
                            folder = (app.gallery2.ImageFolder) it.next();
                            if (folderName.equals(folder.getName())) {
                                foundFolder = true;
                                break;
                            }
                        }
                    }
                    if (!foundFolder) {
                        folder = new app.gallery2.ImageFolder(folderName);
                        mImageFolders.add(folder);
                    }
                    folder.addImage(_mediaList.get(i2));
                }
            }
        }
        return mImageFolders;
    }

    /**
     * Images get a fixed 1L in the duration slot and their display name as title; a null cursor
     * leaves the list empty, and the callback then receives only the all-images folder.
     */
    public static void loadImages(final Context context, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Cursor mCursor = context.getContentResolver().query(mImageUri, new String[]{"_data", "_display_name", "date_added", "_id"}, null, null, "date_added");
                ArrayList<Image> _mediaList = new ArrayList<>();
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        // A row that fails to convert is logged and skipped, and the remaining
                        // rows still load.
                        try {
                            Image image = new Image(
                                    mCursor.getString(mCursor.getColumnIndex("_data")),
                                    mCursor.getLong(mCursor.getColumnIndex("date_added")),
                                    mCursor.getString(mCursor.getColumnIndex("_display_name")),
                                    1L,
                                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mCursor.getLong(mCursor.getColumnIndex("_id")))
                            );
                            _mediaList.add(image);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mCursor.close();
                }
                // The query sorts by date_added ascending, so reversing puts the most recently
                // added items first.
                Collections.reverse(_mediaList);
                callback.onLoaded(groupByFolder(context, _mediaList, false));
            }
        }).start();
    }

    public static void loadVideos(final Context context, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Counters are zeroed before each scan so they reflect this run only; mkv and
                    // vob are reset through the helper methods, the rest directly.
                    MediaLoader.resetMkvCount();
                    MediaLoader.mp4Count = 0;
                    MediaLoader.aviCount = 0;
                    MediaLoader.datCount = 0;
                    MediaLoader.asfCount = 0;
                    MediaLoader.movCount = 0;
                    MediaLoader.flvCount = 0;
                    MediaLoader.f4vCount = 0;
                    MediaLoader.rmvbCount = 0;
                    MediaLoader.tsCount = 0;
                    MediaLoader.resetVobCount();
                    MediaLoader.webmCount = 0;
                    MediaLoader.wmvCount = 0;

                    Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    Objects.toString(mVideoUri);
                    // Videos are named by the title column rather than the display name, and their
                    // duration is read as well.
                    Cursor mCursor = context.getContentResolver().query(mVideoUri, new String[]{"_data", "title", "date_added", "_id", "duration"}, null, null, "date_added");
                    ArrayList<Image> _mediaList = new ArrayList<>();
                    if (mCursor != null) {
                        while (mCursor.moveToNext()) {
                            String mCursorDataPath = mCursor.getString(mCursor.getColumnIndex("_data"));
                            // Extension is the text after the last dot, compared without regard to case;
                            // a path without a dot gives the whole path, and a null path throws
                            // and ends the load.
                            String fileExtension = mCursorDataPath.substring(mCursorDataPath.lastIndexOf(".") + 1, mCursorDataPath.length()).toLowerCase(Locale.ROOT);
                            // For example, /x/Clip.MP4 gives "mp4" and adds one to mp4Count; the
                            // order of these tests does not matter, since each extension matches
                            // at most one branch.
                            if (fileExtension.equals("mp4")) {
                                MediaLoader.mp4Count++;
                            } else if (fileExtension.equals("mkv")) {
                                MediaLoader.mkvCount++;
                            } else if (fileExtension.equals("avi")) {
                                MediaLoader.aviCount++;
                            } else if (fileExtension.equals("dat")) {
                                MediaLoader.datCount++;
                            } else if (fileExtension.equals("asf")) {
                                MediaLoader.asfCount++;
                            } else if (fileExtension.equals("mov")) {
                                MediaLoader.movCount++;
                            } else if (fileExtension.equals("flv")) {
                                MediaLoader.flvCount++;
                            } else if (fileExtension.equals("f4v")) {
                                MediaLoader.f4vCount++;
                            } else if (fileExtension.equals("rmvb")) {
                                MediaLoader.rmvbCount++;
                            } else if (fileExtension.equals("ts")) {
                                MediaLoader.tsCount++;
                            } else if (fileExtension.equals("vob")) {
                                MediaLoader.vobCount++;
                            } else if (fileExtension.equals("webm")) {
                                MediaLoader.webmCount++;
                            } else if (fileExtension.equals("wmv")) {
                                MediaLoader.wmvCount++;
                            }

                            // Only these extensions enter the list; any other file is neither
                            // counted nor listed.
                            if (fileExtension.equals("mp4") || fileExtension.equals("mkv") ||
                                    fileExtension.equals("webm") || fileExtension.equals("avi") ||
                                    fileExtension.equals("dat") || fileExtension.equals("asf") ||
                                    fileExtension.equals("mov") || fileExtension.equals("flv") ||
                                    fileExtension.equals("f4v") || fileExtension.equals("rmvb") ||
                                    fileExtension.equals("ts") || fileExtension.equals("vob") ||
                                    fileExtension.equals("wmv")) {

                                // Each Image carries the file path, date added, title, duration
                                // and a content URI built by appending the row id to the video
                                // collection URI.
                                Image image = new Image(
                                        mCursorDataPath,
                                        mCursor.getLong(mCursor.getColumnIndex("date_added")),
                                        mCursor.getString(mCursor.getColumnIndex("title")),
                                        mCursor.getLong(mCursor.getColumnIndex("duration")),
                                        ContentUris.withAppendedId(mVideoUri, mCursor.getLong(mCursor.getColumnIndex("_id")))
                                );
                                _mediaList.add(image);
                            }
                        }
                        mCursor.close();
                    }
                    // Same newest-first reversal as for images.
                    Collections.reverse(_mediaList);
                    // On any exception the error is logged and the callback receives an empty list.
                    callback.onLoaded(groupByFolder(context, _mediaList, true));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onLoaded(groupByFolder(context, new ArrayList<Image>(), true));
                }
            }
        }).start();
    }

    /**
     * Receives the folder list on the worker thread started by the loader, not on the main thread,
     * so UI updates have to be posted back to the main thread.
     */
    public interface LoadCallback {
        void onLoaded(ArrayList<app.gallery2.ImageFolder> arrayList);
    }

    /**
     * Zeroes the mkv tally; it is called at the start of each video load, as is resetVobCount
     * below.
     */
    static void resetMkvCount() {
        mkvCount = 0;
    }

    static void resetVobCount() {
        vobCount = 0;
    }
}
