package com.dravinor.launcher.dragndrop;

/**
 * How a drag is to run.
 */
public class DragOptions {
    /** A drag started from the accessibility menu rather than by touch. */
    public boolean isAccessibleDrag;
}
