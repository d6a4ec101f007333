/*
 * Holds two small checks. ComponentKey must come back equal from its own string form, from a bare
 * "package/class" string, and from a Parcel. Alarm must fire exactly once at the last deadline
 * set, and not at all after cancelAlarm. The test moves time forward only by idling the paused
 * main looper.
 */
package com.dravinor.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Parcel;
import android.os.Process;

import com.dravinor.launcher.Alarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The keys pinned apps are saved under, and the timer folders reorder with.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentKeyTest {

    @Test
    public void keysSurviveTheirTextAndParcelForms() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentKey key = new ComponentKey(new ComponentName("com.example", "com.example.Main"), Process.myUserHandle());
        String text = key.deCodeString(context);
        assertEquals(key, ComponentKey.enCodeString(context, text));
        // A bare "package/class" string carries no user part, yet it must decode equal to the key
        // built with the current user handle.
        assertEquals(key, ComponentKey.enCodeString(context, "com.example/com.example.Main"));

        Parcel parcel = Parcel.obtain();
        key.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end, so it is rewound to 0 before CREATOR
        // reads it back.
        parcel.setDataPosition(0);
        assertEquals(key, ComponentKey.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    @Test
    public void alarmFiresOnceAtTheLastTimeSetUnlessCancelled() {
        int[] fired = {0};
        Alarm alarm = new Alarm();
        alarm.setOnAlarmListener(() -> fired[0]++);
        alarm.setAlarm(250);
        // Setting 400 after 250 replaces the first deadline, so at 300 ms nothing has fired yet
        // and the alarm is still pending.
        alarm.setAlarm(400);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, fired[0]);
        assertTrue(alarm.alarmPending());
        // 300 + 150 = 450 ms is past the 400 ms deadline, so exactly one call has happened and
        // nothing is left pending.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(1, fired[0]);
        assertFalse(alarm.alarmPending());

        alarm.setAlarm(100);
        alarm.cancelAlarm();
        // 200 ms is past the 100 ms deadline, yet the count stays at 1 because the alarm was
        // cancelled first.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, fired[0]);
    }
}
