/*
 * Root component of the graph. The constructor wraps six SwitchingProvider instances in
 * DoubleCheck, one per id, so each binding is created lazily on its first get and then reused for
 * the component's lifetime. Static accessors expose the private module and providers to the
 * SwitchingProvider classes. getChatRoomDao and getMessageDao derive a DAO from the cached
 * database on every call. The component also injects the application's context and creates
 * activity-retained component builders.
 */
package com.dravinor.launcher;

import android.content.Context;

import com.chatlib.gptmobile.data.database.ChatDatabase;
import com.chatlib.gptmobile.di.DatabaseModule;

import dao.ChatRoomDao;

import dao.MessageDao;

final class DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl extends LauncherApplication_HiltComponents$SingletonC {
  private final dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModule;

  /**
   * Alias of this that is passed to each SwitchingProvider and builder. Because a field
   * initializer assigns it, it is already set when the constructor body runs.
   */
  private final DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl = this;

  private final dagger.internal.Provider providePreferencesDataStoreProvider;

  private final dagger.internal.Provider provideSettingDataStoreProvider;

  private final dagger.internal.Provider provideSettingRepositoryProvider;

  private final dagger.internal.Provider provideChatDatabaseProvider;

  private final dagger.internal.Provider provideAnthropicAPIProvider;

  private final dagger.internal.Provider provideChatRepositoryProvider;

  public DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl(
      dagger.hilt.android.internal.modules.ApplicationContextModule applicationContextModuleParam) {
    this.applicationContextModule = applicationContextModuleParam;
    // The order of these assignments does not decide build order. Each provider stores only
    // singletonCImpl and an id, and resolves its dependencies through the accessors on its first
    // get, by which time all fields are assigned.
    this.providePreferencesDataStoreProvider = dagger.internal.DoubleCheck.provider(new DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider<>(singletonCImpl, 2));
    this.provideSettingDataStoreProvider = dagger.internal.DoubleCheck.provider(new DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider<>(singletonCImpl, 1));
    this.provideSettingRepositoryProvider = dagger.internal.DoubleCheck.provider(new DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider<>(singletonCImpl, 0));
    this.provideChatDatabaseProvider = dagger.internal.DoubleCheck.provider(new DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider<>(singletonCImpl, 4));
    this.provideAnthropicAPIProvider = dagger.internal.DoubleCheck.provider(new DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider<>(singletonCImpl, 5));
    this.provideChatRepositoryProvider = dagger.internal.DoubleCheck.provider(new DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider<>(singletonCImpl, 3));
  }

  // Accessors used by the switching providers, which live in separate classes.
  public static dagger.hilt.android.internal.modules.ApplicationContextModule getApplicationContextModule(DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl impl) {
    return impl.applicationContextModule;
  }

  public static dagger.internal.Provider getAnthropicAPIProvider(DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl impl) {
    return impl.provideAnthropicAPIProvider;
  }

  public static dagger.internal.Provider getChatRepositoryProvider(DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl impl) {
    return impl.provideChatRepositoryProvider;
  }

  public static dagger.internal.Provider getPreferencesDataStoreProvider(DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl impl) {
    return impl.providePreferencesDataStoreProvider;
  }

  public static dagger.internal.Provider getSettingDataStoreProvider(DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl impl) {
    return impl.provideSettingDataStoreProvider;
  }

  public static dagger.internal.Provider getSettingRepositoryProvider(DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl impl) {
    return impl.provideSettingRepositoryProvider;
  }

  public static ChatRoomDao getChatRoomDao(DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl impl) {
    // The database comes from the DoubleCheck provider and is built only once. provideChatRoomDao,
    // however, runs again on every call, and its result is not cached here.
    ChatDatabase database = (ChatDatabase) impl.provideChatDatabaseProvider.get();
    ChatRoomDao chatRoomDao = DatabaseModule.INSTANCE.provideChatRoomDao(database);
    dagger.internal.Preconditions.checkNotNullFromProvides(chatRoomDao);
    return chatRoomDao;
  }

  public static MessageDao getMessageDao(DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl impl) {
    // Same pattern as getChatRoomDao: the database is cached, but provideMessageDao runs and is
    // null-checked on every call.
    ChatDatabase database = (ChatDatabase) impl.provideChatDatabaseProvider.get();
    MessageDao messageDao = DatabaseModule.INSTANCE.provideMessageDao(database);
    dagger.internal.Preconditions.checkNotNullFromProvides(messageDao);
    return messageDao;
  }

  public void injectLauncherApplication(LauncherApplication launcherApplication) {
    // The context comes from the module on each injection, and checkNotNullFromProvides throws
    // NullPointerException before a null could reach the application's field.
    Context context = dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
    dagger.internal.Preconditions.checkNotNullFromProvides(context);
    launcherApplication.context = context;
  }

  @Override
  public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
    // Each call returns a new builder, and the singleton stores nothing about retained components.
    return new DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCBuilder(singletonCImpl);
  }
}
