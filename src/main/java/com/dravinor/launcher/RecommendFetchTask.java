/*
 * Runnable that runs one action chosen by an integer set at construction; the target object is
 * cast to the type that action expects.
 */
package com.dravinor.launcher;

import com.dravinor.launcher.slidingmenu.lib.SidebarLayoutCustom;

/**
 * A task posted on a view, its action chosen by number: 5 builds the side menu's cards the first
 * time the menu opens.
 */
public final class RecommendFetchTask implements Runnable {

    private final Object target;
    private final int action;

    public RecommendFetchTask(Object target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public void run() {
        // Any other action number does nothing, and target is cast only here, so it must be a
        // SidebarLayoutCustom only when action is 5.
        if (action == 5) {
            SidebarLayoutCustom.initLayout((SidebarLayoutCustom) target);
        }
    }
}
