package app.wallpaper2;

import android.content.Context;
import android.content.SharedPreferences;

import app.wallpaper.store.WallpaperHelper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.welrovan.theme.store.KKStoreTabHostActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Wallpaper screen drawing accelerometer-driven sprites and a star particle effect.
 */
public final class WallpaperScreen implements Screen {
	Array<ScaledSprite> sprites;
	ParticleEffect particles;	// the star particle effect
	/**
	 * We keep the latest raw value read from the accelerometer.
	 */
	Vector2 accel;
	/**
	 * We keep the target value, used for the animation.
	 */
	Vector2 targetAccel;
	/**
	 * We keep the latest computed (smoothed) value used to move the background.
	 */
	Vector2 smoothedAccel;
	/**
	 * The instance of the game, mostly used to access the sprite batch, the
	 * screen size, etc.
	 */
	final WallpaperGame game;

	public WallpaperScreen(Context context, WallpaperGame game) {
		this.game = game;
		Gdx.input.getRotation();
		readAccelerometer();
		// Load all sprites here, in the constructor.

		sprites = new Array<ScaledSprite>();


		SharedPreferences sp = context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", Context.MODE_MULTI_PROCESS);
		String path = sp.getString("pace_wallpaper_res_dir_path", "");
		final File fileRoot = new File(path);

		// An empty path would resolve to a File for the current directory, so it is rejected
		// explicitly.
		if (!path.equals("") && fileRoot.isDirectory()) {

			// load all sprites stored in the given directory,
			// if the path is set and is a directory

			final List<File> files = Arrays.asList(fileRoot.listFiles());
			WallpaperHelper.sortFilesDirectoriesFirst(files);

			final String tmpPath = KKStoreTabHostActivity.externalRootPath + File.separator;

			for (File file : files) {
				String fileName = file.getName();
				String filePath = file.getAbsolutePath();
				// Converts the absolute path into one relative to the external root, as required
				// by Gdx.files.external.
				String tmpName = filePath.replace(tmpPath, "");
				final String delim = "_";
				final String ext = ".";
				if (fileName.contains(ext) && fileName.contains(delim)) {
					int extIdx = fileName.lastIndexOf(ext);

					// filename format: name_scale.png eg: milky_0.1.png

					String[] parts = fileName.substring(0, extIdx).split(delim);

					// Only names with exactly one underscore before the extension are loaded.
					// "milky_0.1.png" gives scale 0.1, but "my_milky_0.1.png" is skipped.
					if (parts.length == 2) {
						try {

							// parts: [0]:name , [1]:scale
							float scale = Float.valueOf(parts[1]);
							String textPath = tmpName;
							// A bad scale or an unreadable texture skips just that file.
							Texture texture = new Texture(Gdx.files.external(textPath));

							new ScaledSprite(texture, scale, this);

						} catch (Exception ignored) {
						}
					}
				}
			}
		}

		particles = new ParticleEffect();
		particles.load(Gdx.files.internal("space/particles/stars"),
				Gdx.files.internal("space/particles")
		);

		((ParticleEmitter) particles.getEmitters().first()).setPosition(
				game.screenWidth * .5f, game.screenHeight * .5f);

		((ParticleEmitter) particles.getEmitters().first()).start();

	}

	/**
	 * Read the accelerometer's data and store them in the accel,
	 * smoothedAccel and targetAccel fields.
	 */
	private void readAccelerometer() {
		accel = new Vector2(Gdx.input.getAccelerometerX(), Gdx.input
				.getAccelerometerY());

		smoothedAccel = new Vector2(Gdx.input.getAccelerometerX(), Gdx.input
				.getAccelerometerY());
		targetAccel = new Vector2(Gdx.input.getAccelerometerX(), Gdx.input
				.getAccelerometerY());
	}

	@Override
	public final void dispose() {
		for (ScaledSprite sprite : sprites) {
			if (sprite != null) {
				sprite.getTexture()
						.dispose();
			}
		}

		particles.dispose();
	}

	@Override
	public final void hide() {

	}

	@Override
	public final void pause() {

	}

	@Override
	public final void render(float delta) {

		// update the accelerometer data
		accel.x = Gdx.input.getAccelerometerX();
		accel.y = Gdx.input.getAccelerometerY();

		// check to see that they have moved the device far enough to call it
		// movement 0.25 = sensitivity
		final float sensitivity = 0.25f;
		// Readings that differ from the smoothed value by less than 0.25 are ignored, so small
		// jitter does not move the sprites.
		if (Math.abs(accel.dst(smoothedAccel)) > sensitivity) {

			/*
			 * Based on which way they have rotated the device,
			 * apply the correct X/Y movement against the sprites
			 * to move it accurately based on their device rotation
			 */

			switch (Gdx.input.getRotation()) {

				default:
				// Unknown rotations, including 180, use the unrotated mapping.
				case 0:
					targetAccel.x = accel.x;
					targetAccel.y = accel.y;
					break;
				case 90:
					targetAccel.x = -accel.y;
					targetAccel.y = accel.x;
					break;
				case 270:
					targetAccel.x = accel.y;
					targetAccel.y = -accel.x;
					break;
			}

		}

		// smooth out the readings
		smoothedAccel.lerp(targetAccel, delta * 10f);

		game.batch.setProjectionMatrix(game.camera.combined);
		game.batch.begin();

		for (ScaledSprite sprite : sprites) { // draw all sprites multiplying their
			// their position by their scale

			game.batch.draw(

					sprite,
					(smoothedAccel.x * sprite.scale) * 10,
					(smoothedAccel.y * sprite.scale) * 10,
					game.screenWidth,
					game.screenHeight
			);

			// Stars are drawn right after the first sprite, so the first file in sorted order acts
			// as the background behind them.
			if (sprites.first() == sprite) {
				(particles.getEmitters().first()).draw(game.batch, delta);
			}
		}

		// With no sprites the stars are still drawn on their own.
		if (sprites.size == 0) {
			(particles.getEmitters().first()).draw(game.batch, delta);
		}

		game.batch.end();

	}

	@Override
	public final void resize(int width, int height) {

		// Resets all three vectors to the current reading so the sprites do not slide after a
		// resize or resume.
		readAccelerometer();
	}

	@Override
	public final void resume() {

		readAccelerometer();
	}

	@Override
	public final void show() {

		readAccelerometer();
	}
}
