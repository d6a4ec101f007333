/*
 * Runs the parallax wallpaper as an engine that owns a WallpaperRenderer and a RenderThread.
 * Surface callbacks go to the thread, and visibility starts and stops both the thread and the
 * accelerometer. Sensor readings become renderer tilt, and the renderer asks for frames back
 * through the RenderCallback methods. The receiver for the "setWallpaper" action and the
 * power-save receiver are handed the engine, registered in onCreate and unregistered in onDestroy.
 */
package com.evmeria;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The 3D parallax live wallpaper: WallpaperRenderer draws the chosen wallpaper's layers on a GL
 * render thread, tilted by the accelerometer; "setWallpaper" reloads the layers, and power-save
 * mode stops the tilt.
 */
public class LiveWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    final class WallpaperEngine extends Engine implements WallpaperRenderer.RenderCallback, SensorEventListener {
        WallpaperRenderer renderer;
        /**
         * Package-visible and read on each visibility change to decide whether the accelerometer
         * is registered; PowerSaveReceiver is handed this engine.
         */
        boolean powerSave;
        private RenderThread renderThread;
        private SensorManager sensorManager;
        private WallpaperActionReceiver actionReceiver;
        private PowerSaveReceiver powerSaveReceiver;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            Context context = LiveWallpaperService.this;
            // The engine is the renderer's callback, and isPreview is passed straight through.
            renderer = new WallpaperRenderer(context, this, isPreview());
            renderThread = new RenderThread(renderer, new BaseConfigChooser.Rgb565ConfigChooser(2),
                    new ContextFactory(2), new WindowSurfaceFactory());
            // The thread starts before any surface exists; surfaceCreated and setSize reach it
            // later.
            renderThread.start();
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            actionReceiver = new WallpaperActionReceiver(this);
            registerReceiver(actionReceiver, new IntentFilter("setWallpaper"));
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The initial power-save state; later changes arrive through PowerSaveReceiver.
            powerSave = powerManager.isPowerSaveMode();
            powerSaveReceiver = new PowerSaveReceiver(this, powerManager);
            registerReceiver(powerSaveReceiver, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            renderThread.surfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            renderThread.setSize(width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            renderThread.surfaceDestroyed();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // When shown, rendering resumes and the accelerometer is registered only outside
            // power-save mode. When hidden, the sensor is always released, so it never runs while
            // the wallpaper is off screen.
            if (visible) {
                renderThread.onResume();
                renderer.start();
                if (!powerSave) {
                    resumeFromPowerSave();
                }
            } else {
                renderThread.onPause();
                renderer.cancelTask();
                pauseForPowerSave();
            }
        }

        /** Stops following the tilt. */
        void pauseForPowerSave() {
            sensorManager.unregisterListener(this);
        }

        void resumeFromPowerSave() {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // A device without an accelerometer gets no tilt and no error.
            if (accelerometer != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            }
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The first two accelerometer axes, x and y, become the tilt; z is ignored.
            renderer.setTilt(event.values[0], event.values[1]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onLayersReady(boolean hasFg) {
            renderThread.requestRender();
        }

        @Override
        public void requestRender() {
            renderThread.requestRender();
        }

        @Override
        public void onDestroy() {
            // Teardown runs in this order: the sensor and both receivers first so no more events
            // reach the renderer, then the renderer, then a wait for the render thread to exit.
            super.onDestroy();
            pauseForPowerSave();
            unregisterReceiver(actionReceiver);
            unregisterReceiver(powerSaveReceiver);
            renderer.release();
            renderThread.requestExitAndWait();
        }
    }
}
