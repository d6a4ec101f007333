/*
 * Keeps the last insets it was given and passes them to every Insettable child. It does this both
 * when the insets change and, through its own hierarchy-change listener, whenever a child is added
 * later. Children that aren't Insettable are left alone.
 */
package com.dravinor.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame layout that hands the window insets on to each child that is Insettable.
 */
public class InsettableFrameLayout extends FrameLayout implements ViewGroup.OnHierarchyChangeListener, Insettable {

    protected final Rect mInsets = new Rect();

    public InsettableFrameLayout(Context context) {
        this(context, null);
    }

    public InsettableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Listening to its own hierarchy changes is what gives children added after setInsets the
        // stored insets. Replacing this listener would stop that.
        setOnHierarchyChangeListener(this);
    }

    @Override
    public void setInsets(Rect insets) {
        // The values are copied into mInsets rather than keeping the caller's Rect, so a later
        // change to that Rect doesn't alter what is stored.
        mInsets.set(insets);
        for (int i = 0; i < getChildCount(); i++) {
            setFrameLayoutChildInsets(getChildAt(i), insets);
        }
    }

    public void setFrameLayoutChildInsets(View child, Rect insets) {
        if (child instanceof Insettable) {
            ((Insettable) child).setInsets(insets);
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        setFrameLayoutChildInsets(child, mInsets);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }

    public Rect getInsets() {
        // Returns the live Rect; changing it changes the insets that children added later receive.
        return mInsets;
    }
}

