/*
 * Runs a looping guide animation in which an image container scrolls up, a finger image follows
 * part of the way, presses once, releases, slides right and presses again, and then drifts off.
 * onFinishInflate builds seven ValueAnimators that write translation and scale onto the child
 * views, and swaps background and foreground drawables when certain steps end. It chains them in
 * one AnimatorSet. startAnim plays the set, and the set's end listener posts another startAnim one
 * second later, so the loop continues until destroy clears the listeners and nulls every animator.
 */
package com.dravinor.launcher.guidepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;

public class GuideEnableUsageAccessView extends FrameLayout {

    private ValueAnimator scrollAnim;
    private ValueAnimator fingerMoveAnim1;
    private ValueAnimator fingerClickAnim1;
    private ValueAnimator fingerClickAnim2;
    private ValueAnimator fingerMoveAnim2;
    private ValueAnimator fingerClickAnim3;
    private ValueAnimator fingerLeave;
    private AnimatorSet animatorSet;

    ImageView ivBackground;
    ImageView ivForeground;
    View imageContainer;
    ImageView ivFinger;

    public GuideEnableUsageAccessView(@NonNull Context context,
                          @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideEnableUsageAccessView(@NonNull Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        ivBackground = (ImageView) findViewById(R.id.iv_background);
        imageContainer = findViewById(R.id.image_container);
        ivFinger = (ImageView) findViewById(R.id.iv_finger);
        ivForeground = (ImageView) findViewById(R.id.iv_foreground);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The context is cast to Activity, so this view must be inflated with an Activity context;
        // any other context throws ClassCastException here.
        Activity activity = ((Activity) getContext());
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Negative distances move views upward. The container travels the full 90 dp, but the
        // finger copies its offset only while the value is still above the 35 dp mark. For
        // example, at -20 dp the finger sits at -20 dp, and at -50 dp it keeps the last value it
        // got before crossing -35 dp.
        float scrollDis = -Utilities.pxFromDp(90, displayMetrics);
        final float fingerScrollDis = -Utilities.pxFromDp(35, displayMetrics);
        scrollAnim = ValueAnimator.ofFloat(0, scrollDis);
        scrollAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();
                imageContainer.setTranslationY(animatedValue);
                if (animatedValue > fingerScrollDis) {
                    ivFinger.setTranslationY(animatedValue);
                }
            }
        });
        float fingerMoveDis = -Utilities.pxFromDp(40, displayMetrics);
        // The finger then slides left 40 dp, from wherever the scroll step left its vertical
        // position.
        fingerMoveAnim1 = ValueAnimator.ofFloat(0, fingerMoveDis);
        fingerMoveAnim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();
                ivFinger.setTranslationX(animatedValue);
            }
        });
        // 指押し下げるアニメーション
        fingerClickAnim1 = ValueAnimator.ofFloat(1, 0.9f);
        fingerClickAnim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                final float animatedValue = (Float) animation.getAnimatedValue();
                ivFinger.setScaleX(animatedValue);
                ivFinger.setScaleY(animatedValue);
            }
        });
        // The press ends by changing the background image, so the screen appears to react before
        // the finger lifts.
        fingerClickAnim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                ivBackground.setImageResource(R.drawable.ic_guide_usage_setting_not_click);
            }
        });
        // 指離すアニメーション
        fingerClickAnim2 = ValueAnimator.ofFloat(0.9f, 1);
        fingerClickAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                final float animatedValue = (Float) animation.getAnimatedValue();
                ivFinger.setScaleX(animatedValue);
                ivFinger.setScaleY(animatedValue);
            }
        });
        // On release, the foreground switches to its ticked image.
        fingerClickAnim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ivForeground.setImageResource(R.drawable.ic_guide_usage_setting_pressed_tick);
            }
        });

        // Starts at the same -40 dp where the first move ended, so there is no jump, and goes to
        // +14 dp, a 54 dp slide to the right.
        fingerMoveAnim2 = ValueAnimator.ofFloat(fingerMoveDis, Utilities.pxFromDp(14, displayMetrics));
        fingerMoveAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                final float animatedValue = (Float) animation.getAnimatedValue();
                ivFinger.setTranslationX(animatedValue);
            }
        });

        fingerClickAnim3 = ValueAnimator.ofFloat(1, 0.9f);
        fingerClickAnim3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                final float animatedValue = (Float) animation.getAnimatedValue();
                ivFinger.setScaleX(animatedValue);
                ivFinger.setScaleY(animatedValue);
            }
        });

        fingerClickAnim3.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                ivForeground.setImageResource(R.drawable.ic_guide_usage_setting_click);
            }
        });

        // Each frame adds the current animated value to the finger's existing translation instead
        // of setting it. The offsets therefore pile up: frames at 10 and 30 move the finger 40 px
        // on both axes. The 0 to 150 range is in raw pixels, not dp.
        fingerLeave = ValueAnimator.ofFloat(0, 150);
        fingerLeave.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float startTranslationX = ivFinger.getTranslationX();
                float startTranslationY = ivFinger.getTranslationY();
                float endTranslation = (Float) animation.getAnimatedValue();
                ivFinger.setTranslationX(startTranslationX + endTranslation);
                ivFinger.setTranslationY(startTranslationY + endTranslation);
            }
        });

        // setDuration on an AnimatorSet applies to each child, so every one of the seven steps
        // lasts 1000 ms and one pass takes about seven seconds.
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(scrollAnim, fingerMoveAnim1, fingerClickAnim1, fingerClickAnim2, fingerMoveAnim2, fingerClickAnim3, fingerLeave);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // Restarting from the end callback, after a one-second pause, is what makes the
                // animation loop.
                postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        startAnim();
                    }
                }, 1000);
            }

            @Override
            public final void onAnimationStart(Animator animation) {
                // Every pass must start from a clean state, because the previous pass left the
                // finger scaled and drifted, the container scrolled and both images swapped.
                ivFinger.setTranslationX(0);
                ivFinger.setTranslationY(0);
                ivFinger.setScaleY(1F);
                ivFinger.setScaleX(1F);
                imageContainer.setTranslationY(0);
                ivBackground.setImageResource(R.drawable.ic_guide_usage_setting_click_center);
                ivForeground.setImageResource(R.drawable.ic_guide_usage_setting_pressed);
            }
        });
    }

    /**
     * The null check makes calls after destroy do nothing, including a restart that was already
     * posted by the end listener.
     */
    public final void startAnim() {
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    /**
     * Must run at most once and only after inflation, since the fields are dereferenced without
     * null checks. The set's listeners are removed before cancel because cancel also triggers
     * onAnimationEnd, which would otherwise post another restart.
     */
    public final void destroy() {
        animatorSet.removeAllListeners();
        animatorSet.cancel();

        scrollAnim.removeAllListeners();
        scrollAnim.cancel();

        fingerMoveAnim1.removeAllUpdateListeners();
        fingerMoveAnim1.cancel();

        fingerMoveAnim2.removeAllUpdateListeners();
        fingerMoveAnim2.cancel();
        fingerClickAnim1.removeAllUpdateListeners();
        fingerClickAnim1.cancel();

        fingerClickAnim2.removeAllUpdateListeners();
        fingerClickAnim2.cancel();

        fingerClickAnim3.removeAllListeners();
        fingerClickAnim3.cancel();
        fingerLeave.removeAllUpdateListeners();
        fingerLeave.cancel();
        animatorSet = null;
        scrollAnim = null;
        fingerMoveAnim1 = null;
        fingerMoveAnim2 = null;
        fingerClickAnim1 = null;
        fingerClickAnim2 = null;
        fingerClickAnim3 = null;
        fingerLeave = null;
    }
}
