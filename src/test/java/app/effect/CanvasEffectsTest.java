/*
 * Renders each canvas effect with native Robolectric graphics. A ThemeEffectHolder is built from a
 * context, a type code and an item found by class in a ThemeRegistry list, then created,
 * initialized, drawn and destroyed in that order. Pixels with nonzero alpha, sampled on every
 * second row and column, show that a frame drew something. The type codes 2 to 9 each select one
 * effect.
 */
package app.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.breath.BreathLightConfig;
import app.breath.GradientConfig;
import app.clock.EffectKindFive;
import app.wobble.WobbleConfig;
import animation.GifAnimationConfig;
import animation2.EffectKindSix;

/**
 * The canvas effects over the home screen, each made by ThemeEffectHolder with the type code the
 * surface view gives its item, draw frames onto a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasEffectsTest {
    /**
     * The size every holder is initialized with and every frame bitmap is created at.
     */
    private static final int W = 360, H = 640;

    /**
     * Samples one pixel in each 2x2 block, so a 360x640 bitmap yields at most 180 × 320 = 57600
     * counts. Any nonzero result means something was drawn.
     */
    private static int painted(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y += 2) {
            for (int x = 0; x < b.getWidth(); x += 2) {
                if (Color.alpha(b.getPixel(x, y)) != 0) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Two frames 400 ms apart; the second must show something. */
    private static int drawFrames(Context context, int type, EffectItem item) throws InterruptedException {
        // The first frame goes to a throwaway bitmap and only the later one is measured, so an
        // effect that starts blank still passes.
        ThemeEffectHolder holder = new ThemeEffectHolder(context, type, item);
        holder.create();
        holder.initialize(W, H);
        holder.draw(new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)));
        Thread.sleep(400);
        Bitmap frame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        holder.draw(new Canvas(frame));
        // The holder is destroyed before its frame is counted; the bitmap stays readable
        // afterwards.
        holder.destroy();
        return painted(frame);
    }

    /**
     * The first element of the wanted class wins. If there is none, the test fails with the class
     * named.
     */
    private static EffectItem first(ArrayList list, Class<?> kind) {
        for (Object o : list) {
            if (kind.isInstance(o)) {
                return (EffectItem) o;
            }
        }
        throw new AssertionError(kind);
    }

    /** The water gif's two copies stand at a third and two thirds of the width, 130 px wide each. */
    @Test
    public void gifFramesDrawTheirTwoCopiesSideBySide() {
        // Type 8 is the gif-frames effect, as in the test below.
        ThemeEffectHolder holder = new ThemeEffectHolder(RuntimeEnvironment.getApplication(), 8,
                first(ThemeRegistry.getBaseThemes(), GifAnimationConfig.class));
        holder.create();
        holder.initialize(W, H);
        Bitmap frame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        holder.draw(new Canvas(frame));
        holder.destroy();
        // The left half covers columns 0 to 179. The right check starts at 190, ten pixels past
        // the middle, so the left copy's edge cannot satisfy it.
        assertTrue(painted(Bitmap.createBitmap(frame, 0, 0, W / 2, H)) > 0);
        assertTrue(painted(Bitmap.createBitmap(frame, W / 2 + 10, 0, W / 2 - 10, H)) > 0);
    }

    @Test
    public void eachCanvasEffectDrawsItsFrames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The labels name what each code selects: 2 marquee, 3 neon, 4 water drop, 5 Bezier clock,
        // 6 footprints, 8 gif frames, 9 love signal and, below, 7 pendulums.
        assertTrue("marquee", drawFrames(context, 2, first(ThemeRegistry.getMarqueeThemes(), GradientConfig.class)) > 0);
        assertTrue("neon", drawFrames(context, 3, first(ThemeRegistry.getLampThemes(), BreathLightConfig.class)) > 0);
        assertTrue("water drop", drawFrames(context, 4, first(ThemeRegistry.getBaseThemes(), WobbleConfig.class)) > 0);
        assertTrue("Bezier clock", drawFrames(context, 5, first(ThemeRegistry.getBaseThemes(), EffectKindFive.class)) > 0);
        assertTrue("footprints", drawFrames(context, 6, first(ThemeRegistry.getFootprintThemes(), EffectKindSix.class)) > 0);
        assertTrue("gif frames", drawFrames(context, 8, first(ThemeRegistry.getBaseThemes(), GifAnimationConfig.class)) > 0);
        // The kitten decodes its placeholder with android-gif-drawable, whose native library has
        // no JVM build: the resource must at least be a GIF.
        GifAnimationConfig kitten = (GifAnimationConfig) ThemeRegistry.findThemeByNameIn("gif_kitten", ThemeRegistry.getBirdThemes());
        try (javax.imageio.stream.ImageInputStream gif = javax.imageio.ImageIO.createImageInputStream(
                context.getResources().openRawResource(kitten.getPlaceholderResId()))) {
            // ImageIO picks a reader from the stream's header alone. next() throws if no reader
            // claims the data, which fails the test.
            assertEquals("gif", javax.imageio.ImageIO.getImageReaders(gif).next().getFormatName().toLowerCase());
        }
        assertTrue("love signal", drawFrames(context, 9, first(ThemeRegistry.getBaseThemes(), LoveSignalTheme.class)) > 0);

        // The pendulums hang the pictures the photo-effect settings saved.
        File picture = new File(context.getFilesDir(), "pendulum.png");
        // A solid red 40x40 PNG is sure to leave opaque pixels wherever it is drawn.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The setting holds paths separated by a semicolon; here the same file is given twice.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_picture_effect_picture_path_pendulums", picture.getPath() + ";" + picture.getPath()).commit();
        assertTrue("pendulums", drawFrames(context, 7, ThemeRegistry.findThemeByNameIn("pendulums", ThemeRegistry.getPictureThemes())) > 0);
    }
}
