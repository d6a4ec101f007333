/*
 * Dialog click handler that tells the launcher's workspace to drop the abandoned promise entries
 * for the stored package name, under the calling process's user handle.
 */
package com.dravinor.launcher;

import android.content.DialogInterface;
import android.os.UserHandle;

/**
 * Dialog button handler that removes abandoned promise icons for the package.
 */
final class RemoveAbandonedPromiseClickListener implements DialogInterface.OnClickListener {
    final Launcher launcher;
    final String packageName;

    RemoveAbandonedPromiseClickListener(Launcher launcher, String packageName) {
        this.launcher = launcher;
        this.packageName = packageName;
    }

    /**
     * The dialog and the button index are ignored, so whichever button this is attached to
     * triggers the removal.
     */
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // Only the current process user is affected, not other profiles.
        final UserHandle myUserHandle = android.os.Process.myUserHandle();
        launcher.mWorkspace.removeAbandonedPromise(packageName, myUserHandle);
    }
}
