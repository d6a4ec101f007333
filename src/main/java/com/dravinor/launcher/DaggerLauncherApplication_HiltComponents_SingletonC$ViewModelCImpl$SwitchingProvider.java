/*
 * Creates one of six ViewModels chosen by id, building a new instance on each call. The
 * constructor arguments come from singleton-scoped providers, so every ViewModel shares the same
 * ChatRepository and SettingRepository. Case 0 also receives the SavedStateHandle of the
 * ViewModelCImpl that owns this provider. The ids follow the same order as the names in
 * ActivityCImpl's getViewModelKeys.
 */
package com.dravinor.launcher;

import com.chatlib.gptmobile.data.repository.ChatRepository;
import com.chatlib.gptmobile.data.repository.SettingRepository;
import com.chatlib.gptmobile.presentation.ui.home.HomeViewModel;
import com.chatlib.gptmobile.presentation.ui.main.MainViewModel;
import com.chatlib.gptmobile.presentation.ui.setup.SetupViewModel;

import l3.y0_2;

import o3.x2_2;

import s3.l1_2;

final class DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider<T> implements dagger.internal.Provider {
  private final DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

  /**
   * Held only to reach the SavedStateHandle through ViewModelCImpl.getSavedStateHandle, which case
   * 0 alone uses.
   */
  private final DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCImpl viewModelCImpl;

  private final int id;

  public DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider(
      DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl,
      DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCImpl viewModelCImpl, int id) {
    this.singletonCImpl = singletonCImpl;
    this.viewModelCImpl = viewModelCImpl;
    this.id = id;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    // Nothing is cached at this level. Unlike the singleton providers, a second get with the same
    // id returns a new ViewModel, although the repositories inside it are the shared cached ones.
    switch (id) {
      case 0: // o3.x2
      // The handle comes from this ViewModel's own component, so each x2_2 instance receives the
      // handle supplied to the builder that created it.
      return (T) new x2_2(DaggerLauncherApplication_HiltComponents_SingletonC$ViewModelCImpl.getSavedStateHandle(viewModelCImpl), (ChatRepository) DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl.getChatRepositoryProvider(singletonCImpl).get(), (SettingRepository) DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl.getSettingRepositoryProvider(singletonCImpl).get());

      case 1: // com.chatlib.gptmobile.presentation.ui.home.HomeViewModel
      return (T) new HomeViewModel((ChatRepository) DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl.getChatRepositoryProvider(singletonCImpl).get(), (SettingRepository) DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl.getSettingRepositoryProvider(singletonCImpl).get());

      case 2: // com.chatlib.gptmobile.presentation.ui.main.MainViewModel
      return (T) new MainViewModel((SettingRepository) DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl.getSettingRepositoryProvider(singletonCImpl).get());

      case 3: // s3.l1
      return (T) new l1_2((SettingRepository) DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl.getSettingRepositoryProvider(singletonCImpl).get());

      case 4: // com.chatlib.gptmobile.presentation.ui.setup.SetupViewModel
      return (T) new SetupViewModel((SettingRepository) DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl.getSettingRepositoryProvider(singletonCImpl).get());

      case 5: // l3.y0
      return (T) new y0_2((SettingRepository) DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl.getSettingRepositoryProvider(singletonCImpl).get());

      // An id outside 0 to 5 throws an AssertionError that carries the id. A new ViewModel needs a
      // case here and a matching entry in getViewModelKeys.
      default: throw new AssertionError(id);
    }
  }
}
