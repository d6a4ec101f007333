/*
 * ListView with only the inflation constructor, so it is created from a layout and not in code.
 */
package com.dravinor.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of a settings screen (the drawer categories).
 */
public class SettingListView extends ListView {

    public SettingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
