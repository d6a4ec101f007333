// Stand-in for the chat library's view model MainViewModel (outside code that no registry serves).
package com.chatlib.gptmobile.presentation.ui.main;

import androidx.lifecycle.ViewModel;

import com.chatlib.gptmobile.data.repository.SettingRepository;

public class MainViewModel extends ViewModel {
    public final SettingRepository settingRepository;

    public MainViewModel(SettingRepository settingRepository) {
        this.settingRepository = settingRepository;
    }
}
