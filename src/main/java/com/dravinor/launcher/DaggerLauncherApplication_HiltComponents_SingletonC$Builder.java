/*
 * Entry builder for the singleton component. applicationContextModule must be set before build(),
 * which then creates a SingletonCImpl around it. Calling build() without the module throws
 * IllegalStateException from checkBuilderRequirement.
 */
package com.dravinor.launcher;

public final class DaggerLauncherApplication_HiltComponents_SingletonC$Builder {
  private dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule;

  public void applicationContextModule(
      dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule) {
    this.applicationContextModule = applicationContextModule;
  }

  public LauncherApplication_HiltComponents$SingletonC build() {
    dagger.internal.Preconditions.checkBuilderRequirement(applicationContextModule, dagger.hilt.android.internal.modules.ApplicationContextModule.class);
    return new DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl(applicationContextModule);
  }
}
