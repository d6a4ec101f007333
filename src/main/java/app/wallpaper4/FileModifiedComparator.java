/*
 * Sorts File objects newest first by last-modified time.
 */
package app.wallpaper4;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator {
    FileModifiedComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // The long difference is reduced to its sign instead of being cast to int, which could
        // overflow.
        long lastModified = ((File) obj).lastModified() - ((File) obj2).lastModified();
        return lastModified > 0 ? -1 : lastModified == 0 ? 0 : 1;
    }

    @Override
    public final boolean equals(Object obj) {
        return true;
    }
}
