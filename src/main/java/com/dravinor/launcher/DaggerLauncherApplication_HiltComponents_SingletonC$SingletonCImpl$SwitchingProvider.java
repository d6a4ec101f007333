/*
 * One provider class serves all six singleton-scoped bindings, and the integer id it was created
 * with selects which one. SingletonCImpl wraps one instance per id in DoubleCheck. Each case reads
 * its dependencies through SingletonCImpl's static accessors, so a dependency is built the first
 * time another binding asks for it. Every value returned by a module method is null-checked before
 * it is returned and cached.
 */
package com.dravinor.launcher;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.chatlib.gptmobile.data.database.ChatDatabase;
import com.chatlib.gptmobile.data.datastore.SettingDataSource;
import com.chatlib.gptmobile.data.network.AnthropicAPI;
import com.chatlib.gptmobile.data.repository.ChatRepository;
import com.chatlib.gptmobile.data.repository.SettingRepository;
import com.chatlib.gptmobile.di.ChatRepositoryModule;
import com.chatlib.gptmobile.di.DataStoreModule;
import com.chatlib.gptmobile.di.DatabaseModule;
import com.chatlib.gptmobile.di.NetworkModule;
import com.chatlib.gptmobile.di.SettingDataSourceModule;
import com.chatlib.gptmobile.di.SettingRepositoryModule;

final class DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider<T> implements dagger.internal.Provider {
  private final DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

  /**
   * The id selects the binding in get: 0 is SettingRepository, 1 SettingDataSource, 2 the
   * preferences DataStore, 3 ChatRepository, 4 ChatDatabase and 5 AnthropicAPI. These must match
   * the ids assigned in SingletonCImpl's constructor.
   */
  private final int id;

  public DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(
      DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl, int id) {
    this.singletonCImpl = singletonCImpl;
    this.id = id;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    // Example: the first get on id 0 calls the id 1 provider, which calls the id 2 provider, which
    // builds the DataStore from the application context. Later calls to any of the three return
    // the values cached by DoubleCheck.
    switch (id) {
      case 0: { // com.chatlib.gptmobile.data.repository.SettingRepository
        SettingRepository repository = SettingRepositoryModule.INSTANCE.provideSettingRepository((SettingDataSource) DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl.getSettingDataStoreProvider(singletonCImpl).get());
        // checkNotNullFromProvides throws NullPointerException if the module returned null, so a
        // null value never reaches the DoubleCheck cache.
        dagger.internal.Preconditions.checkNotNullFromProvides(repository);
        return (T) repository;
      }

      case 1: { // com.chatlib.gptmobile.data.datastore.SettingDataSource
        SettingDataSource source = SettingDataSourceModule.INSTANCE.provideSettingDataStore((DataStore) DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl.getPreferencesDataStoreProvider(singletonCImpl).get());
        dagger.internal.Preconditions.checkNotNullFromProvides(source);
        return (T) source;
      }

      case 2: { // androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>
        // The context is read through the static accessor because this separate class cannot reach
        // SingletonCImpl's private module field directly.
        Context context = dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl.getApplicationContextModule(singletonCImpl));
        dagger.internal.Preconditions.checkNotNullFromProvides(context);
        DataStore<Preferences> store = DataStoreModule.INSTANCE.providePreferencesDataStore(context);
        dagger.internal.Preconditions.checkNotNullFromProvides(store);
        return (T) store;
      }

      case 3: { // com.chatlib.gptmobile.data.repository.ChatRepository
        Context context = dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl.getApplicationContextModule(singletonCImpl));
        dagger.internal.Preconditions.checkNotNullFromProvides(context);
        // The DAOs are derived anew on each call from the cached ChatDatabase. SettingRepository
        // and AnthropicAPI come from their cached providers, so ChatRepository shares those
        // instances with the rest of the graph.
        ChatRepository repository = ChatRepositoryModule.INSTANCE.provideChatRepository(context, DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl.getChatRoomDao(singletonCImpl), DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl.getMessageDao(singletonCImpl), (SettingRepository) DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl.getSettingRepositoryProvider(singletonCImpl).get(), (AnthropicAPI) DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl.getAnthropicAPIProvider(singletonCImpl).get());
        dagger.internal.Preconditions.checkNotNullFromProvides(repository);
        return (T) repository;
      }

      case 4: { // com.chatlib.gptmobile.data.database.ChatDatabase
        Context context = dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl.getApplicationContextModule(singletonCImpl));
        dagger.internal.Preconditions.checkNotNullFromProvides(context);
        ChatDatabase database = DatabaseModule.INSTANCE.provideChatDatabase(context);
        dagger.internal.Preconditions.checkNotNullFromProvides(database);
        return (T) database;
      }

      case 5: { // com.chatlib.gptmobile.data.network.AnthropicAPI
        // This binding needs nothing from the graph, so unlike the other cases it reads no
        // accessor.
        AnthropicAPI api = NetworkModule.INSTANCE.provideAnthropicAPI();
        dagger.internal.Preconditions.checkNotNullFromProvides(api);
        return (T) api;
      }

      // Any id outside 0 to 5 fails with an AssertionError that carries the id. A new binding
      // needs both a case here and a matching id in SingletonCImpl's constructor.
      default: throw new AssertionError(id);
    }
  }
}
