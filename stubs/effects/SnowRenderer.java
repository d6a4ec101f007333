package effects;

import android.content.Context;

/**
 * Stand-in for the 3D wallpaper's snowfall renderer, which is not in the tree: it keeps the
 * surface size and flake count the wallpaper renderer hands it; draw paints nothing.
 */
public final class SnowRenderer {
    private int width;
    private int height;
    private int flakeCount;

    public SnowRenderer(Context context) {
    }

    public void init() {
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void draw() {
    }

    public void setFlakeCount(int count) {
        this.flakeCount = count;
    }
}
