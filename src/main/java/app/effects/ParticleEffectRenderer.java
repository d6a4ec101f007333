/*
 * Renders particle live effects with OpenGL ES 2.0. setItem decodes the entry's bitmaps and builds
 * a ParticleBatch whose particle kind comes from the entry's name. onSurfaceCreated then compiles
 * the program and uploads one texture per bitmap, and onSurfaceChanged sets an aspect-correct
 * projection. Each drawFrame steps every particle and draws it as a quad with its own matrix,
 * texture and alpha. stop and start pass the paused time to the particles, and release frees the
 * GL objects before dropping the rest.
 */
package app.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import app.effect.EffectItem;
import app.util.WallpaperUtils;
import gl.ShaderUtil;
import gl.TextureLoader;
import app.effect.LiveEffect;

/**
 * GL particle effects: one ParticleBatch per chosen item, its particles drawn each frame as
 * textured, rotated and faded quads. A ParticleConfig brings drawable textures; a
 * PictureEffectSettings brings the user's pictures, getEdgeType() of them each.
 */
public final class ParticleEffectRenderer extends LiveEffect {
    /**
     * Positions span -1..1 and double as texture coordinates with y flipped: corner (-1, -1)
     * samples (0, 1) and corner (1, 1) samples (1, 0).
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 u_matrix;\n"
            + "attribute vec2 a_position;\n"
            + "varying vec2 v_texCoord;\n"
            + "void main() {\n"
            + "  v_texCoord = vec2(a_position.x * 0.5 + 0.5, 0.5 - a_position.y * 0.5);\n"
            + "  gl_Position = u_matrix * vec4(a_position, 0.0, 1.0);\n"
            + "}\n";
    /**
     * All four channels are scaled by u_alpha, which suits the premultiplied blend set in
     * drawFrame.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D u_texture;\n"
            + "uniform float u_alpha;\n"
            + "varying vec2 v_texCoord;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(u_texture, v_texCoord) * u_alpha;\n"
            + "}\n";
    /**
     * Four corners in triangle-strip order, x and y only, which matches the stride of 8 bytes in
     * drawFrame.
     */
    private static final float[] QUAD = {-1, -1, 1, -1, -1, 1, 1, 1};

    private Context context;
    private EffectItem item;
    private ParticleBatch<Particle> batch;
    private Bitmap[] bitmaps;
    private int[] textures;
    /**
     * Passed to createProgram; release deletes the two ids it holds.
     */
    private final int[] shaders = new int[2];
    private int program;
    private FloatBuffer quad;
    private final float[] projection = new float[16];
    private final float[] model = new float[16];
    private final float[] mvp = new float[16];
    private int width;
    private int height;
    /**
     * Wall-clock time of the last stop, 0 while running; start passes it to the particles.
     */
    private long pauseTime;
    /**
     * True while a picture effect is set to show on another page; drawFrame then draws nothing.
     */
    private boolean offPage;

    public ParticleEffectRenderer(Context context) {
        this.context = context;
    }

    @Override
    public void setItem(EffectItem item) {
        this.item = item;
        int[] typeNumbers;
        int[] indices;
        if (item instanceof PictureEffectSettings) {
            PictureEffectSettings settings = (PictureEffectSettings) item;
            String[] paths = settings.getPictureNameList(context);
            ArrayList<Bitmap> decoded = new ArrayList<>();
            if (paths != null) {
                for (String path : paths) {
                    // Null paths and files that fail to decode are skipped, so bitmaps can hold
                    // fewer entries than paths, and every entry is non-null.
                    Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        decoded.add(bitmap);
                    }
                }
            }
            bitmaps = decoded.toArray(new Bitmap[0]);
            typeNumbers = new int[bitmaps.length];
            indices = new int[bitmaps.length];
            for (int i = 0; i < bitmaps.length; i++) {
                // All pictures share one kind, the edge type, and each starts at its own texture
                // index, so pictures 0, 1 and 2 get indices 0, 1 and 2.
                typeNumbers[i] = settings.getEdgeType();
                indices[i] = i;
            }
        } else {
            ParticleConfig config = (ParticleConfig) item;
            int[] ids = config.getTextureIds();
            // A missing id array yields no bitmaps and so no batch; a resource that fails to
            // decode stays null and later gets size 0 and texture 0.
            bitmaps = new Bitmap[ids == null ? 0 : ids.length];
            for (int i = 0; i < bitmaps.length; i++) {
                bitmaps[i] = BitmapFactory.decodeResource(context.getResources(), ids[i]);
            }
            // The two-array form gives a count per kind and the texture each kind starts with;
            // the plain form gives one kind of getType() particles.
            if (config.getWidths() != null) {
                typeNumbers = config.getWidths();
                indices = config.getHeights();
            } else {
                typeNumbers = new int[]{config.getType()};
                indices = new int[]{0};
            }
        }
        int[] sizesW = new int[bitmaps.length];
        int[] sizesH = new int[bitmaps.length];
        int[] resources = new int[bitmaps.length];
        // Only picture entries are scaled: at scale 0.5 a 400 by 300 picture gets a 200 by 150
        // size, while drawable textures keep their own size.
        float scale = item instanceof PictureEffectSettings
                ? ((PictureEffectSettings) item).getScale(context) : 1f;
        for (int i = 0; i < bitmaps.length; i++) {
            resources[i] = i;
            sizesW[i] = bitmaps[i] == null ? 0 : Math.round(bitmaps[i].getWidth() * scale);
            sizesH[i] = bitmaps[i] == null ? 0 : Math.round(bitmaps[i].getHeight() * scale);
        }
        // With nothing decoded there is no batch, and drawFrame returns at once.
        batch = bitmaps.length == 0 ? null
                : new ParticleBatch<>(factoryFor(item.getName()), resources, sizesW, sizesH, typeNumbers, indices);
    }

    /**
     * The particle kind an item's name calls for, as the older catalogue names them: the lotus
     * lamps bounce off each other, the dandelion's seeds (leaves1: type 0, its standing head
     * type 1) fly out, the notes sway, the meteors fade, the sakura petals (rose2) and snowflakes
     * (leaves8) fall on curves and the picture disc spins; every other item takes the plain
     * particle.
     */
    static ParticleBatch.ParticleFactory<Particle> factoryFor(String name) {
        // A null name becomes empty and so takes the default factory.
        switch (name == null ? "" : name) {
            case "lotus_lamp":
                return new BounceParticleFactory();
            case "leaves1":
                return new KeyframeParticleFactory();
            case "music":
                // These lambdas ignore the type and index arrays, so their particles are built
                // from the textures and sizes alone.
                return (textures, widths, heights, type, indices) -> new SwayParticle(textures, widths, heights);
            case "meteor":
                return (textures, widths, heights, type, indices) -> new FadeParticle(textures, widths, heights);
            case "rose2":
                return (textures, widths, heights, type, indices) -> new CurvedParticle(textures, widths, heights);
            case "leaves8":
                return (textures, widths, heights, type, indices) -> new CurveParticle(textures, widths, heights);
            case "picture_disc":
                return (textures, widths, heights, type, indices) -> new SpinnerEffect(textures, widths, heights);
            default:
                return new ParticleBatch.DefaultParticleFactory();
        }
    }

    /** Page change: a photo effect shows on every page (-2), on the last page (-1) or on one page index. */
    @Override
    public void onPageShown(int pageIndex, int lastPageIndex) {
        if (item instanceof PictureEffectSettings && context != null) {
            int screen = WallpaperUtils.getPictureEffectDisplayScreen(context, item.getName());
            // For screen -1 with lastPageIndex 4 the effect shows only on page 4, screen 2 shows
            // only on page 2, and -2 shows everywhere; other entries never change offPage here.
            offPage = !(screen == -2 || (screen == -1 ? pageIndex == lastPageIndex : screen == pageIndex));
        }
    }

    public ParticleBatch<Particle> getBatch() {
        return batch;
    }

    /** Surface created: the program, the quad and the textures, on the GL thread. */
    @Override
    public void onSurfaceCreated() {
        // Must follow setItem, since the textures come from the bitmaps it decoded; with no item
        // set, textures stays null and drawFrame skips.
        program = ShaderUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER, shaders);
        quad = ShaderUtil.createFloatBuffer(QUAD);
        if (bitmaps != null) {
            textures = new int[bitmaps.length];
            for (int i = 0; i < bitmaps.length; i++) {
                // A null bitmap keeps the texture name 0, which its particles then bind.
                textures[i] = bitmaps[i] == null ? 0 : TextureLoader.loadTexture(bitmaps[i], null);
            }
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        this.width = width;
        this.height = height;
        // The shorter side spans -1..1: for 1080 by 1920 the aspect is 0.5625, so x runs from
        // -0.5625 to 0.5625; a height of 0 falls back to an aspect of 1.
        float aspect = height == 0 ? 1 : (float) width / height;
        Matrix.orthoM(projection, 0, -aspect, aspect, -1, 1, -1, 1);
    }

    /** One frame: every particle steps, then draws as a quad over its texture. */
    @Override
    public void drawFrame() {
        // Nothing is drawn until a batch exists, the surface has a size and the textures are
        // uploaded, nor while a picture effect is off its page.
        if (batch == null || offPage || width == 0 || height == 0 || textures == null) {
            return;
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source colours are treated as premultiplied, which is what scaling all channels by
        // u_alpha produces.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "a_position");
        int matrix = GLES20.glGetUniformLocation(program, "u_matrix");
        int alpha = GLES20.glGetUniformLocation(program, "u_alpha");
        // Rewound so GL reads the quad from its first float every frame.
        quad.position(0);
        GLES20.glEnableVertexAttribArray(position);
        // A stride of 8 bytes is two floats per vertex.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, quad);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_texture"), 0);
        for (Particle particle : batch.getParticles()) {
            // Each particle moves before the texture check, so a particle that is skipped still
            // advances.
            particle.update(width, height);
            // An index beyond the uploaded textures is skipped rather than bound.
            if (particle.textureIndex >= textures.length) {
                continue;
            }
            float halfWidth = particle.normalizeWidth(particle.getWidth());
            float halfHeight = particle.normalizeHeight(particle.getHeight());
            // Built in reverse of the order it applies: the quad is scaled first, then rotated
            // about its centre by currentRotation degrees, then moved to currentX, currentY.
            Matrix.setIdentityM(model, 0);
            Matrix.translateM(model, 0, particle.currentX, particle.currentY, 0);
            Matrix.rotateM(model, 0, particle.currentRotation, 0, 0, 1);
            Matrix.scaleM(model, 0, halfWidth * particle.currentScale, halfHeight * particle.currentScale, 1);
            // Projection times model gives the single matrix the vertex shader uses.
            Matrix.multiplyMM(mvp, 0, projection, 0, model, 0);
            GLES20.glUniformMatrix4fv(matrix, 1, false, mvp, 0);
            GLES20.glUniform1f(alpha, particle.getAlpha());
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[particle.textureIndex]);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /** Stop: the particles' clocks stand still until the next start. */
    @Override
    public void stop() {
        pauseTime = System.currentTimeMillis();
    }

    @Override
    public void start() {
        // A start without a prior stop (pauseTime 0) leaves the particles alone; pauseTime is
        // cleared either way, so a second start does nothing more.
        if (batch != null && pauseTime != 0) {
            for (Particle particle : batch.getParticles()) {
                particle.shiftTime(pauseTime);
            }
        }
        pauseTime = 0;
    }

    /** Releases the GL objects; on the GL thread. */
    @Override
    public void release() {
        if (textures != null) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            // Set to null so drawFrame skips until onSurfaceCreated uploads the textures again.
            textures = null;
        }
        GLES20.glDeleteShader(shaders[0]);
        GLES20.glDeleteShader(shaders[1]);
        GLES20.glDeleteProgram(program);
        // This also drops the bitmaps, so a new surface gets no textures until setItem runs again.
        destroy();
    }

    @Override
    public void destroy() {
        // After this, onPageShown finds context null and drawFrame finds batch null, so both
        // return without work.
        context = null;
        batch = null;
        bitmaps = null;
    }
}
