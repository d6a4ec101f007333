/*
 * Base click listener: onClick is final and hands the view to handleViewClick, which each subclass
 * implements; mControlType is kept for subclasses to read.
 */
package com.dravinor.launcher;

import android.view.View;

/**
 * A button of the overview panel; the number tells which button it is.
 */
abstract class OverviewButtonClickListener implements View.OnClickListener {

    final int mControlType;

    OverviewButtonClickListener(int controlType) {
        mControlType = controlType;
    }

    @Override
    public final void onClick(View view) {
        handleViewClick(view);
    }

    public abstract void handleViewClick(View view);
}
