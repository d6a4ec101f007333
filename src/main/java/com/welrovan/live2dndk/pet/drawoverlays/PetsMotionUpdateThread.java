/*
 * Runs one or more PetsProgram instances on a worker thread with a capped frame rate, and sends
 * overlay touches to whichever program claims them. surfaceCreated marks the loop as created and
 * starts the thread. setPetDataPath rebuilds the program list and, when the list is not empty,
 * wakes the loop through onResume. run then calls draw again and again; draw initialises each
 * program on first use, gives it the elapsed time, advances its motion and reports its Motion,
 * with its list index, to the listener. onPause parks the loop, and surfaceDestroyed clears
 * mCreate and wakes the loop so that run returns.
 */
package com.welrovan.live2dndk.pet.drawoverlays;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.welrovan.live2dndk.pet.PetMotionData;
import com.welrovan.live2dndk.pet.PetsProgram;
import com.welrovan.live2dndk.pet.motion.Motion;
import com.welrovan.live2dndk.setting.AssistantItemHelper;
import com.welrovan.live2dndk.setting.AssistantSetting;

import java.util.ArrayList;

public class PetsMotionUpdateThread implements Runnable, View.OnTouchListener {

    private static final String  TAG = "PetsMotionUpdateThread";
    private static final boolean DEBUG
                                     = false;

    /**
     * Used for two things: it keeps a frame in draw apart from the list rebuild in setPetDataPath,
     * and it is the monitor for wait/notify while the loop is parked with mStart false.
     */
    private final Object mLock = new Object();

    /**
     * List order gives the pos passed to onMotionUpdate; setPetDataPath clears and refills it.
     */
    private ArrayList<PetsProgram> petsPrograms;

    /**
     * Wall-clock milliseconds at the end of the last draw. 0 means no frame has run yet, so the
     * first frame measures nothing and deltaTime stays 0.
     */
    private long mLastFrameTime;

    /**
     * 现在的帧率 {@link #fps}, {@link #deltaTime}
     * 与上一帧的时间差      {@link #deltaTime}, {@link #mLastFrameTime}
     * 限制帧率            {@link #fps}, {@link #mTimeInFrame}
     */
    private int   mTimeInFrame = 16;
    private float deltaTime;
    private float fps;

    private int mWidth, mHeight;

    private boolean mCreate;
    private boolean mStart;
    /**
     * True only when the last rebuild produced at least one program; onResume does not wake the
     * loop without it.
     */
    private boolean mNeedDraw;

    private Thread mThread;

    /**
     * The program that accepted the current ACTION_DOWN; later events of the gesture go only to it
     * until UP or CANCEL clears it.
     */
    private PetsProgram petsProgram;

    private boolean enableTouch;

    private OnMotionUpdateListener motionUpdateListener;

    private Context mContext;

    public interface OnMotionUpdateListener{
        void onMotionUpdate(int pos, Motion motion);
    }

    public PetsMotionUpdateThread(Context context){
        mContext = context;
        enableTouch = AssistantSetting.getPrefEnableAssistantTouch(mContext);
        petsPrograms = new ArrayList<>();
    }

    /**
     * One frame: holding mLock, it updates every program if mNeedDraw is set, then, outside the
     * lock, sleeps off the rest of the frame budget and measures the real frame length.
     */
    private void draw(){
        try {
            synchronized (mLock) {
            if(mNeedDraw){
                int i = 0;
                for (PetsProgram petsProgram : petsPrograms){
                    // A program added after the surface already existed has had no surface
                    // callbacks, so it gets them here on the worker thread, using the size that
                    // surfaceChanged last stored.
                    if(!petsProgram.isInit()) {
                        petsProgram.onSurfaceCreated();
                        petsProgram.onSurfaceChanged(mWidth, mHeight);
                    }

                    // deltaTime was measured at the end of the previous frame, so each program
                    // advances by the length of the last frame.
                    petsProgram.setDeltaTime(deltaTime);
                    petsProgram.updateMotion();

                    if(motionUpdateListener != null){
                        motionUpdateListener.onMotionUpdate(i, petsProgram.getCurrentMotion());
                    }

                    i++;
                }
            }
            }

            // Example: 10 ms after the last frame ended, it sleeps 6 ms, reads the clock again
            // (say 16 ms) and sets deltaTime 0.016 and fps 62.5; a frame that already took 25 ms
            // gets no sleep and gives deltaTime 0.025 and fps 40.
            if (mLastFrameTime != 0) {
                long sleepTime = System.currentTimeMillis() - mLastFrameTime;

                if (sleepTime < mTimeInFrame) {
                    try {
                        Thread.sleep(mTimeInFrame - sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The clock is read again because the sleep can run longer than asked, or stop
                    // early if interrupted.
                    sleepTime = System.currentTimeMillis() - mLastFrameTime;
                }
                deltaTime = sleepTime / 1000f;
                fps = 1000f / sleepTime;

            }
            mLastFrameTime = System.currentTimeMillis();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Releases and drops all programs and the listener; with mCreate false, the next pass of run
     * exits.
     */
    private void release(){
        releaseResources();
        motionUpdateListener = null;
        mCreate = false;
        mContext = null;
    }

    /**
     * Acts only when the loop is parked. The woken loop runs one more draw, then finds mCreate
     * false and returns.
     */
    private void resumeThread(){
        if(!mStart){
            synchronized (mLock) {
                mStart = true;
                mLock.notifyAll();
            }
        }
    }

    public void clearAndStop(){
        if (mCreate) {
            onPause();
        }
    }

    public void destroy() {
       release();
    }

    /**
     * Preference "2" gives 0.5, "1" gives 0.3, and any other value, including none, gives 0.2.
     */
    public float getSizeRatio(){
        float sizeRatio;
        String mSize = AssistantSetting.getPrefAssistantSize(mContext);
        if (TextUtils.equals(mSize, "2")) {
            sizeRatio = 0.5f;
        } else if (TextUtils.equals(mSize, "1")) {
            sizeRatio = 0.3f;
        } else {
            sizeRatio = 0.2f;
        }

        return sizeRatio;
    }

    /**
     * Clearing mStart makes the loop park after the frame in progress; the programs are paused
     * outside the lock.
     */
    public  void onPause(){
        synchronized (mLock){
            mStart = false;
        }
        for (PetsProgram petsProgram : petsPrograms) {
            petsProgram.onPause();
        }
    }

    /**
     * Every program is resumed on each call, but the loop is woken only if it is stopped and there
     * is something to draw.
     */
    public void onResume(){
        for (PetsProgram petsProgram : petsPrograms) {
            petsProgram.onResume();
        }

        if(!mStart  && mNeedDraw) {
            synchronized (mLock) {
                mStart = true;
                mLock.notifyAll();
            }
        }
    }

    public void onStart(){

    }

    public void onStop(){

    }

    /**
     * On ACTION_DOWN the programs are asked in list order, and the first one that returns true
     * takes the gesture. Later events go to that program alone, and the event counts as handled
     * only while some program holds the gesture.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        if(!enableTouch){
            return false;
        }

        boolean handle = false;

        if(event.getAction() == MotionEvent.ACTION_DOWN){
            for (int i = 0; i < petsPrograms.size(); i++) {
                if(petsPrograms.get(i).handelTouchEvent(event)){
                    petsProgram = petsPrograms.get(i);
                    break;
                }
            }

            if(petsProgram != null){
                handle = true;
            }
        }else if(petsProgram != null){
            // The final event is still forwarded before the capture is cleared, so the method
            // returns false for UP and CANCEL.
            if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                petsProgram.handelTouchEvent(event);
                petsProgram = null;
            }else{
                petsProgram.handelTouchEvent(event);
            }
            handle = petsProgram != null;
        }

        return handle;
    }

    /**
     * setPetDataPath calls this while holding mLock, so draw never walks a list that is half
     * cleared.
     */
    public void releaseResources(){
        for (int i = 0; i < petsPrograms.size(); i++) {
            PetsProgram tmpPro = petsPrograms.get(i);
            tmpPro.release();
        }
        petsPrograms.clear();
    }

    /**
     * Each pass exits if mCreate is false, waits while mStart is false, and otherwise draws one
     * frame.
     */
    @Override public void run() {
        while (true) {
            synchronized (mLock) {
                if (!mCreate) {
                    mThread.getName();
                    // Clearing mThread lets a later surfaceCreated start a new worker.
                    mThread = null;
                    return;
                }
            }
            while(!mStart){
                synchronized (mLock){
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

    public void setMotionUpdateListener(OnMotionUpdateListener motionUpdateListener){
        this.motionUpdateListener = motionUpdateListener;
    }

    /**
     * Under mLock it stops drawing, pauses and releases the old programs. It then builds one
     * full-screen PetsProgram per resolved path, all with the same size ratio. A null or empty
     * array leaves the list empty, so mNeedDraw stays false and the loop stays parked.
     */
    public void setPetDataPath(String[] path){
        synchronized (mLock) {
            mNeedDraw = false;
            clearAndStop();
            releaseResources();
        }

        if(path != null && path.length > 0){
            try{
                // All names are resolved before any program is built, so a failure while resolving
                // adds no programs; a failure while building keeps the programs added before it.
                String[] newPath = new String[path.length];
                for (int i = 0; i < path.length; i++) {
                    String curPath = AssistantItemHelper.getAssistantPath(mContext, path[i]);
                    newPath[i] = curPath;
                }

                float sizeRatio = getSizeRatio();
                for (int i = 0; i < newPath.length; i++) {
                    String curPath = newPath[i];
                    PetMotionData petMotionData = new PetMotionData(curPath);
                    PetsProgram petsProgram = new PetsProgram(mContext);
                    petsProgram.setPetMotionData(petMotionData);
                    petsProgram.setSizeRatio(sizeRatio);
                    petsProgram.setFullScreen(true);

                    petsPrograms.add(petsProgram);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        synchronized (mLock) {
            mNeedDraw = petsPrograms.size() > 0;
        }

        if(mNeedDraw)onResume();
    }

    /**
     * Stores the size for programs that draw initialises later, and passes it to the programs that
     * exist now.
     */
    public void surfaceChanged(int width, int height){
        this.mWidth = width;
        this.mHeight = height;

        for (int i = 0; i < petsPrograms.size(); i++) {
            petsPrograms.get(i).onSurfaceChanged(mWidth, mHeight);
        }
    }

    /**
     * Marks the loop as created and starts a worker only if none is running; the new thread parks
     * until onResume sets mStart.
     */
    public void surfaceCreated(){
        synchronized (mLock) {
            mCreate = true;

            if(mThread == null) {
                mThread = new Thread(this);
                mThread.start();
            }
            mThread.getName();
        }

        for (int i = 0; i < petsPrograms.size(); i++) {
            petsPrograms.get(i).onSurfaceCreated();
        }
    }

    public void surfaceDestroyed(){
        mCreate = false;
        resumeThread();
    }

    /**
     * Reads the size preference again and applies the same ratio to every program.
     */
    public void updateSizeRatio(){
        float sizeRatio = getSizeRatio();
        for (PetsProgram petsProgram : petsPrograms) {
            petsProgram.setSizeRatio(sizeRatio);
        }
    }
}
