package com.dravinor.launcher;

/**
 * Builds the retained component; a saved-state holder must be set even though it is only checked
 * and not passed on.
 */
final class DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCBuilder
    implements c9.b_2 {
  private e9.j savedStateHandleHolder;

  private final DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

  public DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCBuilder(
      DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl) {
    this.singletonCImpl = singletonCImpl;
  }

  @Override
  public c9.b_2 savedStateHandleHolder(
      e9.j savedStateHandleHolder) {
    this.savedStateHandleHolder = savedStateHandleHolder;
    return this;
  }

  @Override
  public LauncherApplication_HiltComponents$ActivityRetainedC build() {
    // Fails if savedStateHandleHolder was never set.
    zd.b_2.K(savedStateHandleHolder, e9.j.class);
    return new DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl(singletonCImpl);
  }
}
