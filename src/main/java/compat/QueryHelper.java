/*
 * Runs a ContentResolver query from a Bundle of query arguments, choosing the form of the call
 * that the device's Android level supports.
 */
package compat;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/** A content query whose selection, arguments and order come in a Bundle, on every Android level. */
public final class QueryHelper {

    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, Bundle args) {
        // Level 26 added the Bundle form of query. Below it, the selection, its arguments and the
        // sort order are unpacked from args, so args must not be null there.
        if (Build.VERSION.SDK_INT >= 26) {
            return resolver.query(uri, projection, args, null);
        }
        return resolver.query(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER));
    }
}
