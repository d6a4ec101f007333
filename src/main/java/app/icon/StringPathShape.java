/*
 * Wraps a path data string, returning it as text and parsing it into a Path, with a circle path as
 * the fallback when parsing throws.
 */
package app.icon;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

public final class StringPathShape implements PathShape {
	private final String path;

	StringPathShape(String path) {
		this.path = path;
	}

	@Override
	public final String asPathString() {
		return path;
	}

	@Override
	public final Path getPath() {
		try {
			return PathParser.createPathFromPathData(path);
		} catch (Exception ignored) {
			return IconShape.CIRCLE.createPath();
		}
	}
}
