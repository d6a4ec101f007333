/*
 * Fills a CellLayout with app icons for the drawer search. addItem inflates an icon, binds the app
 * and the container's click listener, and places the icon in the cell after the last one, row by
 * row. getDesiredHeight adds the padding to the height of all rows.
 */
package com.dravinor.launcher.views;

import android.view.LayoutInflater;
import android.view.View;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.BubbleTextView;
import com.dravinor.launcher.CellLayout;
import com.dravinor.launcher.R;
import com.dravinor.launcher.allapps.AllAppsContainerView;

/**
 * A grid of app icons in the drawer's search: each icon starts its app through the drawer's
 * click handler, filled cell by cell in reading order.
 */
public class DrawerCellLayout extends CellLayout {
    private final AllAppsContainerView mAppsView;

    public DrawerCellLayout(AllAppsContainerView appsView) {
        super(appsView.getContext());
        mAppsView = appsView;
    }

    /** Adds the app's icon in the next free cell, or drops it when the grid is full. */
    public View addItem(AppInfo info) {
        BubbleTextView icon = (BubbleTextView) LayoutInflater.from(getContext())
                .inflate(R.layout.apps_customize_application, getShortcutsAndWidgets(), false);
        icon.applyFromApplicationInfo(info);
        icon.setTag(info);
        icon.setOnClickListener(mAppsView);
        // The child count picks the next cell, so items may only be appended: with 4 columns the
        // sixth icon (index 5) lands at x 1, y 1. Math.max keeps a zero column count from dividing
        // by zero.
        int index = getShortcutsAndWidgets().getChildCount();
        int x = index % Math.max(getCountX(), 1);
        int y = index / Math.max(getCountX(), 1);
        addViewToCellLayout(icon, -1, -1, new CellLayout.LayoutParams(x, y, 1, 1), true);
        return icon;
    }

    /** The height the rows of icons need, with the padding. */
    public int getDesiredHeight() {
        // Counts every configured row, whether filled or not.
        return getPaddingTop() + getPaddingBottom() + getCountY() * getCellHeight();
    }
}
