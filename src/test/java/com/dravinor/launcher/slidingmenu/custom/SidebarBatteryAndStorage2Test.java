/*
 * Checks the side menu's battery and storage card against a battery broadcast sent before the card
 * exists. A sticky broadcast stays with the system and is handed to receivers registered later, so
 * the card built afterwards can still read it. Level 57 over scale 100 must show as "57%"
 * alongside the app's Charging string. Storage is only required to start with "Free " and mention
 * GB, because its size depends on the emulated device.
 */
package com.dravinor.launcher.slidingmenu.custom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The side menu's battery and storage card reads the battery broadcast and the storage sizes. */
@RunWith(RobolectricTestRunner.class)
public class SidebarBatteryAndStorage2Test {

    @Test
    public void showsBatteryLevelAndStateAndFreeStorage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        SidebarBatteryAndStorage2 card = new SidebarBatteryAndStorage2(host);
        host.setContentView(card);
        // Idling delivers whatever the card queued on the main looper before its text views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String battery = ((TextView) card.findViewById(R.id.power_precent)).getText().toString();
        assertTrue(battery, battery.contains("57%") && battery.contains(host.getString(R.string.Charging)));
        String storage = ((TextView) card.findViewById(R.id.storage)).getText().toString();
        assertTrue(storage, storage.startsWith("Free ") && storage.contains("GB"));
    }
}
