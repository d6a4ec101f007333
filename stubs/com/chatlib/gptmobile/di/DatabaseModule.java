// Stand-in for the chat library's DatabaseModule (outside code that no registry serves).
package com.chatlib.gptmobile.di;

import android.content.Context;

import com.chatlib.gptmobile.data.database.ChatDatabase;

import dao.ChatRoomDao;
import dao.MessageDao;

public final class DatabaseModule {
    public static final DatabaseModule INSTANCE = new DatabaseModule();

    public ChatDatabase provideChatDatabase(Context context) {
        return new ChatDatabase(context);
    }

    public ChatRoomDao provideChatRoomDao(ChatDatabase database) {
        return new ChatRoomDao(database);
    }

    public MessageDao provideMessageDao(ChatDatabase database) {
        return new MessageDao(database);
    }
}
