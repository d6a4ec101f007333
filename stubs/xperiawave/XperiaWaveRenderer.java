package xperiawave;

import android.content.Context;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.welrovan.theme.store.KKStoreTabHostActivity;

import java.io.File;

import waveconfig.WaveConfig;

/**
 * Stand-in for the Xperia wave renderer, which is not in the tree: a plain libGDX listener that
 * draws the configured background image over the whole screen, with no wave simulation.
 */
public final class XperiaWaveRenderer extends ApplicationAdapter {
    private final WaveConfig config;
    private SpriteBatch batch;
    private Texture background;

    public XperiaWaveRenderer(Context context, WaveConfig config) {
        this.config = config;
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        // The store saves the path relative to its base path (WallpaperAdapter).
        File image = new File(KKStoreTabHostActivity.basePath, String.valueOf(config.imagePath));
        if (image.isFile()) {
            background = new Texture(Gdx.files.absolute(image.getPath()));
        }
    }

    public Texture getBackground() {
        return background;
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
