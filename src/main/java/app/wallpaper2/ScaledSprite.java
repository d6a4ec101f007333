package app.wallpaper2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * A sprite that registers itself with the screen's draw list when it is constructed.
 */
public final class ScaledSprite extends Sprite {
	float scale;

	public ScaledSprite(Texture texture, float scale, WallpaperScreen screen) {
		super(texture);

		this.scale = scale;

		// add this sprite to the screen to be rendered
		screen.sprites.add(this);
	}
}
