/*
 * Renders the chosen live effects with OpenGL ES 2.0 as a GLSurfaceView renderer.
 * setLiveEffectItems only stores the list and raises a flag. The next onDrawFrame on the GL thread
 * turns that list into EffectDrawHelper objects, disposes the previous helpers and draws each new
 * helper in comparator order. Lifecycle, touch, page and screen events go only to the helpers that
 * exist at that moment, so none are forwarded before the first rebuild.
 */
package com.dravinor.launcher.liveEffect;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.dravinor.launcher.liveEffect.particle.ParticleItem;
import com.dravinor.launcher.liveEffect.particle.PictureParticleItem;
import com.dravinor.launcher.liveEffect.wave.WaveItem;

import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LiveEffectRender implements GLSurfaceView.Renderer {

    private int mWidth;
    private int mHeight;
    private ArrayList<LiveEffectItem> mLiveEffectItems;
    private Context mContext;
    private ArrayList<EffectDrawHelper> mEffectDrawHelpers;
    /**
     * Starts true, so the first frame builds helpers even if setLiveEffectItems was never called.
     * With a null item list, that build simply leaves mEffectDrawHelpers null.
     */
    private boolean mNeedChangeItem = true;
    private long mLastFrameTime = 0;
    /**
     * Seconds measured between the two previous frames. Each frame therefore draws with the last
     * interval, and the very first frame gets 0.
     */
    private float deltaTime;
    private ArrayList<EffectDrawHelper> mOldEffectDrawHelpers;

    public LiveEffectRender(Context context) {
        mContext = context;
    }

    public void destroy() {
        mContext = null;
        if (mLiveEffectItems != null) {
            mLiveEffectItems.clear();
            mLiveEffectItems = null;
        }
        if (mEffectDrawHelpers != null) {
            for (EffectDrawHelper effectItem : mEffectDrawHelpers) {
                effectItem.release();
            }
            mEffectDrawHelpers.clear();
            mEffectDrawHelpers = null;
        }
    }

    public void handleClick(float x, float y, int[] offset) {
        if (mEffectDrawHelpers != null) {
            for (EffectDrawHelper effectItem : mEffectDrawHelpers) {
                effectItem.handleClick(x, y, offset);
            }
        }
    }

    public void handleTouchEvent(MotionEvent event, int[] offset) {
        if (mEffectDrawHelpers != null) {
            for (EffectDrawHelper effectItem : mEffectDrawHelpers) {
                effectItem.handleTouchEvent(event, offset);
            }
        }
    }

    public void onPageChange(int page, int pageCount, int pageWidth) {
        if (mEffectDrawHelpers != null) {
            for (EffectDrawHelper effectItem : mEffectDrawHelpers) {
                effectItem.onPageChange(page, pageCount, pageWidth);
            }
        }
    }

    public void onPause() {
        if (mEffectDrawHelpers != null) {
            for (EffectDrawHelper effectItem : mEffectDrawHelpers) {
                effectItem.onPause();
            }
        }
    }

    public void onResume() {
        // Resets the frame clock so that time spent paused is not counted in the next deltaTime.
        mLastFrameTime = System.currentTimeMillis();
        if (mEffectDrawHelpers != null) {
            for (EffectDrawHelper effectItem : mEffectDrawHelpers) {
                effectItem.onResume();
            }
        }
    }

    public void onScreenStateChanged(int screenState) {
        if (mEffectDrawHelpers != null) {
            for (EffectDrawHelper effectItem : mEffectDrawHelpers) {
                effectItem.onScreenStateChanged(screenState);
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (mEffectDrawHelpers != null) {
            for (EffectDrawHelper effectItem : mEffectDrawHelpers) {
                effectItem.onSurfaceCreated();
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Stored because helpers built later in onDrawFrame are initialised with these sizes; they
        // never receive this callback themselves.
        mWidth = width;
        mHeight = height;
        if (mEffectDrawHelpers != null) {
            for (EffectDrawHelper effectItem : mEffectDrawHelpers) {
                effectItem.onSurfaceChanged(width, height);
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clears to fully transparent black each frame, before any effect draws.
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // After destroy, mContext is null, so no rebuild happens.
        if (mNeedChangeItem && mContext != null) {
            // The old helpers are held until the new list is built, then disposed further down in
            // this same frame.
            mOldEffectDrawHelpers = mEffectDrawHelpers;
            mEffectDrawHelpers = null;
            if (mLiveEffectItems != null) {
                mEffectDrawHelpers = new ArrayList<>();
                for (LiveEffectItem item : mLiveEffectItems) {
                    EffectDrawHelper effectItem;
                    // effect type: 0 = particle, 1 = wave
                    if (item instanceof ParticleItem || item instanceof PictureParticleItem) {
                        effectItem = new EffectDrawHelper(mContext, 0, item);
                    } else if (item instanceof WaveItem) {
                        effectItem = new EffectDrawHelper(mContext, 1, item);
                    } else {
                        continue;
                    }
                    mEffectDrawHelpers.add(effectItem);
                }
                // Draw order follows EffectDrawHelper.mEffectComparator, not the order of the
                // given list.
                Collections.sort(mEffectDrawHelpers, EffectDrawHelper.mEffectComparator);
            }
            mNeedChangeItem = false;
        }
        if (mOldEffectDrawHelpers != null) {
            for (EffectDrawHelper effectItem : mOldEffectDrawHelpers) {
                effectItem.disposed();
            }
            mOldEffectDrawHelpers.clear();
            mOldEffectDrawHelpers = null;
        }
        if (mEffectDrawHelpers != null) {
            for (EffectDrawHelper effectItem : mEffectDrawHelpers) {
                // Helpers initialise lazily on their first frame, using the stored surface size.
                if (!effectItem.isInit()) {
                    effectItem.init(mWidth, mHeight);
                }
                effectItem.setDeltaTime(deltaTime);
                effectItem.draw();
            }
        }
        // Skipped while mLastFrameTime is still 0, which is the case only on a first frame drawn
        // before any onResume.
        if (mLastFrameTime != 0l) {
            long offsetTime = System.currentTimeMillis() - mLastFrameTime;
            // 1000 / 60 is integer division, so the frame budget is 16 ms. For example, if drawing
            // took 10 ms, the thread sleeps 6 ms and deltaTime becomes about 0.016.
            if (offsetTime < 1000 / 60) {
                try {
                    Thread.sleep(1000 / 60 - offsetTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                offsetTime = System.currentTimeMillis() - mLastFrameTime;
            }
            deltaTime = offsetTime / 1000f;

        }
        mLastFrameTime = System.currentTimeMillis();
    }

    public void onWallpaperChange() {
        if (mEffectDrawHelpers != null) {
            for (EffectDrawHelper effectItem : mEffectDrawHelpers) {
                effectItem.onWallpaperChange();
            }
        }
    }

    public void setLiveEffectItems(ArrayList<LiveEffectItem> liveEffectItem) {
        // Keeps the list reference without copying it; the helpers are swapped on the next drawn
        // frame.
        mLiveEffectItems = liveEffectItem;
        mNeedChangeItem = true;
    }
}
