/*
 * Draws one bitmap with OpenGL ES 2.0, either as a four-vertex triangle strip or, after
 * setMaskBitmap, as a 7x7 vertex grid whose z value carries mask brightness and which samples a
 * second texture. initPrograms fills the two static shader programs that every instance shares and
 * must run before draw. The constructor uploads the bitmap and builds the quad, setMaskBitmap adds
 * the mask texture and grid buffers, and draw chooses program, buffers and draw call from the
 * masked flag. Rotation, focus and scale values are only stored for callers to read;
 * updateAnimation advances a clock that interpolatedScale uses to swing between fromScale and
 * toScale.
 */
package ui.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.iconshape.PreferenceStyleable;
import com.dravinor.launcher.R;
import gl.ResourceUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class TextureRenderer {
   /**
    * Bitmap width divided by height, set by the constructor; getHalfWidth scales it so the
    * geometry keeps the bitmap's proportions.
    */
   private float aspectRatio;
   private AccelerateDecelerateInterpolator interpolator;
   private float toScale;
   private float fromScale;
   private float[] offset;
   private float rotationY;
   private float rotationX;
   private float scaleY;
   private float scaleX;
   private float focusY;
   private float focusX;
   /**
    * Extra half-extent beyond 1: geometry spans ±(1 + zoomAmount) vertically, e.g. 0.3 gives ±1.3.
    * setMaskBitmap lowers it to 0.2 before building the grid, while the quad keeps the size it got
    * in the constructor.
    */
   private float zoomAmount;
   private int height;
   private int width;
   private FloatBuffer quadTexCoordBuffer;
   private FloatBuffer quadVertexBuffer;
   /**
    * Four x,y,z corners in triangle-strip order: top-left, bottom-left, top-right, bottom-right.
    */
   private final float[] quadVertices;
   /**
    * True only once a non-null bitmap reached the constructor; draw does nothing otherwise.
    */
   private boolean ready;
   /**
    * Zero means the next updateAnimation call starts a new 3-second cycle.
    */
   private long animStartTime;
   private float animProgress;
   /**
    * Texture coordinates in the same order as quadVertices, so v = 0 pairs with the top edge.
    */
   private static final float[] quadCoords = new float[]{0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F};
   private int[] textureIds;
   /**
    * Flips each time a cycle completes, so interpolatedScale runs alternate cycles backwards.
    */
   private boolean animReverse;
   /**
    * Sizes follow the 7x7 grid: 49 vertices give 98 texture coordinates and 147 position floats,
    * and 36 cells of two triangles give 216 indices.
    */
   private float[] gridTexCoords;
   private float[] gridVertices;
   private short[] gridIndices;
   private FloatBuffer gridVertexBuffer;
   private FloatBuffer gridTexCoordBuffer;
   private ShortBuffer gridIndexBuffer;
   private boolean masked;
   private int[] maskTextureIds;
   private String name;
   /**
    * Shared by all instances; both stay 0 until initPrograms runs.
    */
   private static int plainProgram;
   private static int maskProgram;

   /**
    * Switches this renderer to the grid path: uploads the bitmap as the mask texture, builds the
    * grid and its indices into direct buffers, then recycles the bitmap, so the caller must not
    * use it afterward. Rotations are zeroed and zoomAmount set to 0.2 first, because getHalfWidth
    * and the y formula read zoomAmount while the grid is built.
    */
   public final void setMaskBitmap(Bitmap bitmap) {
      this.rotationX = 0.0F;
      this.rotationY = 0.0F;
      this.zoomAmount = 0.2F;
      this.masked = true;
      this.maskTextureIds = new int[1];
      this.maskTextureIds[0] = app.iconshape.PreferenceStyleable.loadTexture(bitmap);
      this.gridTexCoords = new float[98];
      this.gridVertices = new float[147];
      this.gridIndices = new short[216];
      int texIndex = 0;
      int vertexIndex = 0;
      // Pixel spacing between brightness samples; e.g. a 120-pixel-wide mask gives stepX 20,
      // sampling x = 0, 20, ... 120.
      int stepX = bitmap.getWidth() / 6;
      int stepY = bitmap.getHeight() / 6;

      // 7x7 grid: each vertex stores x, y and the mask brightness sampled at that point
      for (int column = 0; column <= 6; column++) {
         for (int row = 0; row <= 6; row++) {
            float u = column * 1.0F / 6;
            float v = row * 1.0F / 6;
            int next = texIndex + 1;
            this.gridTexCoords[texIndex] = u;
            int nextTexIndex = next + 1;
            this.gridTexCoords[next] = v;
            // u and v run 0, 1/6 ... 1; x maps u to -halfWidth..+halfWidth and y maps v to +(1 +
            // zoomAmount)..-(1 + zoomAmount), so v = 0 is the top edge, as on the quad.
            float x = this.getHalfWidth() * (u * 2.0F - 1.0F);
            float y = (this.zoomAmount + 1.0F) * (1.0F - v * 2.0F);
            int afterX = vertexIndex + 1;
            this.gridVertices[vertexIndex] = x;
            next = afterX + 1;
            this.gridVertices[afterX] = y;
            // When a size is a multiple of 6, the last sample lands one past the edge; e.g. width
            // 120 gives 6 × 20 = 120, clamped to 119.
            int pixelX = Math.min(column * stepX, bitmap.getWidth() - 1);
            int pixelY = Math.min(row * stepY, bitmap.getHeight() - 1);
            int pixel = bitmap.getPixel(pixelX, pixelY);
            int red = Color.red(pixel);
            int green = Color.green(pixel);
            int blue = Color.blue(pixel);
            // Average of the three channels scaled to 0..1, alpha ignored; e.g. pure red (255, 0,
            // 0) gives 1/3.
            this.gridVertices[next] = (red + green + blue) / 255.0F / 3.0F;
            vertexIndex = next + 1;
            texIndex = nextTexIndex;
         }
      }

      int index = 0;

      // Because the outer build loop runs over columns, vertex k sits at column k / 7 and row k %
      // 7, so +1 steps one row down and +7 one column right. Each corner c emits triangles (c,
      // c+1, c+7) and (c+7, c+1, c+8); e.g. c = 0 gives 0,1,7 and 7,1,8.
      for(int cellRow = 0; cellRow < 6; ++cellRow) {
         for(int cellColumn = 0; cellColumn < 6; ++cellColumn) {
            int next = index + 1;
            int corner = cellRow * 7 + cellColumn;
            this.gridIndices[index] = (short)corner;
            index = next + 1;
            this.gridIndices[next] = (short)(corner + 1);
            next = index + 1;
            corner += 7;
            this.gridIndices[index] = (short)corner;
            index = next + 1;
            this.gridIndices[next] = (short)corner;
            next = index + 1;
            this.gridIndices[index] = (short)(cellRow * 7 + cellColumn + 1);
            index = next + 1;
            this.gridIndices[next] = (short)(corner + 1);
         }
      }

      float[] vertices = this.gridVertices;
      // GL reads these through direct native-order buffers (4 bytes per float, 2 per short);
      // position is reset to 0 after put so reads start at the first element.
      FloatBuffer buffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
      ((Buffer) buffer).position(0);
      buffer.put(vertices);
      ((Buffer) buffer).position(0);
      this.gridVertexBuffer = buffer;
      float[] texCoords = this.gridTexCoords;
      buffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
      ((Buffer) buffer).position(0);
      buffer.put(texCoords);
      ((Buffer) buffer).position(0);
      this.gridTexCoordBuffer = buffer;
      short[] indices = this.gridIndices;
      ShortBuffer indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
      ((Buffer) indexBuffer).position(0);
      indexBuffer.put(indices);
      ((Buffer) indexBuffer).position(0);
      this.gridIndexBuffer = indexBuffer;
      bitmap.recycle();
   }

   /**
    * Builds both shader programs into static fields that draw reads, so it must run before any
    * draw; 35633 is GL_VERTEX_SHADER and 35632 GL_FRAGMENT_SHADER. The plain program uses inline
    * sources, the mask program sources from raw resources.
    */
   public static void initPrograms(Context context) {
      plainProgram = app.iconshape.PreferenceStyleable.createProgram(app.iconshape.PreferenceStyleable.loadShader(35633, "uniform mat4 uMVPMatrix;attribute vec4 aPosition;attribute vec2 aTexCoords;varying vec2 vTexCoords;void main(){  vTexCoords = aTexCoords;  gl_Position = uMVPMatrix * aPosition;}"), app.iconshape.PreferenceStyleable.loadShader(35632, "precision mediump float;uniform sampler2D uTexture;varying vec2 vTexCoords;void main(){  gl_FragColor = texture2D(uTexture, vTexCoords);}"));
      String vertexSource = ResourceUtil.readTextResource(R.raw.parallax_mask_vertex, context);
      String fragmentSource = ResourceUtil.readTextResource(R.raw.parallax_mask_fragment, context);
      maskProgram = app.iconshape.PreferenceStyleable.createProgram(app.iconshape.PreferenceStyleable.loadShader(35633, vertexSource), app.iconshape.PreferenceStyleable.loadShader(35632, fragmentSource));
   }

   public final float getZoomAmount() {
      return this.zoomAmount;
   }

   public final float getFocusX() {
      return this.focusX;
   }

   public final float getRotationX() {
      return this.rotationX;
   }

   /**
    * Linear blend: fraction 0 gives from, 1 gives to; e.g. lerp(1, 1.1, 0.5) = 1.05.
    */
   public static float lerp(float from, float to, float fraction) {
      return from * (1.0F - fraction) + to * fraction;
   }

   /**
    * Equal endpoints make interpolatedScale return 1 without consulting the animation.
    */
   public final void resetScale() {
      this.fromScale = 1.0F;
      this.toScale = 1.0F;
   }

   /**
    * Half-height 1 + zoomAmount times the aspect ratio; e.g. a 200x100 bitmap at zoom 0.3 gives 2
    * × 1.3 = 2.6.
    */
   public final float getHalfWidth() {
      return this.aspectRatio * (this.zoomAmount + 1.0F);
   }

   public final String getName() {
      return this.name;
   }

   public final float getRotationY() {
      return this.rotationY;
   }

   /**
    * On reversed cycles progress runs 1 to 0, so the scale swings back from toScale to fromScale;
    * e.g. after setPressed(true) at progress 0.5 the interpolator gives 0.5 and the result is
    * 1.05.
    */
   public final float interpolatedScale() {
      float from = this.fromScale;
      float to = this.toScale;
      AccelerateDecelerateInterpolator interpolator = this.interpolator;
      float progress;
      if (this.animReverse) {
         progress = 1.0F - this.animProgress;
      } else {
         progress = this.animProgress;
      }

      return from == to ? from : lerp(this.fromScale, this.toScale, interpolator.getInterpolation(progress));
   }

   /**
    * Defaults are set first so the getters work even for a null bitmap; only a non-null bitmap
    * sets the size, builds the quad, uploads the texture and recycles that bitmap.
    */
   public TextureRenderer(Bitmap bitmap) {
      this.quadVertices = new float[12];
      this.ready = false;
      this.width = 0;
      this.height = 0;
      this.zoomAmount = 0.3F;
      this.scaleY = this.scaleX = 1.0F;
      this.focusX = 0.5F;
      this.focusY = 0.2F;
      this.rotationX = -20.0F;
      this.rotationY = 15.0F;
      this.offset = new float[2];
      this.fromScale = this.toScale = 1.0F;
      this.interpolator = new AccelerateDecelerateInterpolator();
      if (bitmap != null) {
         this.width = bitmap.getWidth();
         this.height = bitmap.getHeight();
         this.aspectRatio = this.width / (float)this.height;
         this.ready = true;
         // 32 bytes hold the 8 floats of quadCoords; the 48 bytes below hold the 12 floats of
         // quadVertices.
         FloatBuffer buffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
         ((Buffer) buffer).position(0);
         buffer.put(quadCoords);
         ((Buffer) buffer).position(0);
         this.quadTexCoordBuffer = buffer;
         buffer = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
         ((Buffer) buffer).position(0);
         this.quadVertexBuffer = buffer;
         // Sized with zoomAmount 0.3, so a square bitmap spans ±1.3 on both axes.
         float halfWidth = this.getHalfWidth();
         float halfHeight = this.zoomAmount + 1.0F;
         this.quadVertices[0] = -halfWidth;
         this.quadVertices[1] = halfHeight;
         this.quadVertices[2] = 0.0F;
         this.quadVertices[3] = -halfWidth;
         this.quadVertices[4] = -halfHeight;
         this.quadVertices[5] = 0.0F;
         this.quadVertices[6] = halfWidth;
         this.quadVertices[7] = halfHeight;
         this.quadVertices[8] = 0.0F;
         this.quadVertices[9] = halfWidth;
         this.quadVertices[10] = -halfHeight;
         this.quadVertices[11] = 0.0F;
         this.quadVertexBuffer.put(this.quadVertices);
         ((Buffer) this.quadVertexBuffer).position(0);
         this.textureIds = new int[1];
         this.textureIds[0] = app.iconshape.PreferenceStyleable.loadTexture(bitmap);
         bitmap.recycle();
      }

   }

   public final float getScaleY() {
      return this.scaleY;
   }

   /**
    * Sent to the shader as uOffset only on the masked draw path.
    */
   public final void setOffset(float x, float y) {
      this.offset[0] = x;
      this.offset[1] = y;
   }

   /**
    * Deletes whichever textures exist and nulls the arrays, so a second call does nothing. ready
    * is not cleared and draw reads textureIds[0], so draw needs a renderer that has not been
    * released.
    */
   public final void release() {
      if (this.textureIds != null) {
         GLES20.glDeleteTextures(this.textureIds.length, this.textureIds, 0);
         this.textureIds = null;
      }

      if (this.maskTextureIds != null) {
         GLES20.glDeleteTextures(this.maskTextureIds.length, this.maskTextureIds, 0);
         this.maskTextureIds = null;
      }

   }

   public final void setName(String name) {
      this.name = name;
   }

   public final boolean isMasked() {
      return this.masked;
   }

   /**
    * Progress is elapsed time over 3000 ms; once past 1 it drops to 0, the clock clears and the
    * direction flips, e.g. 4500 ms after the start gives 1.5 and triggers the reset.
    */
   public final void updateAnimation() {
      if (this.animStartTime == 0L) {
         this.animStartTime = System.currentTimeMillis();
      }

      this.animProgress = (float)(System.currentTimeMillis() - this.animStartTime) / 3000.0F;
      if (this.animProgress > 1.0F) {
         this.animProgress = 0.0F;
         this.animStartTime = 0L;
         this.animReverse = !this.animReverse;
      }

   }

   /**
    * Binds the chosen program and the MVP matrix, then the image on texture unit 0 (33984 is
    * GL_TEXTURE0, 3553 GL_TEXTURE_2D).
    */
   public final void draw(float[] mvpMatrix) {
      if (this.ready) {
         int program;
         if (this.masked) {
            program = maskProgram;
         } else {
            program = plainProgram;
         }

         GLES20.glUseProgram(program);
         int location = GLES20.glGetUniformLocation(program, "uMVPMatrix");
         GLES20.glUniformMatrix4fv(location, 1, false, mvpMatrix, 0);
         int positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
         GLES20.glEnableVertexAttribArray(positionHandle);
         FloatBuffer buffer;
         if (this.masked) {
            buffer = this.gridVertexBuffer;
         } else {
            buffer = this.quadVertexBuffer;
         }

         // Three tightly packed floats per vertex (5126 is GL_FLOAT); on the grid the third float,
         // the sampled brightness, reaches the shader as the z of aPosition.
         GLES20.glVertexAttribPointer(positionHandle, 3, 5126, false, 0, buffer);
         int texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoords");
         GLES20.glEnableVertexAttribArray(texCoordHandle);
         if (this.masked) {
            buffer = this.gridTexCoordBuffer;
         } else {
            buffer = this.quadTexCoordBuffer;
         }

         GLES20.glVertexAttribPointer(texCoordHandle, 2, 5126, false, 0, buffer);
         GLES20.glActiveTexture(33984);
         GLES20.glBindTexture(3553, this.textureIds[0]);
         location = GLES20.glGetUniformLocation(program, "uTexture");
         GLES20.glUniform1i(location, 0);
         // Masked: mask on unit 1 (33985), offset as uOffset, then 216 indices drawn as triangles
         // (4 is GL_TRIANGLES, 5123 GL_UNSIGNED_SHORT). Plain: 12 / 3 = 4 vertices as a strip (5
         // is GL_TRIANGLE_STRIP).
         if (this.masked) {
            GLES20.glActiveTexture(33985);
            GLES20.glBindTexture(3553, this.maskTextureIds[0]);
            location = GLES20.glGetUniformLocation(program, "uMask");
            GLES20.glUniform1i(location, 1);
            location = GLES20.glGetUniformLocation(program, "uOffset");
            GLES20.glUniform2f(location, this.offset[0], this.offset[1]);
            GLES20.glDrawElements(4, this.gridIndices.length, 5123, this.gridIndexBuffer);
         } else {
            GLES20.glDrawArrays(5, 0, this.quadVertices.length / 3);
         }

         // Disabling the arrays afterward means later draws with other programs start without
         // these attributes enabled.
         GLES20.glDisableVertexAttribArray(positionHandle);
         GLES20.glDisableVertexAttribArray(texCoordHandle);

      }
   }

   public final void setRotationY(float rotationY) {
      this.rotationY = rotationY;
   }

   public final void setScaleY(float scaleY) {
      this.scaleY = scaleY;
   }

   /**
    * Only sets the endpoints interpolatedScale swings between: pressing grows 1 to 1.1, releasing
    * shrinks 1.1 to 1; the animation clock keeps running.
    */
   public final void setPressed(boolean pressed) {
      if (pressed) {
         this.fromScale = 1.0F;
         this.toScale = 1.1F;
      } else {
         this.fromScale = 1.1F;
         this.toScale = 1.0F;
      }

   }

   public final float getScaleX() {
      return this.scaleX;
   }

   public final void setScaleX(float scaleX) {
      this.scaleX = scaleX;
   }

   public final void setFocusX(float focusX) {
      this.focusX = focusX;
   }

   public final void setFocusY(float focusY) {
      this.focusY = focusY;
   }

   public final void setRotationX(float rotationX) {
      this.rotationX = rotationX;
   }

   public final float getFocusY() {
      return this.focusY;
   }
}
