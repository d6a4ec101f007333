/*
 * Activity-scoped component type with no members of its own; it only combines the activity
 * component, activity injector, launcher and view model factory entry point interfaces.
 */
package com.dravinor.launcher;

import chat.ActivityLauncher;

public abstract class LauncherApplication_HiltComponents$ActivityC implements dagger.hilt.android.components.ActivityComponent, Launcher_GeneratedInjector, ActivityLauncher, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
