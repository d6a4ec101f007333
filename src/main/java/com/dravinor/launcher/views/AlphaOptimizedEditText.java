/*
 * EditText that reports no overlapping rendering. When it is partly transparent, alpha is applied
 * to each drawn element directly instead of through an offscreen buffer.
 */
package com.dravinor.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An edit text that draws without an offscreen layer when faded.
 */
public class AlphaOptimizedEditText extends EditText {

    public AlphaOptimizedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
