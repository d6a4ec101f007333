/*
 * Renders a ripple effect over the device wallpaper as a live effect. onSurfaceCreated compiles
 * three programs that share one vertex shader. drawFrame lazily creates the quad and three 512×512
 * offscreen targets and loads the wallpaper into a texture whenever needsReload is set. It then
 * runs a simulation pass into the next target, followed by a display pass that draws the wallpaper
 * with the newest wave state to the screen. onTouch only records the touch, which drawFrame turns
 * into a drop; reset forces a reload, and release deletes the GL objects and then calls destroy.
 */
package app.wave;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.util.Log;
import android.view.MotionEvent;

import app.effect.LiveEffect;

import app.net.StoragePermissions;
import app.effect.EffectItem;
import com.dravinor.launcher.R;
import gl.ResourceUtil;
import gl.ShaderUtil;
import gl.TextureLoader;

public final class WaveWallpaperRenderer extends LiveEffect {
    private Context context;
    /**
     * Each pair is passed to ShaderUtil.createProgram, and release deletes both entries along with
     * the program.
     */
    private int[] initShaders;
    private int[] simulationShaders;
    private int[] displayShaders;
    private int initProgram;
    private int simulationProgram;
    private int displayProgram;
    private int width;
    private int height;
    /**
     * Holds x and y in wave-grid units plus a strength, and is sent as the point uniform: strength
     * is 1 on a frame that adds a drop and everything is zero otherwise.
     */
    private float[] pointer;
    private boolean touching;
    private float phase;
    /**
     * Holds the time of the last drop; 0 means not started yet, and drawFrame sets it on its first
     * simulated frame.
     */
    private long touchStartTime;
    /**
     * ready means a wallpaper texture and the scaled images exist; needsReload asks drawFrame to
     * fetch the wallpaper again.
     */
    private boolean ready;
    private boolean needsReload;
    private RenderTargets framebuffers;
    private int[] wallpaperTexture;
    private int wallpaperWidth;
    private int wallpaperHeight;
    private float touchX;
    private float touchY;
    protected WallpaperImage waveImage;
    protected WallpaperImage wallpaperImage;

    private QuadRenderer quad;

    public WaveWallpaperRenderer(Context context) {
        this.initShaders = new int[2];
        this.simulationShaders = new int[2];
        this.displayShaders = new int[2];
        this.pointer = new float[3];
        this.touching = false;
        this.phase = 0.0f;
        this.touchStartTime = 0L;
        this.ready = false;
        this.needsReload = true;

        this.context = context;
    }

    /**
     * Takes effect on the next drawFrame, which reloads the wallpaper; nothing is drawn until
     * then.
     */
    @Override
    public final void reset() {
        this.needsReload = true;
        this.ready = false;
    }

    /**
     * The three programs share the wave_vertex source, and each gets its own fragment shader; this
     * needs a current GL context.
     */
    @Override
    public final void onSurfaceCreated() {
        final String vertexShader = ResourceUtil.readTextResource(R.raw.wave_vertex, this.context);
        this.initProgram = ShaderUtil.createProgram(vertexShader, ResourceUtil.readTextResource(R.raw.wave_init, this.context), this.initShaders);
        this.simulationProgram = ShaderUtil.createProgram(vertexShader, ResourceUtil.readTextResource(R.raw.wave_simulation, this.context), this.simulationShaders);
        this.displayProgram = ShaderUtil.createProgram(vertexShader, ResourceUtil.readTextResource(R.raw.wave_display, this.context), this.displayShaders);
    }

    @Override
    public final void destroy() {
        this.context = null;

        if (this.quad != null) {
            this.quad.release();
            this.quad = null;
        }

        this.wallpaperImage = null;
        this.waveImage = null;
    }

    @Override
    public final void onSurfaceChanged(int width, int height) {
        // A repeated size is ignored. Before the first successful load the size is only stored,
        // and drawFrame uses it when it builds the images.
        if (this.width == width && this.height == height) {
            return;
        }
        this.width = width;
        this.height = height;

        if (this.framebuffers == null || !this.ready) {
            return;
        }

        updateImages(width, height);
    }

    @Override
    public final void drawFrame() {
        System.currentTimeMillis();
        // These are created here on the first frame because their constructors issue GL calls and
        // need a current context.
        if (this.quad == null) {
            this.quad = new QuadRenderer();
        }

        if (this.framebuffers == null) {
            this.framebuffers = new RenderTargets();
        }

        // Only a successful read sets ready; without storage permission or a drawable the flag is
        // cleared anyway, so no retry happens until reset() is called again.
        if (this.needsReload) {
            if (StoragePermissions.isStorageGranted(this.context)) {
                int[] textureSize = new int[2];
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.context);
                wallpaperManager.getWallpaperInfo();

                Drawable drawable = null;
                try {
                    drawable = wallpaperManager.getDrawable();
                } catch (final Exception ex) {
                    // No readable wallpaper; the effect stays inactive
                }

                if (drawable != null) {
                    // The earlier wallpaper texture is deleted first, so a reload does not leave
                    // it allocated.
                    if (this.wallpaperTexture != null) {
                        GLES20.glDeleteTextures(this.wallpaperTexture.length, this.wallpaperTexture, 0);
                        this.wallpaperTexture = null;
                    }

                    this.wallpaperTexture = new int[1];
                    // A mutable ARGB_8888 copy is loaded, and textureSize is read back afterwards
                    // as the wallpaper size.
                    final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);

                    this.wallpaperTexture[0] = TextureLoader.loadTexture(bitmap, textureSize);
                    this.wallpaperWidth = textureSize[0];
                    this.wallpaperHeight = textureSize[1];
                    this.ready = true;
                }
            }

            if (this.ready) {
                this.updateImages(this.width, this.height);
            }
            this.needsReload = false;
        }

        if (!this.ready) {
            return;
        }

        // Rotating first makes the target written last frame the new current one. For example,
        // index 1 becomes 2, so previous is 1, current is 2, and this frame writes target 0.
        this.framebuffers.advance();

        final int previousTexture = this.framebuffers.previousTexture();
        final int currentTexture = this.framebuffers.currentTexture();
        final int nextTexture = this.framebuffers.nextTexture();

        // 3553 is GL_TEXTURE_2D. Previous and current, which the simulation reads per texel, get
        // nearest filtering, while next, stretched in the display pass, gets linear filtering.
        GLES20.glBindTexture(3553, previousTexture);
        GLES20.glTexParameterf(3553, 10241, 9728.0f);
        GLES20.glTexParameterf(3553, 10240, 9728.0f);

        GLES20.glBindTexture(3553, currentTexture);
        GLES20.glTexParameterf(3553, 10241, 9728.0f);
        GLES20.glTexParameterf(3553, 10240, 9728.0f);

        GLES20.glBindTexture(3553, nextTexture);
        GLES20.glTexParameterf(3553, 10241, 9729.0f);
        GLES20.glTexParameterf(3553, 10240, 9729.0f);

        GLES20.glBindTexture(3553, 0);

        // Simulation step: render the next wave state from the previous and current ones
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers.nextFramebuffer());
        // The simulation always runs on the fixed 512×512 grid, whatever the screen size.
        GLES20.glViewport(0, 0, 512, 512);

        quad.setProjection(512, 512);
        quad.setProgram(this.simulationProgram);
        quad.useProgram();
        // Null images give both coordinate sets the full 0..1 range, so both inputs are sampled
        // over their whole area.
        quad.setTexCoords(0, null);
        quad.setTexCoords(1, null);

        quad.bindTexture(0, previousTexture);
        quad.bindTexture(1, currentTexture);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(this.simulationProgram, "size"), 512.0f, 512.0f);

        if (this.touchStartTime == 0L) {
            this.touchStartTime = System.currentTimeMillis();
        }
        // touchStartTime is not reset on ACTION_DOWN, so a new touch adds a drop at once if 500 ms
        // have passed since the previous drop.
        final long elapsed = System.currentTimeMillis() - this.touchStartTime;
        // While touching, a drop is added at the touch point at most every 500 ms
        if (this.touching && elapsed >= 500L) {
            this.touchStartTime = System.currentTimeMillis();
            final float scale = this.waveImage.getScales()[0];
            final int[] offset = this.waveImage.getOffset();
            // Converts screen coordinates to wave-grid coordinates: the offset is added, y is
            // flipped from top-down touch space to bottom-up GL space, and the sum is divided by
            // the scale. If getOffset gave (420, 0) and the scale were 3.75, a touch at x 540
            // would map to 256, the center of the grid.
            this.pointer[0] = (0.0f + (this.touchX + offset[0]) - 0.0f) / scale;
            this.pointer[1] = (0.0f + (this.height - this.touchY + offset[1]) - 0.0f) / scale;
            this.pointer[2] = 1.0f;
        } else {
            this.pointer[0] = (this.pointer[1] = (this.pointer[2] = 0.0f));
        }
        GLES20.glUniform1f(GLES20.glGetUniformLocation(this.simulationProgram, "time"), 0.0f);
        GLES20.glUniform3f(GLES20.glGetUniformLocation(this.simulationProgram, "point"), this.pointer[0], this.pointer[1], this.pointer[2]);
        quad.drawQuad(512.0f, 512.0f);
        quad.disableAttributes();

        // Display step: draw the wallpaper distorted by the wave state to the screen
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // The display pass covers the full surface, with a projection in pixels.
        GLES20.glViewport(0, 0, this.width, this.height);
        quad.setProjection(this.width, this.height);
        quad.setProgram(this.displayProgram);
        quad.useProgram();
        GLES20.glUniform2f(GLES20.glGetUniformLocation(this.displayProgram, "size"), 512.0f, 512.0f);
        // Coordinate set 0 samples the wave state and set 1 the wallpaper, matching texture_0 and
        // texture_1 bound below.
        quad.setTexCoords(0, this.waveImage);
        quad.setTexCoords(1, this.wallpaperImage);

        quad.bindTexture(0, nextTexture);
        quad.bindTexture(1, this.wallpaperTexture[0]);
        quad.drawQuad(this.waveImage.getWidth(), this.waveImage.getHeight());
        quad.disableAttributes();
        System.currentTimeMillis();
        this.phase += 0.2f;
        if (this.phase > 1000.0f) {
            this.phase = 0.0f;
        }
    }

    /**
     * Coordinates are made relative to the view by subtracting viewLocation. ACTION_MOVE only
     * moves the point, and ACTION_UP stops further drops.
     */
    @Override
    public final void onTouch(MotionEvent motionEvent, int[] viewLocation) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touching = true;
                this.touchX = motionEvent.getRawX() - viewLocation[0];
                this.touchY = motionEvent.getRawY() - viewLocation[1];
                break;
            case MotionEvent.ACTION_MOVE:
                this.touchX = motionEvent.getRawX() - viewLocation[0];
                this.touchY = motionEvent.getRawY() - viewLocation[1];
                break;
            case MotionEvent.ACTION_UP:
                this.touching = false;
                break;
            default:
                break;
        }
    }

    @Override
    public final void setItem(EffectItem effectInfo) {
        throw null;
    }

    /**
     * Must run with the GL context current. GL objects are deleted first, and then destroy drops
     * the quad, the images and the context.
     */
    @Override
    public final void release() {
        if (this.framebuffers != null) {
            GLES20.glDeleteFramebuffers(this.framebuffers.getFramebufferIds().length, this.framebuffers.getFramebufferIds(), 0);
            GLES20.glDeleteTextures(this.framebuffers.getTextureIds().length, this.framebuffers.getTextureIds(), 0);
            this.framebuffers = null;
        }

        if (this.wallpaperTexture != null) {
            GLES20.glDeleteTextures(this.wallpaperTexture.length, this.wallpaperTexture, 0);
            this.wallpaperTexture = null;
        }

        // The program is unbound first so the programs deleted below are not still in use.
        GLES20.glUseProgram(0);
        GLES20.glDeleteShader(this.initShaders[0]);
        GLES20.glDeleteShader(this.initShaders[1]);
        GLES20.glDeleteProgram(this.initProgram);

        GLES20.glDeleteShader(this.simulationShaders[0]);
        GLES20.glDeleteShader(this.simulationShaders[1]);
        GLES20.glDeleteProgram(this.simulationProgram);

        GLES20.glDeleteShader(this.displayShaders[0]);
        GLES20.glDeleteShader(this.displayShaders[1]);
        GLES20.glDeleteProgram(this.displayProgram);

        this.destroy();
    }

    /**
     * Scales an image to cover the view while keeping its aspect ratio, then centers a view-sized
     * crop in it. For example, 512×512 into 1080×1920 gives a scale of max(2.109, 3.75) = 3.75, a
     * size of 1920×1920 and a 1080×1920 crop at (420, 0).
     */
    private static WallpaperImage createScaledImage(
            final int imageWidth, final int imageHeight, final float viewWidth, final float viewHeight, final boolean flipped) {
        final float max = Math.max(viewWidth / imageWidth, viewHeight / imageHeight);
        final int scaledWidth = Math.round(imageWidth * max);
        final int scaledHeight = Math.round(imageHeight * max);
        final WallpaperImage.Builder builder = new WallpaperImage.Builder();
        builder.setScale(max);
        builder.setSize((float) scaledWidth, (float) scaledHeight);
        builder.setFlipped(flipped);
        builder.setCrop((scaledWidth - viewWidth) / 2.0f, (scaledHeight - viewHeight) / 2.0f, viewWidth, viewHeight);
        return builder.build();
    }

    /**
     * Rebuilds both images for a surface size, building the wallpaper one flipped from the loaded
     * texture size. Callers run it only once ready is set, after that size is known.
     */
    private void updateImages(int width, int height) {
        this.waveImage = createScaledImage(512, 512, width, height, false);
        this.wallpaperImage = createScaledImage(this.wallpaperWidth, this.wallpaperHeight, width, height, true);
        this.waveImage.reset();
        this.waveImage.setScale(1.0f, 1.0f);
        this.waveImage.getOffset();
        this.waveImage.update();
    }

    // Three offscreen targets used as a ring: previous, current and next wave state
    final class RenderTargets {
        /**
         * index is the current slot, and previous and next are its neighbours modulo 3.
         */
        private int index;
        private int[] framebufferIds;
        private int[] textureIds;

        /**
         * Needs a current GL context. Each target is a framebuffer with one 512×512 texture as its
         * color attachment, cleared to (0, 1, 0, 1) before first use.
         */
        RenderTargets() {
            this.index = 0;
            this.framebufferIds = new int[3];
            this.textureIds = new int[3];

            final int[] framebuffer = new int[1];
            final int[] texture = new int[1];
            for (int i = 0; i < 3; ++i) {
                GLES20.glGenFramebuffers(1, framebuffer, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);

                GLES20.glGenTextures(1, texture, 0);
                GLES20.glBindTexture(3553, texture[0]);
                // Uses half-float RGBA storage with GL_FLOAT data, nearest minification, linear
                // magnification and clamping on both axes.
                GLES20.glTexImage2D(3553, 0, 34842, 512, 512, 0, 6408, 5126, null);
                GLES20.glTexParameterf(3553, 10241, 9728.0f);
                GLES20.glTexParameterf(3553, 10240, 9729.0f);
                GLES20.glTexParameterf(3553, 10242, 33071.0f);
                GLES20.glTexParameterf(3553, 10243, 33071.0f);

                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, 3553, texture[0], 0);

                // An incomplete framebuffer is only logged, and construction carries on with it.
                if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                    Log.e("test", "glFramebufferTexture2D error");
                }

                GLES20.glBindTexture(3553, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

                this.framebufferIds[i] = framebuffer[0];
                this.textureIds[i] = texture[0];

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[i]);
                GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }

        final int[] getFramebufferIds() {
            return this.framebufferIds;
        }

        final int[] getTextureIds() {
            return this.textureIds;
        }

        final int currentTexture() {
            return this.textureIds[this.index];
        }

        final void advance() {
            this.index = (this.index + 1) % 3;
        }

        /**
         * Adding 3 before subtracting keeps the operand non-negative, so index 0 gives slot 2.
         */
        final int previousTexture() {
            return this.textureIds[(this.index + 3 - 1) % 3];
        }

        final int nextTexture() {
            return this.textureIds[(this.index + 1) % 3];
        }

        /**
         * The simulation pass writes this framebuffer, whose attached texture is the one
         * nextTexture returns.
         */
        final int nextFramebuffer() {
            return this.framebufferIds[(this.index + 1) % 3];
        }
    }
}
