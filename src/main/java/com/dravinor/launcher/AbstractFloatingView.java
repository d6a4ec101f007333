/*
 * Base for views laid over the launcher's drag layer that track whether they are open; the static
 * helpers find the topmost open one by walking the drag layer's children, and close them one after
 * another.
 */
package com.dravinor.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A view that floats over the home screen on the drag layer, such as an open folder or a popup,
 * and closes when another opens or the user goes home.
 */
public abstract class AbstractFloatingView extends LinearLayout {

    /**
     * Cleared by close() after handleClose has run, so getTopOpenView stops returning the view.
     */
    protected boolean mIsOpen;

    public AbstractFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractFloatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public final void close(boolean animate) {
        // handleClose runs while mIsOpen is still true; the flag drops only after it returns.
        handleClose(animate);
        mIsOpen = false;
    }

    protected abstract void handleClose(boolean animate);

    /** The open floating view on the launcher's drag layer, or null. */
    public static AbstractFloatingView getTopOpenView(Launcher launcher) {
        if (launcher == null || launcher.getDragLayer() == null) {
            return null;
        }
        // Walks from the last child down, so the view drawn on top wins.
        for (int i = launcher.getDragLayer().getChildCount() - 1; i >= 0; i--) {
            View child = launcher.getDragLayer().getChildAt(i);
            if (child instanceof AbstractFloatingView && ((AbstractFloatingView) child).isOpen()) {
                return (AbstractFloatingView) child;
            }
        }
        return null;
    }

    public static void closeAllOpenViews(Launcher launcher) {
        AbstractFloatingView view;
        // Ends because each close clears mIsOpen, even if handleClose leaves the view on the drag
        // layer.
        while ((view = getTopOpenView(launcher)) != null) {
            view.close(true);
        }
    }
}
