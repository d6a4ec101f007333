// Stand-in for the chat library's DataStoreModule (outside code that no registry serves): a preferences DataStore from androidx.datastore.
package com.chatlib.gptmobile.di;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.PreferenceDataStoreFactory;
import androidx.datastore.preferences.core.Preferences;

import java.io.File;
import java.util.Collections;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class DataStoreModule {
    public static final DataStoreModule INSTANCE = new DataStoreModule();

    public DataStore<Preferences> providePreferencesDataStore(Context context) {
        return PreferenceDataStoreFactory.INSTANCE.create(null, Collections.emptyList(),
                CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null))),
                () -> new File(context.getFilesDir(), "datastore/settings.preferences_pb"));
    }
}
