/*
 * Image view that, on finger lift while the QuickBallManager menu exists and is not animating,
 * logs "quick_ball_lock" and shows a toast. It then removes the menu immediately, resets the
 * manager's menu-open state and, if the hide-view flag is set, hides the home view and clears that
 * flag.
 */
package com.dravinor.launcher.quickball.menuitem;

import android.content.Context;
import android.os.Handler;
import com.umeng.analytics.MobclickAgent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.quickball.QuickBallManager;
import com.welrovan.theme.store.util.ToastUtil;

public class LockButton extends ImageView {

    private String TAG = "lockButton";
    private Handler handler = new Handler();

    public LockButton(final Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
    }

    public LockButton(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        switch(event.getAction()){
            case MotionEvent.ACTION_UP: {
                if (QuickBallManager.getInstance().menuView!=null&&QuickBallManager.getInstance().menuView.getMenuContainer()!=null
				&& !QuickBallManager.getInstance().menuView.getMenuContainer().MenuViewCloseAnimatorSet.isRunning()
				&& !QuickBallManager.getInstance().menuView.getMenuContainer().MenuViewOpenAnimatorSet.isRunning()){
					MobclickAgent.onEvent(LauncherApplication.getContext(), "quick_ball_lock"); 
					ToastUtil.makeText(LauncherApplication.getContext(),"Planning feature",Toast.LENGTH_LONG).show();
				
					// No accessibility check or deferral is used here: removal and
					// setIsMenuOpenFalse run synchronously in this order within the touch handler.
					QuickBallManager.getInstance().removeMenuView(LauncherApplication.getContext());
					QuickBallManager.getInstance().setIsMenuOpenFalse();
					if(QuickBallManager.getInstance().getHideViewisMenuOpen()){
							QuickBallManager.getInstance().setHomeViewAlphaHide();
							QuickBallManager.getInstance().setHideViewisMenuOpen(false);
							}

                }

                break;
            }
        }
        // Consumes every event so the gesture stays with this view through ACTION_UP.
        return true;
    }

}
