/*
 * Checks PrimeActivity: the buy button shows the one_time_price preference as stored, and the
 * close button finishes the screen. It also checks that applying a live effect of extra_type 1 in
 * LiveEffectSettingActivity, with no prime state set, starts an intent that resolves to
 * PrimeActivity and leaves the picker open.
 */
package com.dravinor.launcher.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dravinor.launcher.R;
import com.lib.liveeffect.LiveEffectSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The prime screen is bound through the app's data-binding mapper, and opens by its action for a refused prime item. */
@RunWith(RobolectricTestRunner.class)
public class PrimeActivityTest {

    @Test
    public void showsTheStoredPriceAndCloses() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("one_time_price", "4.99").commit();
        PrimeActivity activity = Robolectric.buildActivity(PrimeActivity.class).setup().get();
        // The stored price string is shown exactly as stored, with no formatting added.
        assertEquals("4.99", ((TextView) activity.findViewById(R.id.prime_buy_bt)).getText().toString());
        activity.findViewById(R.id.prime_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPrimeEffectAppliedWithoutPrimeOpensThePrimeScreen() {
        // Makes starting an intent that no declared activity resolves fail, so the intent the
        // picker starts must resolve to a declared activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveEffectSettingActivity.class).putExtra("extra_type", 1);
        LiveEffectSettingActivity picker = Robolectric.buildActivity(LiveEffectSettingActivity.class, intent).setup().get();
        picker.findViewById(R.id.iv_apply).performClick();
        Intent started = shadowOf(picker).getNextStartedActivity();
        // The started intent is resolved through the package manager to find the activity it
        // reaches.
        assertEquals(PrimeActivity.class.getName(), picker.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertFalse(picker.isFinishing());
    }
}
