package waveeffect;

import android.content.Context;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.welrovan.theme.store.KKStoreTabHostActivity;

import java.io.File;

/**
 * Stand-in for the water-ripple renderer, which is not in the tree: a plain libGDX listener that
 * draws the water-ripple wallpaper's background (live_wallpaper_shared_preferences) full screen,
 * with no ripple simulation.
 */
public final class WaveRenderer extends ApplicationAdapter {
    private final Context context;
    private final int scale;
    private String backgroundPath;
    private SpriteBatch batch;
    private Texture background;

    public WaveRenderer(Context context, int scale) {
        this.context = context;
        this.scale = scale;
    }

    /** Reads the background path the store saved; called before the listener is handed to libGDX. */
    public void prepare() {
        backgroundPath = context.getSharedPreferences("live_wallpaper_shared_preferences", Context.MODE_MULTI_PROCESS)
                .getString("water_ripple_wallpaper_background_path", "");
    }

    public void release() {
        backgroundPath = null;
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        // The store saves the path relative to its base path (WallpaperAdapter).
        File image = backgroundPath == null ? null : new File(KKStoreTabHostActivity.basePath, backgroundPath);
        if (image != null && image.isFile()) {
            background = new Texture(Gdx.files.absolute(image.getPath()));
        }
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (background != null) {
            batch.begin();
            batch.draw(background, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            batch.end();
        }
    }

    @Override
    public void dispose() {
        batch.dispose();
        if (background != null) {
            background.dispose();
        }
    }
}
