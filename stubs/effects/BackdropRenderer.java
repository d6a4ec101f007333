package effects;

import android.content.Context;

/**
 * Stand-in for the 3D wallpaper's backdrop renderer, which is not in the tree: it keeps the
 * surface size the wallpaper renderer hands it and draws nothing.
 */
public final class BackdropRenderer {
    private int width;
    private int height;

    public BackdropRenderer(Context context) {
    }

    public void init() {
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
