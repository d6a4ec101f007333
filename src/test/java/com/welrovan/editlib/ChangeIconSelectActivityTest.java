/*
 * Opens the icon-pack picker for a package that is not installed and checks that it finishes and
 * shows the theme_no_found toast.
 */
package com.welrovan.editlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The icon-pack picker opens; a pack that can't be read closes it with a word. */
@RunWith(RobolectricTestRunner.class)
public class ChangeIconSelectActivityTest {
    @Test
    public void thePickerOpensAndAPackNotFoundClosesIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeIconSelectActivity.class)
                .putExtra("package_name", "com.example.nopack");
        ChangeIconSelectActivity picker = Robolectric.buildActivity(ChangeIconSelectActivity.class, intent).setup().get();
        // The failure is reported after setup rather than during it, so the loop sleeps 50 ms and
        // idles the main looper up to 100 times (about 5 s) until the activity is finishing.
        for (int i = 0; i < 100 && !picker.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(picker.isFinishing());
        assertEquals(picker.getString(R.string.theme_no_found), ShadowToast.getTextOfLatestToast());
    }
}
