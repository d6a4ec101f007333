/*
 * Holds one wallpaper entry: its id, name, full and preview URLs, source, tags and a selection
 * flag. Callers fill it through setters and loadTags. Its fields are strings, ints, a boolean and
 * ArrayLists, so Java serialization can write it whole.
 */
package wallpaper;

import android.support.v4.media.j_2;

import androidx.appcompat.graphics.drawable.a_2;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public final class ImageItem implements Serializable {
    private String source;
    private String wallpaperName;
    private String url, previewUrl;
    /**
     * tags is filled only by loadTags. extraTags is public and is not touched by this class.
     */
    private final ArrayList<String> tags = new ArrayList<>();
    public ArrayList<String> extraTags = new ArrayList<>();
    private int wallpaperID;
    private boolean selected;

    @Override
    public final String toString() {
        // The text leaves out source, tags and the selection flag.
        StringBuilder sb = j_2.g("WallpaperBeanwallpaperID='");
        sb.append(this.wallpaperID);
        sb.append('\'');
        sb.append("wallpaperName='");
        a_2.g(sb, this.wallpaperName, '\'', "wallpaperURL='");
        a_2.g(sb, this.url, '\'', "wallpaperPreviewURL='");
        return sb.append(this.previewUrl).append('\'').append('}').toString();
    }

    public final String getSource() {
        return this.source;
    }

    public final int getWallpaperID() {
        return this.wallpaperID;
    }

    public final String getWallpaperName() {
        return this.wallpaperName;
    }

    public final String getPreviewUrl() {
        return this.previewUrl;
    }

    public final String getUrl() {
        return this.url;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    /**
     * No other method sets source, so getSource returns null until this is called.
     */
    public final void markAsRecommend() {
        this.source = "wallpaper_recommend";
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Appends without clearing, so repeated calls add duplicates. A null array changes nothing,
     * and optString turns each element into text.
     */
    public final void loadTags(JSONArray array) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String tag = array.optString(i);
                this.tags.add(tag);
            }
        }
    }

    public final void setWallpaperID(int id) {
        this.wallpaperID = id;
    }

    public final void setWallpaperName(String name) {
        this.wallpaperName = name;
    }

    public final void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
