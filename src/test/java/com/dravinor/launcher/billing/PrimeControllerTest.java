/*
 * Calls PrimeController directly, as a reported purchase would, and checks three effects: the
 * static isPrime flag, the stored preferences and the prime broadcast. Purchasing twice must
 * broadcast once, and marking the subscription lapsed changes only the subscribed preference.
 */
package com.dravinor.launcher.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.iconshape.PreferenceStyleable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What a purchase reported by the billing client unlocks (PrimeActivity.onPurchasesUpdated). */
@RunWith(RobolectricTestRunner.class)
public class PrimeControllerTest {

    @After
    public void tearDown() {
        // isPrime is static and outlives the test, so it is reset for whatever runs next.
        PreferenceStyleable.isPrime = false;
    }

    /**
     * Counts only broadcasts with the prime action among all those sent from the application.
     */
    private int primeBroadcasts(Application app) {
        int n = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.dravinor.launcher.user_got_prime_ACTION".equals(sent.getAction())) n++;
        }
        return n;
    }

    @Test
    public void aPurchaseUnlocksPrimeOnceAndALapsedSubscriptionDoesNotTakeItBack() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(PreferenceStyleable.isPrime);

        PrimeController.setPruchased(app);
        // The repeat call must not send a second broadcast.
        PrimeController.setPruchased(app);
        // The live-effect screen reads this flag for its prime effects.
        assertTrue(PreferenceStyleable.isPrime);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_purchased", false));
        assertEquals(1, primeBroadcasts(app));

        PrimeController.setSubscribed(app, false);
        assertTrue(PreferenceStyleable.isPrime);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_subscribed", true));
    }
}
