/*
 * Lays out five child buttons stacked on a 56dp square centred on the quick ball, then animates
 * them outward into a half-circle while fading them in, opening toward whichever side
 * QuickBallManager reports. closeMenu does the reverse. It places each button at its fanned-out
 * spot, slides it back onto the ball while fading it out, and then asks QuickBallManager to remove
 * the menu. The open and close AnimatorSet fields are public so other menu views can ignore taps
 * while an animation is running. Both paths read the ball's position and size from
 * QuickBallManager, so opening and closing line up only if these stay unchanged in between.
 */
package com.dravinor.launcher.quickball.menuitem;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.quickball.QuickBallManager;

public class QuickBallMenuContainer extends LinearLayout {
    /**
     * Public so the menu buttons can poll isRunning() on these sets. onLayout adds the open
     * animations to this set and starts it.
     */
    public AnimatorSet MenuViewOpenAnimatorSet = new AnimatorSet();
    public AnimatorSet MenuViewCloseAnimatorSet = new AnimatorSet();

    /**
     * Does not call super, so LinearLayout's own child placement is replaced entirely. The body
     * runs only when the bounds changed, so a relayout with the same bounds does not replay the
     * opening. At least five children are required, in the order home, menu, lock, screenshot,
     * back. Otherwise getChildAt returns null and the calls below throw.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed){
            View homeButton = getChildAt(0);
            View menuButton = getChildAt(1);
            View lockButton = getChildAt(2);
            View screenshotButton = getChildAt(3);
            View backButton = getChildAt(4);
            // Picks the direction of the arc: positive x offsets (rightward) when the ball is on
            // the left, mirrored negative offsets otherwise.
            boolean isLeft = QuickBallManager.getInstance().quickBallIsLeft();

            // Centre of the ball is its axis point plus half of getHomeWeight() and
            // getHomeHeight(). Example: axis x 100 and getHomeWeight() 60 give menuLoX 130. At
            // density 2.0, dp2px(28) is 56, so menuZeroX is 74.
            int menuLoX = QuickBallManager.getInstance().getHomeAxis().x + QuickBallManager.getInstance().getHomeWeight()/2;
            int menuLoY = QuickBallManager.getInstance().getHomeAxis().y + QuickBallManager.getInstance().getHomeHeight()/2;
            // top-left corner of a 56dp button centred on the ball
            int menuZeroX = menuLoX -dp2px(28);
            int menuZeroY = menuLoY -dp2px(28);

            // Hardware layers let each animation frame reuse a cached bitmap for the alpha and
            // translation changes instead of redrawing every button. The end listener turns them
            // off again.
            homeButton.setLayerType(LAYER_TYPE_HARDWARE, null);
            menuButton.setLayerType(LAYER_TYPE_HARDWARE, null);
            lockButton.setLayerType(LAYER_TYPE_HARDWARE, null);
            screenshotButton.setLayerType(LAYER_TYPE_HARDWARE, null);
            backButton.setLayerType(LAYER_TYPE_HARDWARE, null);
            if (isLeft){
                // All five buttons get the same bounds over the ball. Only translation moves them
                // apart, so the end values of the animations below decide where each button
                // finally appears.
                homeButton.layout(menuZeroX, menuZeroY, menuZeroX + dp2px(56), menuZeroY + dp2px(56));
                menuButton.layout(menuZeroX, menuZeroY, menuZeroX + dp2px(56), menuZeroY + dp2px(56));
                lockButton.layout(menuZeroX, menuZeroY, menuZeroX + dp2px(56), menuZeroY + dp2px(56));
                screenshotButton.layout(menuZeroX, menuZeroY, menuZeroX + dp2px(56), menuZeroY + dp2px(56));
                backButton.layout(menuZeroX, menuZeroY, menuZeroX + dp2px(56), menuZeroY + dp2px(56));
                // End offsets in dp (x, y): home (6, -94), menu (66, -66), lock (90, 0),
                // screenshot (66, 66), back (6, 94). These are five points about 90 to 94dp from
                // the start, forming a half-circle opening to the right from top to bottom. All
                // fifteen animators run at once for 200 ms, and each button fades from alpha 0 to
                // 1.
                MenuViewOpenAnimatorSet.playTogether(
                        ObjectAnimator.ofFloat(homeButton, "translationX", 0f, dp2px(6)).setDuration(200),
                        ObjectAnimator.ofFloat(homeButton, "translationY", 0f, dp2px(-94)).setDuration(200),
                        ObjectAnimator.ofFloat(homeButton, "Alpha", 0, 1).setDuration(200),
                        ObjectAnimator.ofFloat(menuButton, "translationX", 0f, dp2px(66)).setDuration(200),
                        ObjectAnimator.ofFloat(menuButton, "translationY", 0f, dp2px(-66)).setDuration(200),
                        ObjectAnimator.ofFloat(menuButton, "Alpha", 0, 1).setDuration(200),
                        ObjectAnimator.ofFloat(lockButton, "translationX", 0f, dp2px(90)).setDuration(200),
                        ObjectAnimator.ofFloat(lockButton, "translationY", 0f, dp2px(0)).setDuration(200),
                        ObjectAnimator.ofFloat(lockButton, "Alpha", 0, 1).setDuration(200),
                        ObjectAnimator.ofFloat(screenshotButton, "translationX", 0f, dp2px(66)).setDuration(200),
                        ObjectAnimator.ofFloat(screenshotButton, "translationY", 0f, dp2px(66)).setDuration(200),
                        ObjectAnimator.ofFloat(screenshotButton, "Alpha", 0, 1).setDuration(200),
                        ObjectAnimator.ofFloat(backButton, "translationX", 0f, dp2px(6)).setDuration(200),
                        ObjectAnimator.ofFloat(backButton, "translationY", 0f, dp2px(94)).setDuration(200),
                        ObjectAnimator.ofFloat(backButton, "Alpha", 0, 1).setDuration(200));
                // Once the buttons are still, the hardware layers are no longer needed and are
                // released here.
                MenuViewOpenAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        homeButton.setLayerType(LAYER_TYPE_NONE, null);
                        menuButton.setLayerType(LAYER_TYPE_NONE, null);
                        lockButton.setLayerType(LAYER_TYPE_NONE, null);
                        screenshotButton.setLayerType(LAYER_TYPE_NONE, null);
                        backButton.setLayerType(LAYER_TYPE_NONE, null);

                    }
                });
            }else {
                homeButton.layout(menuZeroX, menuZeroY, menuZeroX + dp2px(56), menuZeroY + dp2px(56));
                menuButton.layout(menuZeroX, menuZeroY, menuZeroX + dp2px(56), menuZeroY + dp2px(56));
                lockButton.layout(menuZeroX, menuZeroY, menuZeroX + dp2px(56), menuZeroY + dp2px(56));
                screenshotButton.layout(menuZeroX, menuZeroY, menuZeroX + dp2px(56), menuZeroY + dp2px(56));
                backButton.layout(menuZeroX, menuZeroY, menuZeroX + dp2px(56), menuZeroY + dp2px(56));
                // Same fan with every x offset negated, so the arc opens to the left of a ball on
                // the right edge. The y offsets and timings are unchanged.
                MenuViewOpenAnimatorSet.playTogether(
                        ObjectAnimator.ofFloat(homeButton, "translationX", 0f, dp2px(-6)).setDuration(200),
                        ObjectAnimator.ofFloat(homeButton, "translationY", 0f, dp2px(-94)).setDuration(200),
                        ObjectAnimator.ofFloat(homeButton, "Alpha", 0, 1).setDuration(200),
                        ObjectAnimator.ofFloat(menuButton, "translationX", 0f, dp2px(-66)).setDuration(200),
                        ObjectAnimator.ofFloat(menuButton, "translationY", 0f, dp2px(-66)).setDuration(200),
                        ObjectAnimator.ofFloat(menuButton, "Alpha", 0, 1).setDuration(200),
                        ObjectAnimator.ofFloat(lockButton, "translationX", 0f, dp2px(-90)).setDuration(200),
                        ObjectAnimator.ofFloat(lockButton, "translationY", 0f, dp2px(0)).setDuration(200),
                        ObjectAnimator.ofFloat(lockButton, "Alpha", 0, 1).setDuration(200),
                        ObjectAnimator.ofFloat(screenshotButton, "translationX", 0f, dp2px(-66)).setDuration(200),
                        ObjectAnimator.ofFloat(screenshotButton, "translationY", 0f, dp2px(66)).setDuration(200),
                        ObjectAnimator.ofFloat(screenshotButton, "Alpha", 0, 1).setDuration(200),
                        ObjectAnimator.ofFloat(backButton, "translationX", 0f, dp2px(-6)).setDuration(200),
                        ObjectAnimator.ofFloat(backButton, "translationY", 0f, dp2px(94)).setDuration(200),
                        ObjectAnimator.ofFloat(backButton, "Alpha", 0, 1).setDuration(200));
                MenuViewOpenAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        homeButton.setLayerType(LAYER_TYPE_NONE, null);
                        menuButton.setLayerType(LAYER_TYPE_NONE, null);
                        lockButton.setLayerType(LAYER_TYPE_NONE, null);
                        screenshotButton.setLayerType(LAYER_TYPE_NONE, null);
                        backButton.setLayerType(LAYER_TYPE_NONE, null);

                    }
                });
                // An interpolator set on the AnimatorSet applies to all of its child animators, so
                // this fan-out starts slowly and speeds up. The left-side branch keeps the default
                // interpolator.
                MenuViewOpenAnimatorSet.setInterpolator(new AccelerateInterpolator());
            }
            // Starting from inside layout means the opening plays as soon as the container first
            // gets its bounds with the ball's position known.
            MenuViewOpenAnimatorSet.start();
        }
    }

    public QuickBallMenuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickBallMenuContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Multiplies by the display density and adds 0.5 before the int cast, which rounds positive
     * values to the nearest pixel. Example: 28dp at density 2.75 is 77.0 + 0.5, truncated to 77.
     * For negative input the cast truncates toward zero: -94dp at density 2.0 gives -187.5, which
     * becomes -187.
     */
    private int dp2px(float dpValue) {
        final float scale = LauncherApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reverses the opening by recomputing the start positions from QuickBallManager rather than
     * reading them from the buttons. It assumes the same five children in the same order. The
     * given context is held by the end listener and passed to doReMove once the fade finishes.
     */
    public void closeMenu(final Context context){
        final View homeButton = getChildAt(0);
        final View menuButton = getChildAt(1);
        final View lockButton = getChildAt(2);
        final View screenshotButton = getChildAt(3);
        final View backButton = getChildAt(4);
        boolean isLeft = QuickBallManager.getInstance().quickBallIsLeft();

        int menuLoX = QuickBallManager.getInstance().getHomeAxis().x + QuickBallManager.getInstance().getHomeWeight()/2;
        int menuLoY = QuickBallManager.getInstance().getHomeAxis().y + QuickBallManager.getInstance().getHomeHeight()/2;
        int menuZeroX = menuLoX -dp2px(28);
        int menuZeroY = menuLoY -dp2px(28);

        // Hardware layers are used again for the duration of the closing animation and released in
        // the end listener.
        homeButton.setLayerType(LAYER_TYPE_HARDWARE, null);
        menuButton.setLayerType(LAYER_TYPE_HARDWARE, null);
        lockButton.setLayerType(LAYER_TYPE_HARDWARE, null);
        screenshotButton.setLayerType(LAYER_TYPE_HARDWARE, null);
        backButton.setLayerType(LAYER_TYPE_HARDWARE, null);
        // Each button is laid out directly at its fanned position, which is the origin plus the
        // open offset. Its translation then animates from 0 back by that same offset. Starting at
        // 0 clears the translation left by the opening, so the new layout and the reset cancel out
        // and the button does not jump. Example: home is laid out at (+6, -94)dp from
        // menuZeroX/menuZeroY, then translated (-6, +94)dp back onto the ball while its alpha goes
        // from 1 to 0.
        if (isLeft){
            homeButton.layout(menuZeroX + dp2px(6), menuZeroY + dp2px(-94), menuZeroX + dp2px(6) + dp2px(56), menuZeroY + dp2px(-94) + dp2px(56));
            menuButton.layout(menuZeroX + dp2px(66), menuZeroY + dp2px(-66), menuZeroX + dp2px(66) + dp2px(56), menuZeroY + dp2px(-66) + dp2px(56));
            lockButton.layout(menuZeroX + dp2px(90), menuZeroY + 0, menuZeroX + dp2px(90) + dp2px(56), menuZeroY + 0 + dp2px(56));
            screenshotButton.layout(menuZeroX + dp2px(66), menuZeroY + dp2px(66), menuZeroX + dp2px(66) + dp2px(56), menuZeroY + dp2px(66) + dp2px(56));
            backButton.layout(menuZeroX + dp2px(6), menuZeroY + dp2px(94), menuZeroX + dp2px(6) + dp2px(56), menuZeroY + dp2px(94) + dp2px(56));
            MenuViewCloseAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(homeButton, "translationX", 0f,dp2px(-6)).setDuration(200),
                    ObjectAnimator.ofFloat(homeButton, "translationY", 0f, dp2px(94)).setDuration(200),
                    ObjectAnimator.ofFloat(homeButton, "Alpha", 1, 0).setDuration(200),
                    ObjectAnimator.ofFloat(menuButton, "translationX", 0f, dp2px(-66)).setDuration(200),
                    ObjectAnimator.ofFloat(menuButton, "translationY", 0f, dp2px(66)).setDuration(200),
                    ObjectAnimator.ofFloat(menuButton, "Alpha", 1, 0).setDuration(200),
                    ObjectAnimator.ofFloat(lockButton, "translationX", 0f, dp2px(-90)).setDuration(200),
                    ObjectAnimator.ofFloat(lockButton, "translationY", 0f, 0f).setDuration(200),
                    ObjectAnimator.ofFloat(lockButton, "Alpha", 1, 0).setDuration(200),
                    ObjectAnimator.ofFloat(screenshotButton, "translationX", 0f,  dp2px(-66)).setDuration(200),
                    ObjectAnimator.ofFloat(screenshotButton, "translationY", 0f,  dp2px(-66)).setDuration(200),
                    ObjectAnimator.ofFloat(screenshotButton, "Alpha", 1, 0).setDuration(200),
                    ObjectAnimator.ofFloat(backButton, "translationX", 0f,  dp2px(-6)).setDuration(200),
                    ObjectAnimator.ofFloat(backButton, "translationY", 0f,  dp2px(-94)).setDuration(200),
                    ObjectAnimator.ofFloat(backButton, "Alpha", 1, 0).setDuration(200)
            );
            // Removal waits for the end of the animation so the fade-out is visible. Layers are
            // cleared before the views are removed.
            MenuViewCloseAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    homeButton.setLayerType(LAYER_TYPE_NONE, null);
                    menuButton.setLayerType(LAYER_TYPE_NONE, null);
                    lockButton.setLayerType(LAYER_TYPE_NONE, null);
                    screenshotButton.setLayerType(LAYER_TYPE_NONE, null);
                    backButton.setLayerType(LAYER_TYPE_NONE, null);
                    QuickBallManager.getInstance().doReMove(context);
                }
            });
            MenuViewCloseAnimatorSet.start();
        }else {
            // Mirror of the left-side positions for a ball on the right: negative x in the layout,
            // translated back by the matching positive x.
            homeButton.layout(menuZeroX + dp2px(-6), menuZeroY + dp2px(-94), menuZeroX + dp2px(-6) + dp2px(56), menuZeroY + dp2px(-94) + dp2px(56));
            menuButton.layout(menuZeroX + dp2px(-66), menuZeroY + dp2px(-66), menuZeroX + dp2px(-66) + dp2px(56), menuZeroY + dp2px(-66) + dp2px(56));
            lockButton.layout(menuZeroX + dp2px(-90), menuZeroY + 0, menuZeroX + dp2px(-90) + dp2px(56), menuZeroY + 0 + dp2px(56));
            screenshotButton.layout(menuZeroX + dp2px(-66), menuZeroY + dp2px(66), menuZeroX + dp2px(-66) + dp2px(56), menuZeroY + dp2px(66) + dp2px(56));
            backButton.layout(menuZeroX + dp2px(-6), menuZeroY + dp2px(94), menuZeroX + dp2px(-6) + dp2px(56), menuZeroY + dp2px(94) + dp2px(56));
            AnimatorSet MenuViewCloseAnimatorSet = new AnimatorSet();
            MenuViewCloseAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(homeButton, "translationX", 0f,dp2px(6)).setDuration(200),
                    ObjectAnimator.ofFloat(homeButton, "translationY", 0f, dp2px(94)).setDuration(200),
                    ObjectAnimator.ofFloat(homeButton, "Alpha", 1, 0).setDuration(200),
                    ObjectAnimator.ofFloat(menuButton, "translationX", 0f, dp2px(66)).setDuration(200),
                    ObjectAnimator.ofFloat(menuButton, "translationY", 0f, dp2px(66)).setDuration(200),
                    ObjectAnimator.ofFloat(menuButton, "Alpha", 1, 0).setDuration(200),
                    ObjectAnimator.ofFloat(lockButton, "translationX", 0f, dp2px(90)).setDuration(200),
                    ObjectAnimator.ofFloat(lockButton, "translationY", 0f, 0f).setDuration(200),
                    ObjectAnimator.ofFloat(lockButton, "Alpha", 1, 0).setDuration(200),
                    ObjectAnimator.ofFloat(screenshotButton, "translationX", 0f,  dp2px(66)).setDuration(200),
                    ObjectAnimator.ofFloat(screenshotButton, "translationY", 0f,  dp2px(-66)).setDuration(200),
                    ObjectAnimator.ofFloat(screenshotButton, "Alpha", 1, 0).setDuration(200),
                    ObjectAnimator.ofFloat(backButton, "translationX", 0f,  dp2px(6)).setDuration(200),
                    ObjectAnimator.ofFloat(backButton, "translationY", 0f,  dp2px(-94)).setDuration(200),
                    ObjectAnimator.ofFloat(backButton, "Alpha", 1, 0).setDuration(200)
            );

            // Same teardown as the left branch: release the layers, then remove the menu through
            // QuickBallManager with the caller's context.
            MenuViewCloseAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    homeButton.setLayerType(LAYER_TYPE_NONE, null);
                    menuButton.setLayerType(LAYER_TYPE_NONE, null);
                    lockButton.setLayerType(LAYER_TYPE_NONE, null);
                    screenshotButton.setLayerType(LAYER_TYPE_NONE, null);
                    backButton.setLayerType(LAYER_TYPE_NONE, null);
                    QuickBallManager.getInstance().doReMove(context);
                }
            });
            // As in onLayout, only the right-side branch sets the accelerate interpolator.
            MenuViewCloseAnimatorSet.setInterpolator(new AccelerateInterpolator());
            MenuViewCloseAnimatorSet.start();
        }
    }

    /**
     * Measures each child against the container's own specs so each button has a measured size
     * before onLayout positions it by hand. Then LinearLayout computes the container's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();

        for(int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
