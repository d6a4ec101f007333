/*
 * A pull-down panel. Child 1, the drop view, hangs above the top by its own height, and child 0, a
 * WindBellView, moves down with it as it opens. onMeasure finds both children and resets them to
 * the closed position. onTouchEvent follows vertical drags, moving both views by each finger delta
 * through currY, and on release snaps open or closed through scrollKnow. A press and release less
 * than 30 px apart also swings the bell. Vertical moves are intercepted from children only while
 * the panel is closed.
 */
package com.dravinor.launcher.windbellview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class WindBellScrollView extends RelativeLayout {

    private WindBellView mWindBellView;
    private FrameLayout mWindBellImageViewLayout;

    /**
     * Direction gates for drags; both are reset to true whenever currY lies within [-mDropHeight,
     * 0].
     */
    private boolean ableDown = true, ableUp = false;
    private Integer mDropSpeed;
    private View mDropView;
    /**
     * True after snapping open; while it is set, move events are neither intercepted nor handled.
     */
    private boolean isOpen = false;
    private int mDropHeight;
    /**
     * Y of the previous touch event, so each move animates only the increment since the last one.
     */
    public float mLastKnowScrollY = 0;
    private boolean isScroll = false;
    /**
     * Y where the current press began; at release it decides the direction and distance of the
     * drag.
     */
    public float y;

    public WindBellScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WindBellScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 滚动到顶部
     */
    private void scrollToTop() {
        // scrollKnow starts animators and returns, so isScroll is true only during this call.
        isScroll = true;
        scrollKnow(1);
        isScroll = false;
        isOpen = false;
    }

    /**
     * After opening, isOpen makes both touch methods ignore move events.
     */
    private void scrollToBottom() {
        isScroll = true;
        scrollKnow(2);
        isScroll = false;
        isOpen = true;
    }

    private boolean mScrolling;
    public float touchDownX;
    public float touchDownY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isOpen) return false;
                if (Math.abs(touchDownY - ev.getY()) > Math.abs(touchDownX - ev.getX())) {
                    mScrolling = true;
                } else {
                    mScrolling = false;
                }
                break;
        }
        // The flag is cleared after each read, so one vertical move does not keep the next event
        // intercepted.
        boolean isScrolling = mScrolling;
        mScrolling = false;
        return isScrolling;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This runs on every measure pass, so any re-measure puts both views back in the closed
        // layout. It expects at least two children: a WindBellView whose child 1 is a FrameLayout,
        // then the drop view.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            mDropView = getChildAt(1);
            mDropHeight = getChildAt(1).getMeasuredHeight();
            currY = -mDropHeight;
            mDropView.setY(-mDropHeight);
            mWindBellView = ((WindBellView) getChildAt(0));
            mWindBellImageViewLayout = (FrameLayout) ((WindBellView) getChildAt(0)).getChildAt(1);
            mWindBellView.setY(0);
        }
    }

    /**
     * TranslationY of the drop view: -mDropHeight when closed, 0 when open. The bell's offset is
     * always currY + mDropHeight.
     */
    private float currY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The mask strips pointer-index bits so multi-touch actions compare as their base action.
        int touchAction = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (touchAction) {
            case MotionEvent.ACTION_UP:
                if (!isScroll) {
                    // At release, an upward drag of more than 200 px closes and a shorter one
                    // opens; a downward drag of more than 200 px opens and a shorter one closes.
                    // For example, a press at 500 released at 650 travels 150 down and closes. An
                    // unchanged y matches neither branch.
                    if (y > ev.getY()) {
                        if (y - ev.getY() > 200) {
                            scrollToTop();
                        } else {
                            scrollToBottom();
                        }
                    } else if (ev.getY() > y) {
                        if (ev.getY() - y > 200) {
                            scrollToBottom();
                        } else {
                            scrollToTop();
                        }
                    }
                }
                // Travel under 30 px counts as a tap: the bell swings and the stored positions are
                // cleared. This runs after the snap branch, so a 10 px downward tap also closes
                // the panel.
                if (Math.abs(ev.getY() - y) < 30) {
                    mWindBellView.startAnim();
                    mLastKnowScrollY = 0;
                    y = 0;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mLastKnowScrollY = ev.getY();
                y = ev.getY();
                int[] location = new int[2];
                mWindBellImageViewLayout.getLocationOnScreen(location);
                // Presses outside the bell's image frame are refused by returning false, so the
                // rest of that gesture is not delivered here. Raw screen coordinates are compared
                // with the frame's on-screen location.
                if (ev.getRawX() < location[0]                                       //左
                        || ev.getRawX() > location[0] + mWindBellImageViewLayout.getWidth() // 右
                        || ev.getRawY() < location[1]                                          // 上
                        || ev.getRawY() > location[1] + mWindBellImageViewLayout.getHeight()) {// 下
                    return false;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (isOpen) {
                    return false;
                }
                if (mLastKnowScrollY != ev.getY()) {
                    float y = ev.getY(); //移动时当前y点坐标
                    float scrollY = y - mLastKnowScrollY; //移动偏移

                    // Each move starts two 300 ms animators from the current offsets, so the drop
                    // view and the bell travel the same delta together.
                    mDropSpeed = 300;
                    ObjectAnimator animator;

                    // Within range both directions are allowed; a flag stays false only after an
                    // edge has been crossed below.
                    if (currY <= 0 && currY >= -mDropHeight) {
                        ableUp = true;
                        ableDown = true;
                    }

                    if (scrollY > 0 && !ableDown) {
                        scrollY = 0;
                    }

                    if (scrollY < 0 && !ableUp) {
                        scrollY = 0;
                    }

                    animator = ObjectAnimator.ofFloat(mDropView, "translationY",
                            currY,
                            currY + scrollY);
                    animator.setDuration(mDropSpeed);
                    animator.start();

                    ObjectAnimator animatorStringView = ObjectAnimator.ofFloat(mWindBellView, "translationY",
                            currY + mDropHeight,
                            currY + mDropHeight + scrollY);
                    animatorStringView.setDuration(mDropSpeed);
                    animatorStringView.start();

                    currY = (currY + scrollY);

                    if (currY > 0) { //滑动到最底部
                        ableDown = false;
                        ableUp = true;
                        mDropView.setY(0);
                        mWindBellView.setY(0);
                    }

                    // Example: with mDropHeight 400, currY -380 and a delta of -50, currY becomes
                    // -430. This blocks further upward deltas until a downward move brings it back
                    // within range.
                    if (currY < -mDropHeight) {//滑动到最上面
                        ableUp = false;
                        ableDown = true;
                        mDropView.setY(-mDropHeight);
                        mWindBellView.setY(-mDropHeight);
                    }

                }
                // Updated even when y did not change, so the next delta is measured from this
                // event.
                mLastKnowScrollY = ev.getY(); //当前点赋值上次点 准备下一次滑动

                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Animates the drop view and the bell to the closed (1) or open (2) position.
     *
     * @param type 1 to close, 2 to open
     */
    public void scrollKnow(int type) {

        // Any type other than 1 or 2 starts nothing and leaves currY unchanged.
        mDropSpeed = 300;

        ObjectAnimator animator;
        ObjectAnimator animatorStringView;
        if (type == 1) {
            animator = ObjectAnimator.ofFloat(mDropView, "translationY", currY, -mDropHeight);
            animator.setDuration(mDropSpeed);
            animator.start();
            animatorStringView = ObjectAnimator.ofFloat(mWindBellView, "translationY", currY + mDropHeight, 0);
            animatorStringView.setDuration(mDropSpeed);
            animatorStringView.start();
            // currY jumps to the target at once, so a drag that follows starts from the end
            // position rather than the mid-animation one.
            currY = -mDropHeight;
        }

        if (type == 2) {
            animator = ObjectAnimator.ofFloat(mDropView, "translationY", currY, 0);
            animator.setDuration(mDropSpeed);
            animator.start();
            animatorStringView = ObjectAnimator.ofFloat(mWindBellView, "translationY", currY + mDropHeight, mDropHeight);
            animatorStringView.setDuration(mDropSpeed);
            animatorStringView.start();
            currY = 0;
        }

    }
}
