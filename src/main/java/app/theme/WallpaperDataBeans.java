/*
 * Serializable record of one wallpaper: its full and thumbnail URIs, a local thumbnail path,
 * display text, category and flags.
 */
package app.theme;

import java.io.Serializable;

public final class WallpaperDataBeans implements Serializable {
    public String uri;
    public String thumbUri;
    public String thumbPath;
    public String name;
    public boolean isFree;
    public int stat;
    public boolean isPinned;
    public String description;
    public String category;
    public String thumbnailName;

    public WallpaperDataBeans(){
        // A new wallpaper starts free with stat 0. Every other field stays null or false until
        // set.
        isFree = true;
        stat = 0;
    }

    @Override
    public final String toString() {
        // isPinned and thumbnailName are not included in this string.
        return "WallapaperDataBeans{" +
                "WallpaperUri='" + uri + '\'' +
                ", WallpaperThumbUri='" + thumbUri + '\'' +
                ", WallpaperThumbPath='" + thumbPath + '\'' +
                ", WallpaperName='" + name + '\'' +
                ", isFress=" + isFree +
                ", stat=" + stat +
                ", describtion='" + description + '\'' +
                ", WallpaperCategory='" + category + '\'' +
                '}';
    }
}
