/*
 * Blurs by repeated box averaging over a mutable ARGB_8888 copy and leaves the source untouched.
 * The view overload first shrinks the image to an eighth, so the blur is cheap and the background
 * drawable stretches it back to the view's size.
 */
package app.wallpaper4;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Box blur for the blurred backgrounds behind theme previews and the page slices of the
 * wallpaper cache.
 */
public final class BlurUtil {
    private BlurUtil() {
    }

    /** A blurred copy of the bitmap; radius is in pixels, two passes each way. */
    public static Bitmap blur(Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Repeating the horizontal-then-vertical box blur softens its edges towards a smoother
        // falloff.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, w, h, radius, true);
            boxBlur(pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] pixels, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        // Each row or column is copied first, so the averages read unblurred values while the
        // results are written back into pixels.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * w + i : i * w + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is cut at the ends and n counts only real pixels, so with radius 4
                // the first pixel averages five values, not nine.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each channel is averaged on its own and packed back. Integer division truncates,
                // so 255 and 254 average to 254.
                pixels[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    /** Sets a small blurred copy of the bitmap as the view's background. */
    public static void blur(Bitmap source, View view) {
        if (source == null || view == null) {
            return;
        }
        // A 1080x1920 bitmap becomes 135x240; max keeps images under 8 pixels from shrinking to 0.
        int w = Math.max(1, source.getWidth() / 8);
        int h = Math.max(1, source.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        view.setBackground(new BitmapDrawable(view.getResources(), blur(small, 4)));
    }

    public static void applyBlur(Bitmap source, View view) {
        blur(source, view);
    }
}
