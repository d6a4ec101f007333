// Stand-in for the chat library's view model y0_2 (outside code that no registry serves).
package l3;

import androidx.lifecycle.ViewModel;

import com.chatlib.gptmobile.data.repository.SettingRepository;

public class y0_2 extends ViewModel {
    public final SettingRepository settingRepository;

    public y0_2(SettingRepository settingRepository) {
        this.settingRepository = settingRepository;
    }
}
