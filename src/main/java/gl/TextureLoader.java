/*
 * Creates one GL texture per call and leaves no texture bound afterwards; the caller owns the
 * returned id and the bitmap, which is not recycled here.
 */
package gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/** Uploads bitmaps as GL textures. */
public final class TextureLoader {
    private TextureLoader() {
    }

    /**
     * Uploads the bitmap, linear filtered and clamped, and gives the texture id; the bitmap's
     * width and height go to size[0] and size[1].
     */
    public static int loadTexture(Bitmap bitmap, int[] size) {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping to the edge, with linear filtering and no mipmaps, lets GLES2 sample textures
        // whose sides are not powers of two.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Unbinding leaves no texture bound for later GL calls.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // size is optional; passing null skips the dimensions.
        if (size != null) {
            size[0] = bitmap.getWidth();
            size[1] = bitmap.getHeight();
        }
        return texture[0];
    }
}
