/*
 * A process-wide map from address to callback, guarded by the class lock.
 */
package download;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, by picture address, who wants to hear how its download goes.
 */
public final class AssetCleaner {
    private static final Map<String, ProgressCallback> LISTENERS = new HashMap<>();

    private AssetCleaner() {
    }

    public static synchronized void addProgressListener(String url, ProgressCallback callback) {
        // One callback per address: adding again for the same url replaces the earlier callback.
        LISTENERS.put(url, callback);
    }

    public static synchronized void removeProgressListener(String url) {
        LISTENERS.remove(url);
    }

    /** Listens to the download of url; the same as addProgressListener. */
    public static void load(String url, ProgressCallback callback) {
        // Delegates, so it takes the same class lock.
        addProgressListener(url, callback);
    }
}
