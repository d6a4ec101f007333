/*
 * A RelativeLayout that, when an event it intercepts falls outside its child R.id.button, makes
 * its own window untouchable for 4000 ms and then restores touchable flags. The flags are written
 * into the shared PetsServices.testLayoutParams and applied with WindowManager.updateViewLayout,
 * so the layout must be attached as a window with those params, and inflated with the button,
 * before any touch arrives.
 */
package com.welrovan.live2dndk.pet.drawoverlays;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dravinor.launcher.R;

public class TestLayout extends RelativeLayout {

    public static final String TAG = "TestLayout";
    private Button button;

    Rect tempRect = new Rect();

    public TestLayout(Context context) {
        this(context, null);
    }

    public TestLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(0x3300FF00);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = super.onInterceptTouchEvent(event);
        event.getAction();

        // getHitRect is in this layout's coordinates, the same as the event's, so the two can be
        // compared directly; returning false leaves the event with the children.
        button.getHitRect(tempRect);
        if(!tempRect.contains((int)event.getX(), (int)event.getY())){
            switchState(false);
            return false;
        }
        return result;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // onInterceptTouchEvent depends on this view existing; setting a click listener also makes
        // the button clickable.
        button = findViewById(R.id.button);
        button.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        event.getAction();
        return result;
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        event.getAction();
        return super.dispatchTouchEvent(event);
    }

    /**
     * true sets not-touch-modal plus not-focusable; false sets only not-touchable and posts its
     * own restore, so each outside event schedules another switchState(true).
     */
    public void switchState(boolean target){

        PetsServices.testLayoutParams.flags = target ? WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE : WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        WindowManager windowManager
                = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.updateViewLayout(this, PetsServices.testLayoutParams);

        if(!target){
            postDelayed(new Runnable() {
                @Override public void run() {
                    switchState(true);
                }
            }, 4000);
        }
    }
}
