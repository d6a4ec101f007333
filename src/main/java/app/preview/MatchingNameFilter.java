package app.preview;

import util.TextUtil;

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
            return TextUtil.startsWith(text, namePrefix + "v");
        }
        return false;

    }
}
