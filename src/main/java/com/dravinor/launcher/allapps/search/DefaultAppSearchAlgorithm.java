/*
 * Two tests for the drawer's search. matches looks for the query at the start of a word of the
 * title under a primary-strength Collator. matches2 looks for it anywhere in the lowercased title
 * with all whitespace removed, comparing exactly.
 */
package com.dravinor.launcher.allapps.search;

import com.dravinor.launcher.AppInfo;

import java.text.Collator;
import java.util.Locale;

/** Decides whether an app's title answers a search query. */
public final class DefaultAppSearchAlgorithm {

    private DefaultAppSearchAlgorithm() {
    }

    /** True when a word of the title starts with the query (compared ignoring case and accents). */
    public static boolean matches(AppInfo info, String query, StringMatcher matcher) {
        String title = String.valueOf(info.title);
        int queryLength = query.length();
        // Each start position takes a window as long as the query; a query longer than the title
        // leaves no window, so the result is false.
        for (int i = 0; i + queryLength <= title.length(); i++) {
            // A word starts at the title's start, after a char that is not a letter or digit, or
            // where lower case turns to upper. Example: in "PhotoEditor" the query "edi" matches
            // at index 5, since 'o' is lower and 'E' upper.
            boolean wordStart = i == 0 || !Character.isLetterOrDigit(title.charAt(i - 1))
                    || (Character.isLowerCase(title.charAt(i - 1)) && Character.isUpperCase(title.charAt(i)));
            if (wordStart && matcher.matches(query, title.substring(i, i + queryLength))) {
                return true;
            }
        }
        return false;
    }

    /** True when the title, lowercased and without spaces, holds the query anywhere. */
    public static boolean matches2(AppInfo info, String query) {
        // The query is not lowercased or stripped here, so it must already be in that form; "Photo
        // Editor" becomes "photoeditor", which contains "toed".
        return String.valueOf(info.title).toLowerCase(Locale.getDefault()).replaceAll("\\s", "").contains(query);
    }

    /** Compares text at primary strength: case and accents do not count. */
    public static class StringMatcher {
        private final Collator mCollator;

        public StringMatcher() {
            mCollator = Collator.getInstance();
            mCollator.setStrength(Collator.PRIMARY);
        }

        public boolean matches(String query, String target) {
            return mCollator.compare(query, target) == 0;
        }
    }
}
