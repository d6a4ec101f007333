/*
 * Turns a long press on a drawer app into a shortcut for it on the home screen page in view,
 * without a drag. It needs a launcher that allows dragging and an AppInfo tag on the view, and it
 * places the item in the first 1 by 1 space the page finds.
 */
package com.dravinor.launcher.touch;

import android.view.View;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.CellLayout;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.Workspace;

/**
 * Long press on an app of the drawer: the drawer closes and the app's icon goes to the first free
 * cell of the home-screen page shown.
 */
public class ItemLongClickListener implements LongClickHandler {

    /**
     * One shared instance is enough because the listener keeps no state.
     */
    public static final ItemLongClickListener INSTANCE_ALL_APPS = new ItemLongClickListener();

    @Override
    public boolean onLongClick(View v) {
        Launcher launcher = Launcher.getLauncher(v.getContext());
        // Returning false leaves the long press unhandled, so the platform may treat it as usual.
        if (launcher == null || !launcher.isDraggingEnabled() || !(v.getTag() instanceof AppInfo)) {
            return false;
        }
        // The workspace is shown before the page is read, so the page used is the one that will be
        // in view.
        launcher.showWorkspace();
        Workspace workspace = launcher.getWorkspace();
        CellLayout page = (CellLayout) workspace.getPageAt(workspace.getCurrentPage());
        int[] cell = new int[2];
        // On a full page nothing is added and the press is reported unhandled, although the drawer
        // has already closed.
        if (page == null || !page.findCellForSpan(cell, 1, 1)) {
            return false;
        }
        launcher.addItemInLocation(((AppInfo) v.getTag()).makeShortcut(), workspace.getIdForScreen(page), cell[0], cell[1]);
        return true;
    }
}
