/*
 * Animates one pet sprite on a canvas by picking, running and swapping Motion objects, and handles
 * the touch gestures that drag and fling it. The host first calls setPetMotionData, then
 * onSurfaceChanged to set the pet size and the allowed range for its centre. After that it calls
 * draw once per frame and forwards touches to handelTouchEvent. draw calls updateMotion, which
 * chooses the next motion from the touch state and the finished motion's type, advances it, and
 * reads back the pet's centre (x, y). That centre is then used to place the mirrored and scaled
 * bitmap.
 */
package com.welrovan.live2dndk.pet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.welrovan.live2dndk.pet.motion.Motion;

import java.util.ArrayList;
import java.util.Random;

/**
 * the rendering program of pets
 */

public class PetsProgram {
    private static final String TAG = "PetsProgram";

    private Context mContext;
    private boolean isInit = false;
    private int mWidth;
    private int mHeight;
    /**
     * Pixel width of the drawn pet; the bitmap height is scaled by the same factor, and the touch
     * hit box is a mSize square.
     */
    private int mSize = 200;
    private float mSizeRatio = 0.2f;
    private boolean fullScreen;
    private Motion mCurrentMotion = null;
    private Matrix mMatrix;
    private float deltaTime;

    //handel touch event
    private RectF mRange;
    /**
     * Overwritten on every touch event, not only on down, so while dragging it holds the finger's
     * latest position in raw or view coordinates depending on fullScreen.
     */
    private float mDownX;
    private float mDownY;
    private int mPointerId;
    private boolean onTouch;
    private RectF mTempRect;
    private VelocityTracker mVelocityTracker;
    public static final float MAX_FLING_VELOCITY = 2000f;
    private int mMaxVelocity;

    /**
     * Centre of the pet. The -1 values mark "not yet placed" so that the first onSurfaceChanged
     * puts the pet at the bottom centre.
     */
    private float x = -1;
    private float y = -1;
    private long mPauseTime;
    private boolean needResume = false;

    private Random random;

    private Motion mDropMotion;
    private Motion mTouchMotion;
    private Motion mJumpMotion;

    private final ArrayList<Motion> mBottomMotions;
    private final ArrayList<Motion> mTopMotions;
    private final ArrayList<Motion> mLeftRightMotions;

    /**
     * Static, so every PetsProgram instance serialises motion swaps, range updates and data
     * loading on the same monitor.
     */
    private static final Object lock = new Object();

    public PetsProgram(Context context) {
        mContext = context;
        mTempRect = new RectF();
        mRange = new RectF();
        random = new Random();

        mMaxVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        mMatrix = new Matrix();

        mBottomMotions = new ArrayList<>();
        mTopMotions = new ArrayList<>();
        mLeftRightMotions = new ArrayList<>();
    }

    private void acquireVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Returns true only if count coin flips in a row all come up true, so the chance is 1/2^count:
     * count 3 gives 1/8, count 5 gives 1/32, and count 0 always gives true.
     */
    private boolean getProbability(int count) {
        for (int i = 1; i < count + 1; i++) {
            boolean choose = random.nextBoolean();
            if (!choose) {
                return false;
            }
        }
        return true;
    }

    /**
     * The list must be non-empty, because Random.nextInt(0) throws IllegalArgumentException.
     */
    private Motion getRandomMotion(ArrayList<Motion> list) {
        return list.get(random.nextInt(list.size()));
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Updates the motion first, then draws its current frame centred on (x, y), scaled so the
     * bitmap width equals mSize.
     */
    public void draw(final Canvas canvas) {
        updateMotion();
        if (mCurrentMotion != null) {
            Bitmap bitmap = mCurrentMotion.getBitmap();
            if (bitmap != null) {
                // Example: mSize 200 and a 100x150 bitmap give scale 2 and a drawn height of 300.
                float height = mSize * 1.f / bitmap.getWidth() * bitmap.getHeight();
                float scale = mSize * 1.f / bitmap.getWidth();
                mMatrix.reset();
                // A negative scale mirrors the bitmap about the origin, so each mirrored axis is
                // translated back by mSize or by height to keep the image in the box from (0,0) to
                // (mSize,height). The bitmap is flipped horizontally when the motion is not isLeft
                // and vertically when it is not isTop.
                if (!mCurrentMotion.isLeft()) {
                    if (!mCurrentMotion.isTop()) {
                        mMatrix.setScale(scale * -1, scale * -1);
                        mMatrix.postTranslate(mSize, height);
                    } else {
                        mMatrix.setScale(scale * -1, scale);
                        mMatrix.postTranslate(mSize, 0);
                    }
                } else {
                    if (!mCurrentMotion.isTop()) {
                        mMatrix.setScale(scale, scale * -1);
                        mMatrix.postTranslate(0, height);
                    } else {
                        mMatrix.setScale(scale, scale);
                    }
                }
                // Moves the box so its centre sits on (x, y); with the example above the box spans
                // x-100..x+100 and y-150..y+150.
                float left = x - mSize / 2f;
                float top = y - height / 2;
                mMatrix.postTranslate(left, top);
                canvas.drawBitmap(bitmap, mMatrix, null);
            }
        }
    }

    public Motion getCurrentMotion() {
        return mCurrentMotion;
    }

    /**
     * Returns whether this pet currently owns the gesture; the caller uses that to route the rest
     * of the gesture.
     */
    public boolean handelTouchEvent(MotionEvent ev) {
        acquireVelocityTracker(ev);
        VelocityTracker velocityTracker = mVelocityTracker;
        if (fullScreen) {
            mDownX = ev.getRawX();
            mDownY = ev.getRawY();
        } else {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                int size = mSize;
                float half = size / 2f;
                // The hit test uses a mSize by mSize square around the centre, whatever the
                // bitmap's aspect ratio.
                mTempRect.set(x - half, y - half, x + half, y + half);
                if (mTempRect.contains(mDownX, mDownY)) {
                    onTouch = true;
                    mPointerId = ev.getPointerId(0);
                    mTouchMotion.setOnTouch(true);
                    mTouchMotion.start(x, y, mRange);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (onTouch) {
                    // Velocity in px/s, capped at mMaxVelocity, is rescaled into the range
                    // -MAX_FLING_VELOCITY..MAX_FLING_VELOCITY. Example: a max of 8000 and a
                    // measured 4000 give 1000. The result becomes the drop motion's starting
                    // speed, which updateMotion starts once onTouch is false.
                    velocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
                    float velocityX = velocityTracker.getXVelocity(mPointerId);
                    float velocityY = velocityTracker.getYVelocity(mPointerId);
                    velocityX = velocityX / mMaxVelocity * MAX_FLING_VELOCITY;
                    velocityY = velocityY / mMaxVelocity * MAX_FLING_VELOCITY;
                    mTouchMotion.setOnTouch(false);
                    mDropMotion.setSpeedX(velocityX);
                    mDropMotion.setSpeedY(velocityY);
                    onTouch = false;
                }
                // Frees the tracker at the end of each gesture; acquireVelocityTracker obtains a
                // new one on the next event.
                releaseVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (onTouch) {
                    velocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
                    float velocityX = velocityTracker.getXVelocity(mPointerId);
                    float velocityY = velocityTracker.getYVelocity(mPointerId);
                    velocityX = velocityX / mMaxVelocity * MAX_FLING_VELOCITY;
                    velocityY = velocityY / mMaxVelocity * MAX_FLING_VELOCITY;
                    mTouchMotion.setSpeedX(velocityX);
                    mTouchMotion.setSpeedY(velocityY);
                }
                break;
            }
        }
        return onTouch;
    }

    public boolean isInit() {
        return isInit;
    }

    public void onPause() {
        mPauseTime = System.currentTimeMillis();
    }

    public void onResume() {
        needResume = true;
    }

    /**
     * Example: 1080x1920 at ratio 0.2 gives mSize 216 and a range of (108,108)-(972,1812), so the
     * sprite's square stays fully on screen. An existing position is clamped into the new range.
     */
    public void onSurfaceChanged(int width, int height) {
        mWidth = width;
        mHeight = height;
        mSize = (int) (Math.min(mWidth, mHeight) * mSizeRatio);
        float half = mSize / 2f;
        mRange.set(half, half, mWidth - half, mHeight - half);
        if (x < 0 && y < 0) {
            x = mWidth / 2f;
            y = mRange.bottom;
        }
        x = Math.min(mRange.right, Math.max(mRange.left, x));
        y = Math.min(mRange.bottom, Math.max(mRange.top, y));

        // Shares the same RectF instance with every motion, so later changes to mRange are seen by
        // any motion that keeps the reference.
        synchronized (lock) {
            if (mTouchMotion != null) {
                mTouchMotion.setRange(mRange);
            }

            if (mDropMotion != null) {
                mDropMotion.setRange(mRange);
            }

            if (mJumpMotion != null) {
                mJumpMotion.setRange(mRange);
            }

            if (mJumpMotion != null) {
                mJumpMotion.setRange(mRange);
            }

            for (int i = 0; i < mBottomMotions.size(); i++) {
                mBottomMotions.get(i).setRange(mRange);
            }

            for (int i = 0; i < mLeftRightMotions.size(); i++) {
                mLeftRightMotions.get(i).setRange(mRange);
            }

            for (int i = 0; i < mTopMotions.size(); i++) {
                mTopMotions.get(i).setRange(mRange);
            }
        }

        isInit = true;
    }

    public void onSurfaceCreated() {

    }

    /**
     * Clears only the motion lists; the drop, touch and jump motions stay referenced.
     */
    public void release() {
        mContext = null;
        mTopMotions.clear();
        mBottomMotions.clear();
        mLeftRightMotions.clear();
    }

    public void setDeltaTime(float deltaTime) {
        this.deltaTime = deltaTime;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setPetMotionData(PetMotionData petMotionData) {
        synchronized (lock) {
            mDropMotion = petMotionData.getDropMotion();
            mTouchMotion = petMotionData.getTouchMotion();
            mJumpMotion = petMotionData.getJumpMotion();
            mBottomMotions.clear();
            mBottomMotions.addAll(petMotionData.getBottomMotions());
            mLeftRightMotions.clear();
            mLeftRightMotions.addAll(petMotionData.getLeftRightMotions());
            mTopMotions.clear();
            mTopMotions.addAll(petMotionData.getTopMotions());
        }
    }

    /**
     * Resizes immediately only after the first onSurfaceChanged, since the size needs known
     * surface dimensions.
     */
    public void setSizeRatio(float sizeRatio) {
        mSizeRatio = sizeRatio;
        if (mWidth > 0 && mHeight > 0) {
            onSurfaceChanged(mWidth, mHeight);
        }
    }

    public void updateMotion() {
        synchronized (lock) {
            // While the finger is down, the pet follows the finger, clamped to mRange; the touch
            // motion was already started in handelTouchEvent.
            if (onTouch) {//on touch
                //current is not touch motion,need replace
                if (mCurrentMotion == null || mCurrentMotion.getMotionType() != 2) {
                    if (mCurrentMotion != null) {
                        mCurrentMotion.end();
                    }
                    mCurrentMotion = mTouchMotion;
                }
                x = Math.min(mRange.right, Math.max(mRange.left, mDownX));
                y = Math.min(mRange.bottom, Math.max(mRange.top, mDownY));
            } else {//finger is leave
                //current is touch motion,need replace
                if (mCurrentMotion != null && mCurrentMotion.getMotionType() == 2) {
                    mCurrentMotion.end();
                    mCurrentMotion = mDropMotion;
                    mCurrentMotion.start(x, y, mRange);
                } else if (mCurrentMotion == null || mCurrentMotion.isFinish()) {
                    if (mCurrentMotion != null) {
                        mCurrentMotion.end();
                    }
                    if (mCurrentMotion != null) {
                        // After type 4, there is a 1/8 chance to jump (if a jump motion exists);
                        // otherwise the pet snaps to the bottom edge and runs a random bottom
                        // motion.
                        if (mCurrentMotion.getMotionType() == 4) {
                            if (mJumpMotion != null && getProbability(3)) {
                                mCurrentMotion = mJumpMotion;
                            } else {
                                mCurrentMotion = getRandomMotion(mBottomMotions);
                                this.y = mRange.bottom;
                            }
                            mCurrentMotion.start(x, y, mRange);
                        } else if (mCurrentMotion.getMotionType() == 3) {
                            if (mJumpMotion != null && getProbability(5)) {
                                mCurrentMotion = mJumpMotion;
                            } else {
                                mCurrentMotion = getRandomMotion(mLeftRightMotions);
                            }
                            mCurrentMotion.start(x, y, mRange);
                        } else if (mCurrentMotion.getMotionType() == 5) {
                            if (getProbability(5)) {
                                mCurrentMotion = mDropMotion;
                                mCurrentMotion.setSpeedY(0);
                            } else {
                                mCurrentMotion = getRandomMotion(mTopMotions);
                            }
                            mCurrentMotion.start(x, y, mRange);
                        } else {
                            mCurrentMotion = getRandomMotion(mBottomMotions);
                            mCurrentMotion.start(x, y, mRange);
                        }
                    } else {
                        // First run, so mBottomMotions must already hold at least one motion.
                        mCurrentMotion = getRandomMotion(mBottomMotions);
                        mCurrentMotion.start(x, y, mRange);
                    }
                }

                // Types 0 and 1 are checked every frame for reaching a wall or the top. On a hit,
                // the pet snaps to that edge of mRange and switches to a wall or top motion, or to
                // a zero-speed drop when that list is empty. Left is tested before right, and
                // right before top.
                if (mCurrentMotion.getMotionType() == 0
                        || mCurrentMotion.getMotionType() == 1) {
                    if (mCurrentMotion.acceptToLeft()) {
                        mCurrentMotion.end();
                        x = mRange.left;
                        if (mLeftRightMotions.size() > 0) {
                            mCurrentMotion = getRandomMotion(mLeftRightMotions);
                        } else {
                            mCurrentMotion = mDropMotion;
                            mCurrentMotion.setSpeedY(0);
                        }
                        mCurrentMotion.start(x, y, mRange);
                    } else if (mCurrentMotion.acceptToRight()) {
                        mCurrentMotion.end();
                        x = mRange.right;
                        if (mLeftRightMotions.size() > 0) {
                            mCurrentMotion = getRandomMotion(mLeftRightMotions);
                        } else {
                            mCurrentMotion = mDropMotion;
                            mCurrentMotion.setSpeedY(0);
                        }
                        mCurrentMotion.start(x, y, mRange);
                    } else if (mCurrentMotion.acceptToTop()) {
                        mCurrentMotion.end();
                        y = mRange.top;
                        if (mTopMotions.size() > 0) {
                            mCurrentMotion = getRandomMotion(mTopMotions);
                        } else {
                            mCurrentMotion = mDropMotion;
                            mCurrentMotion.setSpeedY(0);
                        }
                        mCurrentMotion.start(x, y, mRange);
                    }
                }
            }
        }
        if (mCurrentMotion != null) {
            // Passes the pause time to the active motion once after onResume.
            if (needResume) {
                mCurrentMotion.onResume(mPauseTime);
                needResume = false;
            }
            // Runs outside the lock; the motion may move the centre, and the result becomes the
            // new (x, y) for drawing and hit tests.
            mCurrentMotion.update(x, y, mRange);
            x = mCurrentMotion.getX();
            y = mCurrentMotion.getY();
        }
    }
}
