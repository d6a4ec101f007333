/*
 * Orders File objects so that a directory comes before a regular file, and two entries of the same
 * kind are ordered by case-sensitive name via String.compareTo.
 */
package app.diy;

import java.io.File;
import java.util.Comparator;

final class DirectoryFirstNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        File f1 = (File) o1;
        File f2 = (File) o2;
        if (f1.isDirectory() && f2.isFile()) {
            return -1;
        }
        if (f1.isFile() && f2.isDirectory()) {
            return 1;
        }
        return f1.getName().compareTo(f2.getName());
    }

    @Override
    public boolean equals(final Object obj) {
        return true;
    }
}
