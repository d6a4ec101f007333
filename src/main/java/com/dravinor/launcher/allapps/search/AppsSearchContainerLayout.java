/*
 * A LinearLayout holding the search bar's views from its layout; it finds the search box among
 * them by id on each call.
 */
package com.dravinor.launcher.allapps.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dravinor.launcher.ExtendedEditText;
import com.dravinor.launcher.R;

/**
 * The drawer's search bar: the box the search text is typed into, above its divider.
 */
public class AppsSearchContainerLayout extends LinearLayout {

    public AppsSearchContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The box the search text is typed into. */
    public ExtendedEditText getInputView() {
        // Looked up on every call rather than kept; findViewById gives null when no child has this
        // id.
        return findViewById(R.id.search_box_edit);
    }
}
