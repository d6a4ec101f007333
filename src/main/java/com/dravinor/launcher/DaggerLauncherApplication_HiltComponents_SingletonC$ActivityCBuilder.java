/*
 * Builds the per-activity component. The caller passes an Activity to activity(), then build()
 * checks that it was set and creates an ActivityCImpl that shares the singleton and
 * activity-retained components given to the constructor. The activity itself is only checked and
 * is not handed to the new component.
 */
package com.dravinor.launcher;

import android.app.Activity;

import java.util.Objects;

final class DaggerLauncherApplication_HiltComponents_SingletonC$ActivityCBuilder
    implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
  private Activity activity;

  private final DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

  private final DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl;

  public DaggerLauncherApplication_HiltComponents_SingletonC$ActivityCBuilder(
      DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl,
      DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl) {
    this.singletonCImpl = singletonCImpl;
    this.activityRetainedCImpl = activityRetainedCImpl;
  }

  @Override
  public dagger.hilt.android.internal.builders.ActivityComponentBuilder activity(
      Activity activity) {
    // requireNonNull throws NullPointerException here on a null activity, so the failure happens
    // at the setter rather than later in build.
    this.activity = Objects.requireNonNull(activity);
    return this;
  }

  @Override
  public LauncherApplication_HiltComponents$ActivityC build() {
    dagger.internal.Preconditions.checkBuilderRequirement(activity, Activity.class);
    return new DaggerLauncherApplication_HiltComponents_SingletonC$ActivityCImpl(singletonCImpl, activityRetainedCImpl);
  }
}
