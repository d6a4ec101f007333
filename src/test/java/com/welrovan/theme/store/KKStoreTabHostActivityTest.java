/*
 * Checks that startWithTab starts the store with an intent that opens the named tab and checks the
 * matching radio button.
 */
package com.welrovan.theme.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KKStoreTabHostActivityTest {
    @Test
    public void settingsOpenTheStoreOnTheMineTab() {
        Application app = RuntimeEnvironment.getApplication();
        KKStoreTabHostActivity.startWithTab("MINE", app, 1);
        // Starting an activity does not run it here, so the started intent is taken from the
        // shadow application and used to build the store.
        Intent intent = shadowOf(app).getNextStartedActivity();
        KKStoreTabHostActivity store = Robolectric.buildActivity(KKStoreTabHostActivity.class, intent).setup().get();

        assertEquals("MINE", store.tabHost.getCurrentTabTag());
        // The radio button is looked up by its raw id and must be checked to match the MINE tab.
        assertTrue(((android.widget.RadioButton) store.findViewById(2131362697)).isChecked());
    }
}
