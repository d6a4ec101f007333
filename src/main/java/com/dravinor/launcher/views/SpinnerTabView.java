/*
 * TextView with only the layout-inflation constructor; it adds no behaviour of its own.
 */
package com.dravinor.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A tab of a SlidingTabIndicator row; the indicator marks the current one as selected. */
public class SpinnerTabView extends TextView {
    public SpinnerTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
