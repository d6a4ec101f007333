package com.dravinor.launcher;

/**
 * Entry point for the singleton component; applicationContextModule must be set before build.
 */
public final class DaggerLauncherApplication_HiltComponents_SingletonC$Builder {
  private f9.a_2 applicationContextModule;

  public void applicationContextModule(
      f9.a_2 applicationContextModule) {
    this.applicationContextModule = applicationContextModule;
  }

  public LauncherApplication_HiltComponents$SingletonC build() {
    // Fails if applicationContextModule was never set.
    zd.b_2.K(applicationContextModule, f9.a_2.class);
    return new DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl(applicationContextModule);
  }
}
