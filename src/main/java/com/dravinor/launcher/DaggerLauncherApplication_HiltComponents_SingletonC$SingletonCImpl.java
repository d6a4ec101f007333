package com.dravinor.launcher;

import android.content.Context;

import com.chatlib.gptmobile.data.database.ChatDatabase;
import com.chatlib.gptmobile.di.DatabaseModule;

import dao.ChatRoomDao;

import dao.MessageDao;

/**
 * Application-wide component; each binding is built at most once through its wrapped provider.
 */
final class DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl extends LauncherApplication_HiltComponents$SingletonC {
  private final f9.a_2 applicationContextModule;

  private final DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl = this;

  private final h9.c_2 providePreferencesDataStoreProvider;

  private final h9.c_2 provideSettingDataStoreProvider;

  private final h9.c_2 provideSettingRepositoryProvider;

  private final h9.c_2 provideChatDatabaseProvider;

  private final h9.c_2 provideAnthropicAPIProvider;

  private final h9.c_2 provideChatRepositoryProvider;

  public DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl(
      f9.a_2 applicationContextModuleParam) {
    this.applicationContextModule = applicationContextModuleParam;
    // Providers may be created in any order, since each one is resolved lazily on first get;
    // wrapping with h9.a_2.a caches its first result. Only the id given to each provider must stay
    // in step with the switch.
    this.providePreferencesDataStoreProvider = h9.a_2.a(new DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider<>(singletonCImpl, 2));
    this.provideSettingDataStoreProvider = h9.a_2.a(new DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider<>(singletonCImpl, 1));
    this.provideSettingRepositoryProvider = h9.a_2.a(new DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider<>(singletonCImpl, 0));
    this.provideChatDatabaseProvider = h9.a_2.a(new DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider<>(singletonCImpl, 4));
    this.provideAnthropicAPIProvider = h9.a_2.a(new DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider<>(singletonCImpl, 5));
    this.provideChatRepositoryProvider = h9.a_2.a(new DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider<>(singletonCImpl, 3));
  }

  // Accessors used by the switching providers, which live in separate classes.
  public static f9.a_2 getApplicationContextModule(DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl impl) {
    return impl.applicationContextModule;
  }

  public static h9.c_2 getAnthropicAPIProvider(DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl impl) {
    return impl.provideAnthropicAPIProvider;
  }

  public static h9.c_2 getChatRepositoryProvider(DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl impl) {
    return impl.provideChatRepositoryProvider;
  }

  public static h9.c_2 getPreferencesDataStoreProvider(DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl impl) {
    return impl.providePreferencesDataStoreProvider;
  }

  public static h9.c_2 getSettingDataStoreProvider(DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl impl) {
    return impl.provideSettingDataStoreProvider;
  }

  public static h9.c_2 getSettingRepositoryProvider(DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl impl) {
    return impl.provideSettingRepositoryProvider;
  }

  /**
   * Not cached: each call asks the module for a new DAO, built from the one shared database.
   */
  public static ChatRoomDao getChatRoomDao(DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl impl) {
    ChatDatabase database = (ChatDatabase) impl.provideChatDatabaseProvider.get();
    ChatRoomDao chatRoomDao = DatabaseModule.INSTANCE.provideChatRoomDao(database);
    zd.b_2.L(chatRoomDao);
    return chatRoomDao;
  }

  public static MessageDao getMessageDao(DaggerLauncherApplication_HiltComponents_SingletonC$SingletonCImpl impl) {
    ChatDatabase database = (ChatDatabase) impl.provideChatDatabaseProvider.get();
    MessageDao messageDao = DatabaseModule.INSTANCE.provideMessageDao(database);
    zd.b_2.L(messageDao);
    return messageDao;
  }

  /**
   * Stores the application context from the module, checking that it is not null first.
   */
  public void injectLauncherApplication(LauncherApplication launcherApplication) {
    Context context = (Context) applicationContextModule.b;
    zd.b_2.L(context);
    launcherApplication.context = context;
  }

  @Override
  public c9.b_2 retainedComponentBuilder() {
    // Each call creates a new retained component with its own lifecycle.
    return new DaggerLauncherApplication_HiltComponents_SingletonC$ActivityRetainedCBuilder(singletonCImpl);
  }
}
