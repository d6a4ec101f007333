/*
 * Reads a whole asset file into a String, decoding it as UTF-8.
 */
package com.welrovan.live2dndk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {

    /** The asset's text (UTF-8), or "" when it can't be read. */
    public static String readAssetsFile(Context context, String fileName) {
        // try-with-resources closes the asset stream on both the success and the error path.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Any read failure, a missing file included, is logged and turned into "", so callers
            // cannot tell an empty asset from a missing one.
            return "";
        }
    }
}
