/*
 * Handles taps for two actions, chosen by the kind code given at construction. Kind 0 treats host
 * as a Folder and payload as a PopupWindow: it opens the folder style dialog and then closes the
 * popup. Any other kind treats host as a Launcher and payload as an ItemInfo: it gathers the
 * item's icon bitmaps and flags, then either starts the icon editing activity or shows a toast
 * when a bitmap is missing.
 */
package com.dravinor.launcher.folder;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.PopupWindow;

import com.dravinor.launcher.AbstractFloatingView;
import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.IconCache;
import com.dravinor.launcher.ItemInfo;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.R;
import com.dravinor.launcher.ShortcutInfo;
import com.dravinor.launcher.compat.LauncherActivityInfoCompat;
import com.dravinor.launcher.compat.LauncherAppsCompat;
import com.dravinor.launcher.graphics.LauncherIcons;
import com.welrovan.editlib.EditInfoActivity;

import app.wallpaper4.ToastUtils;

public final class FolderClickHandler implements View.OnClickListener {
    /**
     * Only 0 selects the folder style branch and every other value the edit branch; the branch
     * also fixes the types that host and payload must have, or the casts in onClick throw
     * ClassCastException.
     */
    public final int kind;
    public final Object host;
    public final Object payload;

    public FolderClickHandler(int kind, Object host, Object payload) {
        this.kind = kind;
        this.host = host;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                Folder folder = (Folder) host;
                PopupWindow popup = (PopupWindow) payload;
                Launcher.showFolderStyleSelectDialog(folder.mLauncher);
                popup.dismiss();
                return;
            }
            default: {
                Launcher launcher = (Launcher) host;
                ItemInfo info = (ItemInfo) payload;
                AbstractFloatingView.closeAllOpenViews(launcher);
                int state = launcher.mState;
                boolean isShortcut = true;
                // True when the launcher state is 2 or the item is a ShortcutInfo whose intent
                // names no component.
                boolean launcherState = state == 2
                        || info instanceof ShortcutInfo && info.getIntent().getComponent() == null;
                // isShortcut is cleared only by a non-null target component, apart from the
                // ShortcutInfo test, so any item without a target component reports true.
                if (info.getTargetComponent() != null) {
                    isShortcut = false;
                }
                IconCache iconCache = LauncherAppState.getInstance(launcher).getIconCache();
                Bitmap originBitmap = null;
                Bitmap iconBitmap;
                Intent.ShortcutIconResource iconResource;
                // Only a ShortcutInfo can supply an icon resource to build originBitmap from; for
                // other items it stays null until the fallback below.
                if (info instanceof ShortcutInfo) {
                    ShortcutInfo shortcutInfo = (ShortcutInfo) info;
                    iconBitmap = shortcutInfo.iconBitmap;
                    iconResource = shortcutInfo.iconResource;
                    if (iconResource != null) {
                        originBitmap = LauncherIcons.createIconBitmap(iconResource, launcher);
                    }
                } else if (info instanceof AppInfo) {
                    iconBitmap = ((AppInfo) info).iconBitmap;
                    iconResource = null;
                } else {
                    iconResource = null;
                    iconBitmap = null;
                }
                if (originBitmap == null) {
                    // Fall back to the full-resolution icon of the resolved activity
                    LauncherActivityInfoCompat activityInfo = LauncherAppsCompat.getInstance(launcher)
                            .resolveActivity(info.getIntent(), info.user);
                    // Also reached when a shortcut had a resource but createIconBitmap returned
                    // null; with no resolved activity or no user, originBitmap stays null.
                    if (activityInfo != null && info.user != null) {
                        originBitmap = LauncherIcons.createBadgedIconBitmap(iconCache.getFullResIcon(activityInfo),
                                info.user, launcher, 23);
                    }
                }
                // Both bitmaps are required; for example, an item that is neither ShortcutInfo nor
                // AppInfo has a null iconBitmap, so it always ends in the toast even if the
                // fallback found an icon.
                if (iconBitmap != null && originBitmap != null) {
                    long id = info.id;
                    // info.title must be non-null here, since toString is called on it.
                    String title = info.title.toString();
                    ComponentName targetComponent = info.getTargetComponent();
                    Intent intent = new Intent(launcher, EditInfoActivity.class);
                    intent.putExtra("icon_id", id);
                    intent.putExtra("icon_title", title);
                    intent.putExtra("icon_bitmap", iconBitmap);
                    intent.putExtra("origin_bitmap", originBitmap);
                    intent.putExtra("icon_resource", iconResource);
                    intent.putExtra("component_name", targetComponent);
                    intent.putExtra("launcher_state", launcherState);
                    intent.putExtra("is_shortcut", isShortcut);
                    // iconResource is null unless the shortcut had one; is_regular_color is always
                    // sent as false from here.
                    intent.putExtra("is_regular_color", false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launcher.startActivity(intent);
                } else {
                    ToastUtils.makeText(launcher, R.string.edit_icon_unavailable, 0).show();
                }
                return;
            }
        }
    }
}
