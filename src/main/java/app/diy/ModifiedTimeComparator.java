/*
 * Orders File objects by last-modified time: oldest first when ascending is true, newest first
 * when false. Nulls sort first either way and equal times compare as 0. listStaticWallpapers uses
 * it to order the static wallpaper folder.
 */
package app.diy;

import java.io.File;
import java.util.Comparator;

final class ModifiedTimeComparator implements Comparator {
    final Boolean ascending;

    ModifiedTimeComparator(Boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Object o1, Object o2) {
        if (o1 == null && o2 == null) {
            return 0;
        }
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }

        long lastModified1 = ((File) o1).lastModified();
        long lastModified2 = ((File) o2).lastModified();

        // Example: times 200 and 100 return 1 when ascending, placing the newer file after. When
        // descending, the same pair returns -1.
        if (ascending) {
            if (lastModified1 > lastModified2) {
                return 1;
            } else if (lastModified1 == lastModified2) {
                return 0;
            } else {
                return -1;
            }
        } else {
            if (lastModified1 > lastModified2) {
                return -1;
            } else if (lastModified1 == lastModified2) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    @Override
    public boolean equals(final Object obj) {
        return true;
    }
}
