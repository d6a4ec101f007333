/*
 * FrameLayout with only the layout-inflation constructor and no behaviour of its own; any
 * animation is applied from outside.
 */
package com.dravinor.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame the drawer search results are revealed in; the search view animates it.
 */
public class WipeRevealFrameLayout extends FrameLayout {

    public WipeRevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
