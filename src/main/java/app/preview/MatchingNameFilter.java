/*
 * Accepts file names that start with the prefix followed by "v". For example, prefix "abc" accepts
 * "abcv2.zip" but rejects "abc.zip" and null names.
 */
package app.preview;

import java.io.File;
import java.io.FilenameFilter;

public final class MatchingNameFilter implements FilenameFilter {
    final String namePrefix;

    MatchingNameFilter(String str) {
        this.namePrefix = str;
    }

    @Override
    public final boolean accept(File file, String text) {
        if (text != null) {
            return text.startsWith(namePrefix + "v");
        }
        return false;

    }
}
