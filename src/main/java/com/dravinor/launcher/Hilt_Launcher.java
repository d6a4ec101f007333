/*
 * Activity base that creates one ActivityComponentManager lazily and injects the launcher's fields
 * from it exactly once. The constructor registers a context-available listener, which the androidx
 * activity fires during its onCreate, so the fields are filled before Launcher.onCreate continues
 * past super.onCreate. generatedComponent always goes through componentManager(), so the manager
 * exists before any injection.
 */
package com.dravinor.launcher;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import com.dravinor.launcher.slidingmenu.BaseActivity;

/**
 * Base of the launcher activity: gets the activity component from the application's Hilt
 * component and injects the launcher once, as its context becomes available.
 */
abstract class Hilt_Launcher extends BaseActivity implements GeneratedComponentManagerHolder {

    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    Hilt_Launcher() {
        // Injection is tied to context availability rather than the constructor, because the
        // component can only be reached once the activity is attached.
        addOnContextAvailableListener(context -> inject());
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the volatile field plus the lock ensure that only one manager is
        // created even if two threads ask at once. The unlocked first check avoids taking the lock
        // once the manager exists.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected void inject() {
        // The flag keeps a repeated context-available callback from injecting a second time.
        if (!injected) {
            injected = true;
            ((DaggerLauncherApplication_HiltComponents_SingletonC$ActivityCImpl) generatedComponent())
                    .injectLauncher((Launcher) this);
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory so that view models with injected dependencies can be
        // built; the superclass factory is passed in for the others.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
