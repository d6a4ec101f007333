/*
 * The quick ball's screenshot. onCreate asks for capture consent. onActivityResult builds an
 * ImageReader and a mirroring virtual display over it. The first frame that arrives is saved,
 * every capture resource is released, and QuickBallManager gets the file path and is told the shot
 * is done. If the projection is refused, the manager's createHomeView runs instead and the
 * activity closes.
 */
package com.dravinor.launcher.quickball.menuitem.screenshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.dravinor.launcher.quickball.QuickBallManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The quick ball's screenshot: asks for screen capture, grabs one frame, saves it as a PNG in the
 * app's pictures folder and hands its path to QuickBallManager, which shows the thumbnail and
 * brings the ball back. A refused capture brings the ball back at once.
 */
public class ScreenShotActivity extends Activity {

    /**
     * The request code that ties onActivityResult to the consent dialog; other results are
     * ignored.
     */
    private static final int REQUEST_CAPTURE = 1;

    private MediaProjection mProjection;
    private VirtualDisplay mDisplay;
    private ImageReader mReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // A result other than RESULT_OK, or missing data, leaves mProjection null.
        mProjection = resultCode == RESULT_OK && data != null ? manager.getMediaProjection(resultCode, data) : null;
        if (mProjection == null) {
            QuickBallManager.getInstance().createHomeView(getApplicationContext());
            finish();
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Only the first frame is kept, so one buffered image is enough; acquireLatestImage drops
        // older frames.
        mReader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 1);
        // The listener runs on the main looper, so the PNG is encoded and written on the UI
        // thread.
        mReader.setOnImageAvailableListener(reader -> {
            Image image = reader.acquireLatestImage();
            // acquireLatestImage can return null when no new frame is ready; the listener then
            // waits for the next callback.
            if (image != null) {
                File file = save(image, metrics.widthPixels, metrics.heightPixels);
                image.close();
                // Everything is released before QuickBallManager is called, so no further frames
                // reach the listener.
                release();
                // A failed save is handed on as a null path.
                QuickBallManager.getInstance().setLastScreenShotURL(file == null ? null : file.getPath());
                QuickBallManager.getInstance().finishScreenShot();
                finish();
            }
        }, new Handler(Looper.getMainLooper()));
        // Created last because the display starts mirroring into the reader's surface at once; the
        // listener above has to be in place first.
        mDisplay = mProjection.createVirtualDisplay("quick-ball-screenshot", metrics.widthPixels, metrics.heightPixels,
                metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mReader.getSurface(), null, null);
    }

    private File save(Image image, int width, int height) {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        // Rows can be padded beyond width times 4 bytes. Dividing the row stride by the pixel
        // stride gives the padded row width in pixels, e.g. 4352 bytes over 4 bytes per pixel
        // gives 1088 for a 1080-pixel screen. The bitmap is made that wide so copyPixelsFromBuffer
        // matches the buffer layout.
        int rowWidth = plane.getRowStride() / plane.getPixelStride();
        Bitmap bitmap = Bitmap.createBitmap(rowWidth, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Cropping to width by height drops the padding columns. PNG is lossless, so the
            // quality of 100 has no effect.
            Bitmap.createBitmap(bitmap, 0, 0, width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The display is released before the reader whose surface it renders into, and the projection
     * is stopped last.
     */
    private void release() {
        if (mDisplay != null) {
            mDisplay.release();
        }
        if (mReader != null) {
            mReader.close();
        }
        if (mProjection != null) {
            mProjection.stop();
        }
    }
}
