// Stand-in for the chat library's SettingDataSourceModule (outside code that no registry serves).
package com.chatlib.gptmobile.di;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.chatlib.gptmobile.data.datastore.SettingDataSource;

public final class SettingDataSourceModule {
    public static final SettingDataSourceModule INSTANCE = new SettingDataSourceModule();

    @SuppressWarnings("unchecked")
    public SettingDataSource provideSettingDataStore(DataStore dataStore) {
        return new SettingDataSource((DataStore<Preferences>) dataStore);
    }
}
