/*
 * Inflates the quick ball menu layout into a full-screen frame and exposes its menu container. Any
 * touch that reaches the frame itself is consumed, and a finished tap asks QuickBallManager to
 * remove the whole menu view.
 */
package com.dravinor.launcher.quickball;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dravinor.launcher.R;
import com.dravinor.launcher.quickball.menuitem.QuickBallMenuContainer;

/**
 * The full-screen overlay that holds the quick ball's fanned-out menu; a tap outside the items
 * closes it.
 */
public class QuickBallMenuView extends FrameLayout {

    private final QuickBallMenuContainer mMenuContainer;

    public QuickBallMenuView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.quick_ball_menu_view, this);
        mMenuContainer = findViewById(R.id.quick_ball_menu_container);
    }

    public QuickBallMenuContainer getMenuContainer() {
        return mMenuContainer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dismissal needs both ACTION_UP and idle open and close animator sets. A tap during the
        // fan-out or fold-in is swallowed rather than removing the view mid-animation.
        if (event.getAction() == MotionEvent.ACTION_UP && !mMenuContainer.MenuViewOpenAnimatorSet.isRunning()
                && !mMenuContainer.MenuViewCloseAnimatorSet.isRunning()) {
            QuickBallManager.getInstance().removeMenuView(getContext());
        }
        // Returning true for every action claims the gesture from ACTION_DOWN on, which is what
        // lets the later ACTION_UP arrive here.
        return true;
    }
}
