/*
 * Turns a drag that starts on a left-edge strip into a back gesture with a live curve drawn under
 * the finger. On DOWN it asks FullScreenManager to create the shared effect view and anchors the
 * curve around the touch height. On MOVE it measures how far the finger has travelled to the right
 * against 10dp and 50dp limits. After every event it pushes the start and current points into the
 * effect view. On UP it removes that view and, if the drag passed 10dp, either sends a back action
 * over EventBus or sends the user to turn on the accessibility service.
 */
package com.dravinor.launcher.fullscreendisplay.View;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.dravinor.launcher.fullscreendisplay.FullScreenManager;
import com.dravinor.launcher.quickball.accessibility.QuickBallAccessibilityServiceOpenHelper;
import com.dravinor.launcher.quickball.accessibility.Util.QuickBallAccessibilityUtil;
import com.welrovan.theme.store.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

public class FullScreenDragViewLeft extends FrameLayout {

    private String TAG = FullScreenDragViewLeft.class.getSimpleName();
    private WindowManager windowManager;
    int height;

    private int statusBarHeight;
    private float xInScreen;
    private float xDownInScreen;

    private PointF mStartPoint; //起点坐标
    private PointF mCurPoint;//动态点坐标
    private float mCurX;
    private float mCurY;
    private float mStartY;
    /**
     * Vertical span of the curve, 27% of the screen height; a 2000 px screen gives 540, so the
     * start point sits 270 px above the touch.
     */
    private int mDistance;

    /**
     * True while the finger is more than 50dp right of the down point; it blocks effect view
     * redraws.
     */
    private boolean mMaxDistance;

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that constructs
     * this view.
     */
    private Handler mHandler = new Handler();
    private boolean mPrepareDisplay = false;
    /**
     * Keeps a repeated DOWN during an active gesture from moving the curve's anchor.
     */
    private boolean mTouch = false;

    public FullScreenDragViewLeft(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FullScreenDragViewLeft(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FullScreenDragViewLeft(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Rounds to the nearest pixel: at density 3, 10dp gives (int) 30.5 = 30 and 50dp gives 150.
     */
    private int dp2px(float dpValue) {
        final float scale = LauncherApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reads the platform's internal status_bar_height dimension by reflection and caches it in the
     * field; any exception leaves 0, so the next call tries again.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    private void initView(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        height = outMetrics.heightPixels;

        LayoutInflater.from(context).inflate(R.layout.drag_layout_left, this);

        mStartPoint = new PointF();
        mCurPoint = new PointF();
        mDistance = (int) (height * 0.27);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Runs on every DOWN; the manager owns the effect view and may still return null,
                // hence the null checks that follow.
                FullScreenManager.getInstance().createFullScreenDragViewEffectView(LauncherApplication.getContext());
                if (!mTouch) {
                    if (FullScreenManager.getInstance().getFullScreenDragViewEffectView() != null) {
                        FullScreenManager.getInstance().getFullScreenDragViewEffectView().updateStartAndCur(event.getRawY() - mDistance / 2, event.getRawY());
                    }
                    // mCurY is only set here, so the curve's tip stays at the down height however
                    // the finger moves vertically.
                    mStartY = event.getRawY() - mDistance / 2;
                    mCurY = event.getRawY();
                }
                mTouch = true;

                xDownInScreen = event.getRawX();
                mPrepareDisplay = false;
                statusBarHeight = getStatusBarHeight();
                break;
            }

            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                getStatusBarHeight();
                // Both limits are checked again on every MOVE, so dragging back below them clears
                // the flags; at density 3 the limits are 30 px and 150 px.
                if (xInScreen - xDownInScreen > dp2px(10f)) {
                    mPrepareDisplay = true;
                }
                if (xInScreen - xDownInScreen <= dp2px(10f)) {
                    mPrepareDisplay = false;
                }
                if (xInScreen - xDownInScreen > dp2px(50f)) {
                    mMaxDistance = true;
                }
                if (xInScreen - xDownInScreen <= dp2px(50f)) {
                    mMaxDistance = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Index 0 picks the left-edge effect view; the right-edge view passes 1.
                FullScreenManager.getInstance().removeFullScreenDragViewEffectView(LauncherApplication.getContext(), 0);
                mTouch = false;

                if (mPrepareDisplay) {
                    MobclickAgent.onEvent(LauncherApplication.getContext(), "full_screen_display_left_back");
                    if (QuickBallAccessibilityUtil.
                            isAccessibilitySettingsOn(LauncherApplication.getContext())) {
                        // The back action goes to EventBus on a later loop pass, not inside touch
                        // dispatch.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(AccessibilityService.GLOBAL_ACTION_BACK);
                            }
                        });
                    } else {
                        // With the service off the back action can't run, so a toast explains this
                        // and the helper activity is asked to open accessibility settings;
                        // NEW_TASK is needed because the start uses the application context.
                        ToastUtil.makeText(LauncherApplication.getContext(), R.string.quick_ball_task_back_window_toast,
                                Toast.LENGTH_LONG).show();
                        Intent i = new Intent(LauncherApplication.getContext(), QuickBallAccessibilityServiceOpenHelper.class);
                        i.putExtra("action", "action_start_accessibility_setting");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LauncherApplication.getContext().startActivity(i);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                FullScreenManager.getInstance().removeFullScreenDragViewEffectView(LauncherApplication.getContext(), 0);
                mTouch = false;
                break;
        }

        // Runs for every action, UP and CANCEL included: the curve starts at the left edge and its
        // tip x is capped at 50dp, so rawX 200 at density 3 gives mCurX 150.
        mStartPoint.set(0, mStartY);
        if (event.getRawX() > dp2px(50)) {
            mCurX = dp2px(50);
        } else {
            mCurX = event.getRawX();
        }
        mCurPoint.set(mCurX, mCurY);

        if (FullScreenManager.getInstance().getFullScreenDragViewEffectView() != null) {
            if (!mMaxDistance) {
                FullScreenDragEffectView effectView = FullScreenManager.getInstance()
                        .getFullScreenDragViewEffectView();
                // These same PointF objects are handed over by reference, and a redraw is
                // requested only while mMaxDistance is false.
                effectView.mStartPoint = mStartPoint;
                effectView.mCurPoint = mCurPoint;
                effectView.postInvalidate();
            }
        }

        // Consuming every event keeps the rest of the gesture coming to this view after DOWN.
        return true;
    }
}
