/*
 * Activity-level component that supplies ViewModel factories and fills the fields of a Launcher.
 * The factory and the plain builder each get a new ViewModelCBuilder made from the same singleton
 * and retained components, so ViewModels and the activity draw on the same singleton-scoped
 * repositories. getViewModelKeys names the six ViewModel classes this component can create, in the
 * same order as the ids used by the ViewModel switching provider.
 */
package com.dravinor.launcher;

import com.chatlib.gptmobile.data.repository.SettingRepository;
import com.google.common.collect.ImmutableMap;

final class DaggerLauncherApplication_HiltComponents_SingletonC$ActivityCImpl extends LauncherApplication_HiltComponents$ActivityC {
  private final DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

  private final DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl;

  public DaggerLauncherApplication_HiltComponents_SingletonC$ActivityCImpl(
      DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl,
      DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl) {
    this.singletonCImpl = singletonCImpl;
    this.activityRetainedCImpl = activityRetainedCImpl;
  }

  @Override
  public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    // Each call builds a new factory that pairs the key map with a fresh ViewModelCBuilder, so no
    // factory state is shared between calls.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
  }

  @Override
  public dagger.hilt.android.internal.builders.ViewModelComponentBuilder getViewModelComponentBuilder() {
    return new DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
  }

  @Override
  public java.util.Map getViewModelKeys() {
    // Keys are class names held as strings, each mapped to TRUE, and LazyClassKeyMap turns them
    // into classes only when looked up; the expected size of 6 matches the six put calls.
    return dagger.internal.LazyClassKeyMap.of(ImmutableMap.<String, Boolean>builderWithExpectedSize(6).put("o3.x2", Boolean.TRUE).put("com.chatlib.gptmobile.presentation.ui.home.HomeViewModel", Boolean.TRUE).put("com.chatlib.gptmobile.presentation.ui.main.MainViewModel", Boolean.TRUE).put("s3.l1", Boolean.TRUE).put("com.chatlib.gptmobile.presentation.ui.setup.SetupViewModel", Boolean.TRUE).put("l3.y0", Boolean.TRUE).build());
  }

  public void injectLauncher(Launcher launcher) {
    // The repository comes from the singleton's DoubleCheck-wrapped provider, so every injected
    // Launcher receives the same SettingRepository instance.
    launcher.settingRepository = (SettingRepository) DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl.getSettingRepositoryProvider(singletonCImpl).get();
  }
}
