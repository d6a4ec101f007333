/*
 * Opens an InputStream for a uri, choosing the transport by its scheme. http and https go through
 * HttpURLConnection, and every other scheme goes to ContentResolver.openInputStream. The
 * connection is returned beside the stream so an http caller can disconnect it.
 */
package store;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a photo by its uri: http(s) through a connection the caller disconnects, anything else
 * through the content resolver (the connection is then null).
 */
public final class UriStreamOpener {
    private UriStreamOpener() {
    }

    public static Pair<InputStream, HttpURLConnection> open(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        // The comparison is case-sensitive, so a null scheme or HTTP in capitals goes to the
        // content resolver.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            // getInputStream connects here and throws IOException on failure, including an error
            // status such as 404.
            return new Pair<>(connection.getInputStream(), connection);
        }
        return new Pair<>(context.getContentResolver().openInputStream(uri), null);
    }
}
