/*
 * Thin ordered list of drawer entries; add keeps insertion order and does not check for
 * duplicates.
 */
package com.dravinor.launcher;

import java.util.ArrayList;

/**
 * The installed apps that the drawer shows, one AppInfo each.
 */
public class AllAppsList {

    /**
     * Public, so callers may change it directly as well as through these methods.
     */
    public final ArrayList<AppInfo> data = new ArrayList<>(42);

    public void add(AppInfo info) {
        data.add(info);
    }

    public void clear() {
        data.clear();
    }

    public int size() {
        return data.size();
    }

    public AppInfo get(int index) {
        return data.get(index);
    }
}
