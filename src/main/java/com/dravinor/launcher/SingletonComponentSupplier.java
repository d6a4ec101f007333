/*
 * Hilt ComponentSupplier that builds the app's singleton component from the generated Dagger
 * builder, with an ApplicationContextModule wrapping the application. Each call to get builds a
 * new component; nothing in this class caches one.
 */
package com.dravinor.launcher;

import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

/**
 * Supplies the application's singleton component, built on the application's context.
 */
final class SingletonComponentSupplier implements ComponentSupplier {
    final Hilt_LauncherApplication application;

    SingletonComponentSupplier(Hilt_LauncherApplication application) {
        this.application = application;
    }

    @Override
    public Object get() {
        DaggerLauncherApplication_HiltComponents_SingletonC$Builder builder = DaggerLauncherApplication_HiltComponents_SingletonC.builder();
        builder.applicationContextModule(new ApplicationContextModule(application));
        return builder.build();
    }
}
