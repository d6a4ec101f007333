/*
 * A RecyclerView subclass that holds a tab name set by callers and otherwise behaves like
 * RecyclerView.
 */
package com.renmeria.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The DIY editor's picture strip; it knows which tab fills it.
 */
public class TabRecyclerView extends RecyclerView {
    private String tabName;

    public TabRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}
