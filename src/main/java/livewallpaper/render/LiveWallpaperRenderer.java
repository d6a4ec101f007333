/*
 * Renders the clock wallpaper through the GLSurfaceView renderer callbacks, which the GL thread
 * calls as onSurfaceCreated, then onSurfaceChanged, then repeated onDrawFrame. setContext and
 * setDisplayMetrics must run before the first onSurfaceCreated, because that method reads the
 * display size and passes the context to every texture load. Surface creation sets fixed GL state,
 * tints all sprites once and loads the textures. It then leaves flags so that the next frame loads
 * the background with the live GL handle. onSurfaceChanged stores the orientation that every later
 * frame uses to pick positions and layout.
 */
package livewallpaper.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.DisplayMetrics;

import com.dravinor.launcher.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.clock.HypnoticClockRenderer;

/**
 * Draws the clock scene on a GL surface; one-time colour setup runs on the first surface
 * creation, and texture setup runs on every surface creation.
 */
public final class LiveWallpaperRenderer implements GLSurfaceView.Renderer {

    /**
     * Passed to each texture load and to the background load.
     */
    private Context context;
    /**
     * Passed to setPositions in portrait frames; onSurfaceCreated sets it true.
     */
    private boolean primed;
    /**
     * Passed to setPositions in landscape frames; onSurfaceCreated sets it true.
     */
    private boolean primedLandscape;
    /**
     * True until the first onSurfaceCreated finishes the colour setup; later surface creations
     * skip it.
     */
    private boolean needsInit;
    /**
     * When true, the background still needs loading; onSurfaceCreated leaves it true and the next
     * onDrawFrame loads the background and clears it.
     */
    private boolean needsSetup;
    /**
     * Set at the end of onSurfaceCreated and gates background drawing, so frames drawn before
     * setup finishes draw no background.
     */
    private boolean setupDone;
    private HypnoticClockRenderer scene;
    /**
     * True when width is at least height; onSurfaceChanged sets it.
     */
    private boolean landscape;
    private DisplayMetrics displayMetrics;
    /**
     * Base tint of 164, 190 and 217; every sprite colour is this value or a darkened form of it.
     */
    private int baseRed;
    private int baseGreen;
    private int baseBlue;
    /**
     * onSurfaceCreated sets this false before any frame is drawn, so frames take the lighting-off
     * branch.
     */
    private boolean lightingEnabled;
    /**
     * Nothing shown here changes this, so frames take the blending branch, which turns depth
     * testing off.
     */
    private boolean blendEnabled;

    /**
     * The scene object is created once and survives surface recreation; only GL resources are
     * rebuilt in onSurfaceCreated.
     */
    public LiveWallpaperRenderer() {
        scene = new HypnoticClockRenderer();
        lightingEnabled = true;
        blendEnabled = true;
        needsInit = true;
    }

    public final void resetOffset() {
        scene.setXOffset(-0.0F);
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
        // The scene gets the same metrics. onSurfaceCreated reads widthPixels and heightPixels, so
        // a null value reaching it throws NullPointerException.
        scene.setDisplayMetrics(displayMetrics);
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        // Clears colour and depth, then resets the modelview matrix, which onSurfaceChanged left
        // as the current mode.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        // Lighting and blending are reapplied on every frame from the flags. With blending on,
        // depth testing is off, so sprites layer by draw order.
        if (lightingEnabled) {
            gl.glEnable(GL10.GL_LIGHTING);
        } else {
            gl.glDisable(GL10.GL_LIGHTING);
        }
        if (blendEnabled) {
            gl.glEnable(GL10.GL_BLEND);
            gl.glDisable(GL10.GL_DEPTH_TEST);
        } else {
            gl.glDisable(GL10.GL_BLEND);
            gl.glEnable(GL10.GL_DEPTH_TEST);
        }
        (landscape ? scene : scene).setPositions(landscape ? primedLandscape : primed);
        // The background is loaded here on the first frame after each surface creation, using that
        // frame's GL handle. It is drawn before drawAll so that the scene lands on top of it.
        if (setupDone) {
            if (needsSetup) {
                scene.loadBackground(gl, context);
                needsSetup = false;
            }
            scene.drawBackground(gl, landscape);
        }
        scene.drawAll(gl, landscape);
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        // A square surface counts as landscape, because the check runs before the height clamp.
        landscape = !(height > width);
        // A zero height is clamped to avoid dividing by zero in the aspect ratio. For example,
        // 1080 by 1920 gives an aspect of 0.5625 and a portrait layout.
        if (height == 0) {
            height = 1;
        }
        gl.glViewport(0, 0, width, height);
        // The projection is rebuilt only on size changes; frames reset only the modelview matrix.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluPerspective(gl, 45.0F, (float) width / (float) height, 0.1F, 100.0F);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        boolean lowResolutionTextures;
        // Lighting is switched off for all later frames. The blend and depth settings below match
        // the per-frame blending branch.
        lightingEnabled = false;
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearColor(0.0F, 0.0F, 0.0F, 0.5F);
        gl.glClearDepthf(1.0F);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glEnable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        scene.zoomOut();
        scene.setSmoothMode();
        primed = true;
        primedLandscape = true;
        scene.shadow = true;
        // Colour setup runs only on the first creation. A recreated surface, for example after the
        // context is lost, has no textures, so the texture and background setup below repeats.
        if (needsInit) {
            scene.hideHands();
            baseRed = 164;
            baseGreen = 190;
            baseBlue = 217;
            scene.setXOffset(0.0F);
            // Each tint subtracts a truncated fraction of the base from each channel. A factor of
            // 0.2 gives 164-32, 190-38 and 217-43, that is 132, 152 and 174. A factor of 0.6 gives
            // 66, 76 and 87. The block sets every sprite index from 0 to 44 exactly once.
            scene.setSpriteColor(6, baseRed - (int) (baseRed * 0.2F), baseGreen - (int) (baseGreen * 0.2F), baseBlue - (int) (baseBlue * 0.2F));
            scene.setSpriteColor(2, baseRed - (int) (baseRed * 0.6F), baseGreen - (int) (baseGreen * 0.6F), baseBlue - (int) (baseBlue * 0.6F));
            scene.setSpriteColor(28, baseRed - (int) (baseRed * 0.3F), baseGreen - (int) (baseGreen * 0.3F), baseBlue - (int) (baseBlue * 0.3F));
            scene.setSpriteColor(4, baseRed - (int) (baseRed * 0.6F), baseGreen - (int) (baseGreen * 0.6F), baseBlue - (int) (baseBlue * 0.6F));
            scene.setSpriteColor(5, baseRed - (int) (0.6F * (float) baseRed), baseGreen - (int) (0.6F * (float) baseGreen), baseBlue - (int) (0.6F * (float) baseBlue));
            scene.setSpriteColor(3, baseRed - (int) (baseRed * 0.3F), baseGreen - (int) (baseGreen * 0.3F), baseBlue - (int) (baseBlue * 0.3F));
            scene.setSpriteColor(8, baseRed - (int) (baseRed * 0.45F), baseGreen - (int) (baseGreen * 0.45F), baseBlue - (int) (baseBlue * 0.45F));
            scene.setSpriteColor(7, baseRed - (int) (baseRed * 0.6F), baseGreen - (int) (baseGreen * 0.6F), baseBlue - (int) (baseBlue * 0.6F));
            scene.setSpriteColor(9, baseRed - (int) (baseRed * 0.6F), baseGreen - (int) (baseGreen * 0.6F), baseBlue - (int) (baseBlue * 0.6F));
            scene.setSpriteColor(13, baseRed - (int) (baseRed * 0.6F), baseGreen - (int) (baseGreen * 0.6F), baseBlue - (int) (baseBlue * 0.6F));
            scene.setSpriteColor(16, baseRed - (int) (baseRed * 0.45F), baseGreen - (int) (baseGreen * 0.45F), baseBlue - (int) (baseBlue * 0.45F));
            scene.setSpriteColor(14, baseRed - (int) (baseRed * 0.45F), baseGreen - (int) (baseGreen * 0.45F), baseBlue - (int) (baseBlue * 0.45F));
            scene.setSpriteColor(18, baseRed - (int) (baseRed * 0.35F), baseGreen - (int) (baseGreen * 0.35F), baseBlue - (int) (baseBlue * 0.35F));
            scene.setSpriteColor(19, baseRed - (int) (baseRed * 0.35F), baseGreen - (int) (baseGreen * 0.35F), baseBlue - (int) (baseBlue * 0.35F));
            scene.setSpriteColor(12, baseRed - (int) (baseRed * 0.35F), baseGreen - (int) (baseGreen * 0.35F), baseBlue - (int) (baseBlue * 0.35F));
            scene.setSpriteColor(17, baseRed - (int) (baseRed * 0.2F), baseGreen - (int) (baseGreen * 0.2F), baseBlue - (int) (baseBlue * 0.2F));
            scene.setSpriteColor(22, baseRed - (int) (baseRed * 0.2F), baseGreen - (int) (baseGreen * 0.2F), baseBlue - (int) (baseBlue * 0.2F));
            scene.setSpriteColor(23, baseRed - (int) (baseRed * 0.2F), baseGreen - (int) (baseGreen * 0.2F), baseBlue - (int) (baseBlue * 0.2F));
            scene.setSpriteColor(24, baseRed - (int) (baseRed * 0.2F), baseGreen - (int) (baseGreen * 0.2F), baseBlue - (int) (baseBlue * 0.2F));
            scene.setSpriteColor(25, baseRed - (int) (baseRed * 0.2F), baseGreen - (int) (baseGreen * 0.2F), baseBlue - (int) (baseBlue * 0.2F));
            scene.setSpriteColor(26, baseRed, baseGreen, baseBlue);
            // A factor of 0.0 leaves the base colour unchanged.
            scene.setSpriteColor(31, baseRed - (int) (0.0F * (float) baseRed), baseGreen - (int) (0.0F * (float) baseGreen), baseBlue - (int) (0.0F * (float) baseBlue));
            scene.setSpriteColor(30, baseRed - (int) (baseRed * 0.6F), baseGreen - (int) (baseGreen * 0.6F), baseBlue - (int) (baseBlue * 0.6F));
            scene.setSpriteColor(32, baseRed - (int) (baseRed * 0.6F), baseGreen - (int) (baseGreen * 0.6F), baseBlue - (int) (baseBlue * 0.6F));
            scene.setSpriteColor(33, baseRed - (int) (baseRed * 0.2F), baseGreen - (int) (baseGreen * 0.2F), baseBlue - (int) (baseBlue * 0.2F));
            scene.setSpriteColor(34, baseRed - (int) (baseRed * 0.2F), baseGreen - (int) (baseGreen * 0.2F), baseBlue - (int) (baseBlue * 0.2F));
            scene.setSpriteColor(1, baseRed, baseGreen, baseBlue);
            scene.setSpriteColor(41, baseRed, baseGreen, baseBlue);
            scene.setSpriteColor(43, baseRed, baseGreen, baseBlue);
            scene.setSpriteColor(44, baseRed, baseGreen, baseBlue);
            scene.setSpriteColor(29, baseRed, baseGreen, baseBlue);
            scene.setSpriteColor(21, baseRed, baseGreen, baseBlue);
            scene.setSpriteColor(27, baseRed, baseGreen, baseBlue);
            scene.setSpriteColor(42, baseRed, baseGreen, baseBlue);
            // Halving with integer division gives 82, 95 and 108.
            scene.setSpriteColor(0, baseRed / 2, baseGreen / 2, baseBlue / 2);
            scene.setSpriteColor(15, baseRed, baseGreen, baseBlue);
            scene.setSpriteColor(10, baseRed, baseGreen, baseBlue);
            scene.setSpriteColor(11, baseRed, baseGreen, baseBlue);
            scene.setSpriteColor(20, baseRed, baseGreen, baseBlue);
            scene.setSpriteColor(35, baseRed, baseGreen, baseBlue);
            scene.setSpriteColor(38, baseRed, baseGreen, baseBlue);
            scene.setSpriteColor(37, baseRed, baseGreen, baseBlue);
            scene.setSpriteColor(36, baseRed, baseGreen, baseBlue);
            scene.setSpriteColor(39, baseRed, baseGreen, baseBlue);
            scene.setSpriteColor(40, baseRed, baseGreen, baseBlue);
        }
        {
            // Screens whose longer side is at most 1300 pixels get the flag set
            final boolean isLandscape = displayMetrics.widthPixels > displayMetrics.heightPixels;
            // For example, a 720 by 1280 portrait screen checks 1280 and sets the flag, while a
            // 1080 by 2400 screen checks 2400 and does not. A square screen is checked by its
            // height.
            if (isLandscape ? displayMetrics.widthPixels <= 1300 : displayMetrics.heightPixels <= 1300) {
                lowResolutionTextures = true;
            } else {
                lowResolutionTextures = false;
            }
            // Allocation runs before any loadTexture call.
            scene.allocateTextures(gl, lowResolutionTextures);

            // Each call passes a slot from 0 to 23, a drawable and a set of sprite indexes. Across
            // all calls, each index from 0 to 44 appears exactly once. A new sprite therefore
            // needs an entry in one array here and a colour in the block above.
            scene.loadTexture(gl, context, 0, R.drawable.kanji_big, new int[] {0, 1, 27, 32, 42});
            scene.loadTexture(gl, context, 1, R.drawable.kanji_extra, new int[] {2, 33, 38});
            scene.loadTexture(gl, context, 2, R.drawable.gradient, new int[] {6, 13, 7, 23});
            scene.loadTexture(gl, context, 3, R.drawable.logo, new int[] {3, 35});
            scene.loadTexture(gl, context, 4, R.drawable.kanji_lines, new int[] {4, 5, 19, 29});
            scene.loadTexture(gl, context, 5, R.drawable.countdown, new int[] {21});
            scene.loadTexture(gl, context, 6, R.drawable.test, new int[] {10, 11, 15});
            scene.loadTexture(gl, context, 7, R.drawable.sweep, new int[] {8, 16});
            scene.loadTexture(gl, context, 8, R.drawable.rune, new int[] {9, 22});
            scene.loadTexture(gl, context, 9, R.drawable.thing, new int[] {14});
            scene.loadTexture(gl, context, 10, R.drawable.morse, new int[] {18, 34});
            scene.loadTexture(gl, context, 11, R.drawable.blank, new int[] {12});
            scene.loadTexture(gl, context, 12, R.drawable.disc, new int[] {17});
            scene.loadTexture(gl, context, 13, R.drawable.pulse, new int[] {24});
            scene.loadTexture(gl, context, 14, R.drawable.simple_grey, new int[] {25});
            scene.loadTexture(gl, context, 15, R.drawable.kanji_large, new int[] {26, 28, 37});
            scene.loadTexture(gl, context, 16, R.drawable.symbol_extra, new int[] {30, 31});
            scene.loadTexture(gl, context, 17, R.drawable.hero, new int[] {36});
            scene.loadTexture(gl, context, 18, R.drawable.settings, new int[] {39});
            scene.loadTexture(gl, context, 19, R.drawable.antb, new int[] {40});
            scene.loadTexture(gl, context, 20, R.drawable.dnawall, new int[] {41});
            scene.loadTexture(gl, context, 21, R.drawable.kuma, new int[] {43});
            scene.loadTexture(gl, context, 22, R.drawable.final_bitmap, new int[] {44});
            scene.loadTexture(gl, context, 23, R.drawable.stats, new int[] {20});

            // needsSetup ends true, so the next onDrawFrame loads the background. setupDone lets
            // frames draw it. Clearing needsInit keeps the colour block from running on later
            // surface creations.
            scene.resetShift();
            needsSetup = false;
            scene.dim();
            scene.allocateBackground();
            setupDone = true;
            needsSetup = true;
            needsInit = false;
        }
    }
}
