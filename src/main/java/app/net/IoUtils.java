package app.net;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class IoUtils {
    public static void closeQuietly(InputStream istream) {
        if (istream != null) {
            try {
                istream.close();
            } catch (IOException ignored) {
            }
        }
    }
    /**
     * Resolves the canonical path and throws SecurityException unless it equals zipBasePath
     * or lies inside it, matched on a whole path component boundary.
     */
    public static void checkZipPath(File file, String zipBasePath) throws java.lang.SecurityException, IOException {
        String canonicalPath = file.getCanonicalPath();
        String basePrefix = zipBasePath.endsWith(File.separator) ? zipBasePath : zipBasePath + File.separator;
        if (!canonicalPath.equals(zipBasePath) && !canonicalPath.startsWith(basePrefix)) {
            throw new SecurityException(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath));
        }
    }


}
