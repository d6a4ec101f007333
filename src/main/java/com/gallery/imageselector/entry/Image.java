/*
 * Holds one media entry's path, time, name, duration and content Uri, plus a mutable selected
 * flag; equals and hashCode both rest on the path alone, so entries built from different queries
 * match when their paths do.
 */
package com.gallery.imageselector.entry;

import android.net.Uri;
import android.text.TextUtils;

/**
 * One picture or video on the device, as the image selector lists it; two entries are the same
 * picture when their paths are.
 */
public final class Image {
    private String path;
    private final long time;
    private final String name;
    private final long duration;
    private final Uri uri;
    private boolean selected;

    public Image(String path, long time, String name, long duration, Uri uri) {
        this.path = path;
        this.time = time;
        this.name = name;
        this.duration = duration;
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    /**
     * Changing the path also changes equals and hashCode, so an entry held in a hash set or map
     * would not be found under its new hash; only code in this package can call it.
     */
    void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Image && TextUtils.equals(path, ((Image) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
