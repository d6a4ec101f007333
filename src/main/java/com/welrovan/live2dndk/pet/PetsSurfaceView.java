/*
 * Hosts a transparent, top-most SurfaceView that draws any number of pets, each driven by its own
 * PetsProgram, on a background render thread. surfaceCreated starts the thread and
 * surfaceDestroyed makes it exit. onPause and onResume park or wake it through mStart and mLock.
 * The draw loop and the code that replaces or releases programs both synchronize on mHolder, so
 * the program list is not changed during a frame. Touches go to the program that claims the down
 * event, which then keeps the gesture until up or cancel.
 */
package com.welrovan.live2dndk.pet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.welrovan.live2dndk.setting.AssistantItemHelper;
import com.welrovan.live2dndk.setting.AssistantSetting;

import java.util.ArrayList;

/**
 * a SurfaceView which can display some pets
 */

public class PetsSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private static final String TAG = "PetsSurfaceView";
    private static final boolean DEBUG = false;
    private final SurfaceHolder mHolder;
    /**
     * Monitor for mStart and mCreate, and the object the render thread waits on while paused.
     */
    private final Object mLock = new Object();
    private long mLastFrameTime;

    private Thread mThread;
    private float deltaTime;
    /**
     * True only when at least one program is loaded; onResume does not wake the thread without it.
     */
    private boolean mNeedDraw;
    private boolean mCreate;
    private boolean mStart;
    private Canvas mCanvas;
    private float fps;
    /**
     * Frame budget in milliseconds, which caps drawing at about 62.5 frames per second.
     */
    private static final int mTimeInFrame = 16;
    private Context mContext;
    private final ArrayList<PetsProgram> petsPrograms;
    private PetsProgram onTouchPetsProgram;
    private boolean enableTouch;

    private static final boolean ENABLE_HARD_WARE = true;
    private int mWidth;
    private int mHeight;

    public PetsSurfaceView(Context context) {
        this(context, null);
    }

    public PetsSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PetsSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mHolder = getHolder();
        mHolder.addCallback(this);
        init();
        // The starting touch setting is read from preferences; setEnableTouch can change it later.
        enableTouch = AssistantSetting.getPrefEnableAssistantTouch(getContext());
        petsPrograms = new ArrayList<>();
    }

    /**
     * Renders one frame and then sleeps to fill the frame budget. Example: a 10 ms frame sleeps 6
     * ms, giving deltaTime near 0.016 and fps near 62.5. On the very first frame there is no
     * previous timestamp, so deltaTime stays 0. The deltaTime computed here is handed to the
     * programs on the next frame.
     */
    private void draw() {
        try {
            synchronized (mHolder) {
                if (mNeedDraw) {
                    mCanvas = lockCanvas();
                    if (mCanvas != null) {
                        // The surface is translucent, so each frame first clears to fully
                        // transparent pixels; otherwise earlier sprite positions would remain
                        // visible.
                        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        try {
                            for (PetsProgram petsProgram : petsPrograms) {
                                // A program added after surfaceChanged has never been sized; it is
                                // initialised here with the current surface size.
                                if (!petsProgram.isInit()) {
                                    petsProgram.onSurfaceCreated();
                                    petsProgram.onSurfaceChanged(mWidth, mHeight);
                                }
                                petsProgram.setDeltaTime(deltaTime);
                                petsProgram.draw(mCanvas);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mHolder.unlockCanvasAndPost(mCanvas);
                    }
                }
            }
            if (mLastFrameTime != 0) {
                long deltaMillis = System.currentTimeMillis() - mLastFrameTime;
                if (deltaMillis < mTimeInFrame) {
                    try {
                        Thread.sleep(mTimeInFrame - deltaMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    deltaMillis = System.currentTimeMillis() - mLastFrameTime;
                }
                deltaTime = deltaMillis / 1000f;
                fps = 1000.f / deltaMillis;
            }
            mLastFrameTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the stored size level to a fraction of the shorter screen side: "2" gives 0.5, "1"
     * gives 0.3, and any other value, including null, gives 0.2.
     */
    private float getSizeRatio() {
        float sizeRatio;
        String sizeLevel = AssistantSetting.getPrefAssistantSize(mContext);
        if (TextUtils.equals(sizeLevel, "2")) {
            sizeRatio = 0.5f;
        } else if (TextUtils.equals(sizeLevel, "1")) {
            sizeRatio = 0.3f;
        } else {
            sizeRatio = 0.2f;
        }
        return sizeRatio;
    }

    private void init() {
        setZOrderOnTop(true); // 使SurfaceView放置在最顶层
        mHolder.setFormat(PixelFormat.TRANSLUCENT); // 使窗口支持透明度
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * On API 26 and later, tries a hardware-accelerated canvas and falls back to a software canvas
     * if that throws.
     */
    private Canvas lockCanvas() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ENABLE_HARD_WARE) {
            try {
                return mHolder.lockHardwareCanvas();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mHolder.lockCanvas();
    }

    private void release() {
        releaseResources();
        mCreate = false;
        mContext = null;
    }

    private void resumeThread() {
        if (!mStart) {
            synchronized (mLock) {
                mStart = true;
                mLock.notifyAll();
            }
        }
    }

    /**
     * Only acts while the surface exists; it posts one cleared frame so no sprite is left on
     * screen, then pauses the render thread.
     */
    public void clearAndStop() {
        if (mCreate) {
            synchronized (mHolder) {
                try {
                    mCanvas = lockCanvas();
                    mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mHolder.unlockCanvasAndPost(mCanvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            onPause();
        }
    }

    public void destroy() {
        release();
    }

    /**
     * The thread finishes its current frame, then parks in run's wait loop.
     */
    public void onPause() {
        synchronized (mLock) {
            mStart = false;
        }
        for (PetsProgram petsProgram : petsPrograms) {
            petsProgram.onPause();
        }
    }

    public void onResume() {
        for (PetsProgram petsProgram : petsPrograms) {
            petsProgram.onResume();
        }
        // Wakes the render thread only when there is something to draw.
        if (!mStart && mNeedDraw) {
            synchronized (mLock) {
                mStart = true;
                mLock.notifyAll();
            }
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        if (screenState == SCREEN_STATE_ON) {
            onResume();
        } else {
            onPause();
        }
    }

    public void onStart() {

    }

    public void onStop() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableTouch) {
            return false;
        }
        boolean ret = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < petsPrograms.size(); i++) {
                ret = petsPrograms.get(i).handelTouchEvent(event);
                if (ret) {
                    onTouchPetsProgram = petsPrograms.get(i);
                    break;
                }
            }
        } else {
            if (onTouchPetsProgram != null) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    onTouchPetsProgram.handelTouchEvent(event);
                    onTouchPetsProgram = null;
                } else {
                    onTouchPetsProgram.handelTouchEvent(event);
                }
            }
        }
        ret = onTouchPetsProgram != null;
        return ret;
    }

    public void releaseResources() {
        // Holding mHolder keeps the draw loop from iterating the list while it is being cleared.
        synchronized (mHolder) {
            for (PetsProgram petsProgram : petsPrograms) {
                petsProgram.release();
            }
            petsPrograms.clear();
        }
    }

    @Override
    public void run() {
        // Exits as soon as mCreate is false; clearing mThread lets the next surfaceCreated start a
        // fresh thread.
        while (true) {
            synchronized (mLock) {
                if (!mCreate) {
                    mThread.getName();
                    mThread = null;
                    return;
                }
            }
            //waiting for the notify while paused
            while (!mStart) {
                synchronized (mLock) {
                    try {
                        mLock.notify();
                        mLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            draw();
        }
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    /**
     * Stops drawing and frees the current pets before loading new ones. If loading throws, the
     * pets created before the failure are kept. The view is hidden when none were loaded.
     */
    public void setPetDataPath(String[] assistantPaths) {
        mNeedDraw = false;
        clearAndStop();
        releaseResources();

        if (assistantPaths != null && assistantPaths.length > 0) {
            try {
                String[] pets = new String[assistantPaths.length];
                for (int i = 0; i < assistantPaths.length; i++) {
                    pets[i] = AssistantItemHelper.getAssistantPath(mContext, assistantPaths[i]);
                }

                float sizeRatio = getSizeRatio();
                for (int i = 0; i < pets.length; i++) {
                    String petDataPath = pets[i];
                    PetMotionData petMotionData = new PetMotionData(petDataPath);
                    PetsProgram petsProgram = new PetsProgram(mContext);
                    petsProgram.setPetMotionData(petMotionData);
                    petsProgram.setSizeRatio(sizeRatio);
                    petsPrograms.add(petsProgram);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        synchronized (mHolder) {
            // Set under mHolder so the draw loop sees a value consistent with the rebuilt list.
            mNeedDraw = petsPrograms.size() > 0;
        }
        if (mNeedDraw) {
            setVisibility(View.VISIBLE);
            onResume();
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mWidth = width;
        mHeight = height;
        for (int i = 0; i < petsPrograms.size(); i++) {
            petsPrograms.get(i).onSurfaceChanged(mWidth, mHeight);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (mLock) {
            mCreate = true;
            if (mThread == null) {
                mThread = new Thread(this);
                mThread.start();
            }
            mThread.getName();
        }
        for (int i = 0; i < petsPrograms.size(); i++) {
            petsPrograms.get(i).onSurfaceCreated();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCreate = false;// this flag will be assign to true when this surface is created
        resumeThread();
        // waits until a frame being drawn has been posted
        synchronized (mHolder) {
        }
    }

    /**
     * Re-reads the size preference and resizes every loaded pet immediately.
     */
    public void updateSizeRatio() {
        float sizeRatio = getSizeRatio();
        for (PetsProgram petsProgram : petsPrograms) {
            petsProgram.setSizeRatio(sizeRatio);
        }
    }
}
