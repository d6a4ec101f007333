/*
 * Activity-retained component that owns one lazily created RetainedLifecycleImpl. It also hands
 * out ActivityCBuilder instances tied to itself and to the singleton component.
 */
package com.dravinor.launcher;

final class DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl extends LauncherApplication_HiltComponents$ActivityRetainedC {
  private final DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

  /**
   * Alias for this that is passed to each ActivityCBuilder, so every activity component built from
   * here shares this retained component.
   */
  private final DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl = this;

  private final dagger.internal.Provider provideActivityRetainedLifecycleProvider;

  public DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl(
      DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl) {
    this.singletonCImpl = singletonCImpl;
    // DoubleCheck.provider caches the first RetainedLifecycleImpl it creates, so
    // getActivityRetainedLifecycle returns the same object on every call for this component.
    this.provideActivityRetainedLifecycleProvider = dagger.internal.DoubleCheck.provider(new DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider<>());
  }

  @Override
  public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
    return new DaggerLauncherApplication_HiltComponents_SingletonC$ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
  }

  @Override
  public dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl getActivityRetainedLifecycle() {
    return (dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl) provideActivityRetainedLifecycleProvider.get();
  }
}
