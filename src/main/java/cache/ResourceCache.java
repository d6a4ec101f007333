/*
 * Process-wide cache of int arrays keyed by int, reached through a lazily created singleton.
 * getFirstValue returns element 0 of the array stored under a key, or 0 when none is stored. On a
 * miss it also stores null under that key.
 */
package cache;

import android.util.SparseArray;

public final class ResourceCache {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ResourceCache instance;
    private SparseArray<int[]> entries = new SparseArray<>();

    public int getFirstValue(int key) {
        SparseArray<int[]> cache = entries;
        int[] values = null;
        if(cache != null) {
            values = cache.get(key);
            if(values == null) {
                entries.put(key, null);
            }
        }
        if(values == null) {
            return 0;
        }
        // A stored array must be non-empty, or this throws ArrayIndexOutOfBoundsException.
        return values[0];
    }

    public static ResourceCache getInstance() {
        if (instance == null) {
            synchronized (ResourceCache.class) {
                if (instance == null) {
                    instance = new ResourceCache();
                }
            }
        }
        return instance;
    }
}
