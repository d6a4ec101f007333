// Stand-in for the chat library's HomeViewModel (outside code that no registry serves).
package com.chatlib.gptmobile.presentation.ui.home;

import androidx.lifecycle.ViewModel;

import com.chatlib.gptmobile.data.repository.ChatRepository;
import com.chatlib.gptmobile.data.repository.SettingRepository;

public class HomeViewModel extends ViewModel {
    public final ChatRepository chatRepository;
    public final SettingRepository settingRepository;

    public HomeViewModel(ChatRepository chatRepository, SettingRepository settingRepository) {
        this.chatRepository = chatRepository;
        this.settingRepository = settingRepository;
    }
}
