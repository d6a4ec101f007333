package com.dravinor.launcher;

/**
 * Creates a new lifecycle object on each get; caching comes from the wrapper that holds this
 * provider.
 */
final class DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider<T> implements h9.c_2 {
  public DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider() {
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    return (T) new d9.j();
  }
}
