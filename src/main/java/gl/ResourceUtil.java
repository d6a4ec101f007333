/*
 * Loads a raw resource fully into memory and decodes it as text.
 */
package gl;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads GL shader sources shipped as raw resources. */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    /** The resource's text as UTF-8; an unreadable resource gives an empty string. */
    public static String readTextResource(int resId, Context context) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1; try-with-resources closes the
            // stream on both success and error.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
