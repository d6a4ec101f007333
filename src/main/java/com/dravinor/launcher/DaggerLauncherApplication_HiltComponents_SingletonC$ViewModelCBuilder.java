/*
 * Collects a SavedStateHandle and a ViewModelLifecycle, then build() creates a ViewModelCImpl for
 * one ViewModel. Both values must be set, or build() throws IllegalStateException. Only the
 * SavedStateHandle is passed on, together with the singleton and retained components given to the
 * constructor.
 */
package com.dravinor.launcher;

import androidx.lifecycle.SavedStateHandle;

final class DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCBuilder
    implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
  private SavedStateHandle savedStateHandle;

  private dagger.hilt.android.ViewModelLifecycle viewModelLifecycle;

  private final DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

  private final DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl;

  public DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCBuilder(
      DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl,
      DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl) {
    this.singletonCImpl = singletonCImpl;
    this.activityRetainedCImpl = activityRetainedCImpl;
  }

  @Override
  public dagger.hilt.android.internal.builders.ViewModelComponentBuilder savedStateHandle(
      SavedStateHandle handle) {
    // Nothing is checked here; a missing or null handle is caught only in build.
    this.savedStateHandle = handle;
    return this;
  }

  @Override
  public dagger.hilt.android.internal.builders.ViewModelComponentBuilder viewModelLifecycle(
      dagger.hilt.android.ViewModelLifecycle lifecycle) {
    this.viewModelLifecycle = lifecycle;
    return this;
  }

  @Override
  public LauncherApplication_HiltComponents$ViewModelC build() {
    // The handle is checked first, so when both values are missing the error names
    // SavedStateHandle.
    dagger.internal.Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
    dagger.internal.Preconditions.checkBuilderRequirement(viewModelLifecycle, dagger.hilt.android.ViewModelLifecycle.class);
    return new DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle);
  }
}
