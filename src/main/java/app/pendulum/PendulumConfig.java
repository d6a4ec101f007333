/*
 * Holds a pendulum effect's preview values and reads the live ones from WallpaperUtils by the
 * effect's name. In preview, getScale and getPicturePaths return what the setters stored, 0 or
 * null if never set; outside preview these getters ignore the setters.
 */
package app.pendulum;

import android.content.Context;

import app.effect.EffectItem;
import app.util.WallpaperUtils;

/**
 * The pendulums photo effect: the user's pictures hang as balls of a Newton's cradle. A preview
 * takes its pictures and scale from the setters, otherwise they come from the saved settings.
 */
public final class PendulumConfig extends EffectItem {
    private final boolean preview;
    /**
     * Only stored and returned here; PendulumRenderer counts its decoded bitmaps itself.
     */
    private int count;
    private float scale;
    private String[] picturePaths;

    public PendulumConfig(boolean preview, String name, int iconRes, int titleRes) {
        super(iconRes, titleRes, name);
        this.preview = preview;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setPicturePaths(String[] picturePaths) {
        this.picturePaths = picturePaths;
    }

    /** Size setting 0 gives 0.8, 2 gives 1.2, any other value 1.0. */
    public float getScale(Context context) {
        if (preview) {
            return scale;
        }
        int size = WallpaperUtils.getPictureEffectSize(context, getName());
        return size == 0 ? 0.8f : size == 2 ? 1.2f : 1.0f;
    }

    public String[] getPicturePaths(Context context) {
        return preview ? picturePaths : WallpaperUtils.getPictureEffectPaths(context, getName());
    }
}
