/*
 * Draws a row of picture balls hanging on lines from the top of the surface and swings them like a
 * Newton's cradle. On each draw call, the time within a 4000 ms cycle goes through a
 * PolylineInterpolator to give an angle. updateSwingAngle turns that angle into ball centres, hit
 * bounds and rotations, and the bitmaps are then drawn rotated about those centres. The layout
 * comes from initBalls, which both surface size changes and setLiveEffectItem trigger. Page
 * changes drive a 500 ms fade whose alpha is shared by drawing and click handling.
 */
package com.dravinor.launcher.liveEffect.newtoncradle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.liveEffect.LiveEffectItem;
import com.dravinor.launcher.liveEffect.PolylineInterpolator;
import com.dravinor.launcher.liveEffect.Program;
import app.util.WallpaperUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class NewtonCradle extends Program {

    /**
     * Per-ball state: startX/startY is the fixed line anchor, centerX/centerY the swung ball
     * centre, bound its square hit box, and right a direction flag that updateShakeAngle and the
     * collision pass in updateSwingAngle read and write.
     */
    class Ball {
        public float startX;
        public float startY;
        public float centerX;
        public float centerY;
        public float swingAngle;//摆动角度
        public RectF bound = new RectF();
        public float shakeStep = 0.1F;
        private boolean right = false;

        /**
         * Oscillates a middle ball between about -2 and +2 degrees: once past either limit the
         * flag flips and the angle moves back by shakeStep per call, e.g. at 2.05 with step 0.1 it
         * falls to 1.95.
         */
        public void updateShakeAngle() {
            if (swingAngle > 2.0F) {
                right = false;
            } else if (swingAngle < -2.0F) {
                right = true;
            }
            swingAngle = right ? swingAngle + shakeStep : swingAngle - shakeStep;
        }
    }

    private Context mContext;
    private Paint mPaint;
    private ArrayList<Ball> mBalls;
    private ArrayList<Bitmap> mBitmaps;
    private int mWidth;
    private int mHeight;
    /**
     * Replaced by a fifth of the surface height in initBalls; 600 only holds until then.
     */
    private int mLineHeight = 600;//绳子长度
    private int mLineColor = Color.GRAY;
    /**
     * Number of balls; setLiveEffectItem sets it to the count of bitmaps actually decoded.
     */
    private int mCount = 5;
    private Matrix mMatrix;
    /**
     * Start of the current 4000 ms swing cycle; 0 makes the next draw start a new cycle.
     */
    private long mStartTime = 0;
    private PolylineInterpolator mInterpolator;
    private PolylineInterpolator mInterpolator2;
    private int mBallWidth;
    private float mScale = 1;
    private float mProgress;
    private Random mRandom;
    private boolean mFadeIn;
    private boolean mFadeOut;
    /**
     * Back-dated by fadeIn and fadeOut so a fade resumes from the current mFadeAlpha, which runs
     * from 0 to 1 and scales the paint alpha.
     */
    private long mFadeStartTime;
    private float mFadeAlpha = 1;
    private NewtonCradleItem mNewtonCradleItem;

    public NewtonCradle(Context context) {
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBalls = new ArrayList<>();
        mBitmaps = new ArrayList<>();
        mMatrix = new Matrix();
        mRandom = new Random();

        // Key values 0, 1, 0, -1, 0 for the multi-ball swing, with each of the four segments eased
        // as set below, so the angle rises and falls once on each side per cycle.
        mInterpolator = new PolylineInterpolator(0.0F, 1.0F, 0.0F, -1.0F, 0.0F);
        mInterpolator.setInterpolator(new DecelerateInterpolator(), 0);//上升趋势
        mInterpolator.setInterpolator(new AccelerateInterpolator(), 1);//下降趋势
        mInterpolator.setInterpolator(new DecelerateInterpolator(), 2);//上升趋势
        mInterpolator.setInterpolator(new AccelerateInterpolator(), 3);//下降趋势

        // Single-ball curve: values -1, 1, -1 eased by one AccelerateDecelerateInterpolator, so
        // the lone ball goes to one side and back each cycle.
        mInterpolator2 = new PolylineInterpolator(-1, 1, -1);
        mInterpolator2.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void onSurfaceCreated() {

    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Rebuilds only on a real size change, since initBalls derives line length and ball width
        // from the height.
        if (mWidth != width || mHeight != height) {
            mWidth = width;
            mHeight = height;
            initBalls();
        }
    }

    @Override
    public void onPageChange(int itemsCount, int pageIndex, int lastPageIndex) {
        LiveEffectItem item = mNewtonCradleItem;
        int showScreen = WallpaperUtils.getPictureEffectDisplayScreen(mContext, item.getName());
        // The stored setting is -2 for every screen, -1 for the last screen, or a page index; the
        // effect fades in where it should show and fades out elsewhere.
        if (showScreen == -2) {//所有屏幕
            fadeIn();
        } else if (showScreen == -1) {//最后一屏
            if (pageIndex == lastPageIndex) {
                fadeIn();
            } else {
                fadeOut();
            }
        } else if (showScreen == pageIndex) {
            fadeIn();
        } else {
            fadeOut();
        }
    }

    @Override
    public void handleClick(float x, float y, int[] centerXY) {
        // Shifts the touch by the given offset into the same space as each Ball.bound.
        x = x - centerXY[0];
        y = y - centerXY[1];
        boolean contains = false;
        // Clicks do nothing while fully faded out; a hit on any ball opens an image viewer, and
        // any failure to start one, such as no matching activity, is ignored.
        if (mFadeAlpha != 0) {
            if (mFadeAlpha != 0) {
                for (int i = 0; i < mBalls.size(); i++) {
                    Ball ball = mBalls.get(i);
                    if (ball.bound.contains(x, y)) {
                        contains = true;
                        break;
                    }
                }
            }
            if (contains) {
                Context context = mContext;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setAction("android.intent.action.VIEW");
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void setLiveEffectItem(LiveEffectItem item) {
        NewtonCradleItem i = (NewtonCradleItem) item;
        mNewtonCradleItem = i;
        String[] paths = i.getPicturePaths(mContext);
        // Bitmaps are reloaded only when paths are given; missing files and undecodable images are
        // skipped, so mCount can be below paths.length.
        if (paths != null && paths.length >= 1) {
            mBitmaps.clear();
            for (int j = 0; j < paths.length; j++) {
                File file = new File(paths[j]);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(paths[j]);
                    if (bitmap != null) {
                        mBitmaps.add(bitmap);
                    }
                }
            }
            mCount = mBitmaps.size();
            initBalls();
        }
        // A scale change alone also rebuilds, because the ball width depends on mScale.
        float scale = i.getScale(mContext);
        if (mScale != scale) {
            mScale = scale;
            initBalls();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // After 4000 ms the start is reset, so mProgress sweeps 0 to 1 every four seconds, e.g.
        // 1000 ms in gives 0.25.
        if (mStartTime == 0) {
            mStartTime = System.currentTimeMillis();
        }
        long time = System.currentTimeMillis() - mStartTime;
        if (time > 4000) {
            mStartTime = 0;
            time = 0;
        }
        mProgress = (float) time / 4000;
        //如果只有一个小球
        final PolylineInterpolator interpolator = mCount == 1 ? mInterpolator2 : mInterpolator;
        // Scales the interpolated value to degrees, so 1 gives a 15 degree swing.
        float angle = 15 * interpolator.getInterpolation(mProgress);
        updateSwingAngle(angle);

        // Alpha is elapsed time over 500 ms, clamped; e.g. 250 ms into a fade out gives 0.5, and
        // at the end the flag clears so alpha stays fixed.
        if (mFadeOut) {
            mFadeAlpha = 1 - (System.currentTimeMillis() - mFadeStartTime) / (float) 500;
            if (mFadeAlpha < 0) {
                mFadeAlpha = 0;
                mFadeOut = false;
            }
        }
        if (mFadeIn) {
            mFadeAlpha = (System.currentTimeMillis() - mFadeStartTime) / (float) 500;
            if (mFadeAlpha > 1) {
                mFadeAlpha = 1;
                mFadeIn = false;
            }
        }
        // Positions are updated above even without bitmaps, but nothing is drawn until at least
        // one is loaded.
        if (mBitmaps.size() == 0) {
            return;
        }
        for (int i = 0; i < mBalls.size(); i++) {
            Ball ball = mBalls.get(i);
            mPaint.setColor(mLineColor);
            mPaint.setAlpha((int) (255 * mFadeAlpha));
            canvas.drawLine(ball.startX, ball.startY, ball.centerX, ball.centerY, mPaint);
            // Bitmaps are drawn only when there is one per ball; the lines are drawn regardless.
            if (mBitmaps.size() == mBalls.size()) {
                int w = mBitmaps.get(i).getWidth();
                int h = mBitmaps.get(i).getHeight();
                // Both factors use the bitmap width, so the aspect ratio is kept and the drawn
                // width equals mBallWidth; the matrix scales, rotates by swingAngle about the
                // scaled centre, then moves that centre onto the ball centre.
                float scaleX = mBallWidth / (float) w;
                float scaleY = mBallWidth / (float) w;
                float hw = scaleX * w / 2f;
                float hh = scaleY * h / 2f;
                mMatrix.setScale(scaleX, scaleY);
                mMatrix.postRotate(ball.swingAngle, hw, hh);
                mMatrix.postTranslate(ball.centerX - hw, ball.centerY - hh);
                canvas.drawBitmap(mBitmaps.get(i), mMatrix, mPaint);
            }
        }
    }

    @Override
    public void release() {
        // Drops every reference; no other method may run afterwards, since they all dereference
        // these fields.
        mContext = null;
        mBitmaps.clear();
        mBitmaps = null;
        mBalls.clear();
        mBalls = null;
        mInterpolator2 = null;
        mInterpolator = null;
        mPaint = null;
        mMatrix = null;
    }

    /**
     * 初始化小球
     */
    private void initBalls() {
        // No layout until the surface has a size and there is at least one ball.
        if (mWidth <= 0 || mHeight <= 0 || mCount == 0) {
            return;
        }
        mLineHeight = mHeight / 5;
        // Ball width follows line length and item scale, e.g. height 2000 gives a 400 line and, at
        // scale 1, a 166 pixel ball.
        int ballWidth = (int) (mLineHeight * 0.41666666F * mScale);
        // Keeps the current balls and their swing state when count and width are unchanged.
        if (mCount == mBalls.size() && mBallWidth == ballWidth) {
            return;
        }
        mBallWidth = ballWidth;
        mBalls.clear();
        float startX;
        float startY = 0;
        // Anchors are one ball width apart so resting balls touch, and the row is centred with
        // integer division; e.g. width 1080 with 5 balls of 166 gives (1080 - 664) / 2 = 208, so
        // anchors at 208, 374, 540, 706, 872.
        if (mCount > 1) {
            int w = (mCount - 1) * mBallWidth;
            startX = (mWidth - w) / 2;
        } else {
            startX = mWidth / 2;
        }
        for (int i = 0; i < mCount; i++) {
            Ball ball = new Ball();
            ball.startX = startX + i * mBallWidth;
            ball.startY = startY;
            ball.centerX = ball.startX;
            // At rest each ball hangs straight down, one line length below its anchor.
            ball.centerY = ball.startY + mLineHeight;
            mBalls.add(ball);
        }
    }

    /**
     * 更新小球摆动角度
     *
     * @param angle 摆动的角度
     */
    private void updateSwingAngle(float angle) {
        // A lone ball follows the driving angle directly; a positive angle puts its centre left of
        // the anchor because x subtracts the sine.
        if (mCount == 1) {//只有一个小球
            Ball ball = mBalls.get(0);
            ball.right = ball.swingAngle - angle > 0;
            ball.swingAngle = angle;
            ball.centerX = (float) (ball.startX - mLineHeight * Math.sin(angle / 180f * Math.PI));
            ball.centerY = (float) (ball.startY + mLineHeight * Math.cos(angle / 180f * Math.PI));
            ball.bound.set(ball.centerX - mBallWidth / 2f,
                    ball.centerY - mBallWidth / 2f,
                    ball.centerX + mBallWidth / 2f,
                    ball.centerY + mBallWidth / 2f);
            return;
        }
        // With several balls, the first takes only positive angles and so swings out to the left,
        // the last takes only negative ones and swings out to the right, and middle balls only
        // shake; for the end balls right is set when the angle fell this frame.
        for (int i = 0; i < mBalls.size(); i++) {
            Ball ball = mBalls.get(i);
            float a = angle;
            if (i < 1) {//第一个小球
                a = Math.max(0, angle);
                ball.right = ball.swingAngle - a > 0;
                ball.swingAngle = a;
            } else if (i < mBalls.size() - 1) {//第2 , 3 , 4...
                ball.updateShakeAngle();
                a = ball.swingAngle;
            } else {//最后一个小球
                a = Math.min(0, angle);
                ball.right = ball.swingAngle - a > 0;
                ball.swingAngle = a;
            }
            ball.centerX = (float) (ball.startX - mLineHeight * Math.sin(a / 180f * Math.PI));
            ball.centerY = (float) (ball.startY + mLineHeight * Math.cos(a / 180f * Math.PI));
            ball.bound.set(ball.centerX - mBallWidth / 2f,
                    ball.centerY - mBallWidth / 2f,
                    ball.centerX + mBallWidth / 2f,
                    ball.centerY + mBallWidth / 2f);
        }
        // Second pass over middle balls only, so both neighbours always exist. While both end
        // balls are within 1 degree of rest, each shake step is redrawn via
        // StringPathUtil.randomFloat. Touching a left neighbour whose flag is set sets this ball's
        // flag; otherwise touching a right neighbour whose flag is clear clears it, steering the
        // next updateShakeAngle.
        for (int i = 1; i < mBalls.size() - 1; i++) {
            Ball ball = mBalls.get(i);
            final float start = Math.abs(mBalls.get(0).swingAngle);
            final float end = Math.abs(mBalls.get(mBalls.size() - 1).swingAngle);
            if (start < 1 && end < 1) {
                ball.shakeStep = StringPathUtil.randomFloat(mRandom, 0.03F, 0.02F);
            }
            Ball left = null;
            Ball right = null;
            if (i - 1 >= 0) {
                left = mBalls.get(i - 1);
            }
            if (i + 1 < mBalls.size()) {
                right = mBalls.get(i + 1);
            }
            if (left != null && right != null) {
                if (isCollision(ball, left) && left.right) {
                    ball.right = true;
                } else if (isCollision(ball, right) && !right.right) {
                    ball.right = false;
                }
            }

        }
    }

    /**
     * 两个小球距离小于球的宽度,则产生碰撞
     */
    private boolean isCollision(Ball a, Ball b) {
        // Contact means centre distance at most one ball width, so resting neighbours spaced
        // exactly mBallWidth apart already touch.
        return Math.hypot((a.centerX - b.centerX), (a.centerY - b.centerY)) <= mBallWidth;
    }

    /**
     * Back-dates the start so draw continues from the current alpha, e.g. alpha 0.4 puts the start
     * 200 ms ago and draw resumes at 0.4; when already opaque it does nothing.
     */
    public void fadeIn() {
        if (mFadeAlpha == 1) return;
        mFadeStartTime = System.currentTimeMillis() - (long) (
                (500 * mFadeAlpha));
        mFadeIn = true;
        mFadeOut = false;
    }

    /**
     * Mirrors fadeIn: alpha 0.4 means 0.6 of the fade out has passed, so the start is 300 ms ago.
     */
    public void fadeOut() {
        if (mFadeAlpha == 0) return;
        mFadeStartTime = System.currentTimeMillis() - (long) (
                500 * (1 - mFadeAlpha));
        mFadeOut = true;
        mFadeIn = false;
    }
}
