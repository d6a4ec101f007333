/*
 * Handles a click by branching on kind, which also decides how target and payload are cast. Kind 0
 * treats them as a folder and a popup: it asks the folder's launcher to start adding apps to that
 * folder, then dismisses the popup. Any other kind treats them as a launcher and an item: the view
 * at the item's cell is replaced by a new folder filled with the launcher's similar apps, and open
 * floating views are closed.
 */
package com.dravinor.launcher.folder;

import android.view.View;
import android.widget.PopupWindow;

import com.dravinor.launcher.AbstractFloatingView;
import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.CellLayout;
import com.dravinor.launcher.ItemInfo;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.ShortcutInfo;

import java.util.List;

public final class FolderActionListener implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object payload;

    public FolderActionListener(int _kind,Object target,Object payload){
        this.kind = _kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        switch(kind) {
            case 0:
                {
                    // The casts throw ClassCastException unless a kind-0 listener was built with a
                    // Folder and a PopupWindow.
                    Folder mTarget = (Folder) target;
                    PopupWindow mPayload = (PopupWindow) payload;
                    mTarget.mLauncher.requestAddAppsToFolder(mTarget.mInfo);
                    mPayload.dismiss();
                }
                break;

            default:
                {
                    //把该位置的项目和相似应用合并为一个新文件夹
                    final Launcher launcher = (Launcher)target;
                    ItemInfo info = (ItemInfo)payload;
                    final CellLayout curLayout = launcher.getCellLayout(info.container, info.screenId);
                    View someOne = curLayout.getChildAt(info.cellX, info.cellY);
                    // With no view at that cell no folder is created, though floating views are
                    // still closed below.
                    if (someOne != null) {//找到该位置的视图，准备创建一个文件夹
                        // Removing first frees the cell, so the new folder can take the same
                        // container, screen and cell.
                        launcher.removeItem(someOne, info, true);
                        String title = launcher.getSimilarFolderName();
                        FolderIcon icon = launcher.addFolder(curLayout, title, info.container, info.screenId, info.cellX, info.cellY);
                        icon.prepareCreateAnimation(someOne);
                        List<AppInfo> similarAppInfos = launcher.getSimilarAppInfos();
                        for (AppInfo similarAppInfo : similarAppInfos) {
                            ShortcutInfo verWorkspace = new ShortcutInfo(similarAppInfo);
                            icon.addItem(verWorkspace, true);
                        }
                    }
                    AbstractFloatingView.closeAllOpenViews(launcher);
                }
                break;

        }
    }
}
