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
     * Resolves the canonical path and throws SecurityException unless it begins with zipBasePath;
     * the check is a plain string prefix match.
     */
    public static void checkZipPath(File file, String zipBasePath) throws java.lang.SecurityException, IOException {
        String canonicalPath = file.getCanonicalPath();
        if (!canonicalPath.startsWith(zipBasePath)) {
            throw new SecurityException(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath));
        }
    }


}
