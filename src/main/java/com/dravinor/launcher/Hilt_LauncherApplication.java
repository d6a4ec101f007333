package com.dravinor.launcher;

import android.app.Application;

import androidx.annotation.CallSuper;

import e9.h;
import g9.b_2;

/**
 * Base application that owns the singleton component and injects the application once.
 */
abstract class Hilt_LauncherApplication extends Application implements b_2 {
    /**
     * The component is created through the manager on first request and reused after.
     */
    private final h componentManager = new h(new Launcher$38(this));
    private boolean injected = false;

    public Hilt_LauncherApplication() {
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager.generatedComponent();
    }

    @Override
    @CallSuper
    public void onCreate() {
        // The flag keeps injection to a single pass even if onCreate runs again.
        if (!this.injected) {
            this.injected = true;
            LauncherApplication_GeneratedInjector injector = (LauncherApplication_GeneratedInjector) generatedComponent();
            ((DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl) injector).injectLauncherApplication((LauncherApplication) this);
        }
        // Injection runs before super.onCreate so injected fields are set by then.
        super.onCreate();
    }
}
