// Stand-in for the chat library's ChatRepository (outside code that no registry serves).
package com.chatlib.gptmobile.data.repository;

import com.chatlib.gptmobile.data.network.AnthropicAPI;

import dao.ChatRoomDao;
import dao.MessageDao;

public class ChatRepository {
    public final ChatRoomDao chatRoomDao;
    public final MessageDao messageDao;
    public final SettingRepository settingRepository;
    public final AnthropicAPI api;

    public ChatRepository(ChatRoomDao chatRoomDao, MessageDao messageDao, SettingRepository settingRepository, AnthropicAPI api) {
        this.chatRoomDao = chatRoomDao;
        this.messageDao = messageDao;
        this.settingRepository = settingRepository;
        this.api = api;
    }
}
