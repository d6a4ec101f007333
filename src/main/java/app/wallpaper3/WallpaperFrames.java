/*
 * Holds a list of frame bitmaps with public playback fields for frame index, scale, rotation, x
 * and y offsets, and a playing flag. The constructor seeds the list with a single frame, the
 * platform default app icon, loaded by loadIcon.
 */
package app.wallpaper3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.opengl.Matrix;

import java.util.ArrayList;

public final class WallpaperFrames {
    public ArrayList<Bitmap> frames = new ArrayList<>();
    public int frameIndex = 0;
    public float scale = 1.0f;
    public float rotation = 0.0f;
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    public Boolean playing = Boolean.FALSE;

    public WallpaperFrames(Context context) {
        float[] projMat = new float[16];
        Matrix.setIdentityM(projMat, 0);
        Matrix.scaleM(projMat, 0, 1.0f, 1.0f, 1.0f);
        this.frames.add(loadIcon(context, android.R.drawable.sym_def_app_icon));
    }

    /**
     * Decodes the resource directly when possible. When BitmapFactory returns null, as for
     * drawables that are not bitmap files, it draws the Drawable into a new ARGB bitmap instead.
     */
    private static Bitmap loadIcon(Context context, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = context.getResources().getDrawable(resId);
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without an intrinsic
        // size, so each side is raised to at least 1 before createBitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
