package app.wallpaper3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.Matrix;

import java.util.ArrayList;

/**
 * Holds animation frames; it starts with one frame, the platform's default app icon.
 */
public final class WallpaperFrames {
    public ArrayList<Bitmap> frames = new ArrayList<>();
    public int frameIndex = 0;
    public float scale = 1.0f;
    public float rotation = 0.0f;
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    public Boolean playing = Boolean.FALSE;

    public WallpaperFrames(Context context) {
        // The matrix is built and discarded; nothing keeps it.
        float[] projMat = new float[16];
        Matrix.setIdentityM(projMat, 0);
        Matrix.scaleM(projMat, 0, 1.0f, 1.0f, 1.0f);
        this.frames.add(BitmapFactory.decodeResource(context.getResources(), android.R.drawable.sym_def_app_icon));
    }
}
