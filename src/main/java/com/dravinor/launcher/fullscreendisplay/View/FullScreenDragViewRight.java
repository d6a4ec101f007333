/*
 * Handles a right-edge strip the same way the left-edge view handles its strip, with the geometry
 * mirrored. The curve starts at the screen's right edge, and a leftward drag of more than 10dp
 * arms the back action. The effect view is created through FullScreenManager on DOWN and removed
 * with index 1 on UP or CANCEL. Every event rewrites the start and current points that the effect
 * view draws, unless mMaxDistance is set. Unlike the left view, mPrepareDisplay is cleared on UP
 * and CANCEL, not on DOWN.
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

public class FullScreenDragViewRight extends FrameLayout {

    private String TAG = FullScreenDragViewRight.class.getSimpleName();
    private WindowManager windowManager;
    /**
     * Screen size in pixels from the default display; width puts the curve's start on the right
     * edge.
     */
    int width, height;

    private int statusBarHeight;
    private float xInScreen;
    private float xDownInScreen;

    private PointF mStartPoint; //起点坐标
    private PointF mCurPoint;//动态点坐标
    private float mCurX;
    private float mCurY;
    private float mStartY;
    /**
     * 27% of the screen height; the curve starts half of this above the touch, so on a 2000 px
     * screen a touch at 1000 gives mStartY 730.
     */
    private int mDistance;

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

    public FullScreenDragViewRight(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FullScreenDragViewRight(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FullScreenDragViewRight(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
     * Reads the internal status_bar_height dimension by reflection and caches it; any exception
     * leaves 0, so the next call tries again.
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
        width = outMetrics.widthPixels;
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
                FullScreenManager.getInstance().createFullScreenDragViewEffectView(LauncherApplication.getContext());
                if (!mTouch) {
                    if (FullScreenManager.getInstance().getFullScreenDragViewEffectView() != null) {
                        FullScreenManager.getInstance().getFullScreenDragViewEffectView().updateStartAndCur(event.getRawY() - mDistance / 2, event.getRawY());
                    }
                    // Integer halving of mDistance; mCurY is only set here, so the tip keeps the
                    // down height.
                    mStartY = event.getRawY() - mDistance / 2;
                    mCurY = event.getRawY();
                }

                mTouch = true;

                xDownInScreen = event.getRawX();
                statusBarHeight = getStatusBarHeight();
                break;
            }
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                getStatusBarHeight();
                // Travel is measured leftward here, as down minus current: moving from 1000 to 960
                // at density 3 gives 40, which is over 30, so the back action is armed.
                if (xDownInScreen - xInScreen > dp2px(10f)) {
                    mPrepareDisplay = true;
                }
                if (xDownInScreen - xInScreen <= dp2px(10f)) {
                    mPrepareDisplay = false;
                }
                // This flag uses the opposite sign and is set by rightward travel of more than
                // 50dp.
                if (xInScreen - xDownInScreen > dp2px(50f)) {
                    mMaxDistance = true;
                }
                if (xInScreen - xDownInScreen <= dp2px(50f)) {
                    mMaxDistance = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                FullScreenManager.getInstance().removeFullScreenDragViewEffectView(LauncherApplication.getContext(), 1);
                mTouch = false;

                if (mPrepareDisplay) {
                    // Cleared here so the next gesture starts disarmed, since DOWN does not reset
                    // it.
                    mPrepareDisplay = false;
                    MobclickAgent.onEvent(LauncherApplication.getContext(), "full_screen_display_right_back");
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
                        // With the service off, a toast explains this and the helper activity is
                        // asked to open accessibility settings; NEW_TASK is needed because the
                        // start uses the application context.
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
                FullScreenManager.getInstance().removeFullScreenDragViewEffectView(LauncherApplication.getContext(), 1);
                mTouch = false;
                mPrepareDisplay = false;
                break;
        }

        // The curve starts at the right edge and its tip x is kept no further left than width
        // minus 50dp: width 1080 at density 3 gives 930, so rawX 900 becomes 930.
        mStartPoint.set(width, mStartY);
        if (event.getRawX() < width - dp2px(50)) {
            mCurX = width - dp2px(50);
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
