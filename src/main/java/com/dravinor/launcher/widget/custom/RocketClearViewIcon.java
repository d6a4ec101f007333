/*
 * Implements a launcher widget that, when tapped while no clean is running, plays a boost sequence
 * and then reports the memory freed in a popup. A tap starts bubble and ripple drawing, shakes the
 * rocket and runs a CleanTask on the thread pool. The end of the shake calls dropAnimation, whose
 * end calls riseAnimation, whose end restores the rocket, clears both static flags and shows the
 * dialog. Memory use is held as an angle in usedAngle, refreshed on attach, by a delayed runnable
 * when the window turns visible, and by the broadcast CleanTask sends; the old angle minus the new
 * one gives the amount reported.
 */
package com.dravinor.launcher.widget.custom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import extra.boost.dialog.PopupAdDialog;
import extra.boost.dialog.PopupNoAdDialog;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.dragndrop.DragLayer;
import com.dravinor.launcher.graphics.LauncherIcons;
import com.garnolia.ad.StatisticsHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RocketClearViewIcon extends ShortcutStyleWidgetView {
    /**
     * Static, so the flag is shared by every instance: it blocks new taps from the moment
     * CleanTask's onPreExecute sets it until the end of riseAnimation clears it.
     */
    static boolean isCleaning = false;
    /**
     * Also static; while true, onDraw paints bubbles and ripples and calls invalidate on each
     * frame, so clearing it is what stops the redraw loop.
     */
    static boolean isStartRippleAndBubble = false;
    /**
     * Wall-clock time of the last scheduled refresh; the -1 start makes the first visible change
     * always pass the 5000 ms check.
     */
    private long mUpdateTime = -1;
    private Handler mHandler = new Handler();
    Launcher mContext;
    private View mClearView;
    private RocketClearView mView;
    private ImageView mRocket;
    private List<Circle> mRipples;
    private Paint mRipplePaint;
    private float mSpeed = 0.5f; //水波纹移动的速度，越大越快
    /**
     * Starts in dp and is converted to px once in the constructor, then passed through dip2px
     * again in onDraw. At density 2.0: 2 becomes 4, then 8 px of growth before a new ripple is
     * added.
     */
    private int mDensity = 2; //水波的密度，越大越密
    private int mColor = Color.WHITE; //水波的颜色
    private boolean mIsAlpha = true;//随着水波半径的变大是否减淡颜色
    /**
     * Measured width from onMeasure; half of it is the largest ripple radius and the divisor for
     * the ripple fade.
     */
    private float mWidth;
    private Paint mBubblePaint;
    private ArrayList<Bubble> mBubbles = new ArrayList<>();
    /**
     * Up to 17 bubbles picked at random from mBubbles for one run; onDraw iterates only over
     * these.
     */
    private ArrayList<Bubble> mAnimaBubbles = new ArrayList<>();
    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            updateData();
        }
    };
    private DragLayer mDragLayout;
    private int mDownX;
    private int mDownY;
    /**
     * Distance from the touch point to the rocket's left and top edges. Combined with the
     * raw-to-local offsets below, prepareCopyShortCut uses it to place the copy over the real
     * rocket.
     */
    private int mPoint2ItemTop;
    private int mPoint2ItemLeft;
    private int mOffset2Top;
    private int mOffset2Left;
    private ImageView mCopyRocket;
    private Bitmap mCopyBitmap;
    public AnimationSet mRiseAnimationSet;

    float totalmemory = 0;
    /**
     * Used memory as degrees of a full circle (360 = all memory in use). It is the baseline that
     * the end of riseAnimation compares with the new reading.
     */
    float usedAngle = 0;

    public RocketClearViewIcon(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The cast requires the host context to be a Launcher; any other context throws
        // ClassCastException here.
        mContext = (Launcher) context;
        mDragLayout = mContext.getDragLayer();
        View icon = LayoutInflater.from(context).inflate(R.layout.kk_clean_icon, null);
        addView(icon);
        mDrawableView = icon;
        mClearView = icon.findViewById(R.id.progress_view);
        mView = (RocketClearView) icon.findViewById(R.id.rocketClearView);
        mRocket = (ImageView) icon.findViewById(R.id.rocketView);

        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a clean is running. isCleaning is set inside
                // onPreExecute, which runs during executeOnExecutor on this thread, so a second
                // tap after this one returns is already blocked.
                if (!isCleaning) {
                    if (!Utilities.IS_3D_CN) {
                        StatisticsHelper.getInstance(mLauncher).recordEvent(mLauncher, "boost", false);
                    }
                    // Order matters: bubbles and ripples start at once, and the shake started by
                    // onClearAnim drives the rest of the chain, while the task works in the
                    // background.
                    startBubbleAnim();
                    onClearAnim();
                    new CleanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    MobclickAgent.onEvent(mContext, "Cleaner_clickDesktop");
                }
            }
        });

        mRipplePaint = new Paint();
        mRipplePaint.setColor(mColor);
        mRipplePaint.setStrokeWidth(dip2px(mContext, 1));
        mRipplePaint.setStyle(Paint.Style.STROKE);
        mRipplePaint.setStrokeCap(Paint.Cap.ROUND);
        mRipplePaint.setAntiAlias(true);

        mRipples = new ArrayList<>();
        // One ripple at radius 0 and full alpha seeds the chain; onDraw adds each later ripple
        // when the newest one has grown far enough.
        Circle circle = new Circle(0, 255);
        mRipples.add(circle);

        mDensity = dip2px(mContext, mDensity);

        mBubblePaint = new Paint();

        setBackgroundColor(Color.TRANSPARENT);

        // A themed icon background switches the title icon to a badged bitmap and widens the
        // padding from 3 dp to 9 dp. updateThemeChange repeats the same steps when the theme
        // changes.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) LauncherAppState.getInstance(mContext).getIconCache().getThemeUtil().getIconBackgroundDrawable(null);
        float size = 3;
        if (bitmapDrawable != null) {
            Bitmap bitmap = LauncherIcons.createBadgedIconBitmap(bitmapDrawable, android.os.Process.myUserHandle(), mContext, 23);
            mWidgetTitleView.setIcon(bitmap);
            size = 9;
        } else {
            mWidgetTitleView.setIcon(new ColorDrawable(Color.TRANSPARENT));
        }

        int iconSize = Utilities.pxFromDp(size, getResources().getDisplayMetrics());
        mDrawableView.setPadding(iconSize, iconSize, iconSize, iconSize);
        // ViewGroups skip onDraw by default; without this call the bubbles and ripples would never
        // be painted.
        setWillNotDraw(false);
    }


    /**
     * Runs when the shake ends. It snapshots the rocket's drawing cache into a fresh bitmap, so
     * the copy stays valid after destroyDrawingCache, then floats the copy in the DragLayer and
     * moves it down 100 px over 100 ms before riseAnimation.
     */
    public void dropAnimation() {
        //1.摇晃之后
        //2.隐藏掉原始图片，创建一个新的imageview作为动画的载体
        //3.创建动画播放
        mRocket.setDrawingCacheEnabled(true);
        mCopyBitmap = Bitmap.createBitmap(mRocket.getDrawingCache());
        mRocket.destroyDrawingCache();
        prepareCopyShortCut(mCopyBitmap, mDownX, mDownY);

        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 100);

        animation.setDuration(100);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                riseAnimation();
            }
        });
        mCopyRocket.startAnimation(animation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isStartRippleAndBubble) {
            int color = mBubblePaint.getColor();
            mBubblePaint.setColor(0xaaffffff);
            mBubblePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // A bubble still at (0,0) has not received its first animator update, because its
            // start delay is still running, and is skipped. A bubble within 4 px of its end on
            // either axis is hidden, so it vanishes as it reaches the centre.
            for (int i = 0; i < mAnimaBubbles.size(); i++) {
                Bubble bubble = mAnimaBubbles.get(i);
                if (bubble.locationX != 0 || bubble.locationY != 0) {
                    if (Math.abs(bubble.locationX - bubble.endX) <= 4 || Math.abs(bubble.locationY - bubble.endY) <= 4) {
                        continue;
                    }
                    canvas.drawCircle(bubble.locationX, bubble.locationY, bubble.radius, mBubblePaint);
                }
            }

            mBubblePaint.setColor(color);

            canvas.save();

            // Each ripple is centred on mClearView and grows by mSpeed per frame. Its alpha falls
            // linearly with radius: with mWidth 200 and radius 50, alpha is 255 - 255/100*50 =
            // 127. It is removed once its radius passes half the width.
            for (int i = 0; i < mRipples.size(); i++) {
                Circle circle = mRipples.get(i);
                mRipplePaint.setAlpha(circle.alpha);
                canvas.drawCircle(mClearView.getLeft() + mClearView.getWidth() / 2, mClearView.getTop() + mClearView.getHeight() / 2, circle.width - mRipplePaint.getStrokeWidth(), mRipplePaint);

                if (circle.width > mWidth / 2) {
                    mRipples.remove(i);
                } else {
                    if (mIsAlpha) {
                        circle.alpha = (int) (255.0 - 255.0 / (mWidth / 2.0) * circle.width);
                    }
                    circle.width += mSpeed;
                }
            }
            // A new ripple starts only when the newest one has grown past the spacing, which keeps
            // the rings evenly apart.
            if (mRipples.size() > 0 && mRipples.get(mRipples.size() - 1).width > dip2px(mContext, mDensity)) {
                Circle circle = new Circle(0, 255);
                mRipples.add(circle);
            }

            invalidate();
            canvas.restore();
        }

    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 2 dp at density 1.5 gives 3.5
        // and then 3.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is recorded, so the copy rocket is placed from the last press.
        // ev.getRawX() minus the local x gives this view's offset on screen, which the DragLayer
        // placement adds back.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = (int) ev.getX();
            mDownY = (int) ev.getY();
            mPoint2ItemTop = mDownY - mRocket.getTop() - ((FrameLayout) mRocket.getParent()).getTop();
            mPoint2ItemLeft = mDownX - mRocket.getLeft() - ((FrameLayout) mRocket.getParent()).getLeft();
            mOffset2Left = (int) (ev.getRawX() - mDownX);
            mOffset2Top = (int) (ev.getRawY() - mDownY);
        }
        return super.dispatchTouchEvent(ev);
    }

    class Circle {
        /**
         * Used as the ripple's radius, less the stroke width, when drawn.
         */
        float width;        //水波的宽度
        int alpha;            //水波透明度

        Circle(float width, int color) {
            this.width = width;
            // The constructor argument named color holds the starting alpha.
            this.alpha = color;
        }
    }

    public float getAvailMemory() {
        // The fraction of memory in use, scaled to degrees: with 4096 MB total and 1024 MB
        // available, 3072/4096 = 0.75, which gives 270. The local usedAngle shadows the field, so
        // this method alone does not change the stored baseline.
        totalmemory = MediaSessionCompat.getTotalMemorytoLong();
        long availmemory = MediaSessionCompat.getAvailMemorytoLong(getContext());
        float used = totalmemory - availmemory;
        float cash = used / totalmemory;
        float usedAngle = 360 * cash;
        return usedAngle;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.cleaner);
    }

    @Override
    protected void onAttachedToWindow() {
        // Takes a first reading so usedAngle has a baseline before any clean runs.
        updateData();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The receiver may never have been registered, and unregistering it then throws; the empty
        // catch lets detach go on either way.
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        getMeasuredHeight();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == VISIBLE) {
            long currentTimeMillis = System.currentTimeMillis();
            // Limits refreshes to one per 5 s of visibility changes; the refresh itself runs 1 s
            // later through mHandler.
            if (currentTimeMillis - mUpdateTime > 5000) {
                if (mHandler != null && mUpdateRunnable != null) {
                    mHandler.postDelayed(mUpdateRunnable, 1000);
                }
                mUpdateTime = currentTimeMillis;
            }
            try {
                // The receiver is registered only while the window is visible, so only visible
                // instances refresh on the clean broadcast. A failed repeat registration is
                // swallowed.
                mContext.registerReceiver(mReceiver, new IntentFilter(
                        "com.dravinor.launcher.ACTION_KK_BOOST_CLEAR_ROCKET_UPDATA"));
            } catch (Exception e) {
            }
        } else {
            if (mHandler != null && mUpdateRunnable != null) {
                // Drops a pending delayed refresh so updateData does not run while hidden.
                mHandler.removeCallbacks(mUpdateRunnable);
            }
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public void riseAnimation() {
        // The copy starts at the 100 px where the drop animation left it and rises to -1000 px
        // while fading out over 300 ms.
        TranslateAnimation moveAnimation = new TranslateAnimation(0, 0, 100, -1000);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        mRiseAnimationSet = new AnimationSet(true);
        mRiseAnimationSet.addAnimation(moveAnimation);
        mRiseAnimationSet.addAnimation(alphaAnimation);
        mRiseAnimationSet.setDuration(300);
        mRiseAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mCopyRocket != null && mCopyRocket.getParent() != null) {
                    mCopyRocket.setVisibility(View.GONE);
                }
                //恢复到未摇晃状态
                mRocket.setVisibility(View.VISIBLE);
                mView.setProgressWithAnim(0.5f);
                mView.stopWaveAnim();
                isCleaning = false;
                isStartRippleAndBubble = false;
                // With isStartRippleAndBubble now false, this last redraw clears the bubbles and
                // rings.
                invalidate();
                //弹出清理提示框
                float newUsedAngle = getAvailMemory();
                Intent intent = new Intent();
                intent.putExtra("sweepAngle", newUsedAngle);
                // A positive difference means less memory is in use than at the baseline. The new
                // reading becomes the baseline for the next clean.
                float diffAngle = usedAngle - newUsedAngle;
                usedAngle = newUsedAngle;
                //总内存 乘以 差值角度占360度的比值
                long diffM = (long) (diffAngle / 360 * totalmemory);
                //单位M
                diffM = diffM >> 20;
                String title;
                // When nothing measurable was freed, the generic cheers text is shown instead of a
                // figure.
                if (diffAngle > 0 && diffM > 0) {
                    title = getContext().getString(R.string.clean_memory_notifier, diffM);
                } else {
                    title = getResources().getString(R.string.clean_memory_cheers);
                }

                //仅限3D面板调用
                if (Utilities.IS_3D_CN) {
                    PopupNoAdDialog.show(mContext, title, usedAngle);
                } else {
                    PopupAdDialog.show(mContext, title, usedAngle);
                }
            }

        });
        mCopyRocket.startAnimation(mRiseAnimationSet);
    }

    //更新数据
    public void updateData() {
        // The two return values are discarded; only the reading inside getAvailMemory is stored.
        MediaSessionCompat.getTotalMemorytoLong();
        MediaSessionCompat.getAvailMemorytoLong(mContext);
        usedAngle = getAvailMemory();
    }

    @Override
    public void updateThemeChange() {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) LauncherAppState.getInstance(mContext).getIconCache().getThemeUtil().getIconBackgroundDrawable(null);
        float size = 3;
        if (bitmapDrawable != null) {
            Bitmap bitmap = LauncherIcons.createBadgedIconBitmap(bitmapDrawable, android.os.Process.myUserHandle(), mContext, 23);
            mWidgetTitleView.setIcon(bitmap);
            size = 9;
        } else {
            mWidgetTitleView.setIcon(new ColorDrawable(Color.TRANSPARENT));
        }

        int iconSize = Utilities.pxFromDp(size, getResources().getDisplayMetrics());
        mDrawableView.setPadding(iconSize, iconSize, iconSize, iconSize);
    }

    class CleanTask extends AsyncTask<Integer, Void, Integer> {
        long AvailMemorySize = 0;
        long RemainMemorySize = 0;

        /**
         * Calls MediaSessionCompat.killAllProcess off the UI thread and then reads total and
         * available memory into the task's fields. The returned 0 and these fields are not read by
         * onPostExecute.
         */
        protected Integer doInBackground(Integer... names) {
            MediaSessionCompat.killAllProcess(mContext);
            AvailMemorySize = MediaSessionCompat.getTotalMemorytoLong();
            long avail = MediaSessionCompat.getAvailMemorytoLong(mContext);
            RemainMemorySize = AvailMemorySize - avail;
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            isCleaning = true;
            // Receivers, this widget included when visible, respond to this broadcast by
            // refreshing usedAngle.
            mContext.sendBroadcast(new Intent("com.dravinor.launcher.ACTION_KK_BOOST_CLEAR_ROCKET_UPDATA"));
            super.onPreExecute();
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // TextUtils.equals accepts a null action without throwing.
            if (TextUtils.equals(action, "com.dravinor.launcher.ACTION_KK_BOOST_CLEAR_ROCKET_UPDATA")) {
                updateData();
            }
        }
    };

    class Bubble {
        float startX;
        float startY;
        float locationX;
        float locationY;
        float radius;
        float endX;
        float endY;

        /**
         * locationX and locationY stay 0 until the animator's first update, which onDraw uses to
         * tell that a bubble has not started.
         */
        public Bubble(float startX, float startY, float endX, float endY, float radius) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
            this.radius = radius;
        }
    }


    private void startBubbleAnim() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int xstep = w / 20;
        int ystep = h / 20;
        // The candidate grid is built only once and reused by later taps. Points sit at 1/20 to
        // 19/20 of the width and height: with a 200 px width, xstep is 10 and x runs from 10 to
        // 190, giving 19 by 19 = 361 candidates.
        if (mBubbles.size() == 0) {
            // 矩阵站立
            Rect rect = new Rect();
            mView.getHitRect(rect);
            int[] coords = new int[2];
            Utilities.mapCoordInSelfToDescendant(mView, this, coords);
            // mapCoordInSelfToDescendant fills coords with an offset from mView to this view;
            // subtracting it turns the hit rect into this view's coordinates, matching the bubble
            // points.
            rect.offset(-coords[0], -coords[1]);

            for (int index = 1; index < 20; index++) {
                for (int index2 = 1; index2 < 20; index2++) {
                    Bubble bubble = new Bubble(index * xstep, index2 * ystep, rect.centerX(), rect.centerY(), 8);

                    // Points inside the rocket area are left out, so every bubble travels inward
                    // to the area's centre from outside it.
                    if (!rect.contains((int) bubble.startX, (int) bubble.startY)) {
                        bubble.endX = rect.centerX();
                        bubble.endY = rect.centerY();
                        mBubbles.add(bubble);
                    }
                }
            }
        }
        mAnimaBubbles.clear();
        // Shuffling gives each tap a different set of at most 17 bubbles; the break covers grids
        // with fewer candidates.
        Collections.shuffle(mBubbles);
        for (int i = 0; i < 17; i++) {
            if (i >= mBubbles.size()) {
                break;
            }
            mAnimaBubbles.add(mBubbles.get(i));
        }


        AnimatorSet upSet = new AnimatorSet();
        for (int i = 0; i < mAnimaBubbles.size(); i++) {
            final Bubble bubble = mAnimaBubbles.get(i);
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(700);
            // Each bubble starts 200 ms after the previous one. With 17 bubbles the last starts at
            // 3200 ms and arrives at 3900 ms.
            animator.setStartDelay(i * 200);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = animation.getAnimatedFraction();
                    // Linear interpolation between start and end by the animated fraction;
                    // AccelerateInterpolator makes the bubbles speed up as they near the centre.
                    bubble.locationX = (bubble.endX - bubble.startX) * value + bubble.startX;
                    bubble.locationY = (bubble.endY - bubble.startY) * value + bubble.startY;
                }
            });
            upSet.play(animator);
        }
        upSet.start();
        isStartRippleAndBubble = true;
        invalidate();
    }

    private void onClearAnim() {
        mView.startWaveAnim();
        mView.setProgressWithAnim(1.0f);

        //晃动动画
        AnimatorSet animatorSet = new AnimatorSet();
        final ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(mRocket, "translationX", 0f, -3, 0, 3, 0);
        // Repeat count 6 plays the 500 ms wobble 7 times, so dropAnimation starts after about 3.5
        // s.
        amplitudeAnim.setRepeatCount(6);
        amplitudeAnim.setDuration(500);
        animatorSet.play(amplitudeAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dropAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    private void prepareCopyShortCut(Bitmap bitmap, int downX, int downY) {
        Bitmap src = bitmap;
        if (mCopyRocket == null) {
            // The copy is created with the application context and kept for reuse, so only one
            // copy view exists across runs.
            mCopyRocket = new ImageView(mContext.getApplicationContext());
        }
        mCopyRocket.setImageBitmap(src);

        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(0, 0);
        lp.width = src.getWidth();
        lp.height = src.getHeight();

        // Adds the touch point back to the rocket's edge, then shifts it into DragLayer space. For
        // example, downX 60, mPoint2ItemLeft 30 and mOffset2Left 400 give lp.x 430.
        lp.x = downX - mPoint2ItemLeft + mOffset2Left;
        lp.y = downY - mPoint2ItemTop + mOffset2Top;
        lp.customPosition = true;
        mCopyRocket.setLayoutParams(lp);

        // Adds the copy to the DragLayer only on first use; later runs change only its bitmap and
        // layout params.
        if (mCopyRocket.getParent() == null) {
            mDragLayout.addView(mCopyRocket);
        }

        mCopyRocket.setVisibility(View.INVISIBLE);//暂不显示

        // The real rocket is hidden while the copy animates. The end of riseAnimation makes it
        // visible again.
        mRocket.setVisibility(View.GONE);
        mCopyRocket.setVisibility(View.VISIBLE);

        // Resets alpha to fully opaque before the copy is animated.
        mCopyRocket.setAlpha(1f);
    }
}
