/*
 * Base class for side menu pages with empty hooks, so a page that needs none of them behaves as a
 * plain FrameLayout.
 */
package com.dravinor.launcher.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A page of the side menu. The menu's fragment tells each page when the menu opens or closes and
 * when it is destroyed; a page overrides what it needs.
 */
public class BaseContainer extends FrameLayout {

    public BaseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onSlidMenuOpened() {
    }

    public void onSlidMenuClosed() {
    }

    public void onDestroy() {
    }
}
