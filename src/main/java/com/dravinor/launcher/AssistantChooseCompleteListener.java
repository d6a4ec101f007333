/*
 * Runs when the assistant is picked in the welcome guide. It clears the launcher's restart flag,
 * switches the live2d view to the chosen model and shows the drag layer. It then binds the first
 * shortcuts unless the preference says they were bound already.
 */
package com.dravinor.launcher;

import android.view.View;

import androidx.preference.PreferenceManager;

import com.dravinor.launcher.util.AppUtil;
import com.dravinor.launcher.welcomeguide.AssistantChooseView;
import com.dravinor.launcher.welcomeguide.CommonAppRankView;
import com.welrovan.live2dndk.setting.AssistantItem;

/**
 * Last welcome step: it applies the chosen assistant model and reveals the workspace.
 */
final class AssistantChooseCompleteListener implements AssistantChooseView.OnCompleteListener {
    final Launcher launcher;

    AssistantChooseCompleteListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onComplete(AssistantItem l2dItem) {
        // Clears the pending-restart flag before anything else in this step.
        Launcher.mNeedRestart = Boolean.FALSE;
        // The surface view can be null, and then the model change is skipped.
        if (launcher.live2dSurfaceView != null) {
            // Passes the item's model together with its isAssetsResources flag.
            launcher.live2dSurfaceView.changeModel(l2dItem.getModel(), l2dItem.isAssetsResources());
        }
        // Makes the drag layer visible again when this step completes.
        launcher.mDragLayer.setVisibility(View.VISIBLE);
        // Binds shortcuts only once, using the same preference flag as ThemeChooseCompleteListener.
        if (!PreferenceManager.getDefaultSharedPreferences(launcher).getBoolean("key_already_bind_shortcut", false)) {
            // A static flag on CommonAppRankView picks common shortcuts over favorite ones; this
            // listener does not write key_already_bind_shortcut itself.
            if (CommonAppRankView.isSelectCommonShortcut) {
                AppUtil.bindCommonShortcut(launcher);
            } else {
                AppUtil.bindFavoriteShortcut(launcher);
            }
        }
    }
}
