/*
 * Converts dp to pixels and resolves a Uri to a filesystem path. A content Uri is looked up
 * through the content resolver's image data column. The query runs either on the Uri itself or,
 * for document ids containing a colon, on the external images table by _id. File and http URIs
 * return their path part.
 */
package app.diy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public final class FileUriHelper {

    /**
     * 把dp的值转换为px
     *
     * @param context 上下文
     * @param dpValue dp的值
     * @return px的数值
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据Uri获取路径
     *
     * @param context 上下文
     * @param uri     uri
     * @return 文件在sdcard的路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String documentId = null;
            try {
                // This throws for URIs that are not document URIs; the null id, like an id without
                // a colon, then selects the direct query below.
                documentId = DocumentsContract.getDocumentId(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (documentId == null || !documentId.contains(":")) {
                Uri mUri = Uri.parse(uri.toString());
                Cursor cursor = context.getContentResolver().query(mUri, null, null, null, null);
                // If the data column is missing the path is null, but an empty result gives an
                // empty string, so callers can see either.
                int column_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (cursor.moveToFirst()) {
                    path = column_index >= 0 ? cursor.getString(column_index) : null;
                } else {
                    path = "";
                }
                cursor.close();
            } else {
                // The row id is the text between the first and second colon, so "image:42" queries
                // _id = 42.
                String id = documentId.split(":")[1];
                String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA};
                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=?", new String[]{id}, null);
                int index = cursor.getColumnIndex(projection[0]);
                if (cursor.moveToFirst()) {
                    path = cursor.getString(index);
                } else {
                    path = "";
                }
                cursor.close();
            }
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if ("http".equals(scheme)) {
            //路径不变
            path = uri.getPath();
        }
        // Any other scheme returns null here.
        return path;
    }
}
