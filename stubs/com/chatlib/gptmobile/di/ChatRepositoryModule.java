// Stand-in for the chat library's ChatRepositoryModule (outside code that no registry serves).
package com.chatlib.gptmobile.di;

import android.content.Context;

import com.chatlib.gptmobile.data.network.AnthropicAPI;
import com.chatlib.gptmobile.data.repository.ChatRepository;
import com.chatlib.gptmobile.data.repository.SettingRepository;

import dao.ChatRoomDao;
import dao.MessageDao;

public final class ChatRepositoryModule {
    public static final ChatRepositoryModule INSTANCE = new ChatRepositoryModule();

    public ChatRepository provideChatRepository(Context context, ChatRoomDao chatRoomDao, MessageDao messageDao, SettingRepository settingRepository, AnthropicAPI api) {
        return new ChatRepository(chatRoomDao, messageDao, settingRepository, api);
    }
}
