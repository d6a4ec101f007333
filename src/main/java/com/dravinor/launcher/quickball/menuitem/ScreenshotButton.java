/*
 * Image button in the quick-ball menu that, on a finger lift outside any menu animation, removes
 * the menu and ball views and opens ScreenShotActivity. Whether a tap counts depends on the menu
 * container's public animator sets, reached through QuickBallManager.
 */
package com.dravinor.launcher.quickball.menuitem;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.quickball.QuickBallManager;
import com.dravinor.launcher.quickball.menuitem.screenshot.ScreenShotActivity;
import com.umeng.analytics.MobclickAgent;

public class ScreenshotButton extends ImageView {
    private String TAG = "ScreenshotButton";
    /**
     * Created with the view, so posted tasks run on the looper of the thread that built the view.
     */
    private Handler handler = new Handler();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, ACTION_DOWN included, because a view that declines DOWN
        // never receives the later UP. Only UP acts. A tap is dropped when the menu view or its
        // container is null, or while either animator set is running.
        if (event.getAction() != MotionEvent.ACTION_UP || QuickBallManager.getInstance().menuView == null || QuickBallManager.getInstance().menuView.getMenuContainer() == null || QuickBallManager.getInstance().menuView.getMenuContainer().MenuViewCloseAnimatorSet.isRunning() || QuickBallManager.getInstance().menuView.getMenuContainer().MenuViewOpenAnimatorSet.isRunning()    )
            return true;
        MobclickAgent.onEvent(LauncherApplication.getContext(), "quick_ball_screenshot");
        // Posted rather than run inline so the views are torn down after this touch dispatch
        // returns, not while the button is still handling its own event.
        handler.post(new Runnable() {
            @Override
            public void run() {
                QuickBallManager.getInstance().doReMove(LauncherApplication.getContext());
                QuickBallManager.getInstance().setIsMenuOpenFalse();
                QuickBallManager.getInstance().removeHomeView(LauncherApplication.getContext());
                QuickBallManager.getInstance().removeHomeHideView(LauncherApplication.getContext());
                Intent intent = new Intent(LauncherApplication.getContext(), ScreenShotActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context, not from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LauncherApplication.getContext().startActivity(intent);
            }
        });
        return true;
    }

    public ScreenshotButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenshotButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
