/*
 * Views that implement it receive the system-bar insets from their parent.
 */
package com.dravinor.launcher;

import android.graphics.Rect;

/**
 * A view that takes the window's system-bar insets.
 */
public interface Insettable {

    void setInsets(Rect insets);
}
