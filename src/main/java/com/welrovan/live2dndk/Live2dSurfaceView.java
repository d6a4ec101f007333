/*
 * A translucent GLES 2 view that draws the assistant model through native bridges. The constructor
 * restores the saved model location, scale, voice, lock and touch settings before the renderer
 * starts. The host passes touches in through handleTouchEvent; when a finger lifts while the
 * position is not locked, the native transform is read back and saved. Lifecycle, model-change and
 * area-check calls go to whichever bridges are non-null.
 */
package com.welrovan.live2dndk;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welrovan.live2dndk.setting.AssistantSetting;

public class Live2dSurfaceView extends GLSurfaceView {

    private GLRenderer glRenderer;
    private JniBridgeJava jniBridgeJava;
    private JniBridgeJava jniBridgeJava2;
    /**
     * Mirrors the voice flag pushed into SoundManager.
     */
    private boolean voidEnable;
    /**
     * When true, two-finger moves are ignored and the transform is not saved.
     */
    private boolean lockPosition;
    private boolean enableTouch;

    public Live2dSurfaceView(Context context) {
        this(context, null);
    }

    public Live2dSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setEGLContextClientVersion(2);
        // Keeping the EGL context across pauses lets native GL resources survive onPause.
        this.setPreserveEGLContextOnPause(true);
        // The config chooser inside must be set before setRenderer, which GLSurfaceView enforces.
        setTranslucent();

        // The bridge's native calls (model files, voice) read the shared context.
        JniBridgeJava.setContext(context);
        float translateX = AssistantSetting.getPrefAssistantTranslateX(context);
        float translateY = AssistantSetting.getPrefAssistantTranslateY(context);
        float scale = AssistantSetting.getPrefAssistantScale(context);
        jniBridgeJava = new JniBridgeJava();
        // The saved location is applied before the renderer is attached, so the first frame uses
        // it.
        jniBridgeJava.nativeSetModelLocation(translateX, translateY, scale);
        //Renderer設定
        glRenderer = new GLRenderer(jniBridgeJava);
        this.setRenderer(glRenderer);

        this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        voidEnable = AssistantSetting.getPrefEnableAssistantVoice(getContext());
        SoundManager.setVoiceEnable(voidEnable);

        lockPosition = AssistantSetting.getPrefLockAssistant(getContext());
        enableTouch = AssistantSetting.getPrefEnableAssistantTouch(getContext());
    }

    /*
     *  GLSurfaceView の背景を透過する
     */
    private void setTranslucent() {
        // GLES20
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        this.setZOrderOnTop(false);
        // The surface is placed above other media surfaces but below the window's own views.
        this.setZOrderMediaOverlay(true);
    }

    public void changeModel(String modelDir, boolean isCubism2) {
        // Sounds from the old model are released before either bridge switches.
        SoundManager.release();
        if (jniBridgeJava != null){
            jniBridgeJava.changeModel(modelDir, isCubism2);
        }
        if (jniBridgeJava2 != null){
            jniBridgeJava2.changeModel(modelDir, isCubism2);
        }
    }

    public void handleTouchEvent(MotionEvent event) {
        if (!enableTouch){
            return;
        }
        if (jniBridgeJava == null){
            return;
        }
        int touchCount = event.getPointerCount();
        float eventX = event.getX();
        float eventY = event.getY();
        // The action is not masked, so pointer-down and pointer-up events for extra fingers fall
        // to default.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                jniBridgeJava.nativeOnTouchesBegan(eventX, eventY);
                break;
            case MotionEvent.ACTION_MOVE:
                // One finger passes a single point; two fingers also pass the second pointer,
                // unless the position is locked.
                if (touchCount == 1) {
                    jniBridgeJava.nativeOnTouchesMoved(eventX, eventY);
                } else if (touchCount == 2) {
                    if (!lockPosition) {
                        jniBridgeJava.nativeOnTouchesMoved(eventX, eventY, event.getX(1), event.getY(1));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                jniBridgeJava.nativeOnTouchesEnded(eventX, eventY);
                if (!lockPosition){
                    // The transform after the gesture is saved so the next construction restores
                    // it.
                    float scale = jniBridgeJava.nativeGetScale();
                    float translateX = jniBridgeJava.nativeGetTranslateX();
                    float translateY = jniBridgeJava.nativeGetTranslateY();
                    AssistantSetting.setPrefAssistantScale(getContext(), scale);
                    AssistantSetting.setPrefAssistantTranslateX(getContext(), translateX);
                    AssistantSetting.setPrefAssistantTranslateY(getContext(), translateY);
                }
                break;
            default:
                break;
        }
    }

    public boolean isInModelArea(float xPos, float yPos){
        // The primary bridge answers when present; the second bridge answers only without it.
        if (jniBridgeJava != null){
            return jniBridgeJava.nativeIsInModelArea(xPos, yPos);
        }else if (jniBridgeJava2 != null){
            return jniBridgeJava2.nativeIsInModelArea(xPos, yPos);
        }
        return false;
    }

    public void onDestroy(){
        if(jniBridgeJava!=null){
            jniBridgeJava.nativeOnDestroy();
            // Clearing the references turns later lifecycle and touch calls into no-ops.
            jniBridgeJava = null;
        }

        if(jniBridgeJava2!=null){
            jniBridgeJava2.nativeOnDestroy();
            jniBridgeJava2 = null;
        }

        glRenderer = null;
    }

    @Override
    public void onPause() {
        // The GL thread is paused first, then the native side.
        super.onPause();
        if(jniBridgeJava!=null) jniBridgeJava.nativeOnPause();
        if(jniBridgeJava2!=null) jniBridgeJava2.nativeOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(jniBridgeJava!=null) jniBridgeJava.nativeOnResume();
        if(jniBridgeJava2!=null) jniBridgeJava2.nativeOnResume();
    }

    public void onStart() {
        if (jniBridgeJava != null) jniBridgeJava.nativeOnStart();
        if (jniBridgeJava2 != null) jniBridgeJava2.nativeOnStart();
    }
    public void onStop(){
        if (jniBridgeJava != null) jniBridgeJava.nativeOnStop();
        if (jniBridgeJava2 != null) jniBridgeJava2.nativeOnStop();
    }

    public void setVoidEnable(boolean voidEnable) {
        this.voidEnable = voidEnable;
        SoundManager.setVoiceEnable(voidEnable);
    }

    public void setLockPosition(boolean lockPosition) {
        this.lockPosition = lockPosition;
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }
}
