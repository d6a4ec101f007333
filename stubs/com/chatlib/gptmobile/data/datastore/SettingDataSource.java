// Stand-in for the chat library's SettingDataSource (outside code that no registry serves): the chat settings in a preferences DataStore.
package com.chatlib.gptmobile.data.datastore;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

public class SettingDataSource {
    public final DataStore<Preferences> dataStore;

    public SettingDataSource(DataStore<Preferences> dataStore) {
        this.dataStore = dataStore;
    }
}
