package com.dravinor.launcher;

import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

/**
 * Supplies the application's singleton component, built on the application's context.
 */
final class Launcher$38 implements ComponentSupplier {
    final Hilt_LauncherApplication this$0;

    Launcher$38(Hilt_LauncherApplication application) {
        this.this$0 = application;
    }

    @Override
    public Object get() {
        DaggerLauncherApplication_HiltComponents_SingletonC$Builder builder = DaggerLauncherApplication_HiltComponents_SingletonC.builder();
        builder.applicationContextModule(new ApplicationContextModule(this$0));
        return builder.build();
    }
}
