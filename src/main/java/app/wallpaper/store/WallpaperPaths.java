/*
 * A value object that builds, once in its constructor, the file locations for one wallpaper from a
 * style and a name. The thumbnail, zip and folder locations are built on
 * KKStoreTabHostActivity.basePath under .ThemePlay/wallpaper. The style then decides which extra
 * image paths are set. The getters only return these fields; the public author, displayName,
 * sortOrder and version fields are left for callers to fill in.
 */
package app.wallpaper.store;

import com.welrovan.theme.store.KKStoreTabHostActivity;

import java.io.File;

public final class WallpaperPaths
{
    public String author;
    public String displayName;
    public int sortOrder;
    public String version;
    private String backgroundPath;
    private String folderPath;
    private String maskPath;
    private String style;
    private String thumbPath;
    private String wallpaperName;
    private String zipPath;
    
    /**
     * style must not be null: a switch on a null String throws NullPointerException, even though
     * the builders would already have appended the text null. basePath is read here, so later
     * changes to it do not affect an existing object.
     */
    public WallpaperPaths(String style, String name) {
        this.wallpaperName = name;
        this.style = style;
        final StringBuilder sb = new StringBuilder();
        sb.append(KKStoreTabHostActivity.basePath);
        final String separator = File.separator;
        sb.append(separator);
        sb.append(".ThemePlay/wallpaper/thumb");
        sb.append(separator);
        sb.append(style);
        this.thumbPath = androidx.appcompat.view.a_2.i(sb, name, ".png");
        final StringBuilder sb2 = new StringBuilder();
        sb2.append(KKStoreTabHostActivity.basePath);
        sb2.append(separator);
        sb2.append(".ThemePlay/wallpaper/LiveWallpaper");
        sb2.append(separator);
        this.zipPath = androidx.appcompat.view.a_2.i(sb2, name, ".zip");
        final StringBuilder sb3 = new StringBuilder();
        sb3.append(KKStoreTabHostActivity.basePath);
        sb3.append(separator);
        sb3.append(".ThemePlay/wallpaper/LiveWallpaper");
        sb3.append(separator);
        sb3.append(name);
        // For name wave1 this gives basePath/.ThemePlay/wallpaper/LiveWallpaper/wave1, using the
        // platform separator.
        this.folderPath = sb3.toString();
        // Any style not listed leaves backgroundPath and maskPath null, so getBackgroundPath and
        // getMaskPath can return null.
        switch (style) {
            default: {
                break;
            }
            case "type_water_ripple_wallpaper": {
                // Only the water ripple style gets a mask path. These two paths, like the
                // particle-group background, start at .ThemePlay with no basePath in front.
                this.backgroundPath = androidx.concurrent.futures.a_2.e(".ThemePlay/wallpaper/LiveWallpaper", separator, name, separator, "background.png");
                this.maskPath = androidx.concurrent.futures.a_2.e(".ThemePlay/wallpaper/LiveWallpaper", separator, name, separator, "mask.png");
                break;
            }
            case "xperiaz01":
            case "xperiaz02":
            case "xperiaz03":
            case "particle": {
                final StringBuilder sb4 = new StringBuilder();
                sb4.append(".ThemePlay/wallpaper/LiveWallpaper");
                sb4.append(separator);
                sb4.append(name);
                sb4.append(separator);
                sb4.append("background.jpg");
                this.backgroundPath = sb4.toString();
                break;
            }
            // The clock styles get a background path that starts with basePath, for example
            // basePath/.ThemePlay/wallpaper/LiveWallpaper/name/background.jpg.
            case "bezier_clock":
            case "hypnotic_clock": {
                final StringBuilder sb4 = new StringBuilder();
                sb4.append(KKStoreTabHostActivity.basePath);
                sb4.append(separator);
                sb4.append(".ThemePlay/wallpaper/LiveWallpaper");
                sb4.append(separator);
                sb4.append(name);
                sb4.append(separator);
                sb4.append("background.jpg");
                this.backgroundPath = sb4.toString();
                break;
            }
        }
    }
    
    public final String getBackgroundPath() {
        return this.backgroundPath;
    }
    
    public final String getMaskPath() {
        return this.maskPath;
    }
    
    public final String getFolderPath() {
        return this.folderPath;
    }
    
    public final String getThumbPath() {
        return this.thumbPath;
    }
    
    public final String getWallpaperName() {
        return this.wallpaperName;
    }
    
    public final String getStyle() {
        return this.style;
    }
    
    public final String getZipPath() {
        return this.zipPath;
    }
}
