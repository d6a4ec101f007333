/*
 * Turns a Uri into a file system path string, or null when no path can be found. Document URIs are
 * dispatched by provider authority: external-storage ids are joined onto the external storage
 * directory, download ids are looked up in the public downloads table, and media ids are queried
 * in the matching MediaStore collection. Document URIs from other providers go to FileUriHelper.
 * Plain content URIs are queried for their _data column, except Google Photos content, which
 * yields its last path segment, and file URIs return their own path. getDataColumn runs every
 * query.
 */
package app.diy;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public final class UriPathUtil {
    @SuppressLint({"NewApi"})
    public static String getPath(Context context, Uri uri) {
        String downloadsAuthority = "com.android.providers.downloads.documents";
        String mediaAuthority = "com.android.providers.media.documents";
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // An id such as "primary:DCIM/a.jpg" becomes "<external storage dir>/DCIM/a.jpg";
                // ids for other volumes fall past every branch and end at the final return null.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(Environment.getExternalStorageDirectory());
                    sb.append("/");
                    sb.append(split[1]);
                    return sb.toString();
                }
            } else if (downloadsAuthority.equals(uri.getAuthority())) {
                try {
                    return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri))), null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else {
                if (mediaAuthority.equals(uri.getAuthority())) {
                    String separator = ":";
                    // An id such as "image:42" splits into type "image" and row id "42", which
                    // later fills the _id=? selection.
                    String[] parts = DocumentsContract.getDocumentId(uri).split(separator);
                    String type = parts[0];
                    String candidate = "image";
                    String selection = "_id=?";
                    if (candidate.equals(type)) {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        candidate = "video";
                        if (candidate.equals(parts[0])) {
                            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else {
                            candidate = "audio";
                            if (candidate.equals(parts[0])) {
                                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            } else {
                                // Types other than image, video and audio cannot be resolved, so
                                // null is returned without a query.
                                return null;
                            }
                        }
                    }
                    return getDataColumn(context, uri, selection, new String[]{parts[1]});
                } else {
                    // Document URIs from other providers are handed to FileUriHelper.getPathFromUri.
                    return FileUriHelper.getPathFromUri(context, uri);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            String photosAuthority = "com.google.android.apps.photos.content";
            if (photosAuthority.equals(uri.getAuthority())) {
                // For this authority, the last path segment is returned as the path without any
                // query.
                return uri.getLastPathSegment();
            }
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Queries only the _data column and returns the first row's value, or null when the resolver
     * gives no cursor or no rows. The cursor is closed on each path, and any exception, including
     * getColumnIndexOrThrow's IllegalArgumentException when _data is absent, is rethrown after
     * closing.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = "_data";
        String[] projection = new String[]{column};
        Cursor cursor = null;
        String path = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(column));
                if (cursor != null) {
                    cursor.close();
                }
                return path;
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
        return null;
    }
}
