/*
 * Runs one of three click actions selected by mode, casting the untyped target to match. Mode 0
 * opens AssistantSettingActivity from an AssistantInformationActivity, 1 toggles the checkbox of a
 * PrefDialogSubSwitchBinding, and any other mode initialises WidgetWeatherActivity and then
 * launches it for a LiuDigtalClock.
 */
package app.ui.click;

import android.content.Intent;
import android.view.View;

import com.dravinor.launcher.assistant.AssistantInformationActivity;
import com.dravinor.launcher.assistant.AssistantSettingActivity;
import com.dravinor.launcher.databinding.PrefDialogSubSwitchBinding;
import com.weather.widget.LiuDigtalClock;
import com.weather.widget.WidgetWeatherActivity;

public final class ToggleClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    public ToggleClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                final AssistantInformationActivity host = (AssistantInformationActivity) target;
                host.startActivity(new Intent(host, AssistantSettingActivity.class));
                return;
            }
            case 1: {
                final PrefDialogSubSwitchBinding binding = (PrefDialogSubSwitchBinding) target;
                // toggle() flips the checked state, which also fires any checked-change listener
                // set on that checkbox.
                binding.checkbox.toggle();
                return;
            }
            default: {
                final LiuDigtalClock host = (LiuDigtalClock) target;
                // init receives the clock view's context and runs before launch, which receives
                // the clock itself.
                WidgetWeatherActivity.init(host.getContext());
                WidgetWeatherActivity.launch(host);
                return;
            }
        }
    }
}
