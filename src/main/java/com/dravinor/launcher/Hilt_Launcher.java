package com.dravinor.launcher;

import com.dravinor.launcher.slidingmenu.BaseActivity;

/**
 * Base of the launcher activity that injects it once, as its context becomes available.
 */
abstract class Hilt_Launcher extends BaseActivity {

    private boolean injected = false;

    Hilt_Launcher() {
        addOnContextAvailableListener(context -> inject());
    }

    protected void inject() {
        if (!injected) {
            injected = true;
        }
    }
}
