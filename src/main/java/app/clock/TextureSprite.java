/*
 * Draws a textured square through the fixed-function GL10 pipeline, using vertex and
 * texture-coordinate buffers built once per sprite. The caller must bind the texture and set the
 * matrix and colour before draw. The colour, scale and width fields hold per-part values that the
 * caller sets.
 */
package app.clock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One part of the hypnotic clock: a unit square carrying the bound texture, with the part's
 * colour, its texture's width and the scale that its texture's width gives.
 */
public final class TextureSprite {
    /**
     * Corners in triangle-strip order, bottom-left, bottom-right, top-left, top-right, forming two
     * triangles that cover -1..1.
     */
    private static final float[] VERTICES = {-1f, -1f, 0f, 1f, -1f, 0f, -1f, 1f, 0f, 1f, 1f, 0f};
    /**
     * v is flipped, so the top corners get 0 and the bitmap's first row appears at the top of the
     * square.
     */
    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    public int red = 255;
    public int green = 255;
    public int blue = 255;
    public int scale = 1;
    public int width;

    private final FloatBuffer vertices = buffer(VERTICES);
    private final FloatBuffer texCoords = buffer(TEX_COORDS);

    private static FloatBuffer buffer(float[] values) {
        // GL reads native-order direct memory at 4 bytes per float; rewinding to 0 after put makes
        // GL start at the first value.
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values);
        b.position(0);
        return b;
    }

    /** Draws the square with the texture that is bound, at the current matrix and colour. */
    public void draw(GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        // The client states are switched off again so later draws on the same context don't
        // inherit these arrays.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
