/*
 * A standalone full-screen activity that draws the model with one bridge and GLRenderer on a GLES
 * 2 surface. It forwards each activity lifecycle step and raw touches straight to native code. It
 * applies no lock or touch settings, and saves no position.
 */
package com.welrovan.live2dndk;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public class MainActivity extends Activity {

    private GLSurfaceView _glSurfaceView;
    private GLRenderer _glRenderer;

    private JniBridgeJava jniBridgeJava;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bridge runs native init here; setContext follows, because only the static helpers
        // read the shared context.
        jniBridgeJava = new JniBridgeJava();

        JniBridgeJava.setContext(this);
        this._glSurfaceView = new GLSurfaceView(this);
        // GLES 2 must be chosen before setRenderer creates the GL thread.
        this._glSurfaceView.setEGLContextClientVersion(2);
        this._glRenderer = new GLRenderer(jniBridgeJava);
        this._glSurfaceView.setRenderer(this._glRenderer);
        this._glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        setContentView(_glSurfaceView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        jniBridgeJava.nativeOnDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The GL thread is paused before the native side is told.
        this._glSurfaceView.onPause();
        jniBridgeJava.nativeOnPause();
    }

    @Override protected void onResume() {
        super.onResume();
        this._glSurfaceView.onResume();
        jniBridgeJava.nativeOnResume();

        // StatusBar と NavigationBar を非表示にする。
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                |View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                |View.SYSTEM_UI_FLAG_FULLSCREEN
                                |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                );
    }

    @Override
    protected void onStart() {
        super.onStart();
        jniBridgeJava.nativeOnStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        jniBridgeJava.nativeOnStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        int touchCount = event.getPointerCount();
        // The action is unmasked, so extra pointers going down or up reach default and are
        // ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                jniBridgeJava.nativeOnTouchesBegan(eventX, eventY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchCount == 1) {
                    jniBridgeJava.nativeOnTouchesMoved(eventX, eventY);
                } else if (touchCount == 2) {
                    // Unlike the surface view, two-finger moves are always forwarded because there
                    // is no lock here.
                    jniBridgeJava.nativeOnTouchesMoved(eventX, eventY, event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_UP:
                jniBridgeJava.nativeOnTouchesEnded(eventX, eventY);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
