/*
 * Draws one rectangle with OpenGL ES 2.0 whose vertices carry a position and two texture
 * coordinate sets, so a single shader can sample two images at once. setTexCoords and drawQuad
 * edit a shared float array, and drawQuad re-uploads all of it before every draw. Callers set the
 * program, call useProgram, bind textures and coordinates, then call drawQuad, and end with
 * disableAttributes.
 */
package app.wave;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import gl.ShaderUtil;

public final class QuadRenderer {
  private int aPositionLocation;
  private int aTexCoord0Location;
  private int aTexCoord1Location;
  private int program;
  private float[] projectionMatrix = new float[16];
  // Interleaved per vertex: position (x, y), texture coordinates 0 (u, v), texture coordinates 1 (u, v)
  private float[] vertices =
    new float[] {
      0.0f,
      0.0f,
      0.0f,
      0.0f,
      0.0f,
      0.0f,
      0.0f,
      1.0f,
      0.0f,
      1.0f,
      0.0f,
      1.0f,
      1.0f,
      1.0f,
      1.0f,
      1.0f,
      1.0f,
      1.0f,
      1.0f,
      0.0f,
      1.0f,
      0.0f,
      1.0f,
      0.0f
    };
  /**
   * Strip order 0, 1, 3, 2 visits the corners (0,0), (0,1), (1,0), (1,1), which forms two
   * triangles covering the rectangle.
   */
  private short[] indices = new short[] {0, 1, 3, 2};

  private FloatBuffer vertexBuffer;
  private ShortBuffer indexBuffer;

  QuadRenderer() {
    FloatBuffer b = ShaderUtil.createFloatBuffer(vertices);
    vertexBuffer = b;
    b.position(0);

    short[] indices1 = indices;
    ByteBuffer byteBuffer;
    ShortBuffer indices2 = (byteBuffer = ByteBuffer.allocateDirect(indices1.length * 2)).order(ByteOrder.nativeOrder()).asShortBuffer();
    indices2.put(indices1);
    indices2.position(0);

    indexBuffer = indices2;
    indices2.position(0);
  }

  /**
   * After this, any drawQuad or setTexCoords call fails with a NullPointerException.
   */
  public final void release() {
    vertices = null;
    indices = null;
    vertexBuffer.clear();
    vertexBuffer = null;
    indexBuffer.clear();
    indexBuffer = null;
  }

  /**
   * f is the width and f2 the height, so the corners become (0,0), (0,f2), (f,f2), (f,0).
   * Attribute locations come from the program field and uniforms go to the program in use, so
   * setProgram and useProgram must come before this call.
   */
  public final void drawQuad(float f, float f2) {
    vertices[0] = 0.0f;
    vertices[1] = 0.0f;
    vertices[6] = 0.0f;
    vertices[7] = 0.0f + f2;
    vertices[12] = 0.0f + f;
    vertices[13] = 0.0f + f2;
    vertices[18] = 0.0f + f;
    vertices[19] = 0.0f;

    vertexBuffer.position(0);
    vertexBuffer.put(vertices);
    vertexBuffer.position(0);
    vertexBuffer.position(0);

    aPositionLocation = GLES20.glGetAttribLocation(program, "a_position");
    GLES20.glEnableVertexAttribArray(aPositionLocation);
    // A stride of 24 bytes is six floats per vertex. The buffer position at each pointer call
    // picks the attribute's first float: 0 for the position, and 2 and 4 for the two coordinate
    // sets.
    GLES20.glVertexAttribPointer(
            aPositionLocation,
            2,
            GLES20.GL_FLOAT,
            false,
            24,
            vertexBuffer);
    vertexBuffer.position(0);

    vertexBuffer.position(2);
    aTexCoord0Location = GLES20.glGetAttribLocation(program, "a_texCoord0");
    GLES20.glEnableVertexAttribArray(aTexCoord0Location);
    GLES20.glVertexAttribPointer(
        aTexCoord0Location, 2, GLES20.GL_FLOAT, false, 24, vertexBuffer);
    vertexBuffer.position(0);

    vertexBuffer.position(4);
    aTexCoord1Location = GLES20.glGetAttribLocation(program, "a_texCoord1");
    GLES20.glEnableVertexAttribArray(aTexCoord1Location);
    GLES20.glVertexAttribPointer(
        aTexCoord1Location, 2, GLES20.GL_FLOAT, false, 24, vertexBuffer);
    vertexBuffer.position(0);

    GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "u_projTrans"), 1, false, projectionMatrix, 0);
    indexBuffer.position(0);
    GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, 4, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
  }

  public final void disableAttributes() {
    GLES20.glDisableVertexAttribArray(aPositionLocation);
    GLES20.glDisableVertexAttribArray(aTexCoord0Location);
    GLES20.glDisableVertexAttribArray(aTexCoord1Location);
    GLES20.glUseProgram(0);
  }

  public final void setProgram(int i) {
    program = i;
  }

  /**
   * Maps 0..i and 0..j onto clip space, so with 512, 512 the point (256, 256) lands in the center.
   */
  public final void setProjection(int i, int j) {
    Matrix.orthoM(projectionMatrix, 0, 0.0f, 0.0f + i, 0.0f, 0.0f + j, 0.0f, 1.0f);
  }

  public final void useProgram() {
    GLES20.glUseProgram(program);
  }

  /**
   * The active unit is GL_TEXTURE0 plus the texture name id, and the sampler texture_<idx> is set
   * to that same unit, so idx only selects which uniform is fed.
   */
  public final void bindTexture(int idx, int id) {
    GLES20.glActiveTexture(33984 + id);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
    GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "texture_" + idx), id);
  }

  /**
   * idx 0 fills floats 2-3 of each vertex and idx 1 fills floats 4-5, with texCoords read as u0,
   * v0, u1, v1. For example, idx 1 puts (texCoords[2], texCoords[3]) at floats 16 and 17, which
   * belong to vertex 2.
   */
  public final void setTexCoords(int idx, WallpaperImage wallpaperImage) {
    if (wallpaperImage != null)
    {
      float[] texCoords = wallpaperImage.getTexCoords();
      vertices[(idx * 2) + 2] = texCoords[0];
      vertices[(idx * 2) + 3] = texCoords[1];
      vertices[(idx * 2) + 8] = texCoords[0];
      vertices[(idx * 2) + 9] = texCoords[3];
      vertices[(idx * 2) + 14] = texCoords[2];
      vertices[(idx * 2) + 15] = texCoords[3];
      vertices[(idx * 2) + 20] = texCoords[2];
      vertices[(idx * 2) + 21] = texCoords[1];
      return;
    }

    // With no image, the set spans the whole texture, from 0 to 1 on both axes.
    vertices[(idx * 2) + 2] = 0.0f;
    vertices[(idx * 2) + 3] = 0.0f;
    vertices[(idx * 2) + 8] = 0.0f;
    vertices[(idx * 2) + 9] = 1.0f;
    vertices[(idx * 2) + 14] = 1.0f;
    vertices[(idx * 2) + 15] = 1.0f;
    vertices[(idx * 2) + 20] = 1.0f;
    vertices[(idx * 2) + 21] = 0.0f;
  }
}
