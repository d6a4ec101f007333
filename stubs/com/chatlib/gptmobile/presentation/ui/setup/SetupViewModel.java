// Stand-in for the chat library's view model SetupViewModel (outside code that no registry serves).
package com.chatlib.gptmobile.presentation.ui.setup;

import androidx.lifecycle.ViewModel;

import com.chatlib.gptmobile.data.repository.SettingRepository;

public class SetupViewModel extends ViewModel {
    public final SettingRepository settingRepository;

    public SetupViewModel(SettingRepository settingRepository) {
        this.settingRepository = settingRepository;
    }
}
