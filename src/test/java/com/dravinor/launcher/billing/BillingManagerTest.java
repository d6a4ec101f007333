/*
 * Exercises BillingManager against the test BillingClient, whose static purchase store the tests
 * seed and clear. Construction connects at once here, firing the setup callback and one purchases
 * update; a purchase attempt for an unavailable item then reports failure through a broadcast
 * instead of a new update.
 */
package com.dravinor.launcher.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.m_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * Each purchases update is recorded in arrival order and each setup callback is counted, so
     * the tests can check what construction alone produced.
     */
    private final List<ArrayList> updates = new ArrayList<>();
    private int setups;

    private BillingManager.BillingUpdatesListener listener() {
        return new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                setups++;
            }

            @Override
            public void onPurchasesUpdated(ArrayList list) {
                updates.add(list);
            }
        };
    }

    @After
    public void tearDown() {
        // The purchase store is static, so a purchase seeded by one test would otherwise still be
        // owned in the next.
        BillingClient.clearPurchasesForTest();
    }

    @Test
    public void unpaidUserOwnsNothingAndAPurchaseFailsWithABroadcast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingManager manager = new BillingManager(activity, listener());
        assertEquals(1, setups);
        assertTrue(updates.get(0).isEmpty());

        manager.initiatePurchaseFlow("anime_prime_all");

        assertEquals(1, updates.size());
        List<Intent> sent = Shadows.shadowOf(activity.getApplication()).getBroadcastIntents();
        // The failure is the last broadcast sent; its action is the activity's class name followed
        // by the fail suffix.
        Intent fail = sent.get(sent.size() - 1);
        assertEquals(Activity.class.getName() + "com.dravinor.launcher.SEND_PURCHASE_FAIL_INTENT", fail.getAction());
        assertEquals(BillingClient.ITEM_UNAVAILABLE, fail.getIntExtra("fail_code", -1));
    }

    @Test
    public void ownedPurchaseIsHandedToTheListenerOnConnection() {
        // Seeded before the manager exists, so the purchase is already owned when the connection
        // reports.
        BillingClient.addPurchaseForTest("anime_prime_all");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new BillingManager(activity, listener());
        m_2 purchase = (m_2) updates.get(0).get(0);
        assertTrue(purchase.b().contains("anime_prime_all"));
    }
}
