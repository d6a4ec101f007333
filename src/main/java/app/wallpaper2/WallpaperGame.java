/*
 * Runs the wallpaper as a libGDX Game. It holds the shared SpriteBatch, camera and a 1024x1024
 * FillViewport, clears the screen each frame and delegates drawing to the WallpaperScreen set in
 * create.
 */
package app.wallpaper2;

import android.content.Context;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.FillViewport;

public final class WallpaperGame extends Game {
	public SpriteBatch batch;
	int screenWidth = 1024;

	int screenHeight = 1024;
	private Context context;

	OrthographicCamera camera;
	FillViewport viewport;

	public WallpaperGame(Context context) {
		this.context = context;
	}

	@Override
	public final void create() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, screenWidth, screenHeight);

		viewport = new FillViewport(screenWidth, screenHeight, camera);
		// apply(true) centres the camera; the line after sets the same centre explicitly.
		viewport.apply(true);

		camera.position.set(camera.viewportWidth * .5f, camera.viewportHeight * .5f, 0f);

		batch = new SpriteBatch();
		// The screen is created last because its constructor reads screenWidth and screenHeight
		// and renders with batch.
		setScreen(new WallpaperScreen(context, this));
	}

	@Override
	public final void dispose() {
		super.dispose();
		batch.dispose();

	}

	@Override
	public final void render() {
		camera.update();

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Called after the clear so the active screen draws over black.
		super.render();
	}

	@Override
	public final void resize(int width, int height) {
		super.resize(width, height);

		viewport.update(width, height);
		// Recentres the camera after the viewport update so the 1024x1024 world stays centred at
		// any surface size.
		camera.position.set(camera.viewportWidth * .5f, camera.viewportHeight * .5f, 0f);

	}

}
