// Stand-in for the chat library's SettingRepository (outside code that no registry serves).
package com.chatlib.gptmobile.data.repository;

import com.chatlib.gptmobile.data.datastore.SettingDataSource;

public class SettingRepository {
    public final SettingDataSource source;

    public SettingRepository(SettingDataSource source) {
        this.source = source;
    }
}
