/*
 * Plain ScrollView with both the code and the layout-inflation constructors, so it can be built
 * either way.
 */
package com.dravinor.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The vertical scroll container of the drawer's search results. */
public class RippleScrollView extends ScrollView {
    public RippleScrollView(Context context) {
        super(context);
    }

    public RippleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
