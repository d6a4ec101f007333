// Stand-in for the chat library's SettingRepositoryModule (outside code that no registry serves).
package com.chatlib.gptmobile.di;

import com.chatlib.gptmobile.data.datastore.SettingDataSource;
import com.chatlib.gptmobile.data.repository.SettingRepository;

public final class SettingRepositoryModule {
    public static final SettingRepositoryModule INSTANCE = new SettingRepositoryModule();

    public SettingRepository provideSettingRepository(SettingDataSource source) {
        return new SettingRepository(source);
    }
}
