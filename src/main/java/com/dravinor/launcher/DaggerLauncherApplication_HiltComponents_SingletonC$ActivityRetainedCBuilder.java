/*
 * Builds the activity-retained component from the singleton component. A SavedStateHandleHolder
 * must be set before build() runs. It is checked but not passed on, because the new
 * ActivityRetainedCImpl receives only the singleton component.
 */
package com.dravinor.launcher;

final class DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCBuilder
    implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
  private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder;

  private final DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

  public DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCBuilder(
      DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl) {
    this.singletonCImpl = singletonCImpl;
  }

  @Override
  public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder savedStateHandleHolder(
      dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder) {
    // Unlike the activity builder, a null holder is accepted at this point; it is rejected only
    // when build calls checkBuilderRequirement, which throws IllegalStateException.
    this.savedStateHandleHolder = savedStateHandleHolder;
    return this;
  }

  @Override
  public LauncherApplication_HiltComponents$ActivityRetainedC build() {
    dagger.internal.Preconditions.checkBuilderRequirement(savedStateHandleHolder, dagger.hilt.android.internal.managers.SavedStateHandleHolder.class);
    return new DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl(singletonCImpl);
  }
}
