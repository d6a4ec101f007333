/*
 * Image view that, on finger lift, acts only when the QuickBallManager menu exists and is not
 * animating open or closed, then logs "quick_ball_home". With accessibility on, it defers posting
 * the integer 2 to the default EventBus and removing the menu. Without it, it removes the menu at
 * once, shows a toast and launches the accessibility helper activity in a new task.
 */
package com.dravinor.launcher.quickball.menuitem;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.dravinor.launcher.quickball.QuickBallManager;
import com.dravinor.launcher.quickball.accessibility.QuickBallAccessibilityServiceOpenHelper;
import com.dravinor.launcher.quickball.accessibility.Util.QuickBallAccessibilityUtil;
import com.welrovan.theme.store.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class HomeButton extends ImageView {

    private String TAG = "HomeButton";
    /**
     * Posts to the looper of the constructing thread, so the runnable runs after onTouchEvent has
     * returned.
     */
    private Handler handler = new Handler();

    public HomeButton(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
    }

    public HomeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        switch(event.getAction()){
            case MotionEvent.ACTION_UP: {
                // Each access goes back to the singleton, so a null menu or container, or either
                // animator set still running, drops the tap without logging.
                if( QuickBallManager.getInstance().menuView!=null&&QuickBallManager.getInstance().menuView.getMenuContainer()!=null
				&& !QuickBallManager.getInstance().menuView.getMenuContainer().MenuViewCloseAnimatorSet.isRunning()
				&& !QuickBallManager.getInstance().menuView.getMenuContainer().MenuViewOpenAnimatorSet.isRunning()){
                    MobclickAgent.onEvent(LauncherApplication.getContext(), "quick_ball_home");
                    if (QuickBallAccessibilityUtil.isAccessibilitySettingsOn(LauncherApplication.getContext())) {
                        // The integer 2 is the whole payload, and subscribers must match on that
                        // Integer value.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 2 is the home button event
                                EventBus.getDefault().post(2);
                                QuickBallManager.getInstance().removeMenuView(LauncherApplication.getContext());
                            }
                        });
                    } else {
                        QuickBallManager.getInstance().removeMenuView(LauncherApplication.getContext());
                        ToastUtil.makeText(LauncherApplication.getContext(), R.string.need_open_accessibility_service, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(LauncherApplication.getContext(), QuickBallAccessibilityServiceOpenHelper.class);
                        intent.putExtra("action", "action_start_accessibility_setting");
                        // The extra asks the helper activity to open the accessibility settings,
                        // and the new-task flag is required when starting it from the application
                        // context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LauncherApplication.getContext().startActivity(intent);
                    }
					// Runs in both branches. In the accessibility branch it runs before the posted
					// runnable, so the home view is hidden and the flag cleared before the menu
					// goes away.
					if(QuickBallManager.getInstance().getHideViewisMenuOpen()){
							QuickBallManager.getInstance().setHomeViewAlphaHide();
							QuickBallManager.getInstance().setHideViewisMenuOpen(false);
							}
							
                }
                break;
            }
        }
        // Consuming ACTION_DOWN too is what keeps the later ACTION_UP coming to this view.
        return true;
    }
}
