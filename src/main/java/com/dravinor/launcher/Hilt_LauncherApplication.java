/*
 * Base application class that owns the singleton Hilt component and injects the application from
 * it once, before the rest of onCreate runs.
 */
package com.dravinor.launcher;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

abstract class Hilt_LauncherApplication extends Application implements GeneratedComponentManager<Object> {
    /**
     * Created with the object, but Hilt's ApplicationComponentManager builds the component through
     * the supplier only on the first generatedComponent call.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new SingletonComponentSupplier(this));
    /**
     * Stops a second injection if onCreate runs again.
     */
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
        if (!this.injected) {
            this.injected = true;
            // The cast works because the singleton component implements this injector interface.
            LauncherApplication_GeneratedInjector injector = (LauncherApplication_GeneratedInjector) generatedComponent();
            ((DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl) injector).injectLauncherApplication((LauncherApplication) this);
        }
        // Runs after injection, so injected fields are set before any subclass code that follows
        // its super call.
        super.onCreate();
    }
}
