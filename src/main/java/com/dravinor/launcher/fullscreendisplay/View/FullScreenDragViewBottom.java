/*
 * Turns a touch on the bottom gesture strip into home and recents actions while driving the bulge
 * drawn by the drag effect view. Touch down asks the manager to create that effect view. Each move
 * updates its touch point, tracks how far the finger rose, and schedules or cancels recents. Touch
 * up decides on home and asks the manager to remove the effect. Both actions are posted as
 * EventBus integers when the accessibility service is on; otherwise the user is sent to enable it.
 */
package com.dravinor.launcher.fullscreendisplay.View;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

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

public class FullScreenDragViewBottom extends FrameLayout {
    int width;
    private WindowManager windowManager;
    private Handler mHandler = new Handler();

    private float xInScreen;
    private float yInScreen;
    private float xDownInScreen;
    private float yDownInScreen;
    private float yInDifferent;
    private boolean isUp = true;

    /**
     * True between a down and the next up or cancel; a down while it is still set leaves the
     * effect view's type and touch point alone.
     */
    boolean mTouch;
    private int statusBarHeight;

    /**
     * mIsOpenRecent is set once recents has run in this gesture, which blocks repeats and home on
     * release; mDoAction marks that the finger has risen past the home threshold.
     */
    private boolean mIsOpenRecent = false;
    private boolean mDoAction = false;

    public FullScreenDragViewBottom(@NonNull Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        LayoutInflater.from(context).inflate(R.layout.fullscreendraglayout_bottom, this);
    }

    public FullScreenDragViewBottom(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenDragViewBottom(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs 500 ms after the finger has risen past 120 dp. Only the first run in a gesture acts: it
     * vibrates for 50 ms and logs an analytics event. It then either posts 3 on the EventBus or
     * shows a toast and opens the accessibility setup helper.
     */
    Runnable mRecentRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (this) {
                if (!mIsOpenRecent) {
                    ((Vibrator) LauncherApplication.getContext().getSystemService(LauncherApplication.getContext().VIBRATOR_SERVICE)).vibrate(50);
                    MobclickAgent.onEvent(LauncherApplication.getContext(), "full_screen_display_menu");
                    if (QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext())) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(3);
                            }
                        });
                    } else {
                        ToastUtil.makeText(LauncherApplication.getContext(), R.string.need_accessibility_service_full_screen_display, 1).show();
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // the application context, not from an Activity.
                        Intent intent = new Intent(LauncherApplication.getContext(), QuickBallAccessibilityServiceOpenHelper.class);
                        intent.putExtra("action", "action_start_accessibility_setting");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LauncherApplication.getContext().startActivity(intent);
                    }
                    mIsOpenRecent = true;
                }
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // The effect view is fetched from the manager on each use and may be null, so
                // every access is guarded.
                FullScreenManager.getInstance().createFullScreenDragViewEffectView(LauncherApplication.getContext());
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY();
                if (!mTouch) {
                    if (FullScreenManager.getInstance().getFullScreenDragViewEffectView() != null) {
                        // Type 2 selects the bottom bulge in the effect view.
                        FullScreenManager.getInstance().getFullScreenDragViewEffectView().type = 2;
                        FullScreenManager.getInstance().getFullScreenDragViewEffectView().updateTouchPoint(xDownInScreen, yDownInScreen);
                    }
                }
                mTouch = true;
                break;

            case MotionEvent.ACTION_MOVE:
                float x0 = event.getRawX();
                float y0 = event.getRawY();
                float yDiff = y0 - yInScreen;
                // The status bar height is read by reflection on the first move and retried while
                // it stays 0.
                if (statusBarHeight == 0) {
                    try {
                        Class<?> c = Class.forName("com.android.internal.R$dimen");
                        Object obj = c.newInstance();
                        Field field = c.getField("status_bar_height");
                        int x = Integer.parseInt(field.get(obj).toString());
                        statusBarHeight = getResources().getDimensionPixelSize(x);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                yInDifferent = yDiff - statusBarHeight;
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                isUp = yInDifferent < -50;

                // Thresholds are measured upward from the down point: rising more than 60 dp arms
                // home, and rising more than 120 dp schedules recents and shows its icon. E.g. at
                // density 3, 120 dp is 360 px, so a rise of 200 px arms home only and a rise of
                // 400 px also schedules recents.
                if (yDownInScreen - yInScreen > dp2px(120) / 2f) {
                    mDoAction = true;
                }
                if (yDownInScreen - yInScreen <= dp2px(120) / 2f) {
                    mDoAction = false;
                }
                if (yDownInScreen - yInScreen > dp2px(120)) {
                    // Each qualifying move posts another copy; removeCallbacks drops all pending
                    // copies, and the mIsOpenRecent check stops extra runs from acting.
                    mHandler.postDelayed(mRecentRunnable, 500);
                    if (FullScreenManager.getInstance().getFullScreenDragViewEffectView() != null) {
                        FullScreenManager.getInstance().getFullScreenDragViewEffectView().mRecentAction = true;
                    }
                } else {
                    mHandler.removeCallbacks(mRecentRunnable);
                    if (FullScreenManager.getInstance().getFullScreenDragViewEffectView() != null) {
                        FullScreenManager.getInstance().getFullScreenDragViewEffectView().mRecentAction = false;
                    }
                }
                if (FullScreenManager.getInstance().getFullScreenDragViewEffectView() != null) {
                    FullScreenManager.getInstance().getFullScreenDragViewEffectView().updateTouchPoint(xInScreen, yInScreen);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Clears every pending task on mHandler, so recents can't fire after release.
                mHandler.removeCallbacksAndMessages(null);
                // Home fires only if the last move was still more than 60 dp above the down point
                // and recents has not run in this gesture; it posts 2 where recents posts 3.
                if (mDoAction && !mIsOpenRecent) {
                    MobclickAgent.onEvent(LauncherApplication.getContext(), "full_screen_display_home");
                    if (QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext())) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(2);
                            }
                        });
                    } else {
                        ToastUtil.makeText(LauncherApplication.getContext(), R.string.need_accessibility_service_full_screen_display, 1).show();
                        Intent intent = new Intent(LauncherApplication.getContext(), QuickBallAccessibilityServiceOpenHelper.class);
                        intent.putExtra("action", "action_start_accessibility_setting");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LauncherApplication.getContext().startActivity(intent);
                    }
                }
                // Passes 2, the same bottom type given to the effect view at touch down.
                FullScreenManager.getInstance().removeFullScreenDragViewEffectView(LauncherApplication.getContext(), 2);
                mTouch = false;
                mIsOpenRecent = false;
                mDoAction = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel removes only the recents runnable and never triggers home.
                mHandler.removeCallbacks(mRecentRunnable);
                FullScreenManager.getInstance().removeFullScreenDragViewEffectView(LauncherApplication.getContext(), 2);
                mTouch = false;
                mIsOpenRecent = false;
                mDoAction = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Converts dp to pixels with the application's density, rounding to nearest; e.g. 120 dp at
     * density 2.5 is 300.
     */
    private int dp2px(float dp) {
        final float scale = LauncherApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
