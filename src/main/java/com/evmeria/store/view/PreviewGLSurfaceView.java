/*
 * A GLSurfaceView preview whose renderer is created in preview mode and draws only on request.
 * onResume reloads the layers and starts the tilt, onPause stops both, and release frees the
 * renderer once the owning screen is done.
 */
package com.evmeria.store.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.evmeria.WallpaperRenderer;

/**
 * The 3D wallpaper preview: WallpaperRenderer in preview mode (the picPreURL layers), tilted by
 * the accelerometer and scaled by the two sensitivity bars.
 */
public class PreviewGLSurfaceView extends GLSurfaceView implements WallpaperRenderer.RenderCallback, SensorEventListener {
    private final WallpaperRenderer renderer;
    private final SensorManager sensorManager;

    public PreviewGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must come before setRenderer, as GLSurfaceView requires, so the renderer gets an OpenGL
        // ES 2 context.
        setEGLContextClientVersion(2);
        renderer = new WallpaperRenderer(context, this, true);
        setRenderer(renderer);
        // There is no continuous loop: frames are drawn only after requestRender, which is why
        // layer loads and wallpaper changes call it.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Passed straight to the renderer's X scale, so the range is whatever the caller's bar
     * supplies.
     */
    public void setSensitivityX(float sensitivity) {
        renderer.setScaleX(sensitivity);
    }

    public void setSensitivityY(float sensitivity) {
        renderer.setScaleY(sensitivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The layers are reloaded on every resume, so a wallpaper changed while paused shows up.
        renderer.requestReload();
        renderer.start();
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onPause() {
        // The sensor and the renderer's task are stopped before the GL thread pauses.
        sensorManager.unregisterListener(this);
        renderer.cancelTask();
        super.onPause();
    }

    /** A new system wallpaper: the layers are read again for the next frame. */
    public void onWallpaperChanged() {
        renderer.requestReload();
        requestRender();
    }

    public void release() {
        // Does not pause the GL thread; onPause handles that separately.
        sensorManager.unregisterListener(this);
        renderer.release();
    }

    @Override
    public void onLayersReady(boolean hasFg) {
        requestRender();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        renderer.setTilt(event.values[0], event.values[1]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
