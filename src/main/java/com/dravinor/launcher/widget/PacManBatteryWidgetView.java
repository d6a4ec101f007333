/*
 * Named as the pac-man battery widget's layout root; it adds nothing to
 * LauncherCustomWidgetHostView beyond its two constructors.
 */
package com.dravinor.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dravinor.launcher.LauncherCustomWidgetHostView;

/**
 * The root of the pac-man battery widget's layout; its level, status, progress and pac-man views
 * are reached through PacManBatteryViewBinding.
 */
public class PacManBatteryWidgetView extends LauncherCustomWidgetHostView {

    public PacManBatteryWidgetView(Context context) {
        super(context);
    }

    /**
     * The attribute-set constructor is the one layout inflation calls.
     */
    public PacManBatteryWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
