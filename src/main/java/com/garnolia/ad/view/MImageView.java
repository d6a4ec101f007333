/*
 * Thin AppCompatImageView subclass with no added behaviour; both constructors hand their arguments
 * straight to the parent so it can be used in XML layouts.
 */
package com.garnolia.ad.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MImageView extends AppCompatImageView {
    public MImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
