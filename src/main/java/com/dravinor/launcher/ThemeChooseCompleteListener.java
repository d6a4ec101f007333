/*
 * Completion callback for the welcome guide's theme chooser. On a restart request it inflates the
 * assistant chooser into the launcher root view and wires it to the drag layer, the launcher and a
 * follow-up listener. Otherwise it binds starter shortcuts once, choosing the common or the
 * favourite set.
 */
package com.dravinor.launcher;

import android.view.LayoutInflater;

import androidx.preference.PreferenceManager;

import com.dravinor.launcher.util.AppUtil;
import com.dravinor.launcher.welcomeguide.AssistantChooseView;
import com.dravinor.launcher.welcomeguide.CommonAppRankView;
import com.dravinor.launcher.welcomeguide.ThemeChooseView;

/**
 * Next welcome step after the theme chooser.
 */
final class ThemeChooseCompleteListener implements ThemeChooseView.OnCompleteListener {
    final Launcher launcher;

    ThemeChooseCompleteListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onComplete(boolean needRestart) {
        // When needRestart is true, the assistant chooser is shown and shortcut binding waits for
        // its completion.
        if (needRestart) {
            // Show the assistant chooser above the drag layer
            AssistantChooseView view = (AssistantChooseView) LayoutInflater.from(launcher).inflate(R.layout.assistant_choose_view, null);
            // It is added to the root view rather than the drag layer, so setBrother is how the
            // chooser reaches the drag layer.
            launcher.mLauncherRootView.addView(view);
            view.setBrother(launcher.mDragLayer);
            view.setLauncher(launcher);
            // The chooser's own completion is handled by AssistantChooseCompleteListener with the
            // same launcher, which carries the flow on from here.
            view.mOnCompleteListener = new AssistantChooseCompleteListener(launcher);
        } else if (!PreferenceManager.getDefaultSharedPreferences(launcher).getBoolean("key_already_bind_shortcut", false)) {
            // A static flag set by CommonAppRankView picks common shortcuts over favourites.
            if (CommonAppRankView.isSelectCommonShortcut) {
                // This is reached only when key_already_bind_shortcut is missing or false in the
                // default preferences. This listener never writes that key itself.
                AppUtil.bindCommonShortcut(launcher);
            } else {
                // Favourites are bound whenever the common-shortcut flag is false, including when
                // it was never set.
                AppUtil.bindFavoriteShortcut(launcher);
            }
        }
    }
}
