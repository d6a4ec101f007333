// Stand-in for the chat library's chat view model o3.x2 (outside code that no registry serves).
package o3;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.chatlib.gptmobile.data.repository.ChatRepository;
import com.chatlib.gptmobile.data.repository.SettingRepository;

public class x2_2 extends ViewModel {
    public final SavedStateHandle savedStateHandle;
    public final ChatRepository chatRepository;
    public final SettingRepository settingRepository;

    public x2_2(SavedStateHandle savedStateHandle, ChatRepository chatRepository, SettingRepository settingRepository) {
        this.savedStateHandle = savedStateHandle;
        this.chatRepository = chatRepository;
        this.settingRepository = settingRepository;
    }
}
