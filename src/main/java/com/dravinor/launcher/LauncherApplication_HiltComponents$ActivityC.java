package com.dravinor.launcher;

import chat.ActivityLauncher;

/**
 * Activity scope component type; it combines the activity injector with the listed interfaces.
 */
public abstract class LauncherApplication_HiltComponents$ActivityC implements Launcher_GeneratedInjector, ActivityLauncher, d9.a_2, d9.i_2, g9.a_2 {
}
