package com.dravinor.launcher;

import androidx.lifecycle.SavedStateHandle;

/**
 * Both savedStateHandle and viewModelLifecycle must be set before build, though only the handle
 * goes into the component.
 */
final class DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCBuilder
    implements c9.c_2 {
  private SavedStateHandle savedStateHandle;

  private d9.j viewModelLifecycle;

  private final DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

  private final DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl;

  public DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCBuilder(
      DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl,
      DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl) {
    this.singletonCImpl = singletonCImpl;
    this.activityRetainedCImpl = activityRetainedCImpl;
  }

  @Override
  public c9.c_2 savedStateHandle(
      SavedStateHandle handle) {
    this.savedStateHandle = handle;
    return this;
  }

  @Override
  public c9.c_2 viewModelLifecycle(
      d9.j lifecycle) {
    this.viewModelLifecycle = lifecycle;
    return this;
  }

  @Override
  public LauncherApplication_HiltComponents$ViewModelC build() {
    // Fail if either value was never set.
    zd.b_2.K(savedStateHandle, SavedStateHandle.class);
    zd.b_2.K(viewModelLifecycle, d9.j.class);
    return new DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle);
  }
}
