/*
 * A RecyclerView whose scrolling, layout and binding come from the adapter and layout manager its
 * owner sets. The two setters only store the app list and the spring handler given.
 */
package com.dravinor.launcher.allapps;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.anim.SpringAnimationHandler;

/**
 * A scrolling list of the drawer: the apps of one AlphabeticalAppsList in rows.
 */
public class AllAppsRecyclerView extends RecyclerView {

    private AlphabeticalAppsList mApps;
    private SpringAnimationHandler mSpringAnimationHandler;

    public AllAppsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setApps(AlphabeticalAppsList apps) {
        mApps = apps;
    }

    public void setSpringAnimationHandler(SpringAnimationHandler springAnimationHandler) {
        mSpringAnimationHandler = springAnimationHandler;
    }
}
