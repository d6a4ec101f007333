package com.dravinor.launcher.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The prime screen is bound through the app's data-binding mapper. */
@RunWith(RobolectricTestRunner.class)
public class PrimeActivityTest {

    @Test
    public void showsTheStoredPriceAndCloses() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("one_time_price", "4.99").commit();
        PrimeActivity activity = Robolectric.buildActivity(PrimeActivity.class).setup().get();
        assertEquals("4.99", ((TextView) activity.findViewById(R.id.prime_buy_bt)).getText().toString());
        activity.findViewById(R.id.prime_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
