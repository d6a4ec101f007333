/*
 * Shows a full-screen guide overlay in which a finger view repeatedly rises and fades to suggest
 * an upward swipe. The view consumes every touch, and passes only multi-pointer events to a
 * ShoveGestureDetector. Tapping the close view, or a multi-finger upward shove of more than 200
 * px, writes the same two preference flags, stops and drops the animator, and removes the overlay
 * from its parent. The shove also opens HideAppsShowActivity. onAttachedToWindow and
 * onDetachedFromWindow pause and resume the animator while it still exists.
 */
package com.dravinor.launcher.guidepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravinor.launcher.Insettable;
import com.dravinor.launcher.R;
import com.dravinor.launcher.gesture.ShoveGestureDetector;
import com.dravinor.launcher.hideapp.HideAppsShowActivity;

import prefs.PrefsHelper;

import app.effect.RangeInterpolator;

public class HideAppsGuideAnimView extends ConstraintLayout implements Insettable {

    /**
     * Rise distance of the finger: 30% of the screen height in pixels. On a 2000 px tall display
     * this is 600 px.
     */
    private int mHeight;

    private ValueAnimator mAnimator;

    private View mFinger;

    private View mClose;

    private ShoveGestureDetector mShoveDetector;

    public HideAppsGuideAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HideAppsGuideAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Making the overlay clickable and focusable lets it take input in place of the views
        // beneath it.
        setClickable(true);
        setFocusable(true);

        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        mHeight = (int) (outMetrics.heightPixels * 0.3f);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mShoveDetector = new ShoveGestureDetector(getContext(),
                new ShoveListener());

        mFinger = findViewById(R.id.finger);
        mClose = findViewById(R.id.close);
        // Records that the guide was shown through PrefsHelper and clears the need-show flag in
        // the default shared preferences with a synchronous commit. It then hides the view and
        // tears down the animator. The parent must be a ViewGroup, or the cast fails.
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
                prefsHelper.putBoolean(PrefsHelper.getPrefName(context), "pre_already_show_hide_app_guide_page", true);
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                        .putBoolean("pre_need_show_hide_app_guide_page", false).commit();
                setVisibility(View.GONE);
                if (mAnimator != null) {
                    mAnimator.cancel();
                    mAnimator.removeAllListeners();
                    mAnimator.removeAllUpdateListeners();
                    mAnimator = null;
                }
                ((ViewGroup)getParent()).removeView(HideAppsGuideAnimView.this);
            }
        });

        // The decelerated 0..1 fraction repeats every 3000 ms without end. Each frame maps it
        // through two RangeInterpolator instances: one gives the rise, scaled by mHeight and
        // negated so the finger moves up, and the other gives the alpha.
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(3000);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        final RangeInterpolator yInterpolator = new RangeInterpolator(0.7f, 1.0f);
        final RangeInterpolator alphaInterpolator = new RangeInterpolator(0f, 0.9f);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mFinger.setTranslationY(-yInterpolator.getInterpolation(value) * mHeight);
                mFinger.setAlpha(alphaInterpolator.getInterpolation(value));
            }
        });
        // onAnimationStart fires once per start, not per repeat, so this resets the finger when
        // the animator is started again after a detach.
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mFinger.setTranslationY(0);
                mFinger.setAlpha(1f);
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After dismissal mAnimator is null, so a reattached overlay does not restart; otherwise
        // it resumes the loop that onDetachedFromWindow cancelled.
        if (mAnimator != null && !mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Single-finger events never reach the detector, so only gestures with two or more
        // pointers can trigger the shove.
        if (ev.getPointerCount() > 1) {
            mShoveDetector.onTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            mShoveDetector.onTouchEvent(ev);
        }
        // Returning true consumes every touch, even single-pointer ones, so nothing under the
        // overlay receives them.
        return true;
    }

    @Override
    public void setInsets(Rect insets) {

    }

    /**
     * Stores the average pointer Y when the shove begins and compares it with the current average
     * when it ends. Screen Y grows downward, so a negative difference means an upward shove.
     */
    private final class ShoveListener extends ShoveGestureDetector
            .SimpleOnShoveGestureListener {
        private float mPrePixels;

        @Override
        public void onShoveBegin(@androidx.annotation.NonNull ShoveGestureDetector detector) {
            mPrePixels = detector.getPrevAverageY();
        }

        @Override
        public void onShoveEnd(@androidx.annotation.NonNull ShoveGestureDetector detector) {
            float pixels = detector.getCurrAverageY() - mPrePixels;
            // For example, a start at 900 and an end at 600 gives -300, which is past -200, so the
            // guide closes and the hidden-apps screen opens; a move of only 150 px up does
            // nothing.
            if (pixels > 200) {

            } else if (pixels < -200){
                //open
                Context context = getContext();
                PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
                prefsHelper.putBoolean(PrefsHelper.getPrefName(context), "pre_already_show_hide_app_guide_page", true);
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                        .putBoolean("pre_need_show_hide_app_guide_page", false).commit();
                setVisibility(View.GONE);
                if (mAnimator != null) {
                    mAnimator.cancel();
                    mAnimator.removeAllListeners();
                    mAnimator.removeAllUpdateListeners();
                    mAnimator = null;
                }
                ((ViewGroup)getParent()).removeView(HideAppsGuideAnimView.this);
                // getContext still returns the Activity after removeView, so the activity launch
                // works even though the view has already left the hierarchy.
                HideAppsShowActivity.startActivity((Activity)getContext());
            }
        }

        @Override
        public void onShove() {

        }
    }
}
