/*
 * Checks AssistantInformationActivity and AssistantSettingActivity. With a current assistant saved
 * through AssistantSetting, the information page shows that assistant's getName2 text in its
 * details layout. Its store and setting buttons start AssistantActivityMain and
 * AssistantSettingActivity. Robolectric records started intents instead of launching them, so each
 * click is checked by the class name of the next recorded activity.
 */
package app.ui.click;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravinor.launcher.R;
import com.dravinor.launcher.assistant.AssistantInformationActivity;
import com.dravinor.launcher.assistant.AssistantSettingActivity;
import com.welrovan.live2dndk.setting.AssistantItem;
import com.welrovan.live2dndk.setting.AssistantItemHelper;
import com.welrovan.live2dndk.setting.AssistantSetting;
import com.welrovan.live2dndk.store.AssistantActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The assistant information page shows the chosen assistant; the assistant screens' buttons: the store (ActionClickListener 0, NavigateClickListener 0) and
 *  the settings (ToggleClickListener 0). */
@RunWith(RobolectricTestRunner.class)
public class AssistantButtonsTest {

    /**
     * This takes the next recorded intent, so each call must follow a click that starts exactly
     * one activity. If nothing was started, getNextStartedActivity returns null and the call fails
     * here.
     */
    private static String clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void storeAndSettingsButtonsOpenTheirScreens() {
        // With an assistant chosen, as the welcome guide chooses one, the page shows it.
        AssistantItem chosen = AssistantItemHelper.getLocalAssistantItems(RuntimeEnvironment.getApplication()).get(0);
        // The current assistant is saved as the JSON text of the chosen item before the activity
        // is set up, so the page finds it.
        AssistantSetting.setPrefAssistantCurrent(RuntimeEnvironment.getApplication(), AssistantItemHelper.getAssistantItemJsonObject(chosen).toString());
        AssistantInformationActivity info = Robolectric.buildActivity(AssistantInformationActivity.class).setup().get();
        // The shown name sits in the second child of the details view group.
        assertEquals(chosen.getName2(), ((TextView) ((ViewGroup) info.findViewById(R.id.details)).getChildAt(1)).getText().toString());
        assertEquals(AssistantActivityMain.class.getName(), clickAndGetStarted(info, R.id.medel_store));
        assertEquals(AssistantSettingActivity.class.getName(), clickAndGetStarted(info, R.id.medel_setting));

        // The settings screen has its own store button under the same id.
        AssistantSettingActivity settings = Robolectric.buildActivity(AssistantSettingActivity.class).setup().get();
        assertEquals(AssistantActivityMain.class.getName(), clickAndGetStarted(settings, R.id.medel_store));
    }
}
