/*
 * A process-wide flag: notifyCateShow sets or clears it, and isCateShowChanged reads it without
 * clearing. volatile makes a write on one thread seen by reads on others.
 */
package com.dravinor.launcher.allapps.category;

/**
 * Tracks whether the drawer categories' shown set changed in the category settings since the
 * drawer last built its category pages.
 */
public final class CategoryManager {
    private static volatile boolean sCateShowChanged;

    public static void notifyCateShow(boolean changed) {
        sCateShowChanged = changed;
    }

    public static boolean isCateShowChanged() {
        return sCateShowChanged;
    }
}
