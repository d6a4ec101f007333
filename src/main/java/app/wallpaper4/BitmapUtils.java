/*
 * Decodes in two passes: a bounds-only decode reads the size, sampleSize picks a power-of-two
 * step, and the real decode uses it. decodeFile, decodeResource and decodeBitmap only forward to
 * the sampled decoders, while loadScaledBitmap and scaleBitmap resize exactly.
 */
package app.wallpaper4;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Decodes previews and wallpapers no larger than they are shown: the sample size is the largest
 * power of two that keeps the image at least the requested size.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        // Doubles while both halved sizes still reach the request. 4000x3000 asked for 1000x700
        // goes 1, 2, 4 and stops, since 4000/8 = 500 is below 1000. A zero or negative request
        // keeps 1.
        while (reqWidth > 0 && reqHeight > 0 && width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap decodeSampledFile(int reqWidth, int reqHeight, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled. For an unreadable
        // file they fail the test, so the sample is 1 and the second decode returns null.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledResource(Resources res, int id, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, id, options);
    }

    public static Bitmap decodeFile(int reqWidth, int reqHeight, String path) {
        return decodeSampledFile(reqWidth, reqHeight, path);
    }

    public static Bitmap decodeResource(Resources res, int id, int reqWidth, int reqHeight) {
        return decodeSampledResource(res, id, reqWidth, reqHeight);
    }

    public static Bitmap decodeBitmap(Resources res, int id, int reqWidth, int reqHeight) {
        return decodeSampledResource(res, id, reqWidth, reqHeight);
    }

    /** Decodes a resource and scales it to the given width, keeping its aspect ratio. */
    public static Bitmap loadScaledBitmap(Resources res, int id, int reqWidth, int contentWidth) {
        // A request height of 0 keeps the sample at 1, so the resource is decoded at full size and
        // only the scale below reduces it.
        Bitmap bitmap = decodeSampledResource(res, id, reqWidth, 0);
        if (bitmap == null || contentWidth <= 0) {
            return bitmap;
        }
        // Resizing a 1080-wide bitmap to 540 gives a scale of 0.5, and the height halves too.
        return scaleBitmap(bitmap, (float) contentWidth / bitmap.getWidth());
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // A scale of 1 returns the same instance; any other scale makes a new filtered bitmap and
        // leaves the source as it is.
        if (bitmap == null || scale == 1.0f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
