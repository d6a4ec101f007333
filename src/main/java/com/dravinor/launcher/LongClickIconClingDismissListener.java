/*
 * Click handler that hides the long-click cling and then runs the next setup step. The discovery
 * bounce plays only when the all-apps view is invisible, and a changed theme shape kills the
 * process first. The anime flavour then snaps to page 1 and shows the wallpaper recommendation.
 * Other flavours show the media notice, whose OK is handled by NeonLightEffectInfo.
 */
package com.dravinor.launcher;

import android.view.View;

import com.dravinor.launcher.desktopguide.Cling;
import com.dravinor.launcher.dialog.NoticeDialog;
import com.dravinor.launcher.util.OsUtil;
import com.dravinor.launcher.welcomeguide.ThemeShapeSelectView;

import app.net.StoragePermissions;

/**
 * Dismiss handler for the long-click icon cling. It then continues with setup for the launcher
 * flavour.
 */
final class LongClickIconClingDismissListener implements View.OnClickListener {
    final Launcher launcher;
    /**
     * The cling view this listener dismisses.
     */
    final Cling cling;

    LongClickIconClingDismissListener(Launcher launcher, Cling cling) {
        this.launcher = launcher;
        this.cling = cling;
    }

    @Override
    public final void onClick(final View view) {
        // GONE takes the cling out of layout but leaves it in the view hierarchy.
        cling.setVisibility(View.GONE);
        // The discovery bounce plays only while the all-apps view is invisible.
        if (launcher.mAppsView.getVisibility() == View.INVISIBLE) {
            launcher.mAllAppsController.showDiscoveryBounce();
        }
        // If the theme shape changed, the process is killed before the steps below.
        if (ThemeShapeSelectView.isChange) {
            OsUtil.killSelf(launcher);
        }
        if(Utilities.IS_ANIME_LAUNCHER){
            if (launcher.mWorkspace != null) {
                // The anime flavour opens on page 1. A null workspace skips the snap but still
                // runs the helper.
                launcher.mWorkspace.snapToPage(1);
            }
            Launcher.showWallpaperRecommendationAfterClings(launcher);
        }else{
            // Asks about media read permission with a notice dialog when it is not yet granted.
            if(!StoragePermissions.isReadMediaGranted(launcher)){
                // When the permission is already granted, a non-anime launcher does nothing more
                // here.
                final NoticeDialog dialog = new NoticeDialog(launcher);
                // The OK handler gets the dialog itself so it can dismiss it after asking for the
                // permission.
                dialog.setOnOkClickListener(new NeonLightEffectInfo(launcher, dialog));
                dialog.show();
            }
        }

    }
}
