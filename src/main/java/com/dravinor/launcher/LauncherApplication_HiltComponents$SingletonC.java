/*
 * Application-wide component type with no members, combining the application injector, the
 * singleton component and an entry point for building activity-retained components.
 */
package com.dravinor.launcher;

import dagger.hilt.components.SingletonComponent;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

public abstract class LauncherApplication_HiltComponents$SingletonC implements LauncherApplication_GeneratedInjector, SingletonComponent, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, GeneratedComponent {
}
