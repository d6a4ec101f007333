/*
 * Plays a frame animation taken from a LiveEffectItem and draws the current frame at each point in
 * a list of anchor points. setLiveEffectItem decodes the frames into mBitmaps, either from a GIF
 * through GifDrawable or from separate images with given times, and builds a cumulative time
 * table. draw measures elapsed time within the loop, getBitmapIndex maps it to a frame, and that
 * frame is drawn mSize wide with its bottom centre on each point. Callers fill the points returned
 * by getBottomCenterPoint and poll isNeedChangeLocation, which turns true for one frame about
 * every ten seconds while the loop is on its first frame.
 */
package com.dravinor.launcher.liveEffect.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dravinor.launcher.liveEffect.LiveEffectItem;
import com.dravinor.launcher.liveEffect.Program;

import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;

public class GifDrawHelper extends Program {

    private Context mContext;
    private int mWidth;
    private int mHeight;

    /**
     * Width in pixels each frame is drawn at; the height follows the bitmap's aspect ratio.
     */
    private int mSize = 130;

    private boolean isVisible = true;

    private ArrayList<Bitmap> mBitmaps;

    private RectF mDstRect;
    private Rect mSrcRect;

    //由外部设置的点。控制图片
    private ArrayList<PointF> mPoints;

    private GifItem mGifItem;

    private int mDuration;
    private int mCurrentDuration;

    /**
     * Cumulative frame times: entry i is when frame i starts and the last entry is the loop
     * length, e.g. durations 100, 150, 200 give 0, 100, 250, 450.
     */
    private int[] mFrameDuration;
    /**
     * Zero means the loop clock is not running.
     */
    private long mStartTime;
    private boolean mNeedChangeLocation;
    /**
     * Start of the ten-second wait before another location change is signalled; zero makes it
     * restart on the next draw.
     */
    private long mChangeLocationStartTime;

    private boolean isGifOnIcon;
    private float mOffsetY;

    public GifDrawHelper(Context context) {
        mContext = context;
        mBitmaps = new ArrayList<>();
        mDstRect = new RectF();
        mSrcRect = new Rect();
        mPoints = new ArrayList<>();
    }


    @Override
    public void setLiveEffectItem(LiveEffectItem item) {
        mGifItem = (GifItem) item;
        // GIF branch: each frame is pulled as a bitmap by seeking to it, and the drawable is
        // recycled afterwards; an IOException is printed and leaves the frame list empty.
        if (mGifItem.isGifResources()) {
            int resource = mGifItem.getGifResourceId();
            mBitmaps.clear();
            try {
                GifDrawable gifDrawable = new GifDrawable(mContext.getResources(),
                        resource);
                int count = gifDrawable.getNumberOfFrames();

                mDuration = gifDrawable.getDuration();

                mFrameDuration = new int[count + 1];
                for (int i = 0; i < count; i++) {
                    if (i == 0) {
                        mFrameDuration[0] = 0;
                    }
                    mFrameDuration[i + 1] = mFrameDuration[i] + gifDrawable.getFrameDuration(i);
                    mBitmaps.add(gifDrawable.seekToFrameAndGet(i));
                }
                gifDrawable.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
        // frameTimes[i] is the display time of resourceIDs[i]; each decoded bitmap is copied into
        // a mutable ARGB_8888 bitmap, and the loop length is the table's last entry.
        int[] resourcess = mGifItem.getResourceIDs();

        int[] duration = mGifItem.getFrameTimes();

        mBitmaps.clear();
        int count = resourcess.length;
        mFrameDuration = new int[count + 1];
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                mFrameDuration[0] = 0;
            }
            mFrameDuration[i + 1] = duration[i] + mFrameDuration[i];

                        final Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resourcess[i]);
            mBitmaps.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        }
        mDuration = mFrameDuration[count];
        }

        // One anchor per copy, each starting at (0, 0), which draw treats as unset.
        int count = mGifItem.getCount();
        mPoints.clear();
        for (int i = 0; i < count; i++) {
            mPoints.add(new PointF());
        }
        isGifOnIcon = mGifItem.isGifOnIcon();
        mOffsetY = mGifItem.getOffsetY();
    }

    /**
     * Returns the first frame whose end time is at or after mCurrentDuration, with time 0 mapping
     * to frame 0; with 0, 100, 250, 450, a time of 120 gives frame 1 and exactly 100 gives frame
     * 0. With no table or fewer than two frames it gives 0.
     */
    private int getBitmapIndex() {
        if (mFrameDuration != null && mFrameDuration.length > 2) {
            for (int i = 0; i < mFrameDuration.length - 1; i++) {
                if (mCurrentDuration == mFrameDuration[0]) {
                    return i;
                } else if (mCurrentDuration == mFrameDuration[i + 1]) {
                    return i;
                } else if (mCurrentDuration > mFrameDuration[0] && mCurrentDuration < mFrameDuration[i + 1] ) {
                    return i;
                }
            }
        }
        //没有匹配的帧时返回第一帧
        return 0;
    }

    public ArrayList<PointF> getBottomCenterPoint() {
        return mPoints;
    }

    public boolean isGifOnIcon() {
        return isGifOnIcon;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible) {
            return;
        }
        // When mDuration is zero, timing is skipped, so mCurrentDuration keeps its value and the
        // same frame repeats.
        if (mDuration > 0) {
            if (mStartTime == 0) {
                mStartTime = System.currentTimeMillis();
            }
            mCurrentDuration = (int) (System.currentTimeMillis() - mStartTime);
            // Past the loop length, time wraps to 0 and the clock restarts on the next frame.
            if (mCurrentDuration > mDuration) {
                mCurrentDuration = 0;
                mStartTime = 0;
            }

            if (mChangeLocationStartTime == 0) {
                mChangeLocationStartTime = System.currentTimeMillis();
            }

            // The flag is true only on the frame that zeroes mChangeLocationStartTime; the next
            // draw restarts that timer, so the flag drops back to false.
            if (((int) (System.currentTimeMillis() - mChangeLocationStartTime) > 10000 && getBitmapIndex() == 0)) {
                mNeedChangeLocation = true;
            } else {
                mNeedChangeLocation = false;
            }

            if (mNeedChangeLocation) {
                mChangeLocationStartTime = 0;
            }
        }

        if (mFrameDuration != null && mBitmaps.size() > 0) {
            int index = getBitmapIndex();
            Bitmap bitmap = index < mBitmaps.size() ? mBitmaps.get(index) : null;
            if (bitmap != null) {
                mSrcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Keeps the aspect ratio: a 260 × 390 bitmap draws at 130 × 195.
                float height = mSize * (1.0f / bitmap.getWidth()) * bitmap.getHeight();

                for (PointF pointF : mPoints) {
                    // A point with a zero x or y falls back to the vertical middle and x = mWidth
                    // / (count + 1) by integer division, e.g. 360 for width 1080 and two points.
                    float x = mWidth / (mPoints.size() + 1);
                    float y = mHeight / 2.0f;
                    if (pointF.x != 0 && pointF.y != 0) {
                        x = pointF.x;
                        y = pointF.y;
                    }
                    // The frame's bottom edge sits at y plus mOffsetY, centred on x.
                    mDstRect.set(x - mSize / 2.0f, y - height + mOffsetY, x + mSize / 2.0f, y + mOffsetY);
                    // Frames lying wholly left or right of the surface are not drawn.
                    if (mDstRect.right > 0 && mDstRect.left < mWidth) {
                        canvas.drawBitmap(bitmap, mSrcRect, mDstRect, null);
                    }

                }
            }
        }
    }

    @Override
    public void onSurfaceCreated() {

    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // The size feeds the fallback anchor position and the horizontal visibility test in draw.
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void release() {
        mContext = null;
        mGifItem = null;
        mBitmaps.clear();
        mBitmaps = null;
        mPoints.clear();
        mPoints = null;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Reflects only the most recent draw call.
     */
    public boolean isNeedChangeLocation() {
        return mNeedChangeLocation;
    }
}
