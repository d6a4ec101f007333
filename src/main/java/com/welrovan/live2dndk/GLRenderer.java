/*
 * Draws the primary bridge every frame, then an optional second bridge that may be set from any
 * thread. The second bridge's surface-created and surface-changed calls are replayed on the GL
 * thread at its first draw, using the last recorded surface size.
 */
package com.welrovan.live2dndk;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {

    // JniBridgeJavaのインスタンスを保持。
    // GLSurfaceViewの描画処理関連のイベントでそれぞれ各メソッドを呼び出す。
    private JniBridgeJava jniBridgeJava;
    /**
     * Written by setJniBridgeJava2 from any thread and read on the GL thread, hence volatile.
     */
    private volatile JniBridgeJava jniBridgeJava2;
    // Second bridge that has received surface callbacks on the current surface (GL thread only).
    private JniBridgeJava initializedBridge2;
    private int surfaceWidth;
    private int surfaceHeight;

    public GLRenderer(JniBridgeJava java) {
        this.jniBridgeJava =java;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clears to fully transparent black so the native drawing sits over whatever is behind the
        // surface.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClearDepthf(1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);

        jniBridgeJava.nativeOnDrawFrame();

        JniBridgeJava bridge2 = jniBridgeJava2;
        if(bridge2!=null){
            // A new or swapped second bridge is set up once before its first frame.
            if(bridge2!=initializedBridge2){
                bridge2.nativeOnSurfaceCreated();
                bridge2.nativeOnSurfaceChanged(surfaceWidth, surfaceHeight);
                initializedBridge2 = bridge2;
            }
            bridge2.nativeOnDrawFrame();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int i, int i1) {
        jniBridgeJava.nativeOnSurfaceChanged(i, i1);
        // The size is kept so a second bridge attached later gets the current dimensions.
        surfaceWidth = i;
        surfaceHeight = i1;

        if(initializedBridge2!=null){
            initializedBridge2.nativeOnSurfaceChanged(i, i1);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        jniBridgeJava.nativeOnSurfaceCreated();

        JniBridgeJava bridge2 = jniBridgeJava2;
        // A new surface resets which second bridge has been set up; null lets a bridge attached
        // later be set up in onDrawFrame.
        initializedBridge2 = bridge2;
        if(bridge2!=null){
            bridge2.nativeOnSurfaceCreated();
        }
    }

    public void setJniBridgeJava2(JniBridgeJava bridgeJava2) {
        this.jniBridgeJava2 = bridgeJava2;
    }
}
