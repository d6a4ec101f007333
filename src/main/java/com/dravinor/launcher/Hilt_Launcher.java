package com.dravinor.launcher;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the launcher activity that injects it once, as its context becomes available.
 */
abstract class Hilt_Launcher extends AppCompatActivity {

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
