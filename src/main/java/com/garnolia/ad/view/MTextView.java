/*
 * Thin AppCompatTextView subclass with no added behaviour; its two constructors only pass their
 * arguments to the parent.
 */
package com.garnolia.ad.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MTextView extends AppCompatTextView {
    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
