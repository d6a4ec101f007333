/*
 * Robolectric tests that drive ThemeRenderer and ParticleEffectRenderer through surface sizing and
 * frames, then check the GL calls they made. A shadow GLES20 counts draws, non-zero program uses,
 * generated framebuffers and deleted textures in static counters, and reset zeroes them before
 * each test. A second shadow makes WallpaperManager.getDrawable wrap the bitmap stored with
 * setBitmap, so the ripple effect has a wallpaper to load. The frame helper puts a single item on
 * a renderer, sizes it to 360 by 640 and draws the requested number of frames, leaving release to
 * the caller.
 */
package app.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.effects.BounceParticle2;
import app.effects.FadeParticle;
import app.effects.KeyframeParticle;
import app.effects.Particle;
import app.effects.ParticleConfig;
import app.effects.ParticleEffectRenderer;
import app.effects.PictureEffectSettings;
import app.effects.SwayParticle;
import app.wave.ImageEffectInfo;

/**
 * The GL overlay: ThemeRenderer builds a holder per GL item on its frame and steps it. Under
 * Robolectric GL draws nothing, so the calls made are what is checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ThemeRendererTest.RecordingGLES20.class, ThemeRendererTest.BitmapWallpaperManager.class})
public class ThemeRendererTest {

    /** Counts the GL calls the effects make. */
    @Implements(GLES20.class)
    public static class RecordingGLES20 extends ShadowGLES20 {
        /**
         * Static, so every test sees the same counters; reset clears them, and the particle-kind
         * test also zeroes draws itself between effects.
         */
        static int draws;
        static int programsUsed;
        static int framebuffers;
        static int texturesDeleted;

        /**
         * Every glDrawArrays call adds one, whatever its mode or vertex count, so a count of draws
         * is a count of calls.
         */
        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            draws++;
        }

        @Implementation
        protected static void glUseProgram(int program) {
            // Program 0 unbinds, so it is not counted; only real program selections add to the
            // total.
            if (program != 0) {
                programsUsed++;
            }
        }

        @Implementation
        protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
            // Adds the number requested, then defers to the stock shadow so the array still
            // receives framebuffer ids.
            RecordingGLES20.framebuffers += n;
            ShadowGLES20.glGenFramebuffers(n, framebuffers, offset);
        }

        @Implementation
        protected static void glDeleteTextures(int n, int[] textures, int offset) {
            // Adds the number of textures named in the call without passing it on to the stock
            // shadow.
            texturesDeleted += n;
        }
    }

    /** Hands out the wallpaper that setBitmap stored, as the device's WallpaperManager does. */
    @Implements(WallpaperManager.class)
    public static class BitmapWallpaperManager extends ShadowWallpaperManager {
        @Implementation
        protected Drawable getDrawable() {
            // Reads the system-flag bitmap kept by the stock shadow; with none stored it returns
            // null instead of an empty drawable.
            Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
            return bitmap == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
        }
    }

    // Needed because the static counters would otherwise carry totals over from earlier tests.
    @Before
    public void reset() {
        RecordingGLES20.draws = 0;
        RecordingGLES20.programsUsed = 0;
        RecordingGLES20.framebuffers = 0;
        RecordingGLES20.texturesDeleted = 0;
    }

    // Builds a renderer whose theme list holds only the given item, passes a null GL handle for
    // the surface size and each frame, and returns the renderer unreleased.
    private static ThemeRenderer frame(EffectItem item, int frames) {
        Context context = RuntimeEnvironment.getApplication();
        ThemeRenderer renderer = new ThemeRenderer(context);
        ArrayList<EffectItem> themes = new ArrayList<>();
        themes.add(item);
        renderer.setThemes(themes);
        // The surface is sized before any frame, in the order a GL view would call these.
        renderer.onSurfaceChanged(null, 360, 640);
        for (int i = 0; i < frames; i++) {
            renderer.onDrawFrame(null);
        }
        return renderer;
    }

    @Test
    public void particleEffectDrawsEachParticleEveryFrame() {
        // The snow theme is looked up by name among the meteor themes and cast, so that lookup
        // must return a ParticleConfig.
        ParticleConfig snow = (ParticleConfig) ThemeRegistry.findThemeByNameIn("snow", ThemeRegistry.getMeteorThemes());
        // Released straight away, since only the counters are checked.
        frame(snow, 2).release();
        // 30 snow particles, drawn on both frames with the particle program.
        assertEquals(60, RecordingGLES20.draws);
        // Two program uses for two frames: the program is selected once per frame, not once per
        // particle.
        assertEquals(2, RecordingGLES20.programsUsed);
    }

    @Test
    public void rippleSetsUpItsWaveTargetsAndWaitsForTheWallpaper() {
        frame(new ImageEffectInfo(), 1).release();
        // Three wave states in float framebuffers; no wallpaper can be read here, so nothing is
        // drawn.
        assertEquals(3, RecordingGLES20.framebuffers);
        assertTrue(RecordingGLES20.draws == 0);
    }

    @Test
    public void rippleReadsTheWallpaperAgainAfterItChanges() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Grants the storage read permission before the wallpaper is set and read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // A blank 64 by 64 bitmap; the BitmapWallpaperManager shadow hands it back from
        // getDrawable.
        WallpaperManager.getInstance(context).setBitmap(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        ThemeRenderer renderer = frame(new ImageEffectInfo(), 2);
        // The wallpaper is read once, not on every frame.
        assertEquals(0, RecordingGLES20.texturesDeleted);
        // What LiveEffectGLSurfaceView.onWallpaperChanged hands on: the old wallpaper texture is
        // freed and the new wallpaper loaded on the next frame.
        renderer.dispatchReset();
        // One frame after dispatchReset raises the deleted-texture count from 0 to 1.
        renderer.onDrawFrame(null);
        assertEquals(1, RecordingGLES20.texturesDeleted);
        renderer.release();
    }

    @Test
    public void particleItemsRunTheKindTheirNameCallsFor() {
        Context context = RuntimeEnvironment.getApplication();
        // Each row holds a theme name, the theme list to search and the exact particle class that
        // theme must produce.
        Object[][] kinds = {
                {"lotus_lamp", ThemeRegistry.getFlowerThemes(), BounceParticle2.class},
                {"leaves1", ThemeRegistry.getLeafThemes(), KeyframeParticle.class},
                {"meteor", ThemeRegistry.getMeteorThemes(), FadeParticle.class},
                {"music", ThemeRegistry.getBaseThemes(), SwayParticle.class},
                {"snow", ThemeRegistry.getMeteorThemes(), Particle.class}};
        for (Object[] kind : kinds) {
            ParticleEffectRenderer effect = new ParticleEffectRenderer(context);
            effect.setItem(ThemeRegistry.findThemeByNameIn((String) kind[0], (ArrayList) kind[1]));
            effect.onSurfaceCreated();
            effect.onSurfaceChanged(360, 640);
            // Zeroed after setup, so only the draws of the two frames below are counted.
            RecordingGLES20.draws = 0;
            effect.drawFrame();
            effect.drawFrame();
            // Read after the frames, so the batch holds the particles that were actually stepped.
            int count = effect.getBatch().getCount();
            assertTrue(count > 0);
            for (Particle particle : effect.getBatch().getParticles()) {
                // Compared with getClass, so a subclass does not pass for the plain Particle row.
                assertEquals(kind[0].toString(), kind[2], particle.getClass());
            }
            // Each particle steps and draws on both frames.
            assertEquals(kind[0].toString(), 2 * count, RecordingGLES20.draws);
            effect.release();
        }
    }

    @Test
    public void pictureDiscSpinsTheChosenPicture() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An 8 by 8 PNG written to the cache directory, so the effect has a real picture file to
        // decode.
        File picture = new File(context.getCacheDir(), "disc.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PictureEffectSettings disc = new PictureEffectSettings(0, 0, 1, true, "picture_disc");
        // The file's full path is given as the picture name.
        disc.setPictureNames(new String[]{picture.getPath()});
        disc.setStrength(1);
        ParticleEffectRenderer effect = new ParticleEffectRenderer(context);
        effect.setItem(disc);
        effect.onSurfaceCreated();
        effect.onSurfaceChanged(360, 640);
        effect.drawFrame();
        // One frame draws the disc with exactly one glDrawArrays call.
        assertEquals(1, RecordingGLES20.draws);
        effect.release();
    }
}
