/*
 * Base frame for the launcher's own home-screen widgets: subclasses override the empty hooks to
 * build their views, give a title and height, and refresh data, and the view picks up the
 * launcher's drag layer once it is attached to a window.
 */
package com.dravinor.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dravinor.launcher.dragndrop.DragLayer;

/**
 * Base of the launcher's own widget views on the home screen (the calendar, the memory boost and
 * rocket clean, the wallpaper changer): a frame that builds its content in init, has a title,
 * may ask for its own height and refreshes its data on request. Once on screen it knows the
 * launcher's drag layer, over which some widgets play their effects.
 */
public class LauncherCustomWidgetHostView extends FrameLayout {

    /**
     * Null until the view is attached, and it stays null when the context yields no launcher, so
     * subclasses must check it before use.
     */
    protected DragLayer mDragLayer;

    public LauncherCustomWidgetHostView(Context context) {
        this(context, null);
    }

    public LauncherCustomWidgetHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the widget's views; subclasses call it from their constructors. */
    protected void init() {
    }

    /**
     * Subclasses return their title; the base gives null.
     */
    public String getTitle() {
        return null;
    }

    /** The height the widget wants in pixels, or 0 to take its cells' height. */
    public int getCustomHeight() {
        return 0;
    }

    /** Reads the widget's data again and shows it. */
    public void updateData() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Launcher launcher = Launcher.getLauncher(getContext());
        if (launcher != null) {
            mDragLayer = launcher.getDragLayer();
        }
    }
}
