// Stand-in for the chat library's view model l1_2 (outside code that no registry serves).
package s3;

import androidx.lifecycle.ViewModel;

import com.chatlib.gptmobile.data.repository.SettingRepository;

public class l1_2 extends ViewModel {
    public final SettingRepository settingRepository;

    public l1_2(SettingRepository settingRepository) {
        this.settingRepository = settingRepository;
    }
}
