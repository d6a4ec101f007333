package com.midelor.notify.badge.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dravinor.launcher.setting.SettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The notification counter screen: ticking an app lists it among the apps with a badge. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBadgeActivityTest {

    private static CheckBox findRow(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewGroup) {
                CheckBox found = findRow((ViewGroup) group.getChildAt(i), label);
                if (found != null) return found;
            } else if (group.getChildAt(i) instanceof CheckBox && label.contentEquals(((CheckBox) group.getChildAt(i)).getText())) {
                return (CheckBox) group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void tickingAnAppShowsItsCounterAndUntickingHidesIt() {
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
        spm.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(mail, filter);

        NotificationBadgeActivity activity = Robolectric.buildActivity(NotificationBadgeActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        CheckBox row = findRow(content, "com.example.mail.Main");
        if (row == null) row = findRow(content, "Main");
        row.performClick();
        assertEquals("com.example.mail;", SettingsProvider.getShowBadgeApps(activity));
        row.performClick();
        assertEquals("", SettingsProvider.getShowBadgeApps(activity));
    }
}
