/*
 * Stateless provider whose get creates a new RetainedLifecycleImpl on each call. The DoubleCheck
 * wrapper in ActivityRetainedCImpl turns this into one instance per component.
 */
package com.dravinor.launcher;

final class DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider<T> implements dagger.internal.Provider {
  public DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider() {
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    return (T) new dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl();
  }
}
