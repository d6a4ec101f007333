/*
 * Adds the quick ball's hidden view to the window manager as an overlay. Before adding, it sets
 * the view to a faded, squashed look. The view and its layout params are read from the shared
 * QuickBallManager at run time. On Android M and later, the overlay permission is checked first;
 * if it is missing, the quick ball preference is switched off and a toast is shown instead.
 */
package com.dravinor.launcher.quickball;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.dravinor.launcher.setting.SettingsProvider;
import com.welrovan.theme.store.util.ToastUtil;

/**
 * Shows the shrunken, translucent hidden ball: 35% alpha, scaled 0.857 × 0.6.
 */
class AddHomeHideViewRunnable implements Runnable {
    /**
     * Holds the shared state. homeHideView and homeHideViewParams are read from it each time run()
     * executes, so a view set after construction is still used.
     */
    final QuickBallManager manager;
    final Context context;
    final WindowManager windowManager;

    AddHomeHideViewRunnable(QuickBallManager manager, Context context, WindowManager windowManager){

        this.manager=manager;
        this.context=context;
        this.windowManager=windowManager;
    }



    @Override
    public void run() {
        // Nothing is added when there is no hidden view.
        if(manager.homeHideView!=null){
            manager.homeHideView.setAlpha(0.35f);
            manager.homeHideView.setScaleX(0.857f);
            manager.homeHideView.setScaleY(0.6f);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without the overlay permission, addView would fail, so the quick ball setting is
                // turned off and a toast is shown instead.
                if (!Settings.canDrawOverlays(context)) {
                    // overlay permission was revoked: switch the quick ball off
                    SettingsProvider.putBoolean(LauncherApplication.getContext(), "pref_quick_ball_switch", false);
                    ToastUtil.makeText(LauncherApplication.getContext(), R.string.permission_tip_toast, Toast.LENGTH_LONG).show();

                } else {
                    windowManager.addView( manager.homeHideView,  manager.homeHideViewParams);
                }
            } else {
                // Before M there is no canDrawOverlays call to make, so the view is added without
                // a permission check.
                windowManager.addView( manager.homeHideView,  manager.homeHideViewParams);
            }

        }
    }
}
