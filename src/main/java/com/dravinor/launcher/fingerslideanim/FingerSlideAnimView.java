/*
 * Draws short-lived pictures that spray out from the user's finger over the launcher.
 * handleTouchEvent turns touches into Bubble objects, createBubble gives each a random speed and
 * picture, and a runnable re-posted every 10 ms invalidates the view so onDraw moves, fades and
 * ages each bubble until the list empties and stop() ends the loop. setResourceIDsWithAnim loads
 * the pictures and per-style tuning that all of these read; no bubble can appear before it runs,
 * since mBitmaps starts null. scrollToPage plays a one-time intro from the workspace's magic
 * finger icon.
 */
package com.dravinor.launcher.fingerslideanim;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import app.iconshape.PreferenceStyleable;
import app.preview.PreviewCache;
import base.util.prefs.PreferenceHelper;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Workspace;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.data.SettingData;

import java.util.ArrayList;
import java.util.Random;

public class FingerSlideAnimView extends View implements Workspace.ScrollListener {
    /**
     * Live sprites, added by touches and bursts and dropped by onDraw once a bubble's frame count
     * runs out.
     */
    ArrayList<Bubble> bubbles;
    /**
     * When set, touches still spawn bubbles while the view is disabled; set only through
     * overScrollFingerAnim and cleared by stop().
     */
    private boolean randomAnimFlag = false;
    /**
     * Motion style 1 to 8 of the loaded item; chooses the vertical direction in createBubble and
     * the drawing mode in onDraw.
     */
    private int mStyle = 1;
    private boolean mRandomAnimEnable;
    private Random random;
    private Paint mPaint;
    private Bitmap[] mBitmaps;
    private int[] mResourceIDs;
    /**
     * True while the redraw runnable is queued, so start() never posts it twice.
     */
    private boolean mStart;
    private Launcher mLauncher;
    /**
     * Per-style tuning written by setResourceIDsWithAnim: showNumbers is a bubble's life in
     * frames, and the speeds bound its random per-frame motion in pixels.
     */
    private int addNumbers = 1;
    private int showNumbers = 50;
    private int maxSpeedY = 10;
    private int minSpeedY = 5;
    private int maxSpeedX = 5;
    private int minSpeedX = 3;
    /**
     * Mirrors the View enabled state; together with randomAnimFlag it gates touch handling.
     */
    private boolean mEnable = true;

    public FingerSlideAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerSlideAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLauncher = Launcher.getLauncher(context);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
        drawRectF = new RectF();
        magicFingerLocation = new int[2];
        random = new Random();
        bubbles = new ArrayList<>();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mLauncher);
        mAlreadyShowAnim = prefs.getBoolean("pref_magic_finger_show_anim", false);
        // Loads whether the one-time intro already ran and whether random animation is allowed,
        // with the resource value as the default.
        mRandomAnimEnable = SettingsProvider.getBooleanCustomDefault(mLauncher, "pref_magic_finger_random_anim", getContext().getResources().getBoolean(R.bool.config_magic_finger_random_anim));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Kept in a field so handleTouchEvent and getEnable read what the setter last wrote.
        mEnable = enabled;
    }

    public void upDateRandomAnimEnable() {
        mRandomAnimEnable = SettingsProvider.getBooleanCustomDefault(mLauncher, "pref_magic_finger_random_anim", getContext().getResources().getBoolean(R.bool.config_magic_finger_random_anim));
        // When on, the current item is replaced by the love item so over-scroll bubbles have
        // pictures to draw.
        if (mRandomAnimEnable) {
            setResourceIDsWithAnim(MagicFingerItemHelper.getLoveAnimResource(), false);
        }
    }

    public void overScrollFingerAnim(boolean enable) {
        if (!mRandomAnimEnable) {
            return;
        }
        // Ignored while random animation is off in settings.
        randomAnimFlag = enable;
    }

    public void handleTouchEvent(MotionEvent event) {
        // The effects panel's downloaded list picked an item: the saved one plays from here on.
        if (PreferenceStyleable.magicFingerChanged) {
            // The static flag is cleared first so the saved item reloads once per change, not on
            // every touch.
            PreferenceStyleable.magicFingerChanged = false;
            String name = SettingData.getPrefMagicFingerPositionName(getContext());
            // The name "none" turns touch bubbles off but still loads the love item, so touches
            // allowed by randomAnimFlag have pictures.
            setEnabled(!TextUtils.equals(name, "none"));
            setResourceIDsWithAnim(TextUtils.equals(name, "none") ? MagicFingerItemHelper.getLoveAnimResource()
                    : MagicFingerItemHelper.getMagicFingerItemByName(name), false);
        }
        if (!mEnable && !randomAnimFlag) {
            return;
        }
        float x = event.getX();
        float y = event.getY();
        long newAddTime = System.currentTimeMillis();
        Bubble bubble;
        switch (event.getAction()) {
            // A press always adds one bubble and resets the throttle point and time, but does not
            // start the redraw loop; the next move or lift does.
            case MotionEvent.ACTION_DOWN:
                lastPointX = x;
                lastPointY = y;
                lastAddTime = newAddTime;
                bubble = createBubble(x, y);
                if (bubble != null) {
                    bubbles.add(bubble);
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < addNumbers; i++) {
                    float disX = x - lastPointX;
                    float disY = y - lastPointY;
                    float dis = (float) Math.sqrt(disX * disX + disY * disY);
                    // Throttle: a bubble is added only after the finger moves over 30 px and more
                    // than 120 ms passed since the last add; moving 20 px right and 25 px down is
                    // 32 px, which qualifies. After one add the last point equals the current one,
                    // so later passes find distance 0 and each event adds at most one bubble.
                    if (dis > 30f && Math.abs(newAddTime - lastAddTime) > 120L) {
                        lastPointX = x;
                        lastPointY = y;
                        lastAddTime = newAddTime;
                        bubble = createBubble(x, y);
                        if (bubble != null) {
                            bubbles.add(bubble);
                        }
                    }
                }
                start();
                break;
        }
    }

    private float lastPointX, lastPointY;
    private long lastAddTime;

    /**
     * Returns null when no pictures are loaded, which every caller checks; otherwise places the
     * bubble at (x, y) with speeds inside the current style's bounds and a random picture index.
     */
    private Bubble createBubble(float x, float y) {
        Bubble bubble = null;
        if ((mBitmaps != null) && (mBitmaps.length > 0)) {
            bubble = new Bubble();
            bubble.setX(x);
            bubble.setY(y);
            float speedX = 0f, speedY = 0f;
            // Draws from [0, maxSpeedX) until a value reaches minSpeedX, so the speed is uniform
            // in [min, max); with min 0 the first draw is kept.
            do {
                speedX = random.nextFloat() * maxSpeedX;
            } while (speedX < minSpeedX);
            speedX = random.nextBoolean() ? speedX : -speedX;
            bubble.setSpeedX(speedX);

            // Negative speedY moves the bubble up the screen: styles 1, 4, 6 and 7 rise, 3 and 5
            // fall, 2 and 8 pick a direction at random, and any other style leaves speedY at 0.
            switch (mStyle) {
                case 1:
                    do {
                        speedY = random.nextFloat() * maxSpeedY;
                    } while (speedY < minSpeedY);
                    speedY = -speedY;
                    break;
                case 2:
                    do {
                        speedY = random.nextFloat() * maxSpeedY;
                    } while (speedY < minSpeedY);
                    speedY = random.nextBoolean() ? speedY : -speedY;
                    break;
                // Style 3 has min 3 and max 6, so draws below 3 are retried and the bubble falls 3
                // to 6 px per frame.
                case 3:
                    do {
                        speedY = random.nextFloat() * maxSpeedY;
                    } while (speedY < minSpeedY);
                    break;
                case 4:
                    do {
                        speedY = random.nextFloat() * maxSpeedY;
                    } while (speedY < minSpeedY);
                    speedY = -speedY;
                    break;
                case 5:
                    do {
                        speedY = random.nextFloat() * maxSpeedY;
                    } while (speedY < minSpeedY);
                    break;
                case 6:
                    do {
                        speedY = random.nextFloat() * maxSpeedY;
                    } while (speedY < minSpeedY);
                    speedY = -speedY;
                    break;
                case 7:
                    do {
                        speedY = random.nextFloat() * maxSpeedY;
                    } while (speedY < minSpeedY);
                    speedY = -speedY;
                    break;
                case 8:
                    do {
                        speedY = random.nextFloat() * maxSpeedY;
                    } while (speedY < minSpeedY);
                    speedY = random.nextBoolean() ? speedY : -speedY;
                    break;
            }
            bubble.setSpeedY(speedY);
            // Index into mBitmaps; it stays valid only while the same array is loaded, which is
            // why setResourceIDsWithAnim clears the bubbles first.
            bubble.setLocation(random.nextInt(mBitmaps.length));
            // Copies the current lifetime so each bubble counts down on its own in onDraw.
            bubble.setShowNumbers(showNumbers);
        }
        return bubble;
    }

    /**
     * Switches to another item: sets the style tuning, then loads pictures from the item's
     * resource IDs or, when it has none, from the preview cache. With anim true a burst of 10 ×
     * addNumbers bubbles is queued at the horizontal centre, a quarter down the view; the caller
     * must call start() to animate it.
     */
    public void setResourceIDsWithAnim(MagicFingerItem item, boolean anim) {
        // Clearing first keeps old bubbles from indexing into a picture array of another size.
        stop();
        mResourceIDs = item.getResourcesIDs();
        mStyle = item.getStyle();
        switch (mStyle) {
            // Style 1 falls through and ends with the same values as styles 2 and 6; styles
            // outside 1 to 8 keep the tuning already set.
            case 1:
                showNumbers = 50;
            case 2:
            case 6:
                showNumbers = 50;
                addNumbers = 1;
                maxSpeedY = 4;
                minSpeedY = 0;
                maxSpeedX = 4;
                minSpeedX = 0;
                break;
            case 3:
                showNumbers = 60;
                addNumbers = 1;
                maxSpeedY = 6;
                minSpeedY = 3;
                maxSpeedX = 3;
                minSpeedX = 0;
                break;
            case 4:
                // onDraw adds 2 px per frame to speedY for style 4, so a bubble launched at -25
                // rises for about 12 frames and then falls back.
                showNumbers = 40;
                addNumbers = 3;
                maxSpeedY = 30;
                minSpeedY = 20;
                maxSpeedX = 5;
                minSpeedX = 0;
                break;
            case 5:
            case 7:
            case 8:
                showNumbers = 60;
                addNumbers = 1;
                maxSpeedY = 4;
                minSpeedY = 0;
                maxSpeedX = 4;
                minSpeedX = 0;
                break;
        }
        // No resources means nothing can be drawn, unless a downloaded item brings its pictures
        // from the preview cache; else mBitmaps stays null so start() and createBubble() become
        // no-ops.
        if (mResourceIDs == null) {
            mBitmaps = downloadedBitmaps(item);
            if (mBitmaps == null) {
                stop();
                return;
            }
        } else if (mResourceIDs.length > 0) {
            mBitmaps = new Bitmap[mResourceIDs.length];
            Drawable[] drawables = new Drawable[mResourceIDs.length];
            for (int i = 0; i < mResourceIDs.length; i++) {
                drawables[i] = ResourcesCompat.getDrawable(getResources(), mResourceIDs[i], null);
                if (drawables[i] == null) {
                    throw new NullPointerException("resource didn't exist ");
                }
                // Each resource must be a bitmap drawable; any other drawable type fails this
                // cast.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawables[i];
                mBitmaps[i] = bitmapDrawable.getBitmap();
            }
            if (anim) {
                for (int m = 0; m < 10 * addNumbers; m++) {
                    Bubble bubble = null;
                    // Width and height are 0 before layout, which puts the burst at the top-left
                    // corner.
                    bubble = createBubble(getWidth() / 2f, getHeight() / 4f);
                    if (bubble != null) {
                        bubbles.add(bubble);
                    }
                }
            }
        }
    }

    /** A downloaded item's pictures that the preview cache holds; null when it holds none. */
    private Bitmap[] downloadedBitmaps(MagicFingerItem item) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; item.getData() != null && i < item.getData().length; i++) {
            // Each data entry is looked up with the item's preview URL; entries with no cached
            // bitmap are skipped.
            Bitmap bitmap = PreviewCache.PreviewLoader.loadPreviewBitmap(getContext(), item.getData()[i], item.getPreviewUrl());
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
        return bitmaps.isEmpty() ? null : bitmaps.toArray(new Bitmap[0]);
    }

    /**
     * Posts the redraw loop once; it does nothing while already running or before pictures are
     * loaded.
     */
    public void start() {
        if (mStart) {
            return;
        }
        if (mBitmaps == null) {
            return;
        }
        post(runnable);
        mStart = true;
    }

    /**
     * Drops all bubbles, cancels the pending redraw and clears the over-scroll flag;
     * postInvalidate lets onDraw repaint an empty view from any thread.
     */
    public void stop() {
        bubbles.clear();
        removeCallbacks(runnable);
        mStart = false;
        randomAnimFlag = false;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Whether the one-time intro already ran; set and saved in scrollToPage.
     */
    private boolean mAlreadyShowAnim;
    /**
     * Window position the intro emits from: the icon's horizontal centre, a quarter down its
     * height.
     */
    private int[] magicFingerLocation;
    private View mMagicFingerIconView;

    @Override
    public void scrollToPage(int page, int pageOffset, int viewportWidth) {
        if (mAlreadyShowAnim) {
            return;
        }
        if (mMagicFingerIconView == null) {
            mMagicFingerIconView = mLauncher.getWorkspace().getMagicFingerView();
        }
        Rect rect = new Rect();
        boolean isShown = false;
        if (mMagicFingerIconView != null) {
            isShown = mMagicFingerIconView.getGlobalVisibleRect(rect);
            mMagicFingerIconView.getLocationInWindow(magicFingerLocation);
            magicFingerLocation[0] += mMagicFingerIconView.getMeasuredWidth() / 2;
            magicFingerLocation[1] += mMagicFingerIconView.getMeasuredHeight() / 4;
            if (isShown) {
                // One-time intro: emit bubbles from the magic finger icon, then restore the saved effect
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the main thread; bubbles and view state are changed on the UI
                        // thread through post(), alongside onDraw.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setResourceIDsWithAnim(MagicFingerItemHelper.getLoveAnimResource(), false);
                            }
                        });
                        // Posts a burst of addNumbers × 3 bubbles every 200 ms for 2.5 s, which is
                        // 13 bursts as sleepTime runs 2500, 2300 and so on down to 100.
                        int sleepTime = 2500;
                        while (sleepTime > 0) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    for (int m = 0; m < addNumbers * 3; m++) {
                                        Bubble bubble = createBubble(magicFingerLocation[0], magicFingerLocation[1]);
                                        if (bubble != null) {
                                            bubbles.add(bubble);
                                        }
                                    }
                                    start();
                                }
                            });
                            sleepTime -= 200;
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Polls until onDraw has expired every bubble, so the saved item loads
                        // only after the intro fades; setResourceIDsWithAnim would otherwise clear
                        // them at once.
                        while (bubbles.size() != 0) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Restores the saved choice the same way handleTouchEvent does:
                                // "none" disables touch bubbles but keeps the love pictures
                                // loaded.
                                String name = SettingData.getPrefMagicFingerPositionName(getContext());
                                MagicFingerItem item = MagicFingerItemHelper.getMagicFingerItemByName(name);
                                if (TextUtils.equals(name, "none")) {
                                    setEnabled(false);
                                    item = MagicFingerItemHelper.getLoveAnimResource();
                                } else {
                                    setEnabled(true);
                                }
                                setResourceIDsWithAnim(item, false);
                                start();
                            }
                        });
                    }
                }).start();
                // Set at once on the UI thread and saved under pref_magic_finger_show_anim, so
                // further scrolls do not start the intro again.
                mAlreadyShowAnim = true;
                PreferenceHelper.getInstance(mLauncher)
                        .putBoolean(PreferenceHelper.getPrefsName(mLauncher), "pref_magic_finger_show_anim", true);
            }
        }
    }

    /**
     * Per-sprite state: position and per-frame speed in pixels, location as an index into
     * mBitmaps, and showNumbers as frames left to live.
     */
    private class Bubble {
        private float x;
        private float y;
        private float speedX;
        private float speedY;
        private int location;
        private int showNumbers;

        public Bubble() {
        }

        public int getShowNumbers() {
            return showNumbers;
        }

        public float getSpeedX() {
            return speedX;
        }

        public float getSpeedY() {
            return speedY;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setLocation(int location) {
            this.location = location;
        }

        public void setShowNumbers(int showNumbers) {
            this.showNumbers = showNumbers;
        }

        public void setSpeedX(float speedX) {
            this.speedX = speedX;
        }

        public void setSpeedY(float speedY) {
            this.speedY = speedY;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    private RectF drawRectF;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ((mBitmaps != null) && (mBitmaps.length > 0) && (bubbles.size() > 0)) {
            // Iterates a copy because expired bubbles are removed from the real list inside the
            // loop.
            ArrayList<Bubble> cBubbles = new ArrayList<>(bubbles);
            for (Bubble bubble : cBubbles) {
                if (bubble.getShowNumbers() <= 0) {
                    bubbles.remove(bubble);
                    continue;
                }
                int index = bubbles.indexOf(bubble);
                // Rectangle of the picture's size centred on the bubble, used by the styles that
                // do not rotate.
                drawRectF.left = bubble.getX() - mBitmaps[bubble.location].getWidth() / 2f;
                drawRectF.top = bubble.getY() - mBitmaps[bubble.location].getHeight() / 2f;
                drawRectF.right = drawRectF.left + mBitmaps[bubble.location].getWidth();
                drawRectF.bottom = drawRectF.top + mBitmaps[bubble.location].getHeight();
                // Style 4 stays opaque and spins: angle = 360 / showNumbers × frames left, so with
                // 40 frames it starts at 360° and drops 9° per frame.
                if (mStyle == 4) {
                    mPaint.setAlpha(255);
                    float alpha = (360f / showNumbers) * bubble.getShowNumbers();
                    drawRotateBitmap(canvas, mPaint, mBitmaps[bubble.location], alpha, bubble.getX(), bubble.getY());
                    bubble.setSpeedY(bubble.getSpeedY() + 2f);
                } else if (mStyle == 5 || mStyle == 7 || mStyle == 8) {
                    // Integer division: with 60 frames the step is 255 / 60 = 4, so a new bubble
                    // starts at alpha 240 and fades by 4 per frame while turning 6° per frame.
                    mPaint.setAlpha(255 / showNumbers * bubble.getShowNumbers());
                    float alpha = (360f / showNumbers) * bubble.getShowNumbers();
                    drawRotateBitmap(canvas, mPaint, mBitmaps[bubble.location], alpha, bubble.getX(), bubble.getY());
                } else {
                    // With 50 frames the step is 5, so alpha starts at 250 and falls by 5 per
                    // frame to 5 on the last drawn frame.
                    mPaint.setAlpha(255 / showNumbers * bubble.getShowNumbers());
                    canvas.drawBitmap(mBitmaps[bubble.location], null, drawRectF, mPaint);
                }
                bubble.setX(bubble.getX() + bubble.getSpeedX());
                bubble.setY(bubble.getY() + bubble.getSpeedY());
                bubble.setShowNumbers(bubble.getShowNumbers() - 1);
                if (index < bubbles.size() && index >= 0) {
                    bubbles.set(index, bubble);
                }
            }
        }
    }

    /**
     * Draws the bitmap centred on (pivotX, pivotY) and turned by degrees: its centre is shifted to
     * the origin, rotated there, then moved to the pivot.
     */
    private void drawRotateBitmap(Canvas canvas, Paint paint, Bitmap bitmap, float degrees, float pivotX, float pivotY) {
        Matrix matrix = new Matrix();

        float dx = (bitmap.getWidth() * 1f) / 2;
        float dy = (bitmap.getHeight() * 1f) / 2;

        matrix.postScale(1, 1);
        matrix.postTranslate(-dx, -dy);
        matrix.postRotate(degrees);
        matrix.postTranslate(pivotX, pivotY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * Redraw loop: invalidates and re-posts itself every 10 ms while any bubble lives, then calls
     * stop(), which also resets mStart so start() can post it again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            postInvalidate();
            if (bubbles.size() > 0) {
                postDelayed(this, 10);
            } else {
                stop();
            }
        }
    };

    /**
     * Read by the selection list to save whether touch bubbles are on.
     */
    public boolean getEnable() {
        return mEnable;
    }

    public boolean getRandomAnimFlag() {
        return randomAnimFlag;
    }
}
