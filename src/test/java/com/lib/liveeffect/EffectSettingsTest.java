/*
 * Opens each settings screen through its static start(Context), takes the started intent from the
 * application shadow, and builds the real activity from that intent. On apply, the marquee screen
 * writes its bars and its notch switch into the default preferences and finishes. The clock screen
 * stores its X position as a fraction and names "Clock" as the live effect.
 */
package com.lib.liveeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.Switch;

import com.dravinor.launcher.R;
import com.lib.liveeffect.bezierclock.ClockSettingActivity;
import com.lib.liveeffect.rgbLight.RGBLightSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The marquee and Bezier-clock settings: opened by start(Context), saved on apply. */
@RunWith(RobolectricTestRunner.class)
public class EffectSettingsTest {

    /**
     * Runs the start call and returns the intent it started, so the test builds the activity from
     * exactly what start sent.
     */
    private static Intent started(Runnable start) {
        start.run();
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void marqueeSettingsSaveWhatTheBarsAndSwitchSet() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = started(() -> RGBLightSettingActivity.start(app));
        // Building from the captured intent keeps any extras that start put on it.
        RGBLightSettingActivity activity = Robolectric.buildActivity(RGBLightSettingActivity.class, intent).setup().get();

        ((SeekBar) activity.findViewById(R.id.sb_border_width)).setProgress(40);
        ((SeekBar) activity.findViewById(R.id.sb_cycle_time)).setProgress(80);
        ((Switch) activity.findViewById(R.id.cb_notch_enable)).setChecked(true);
        ((SeekBar) activity.findViewById(R.id.sb_notch_top_width)).setProgress(100);
        activity.findViewById(R.id.applyButton).performClick();
        // Idling lets work posted by the apply button run before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(activity.isFinishing());
        // The marquee is stored under the edge-effect key, while the clock below uses the
        // live-effect key.
        assertEquals("Marquee", sp.getString("pref_edge_effect_name", null));
        // The border width bar's position is stored as it stands: 40 in, 40 saved.
        assertEquals(40, sp.getInt("pref_marquee_border_width", 0));
        // Bar position 80 turns the band once every 2000 ms.
        assertEquals(2000, sp.getInt("pref_marquee_cycle_time", 0));
        assertTrue(sp.getBoolean("pref_marquee_notch_enable", false));
        // The notch top width is also stored unchanged: 100 in, 100 saved.
        assertEquals(100, sp.getInt("pref_marquee_notch_top_width", 0));
    }

    @Test
    public void clockSettingsSaveTheClockAsTheLiveEffect() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = started(() -> ClockSettingActivity.start(app));
        ClockSettingActivity activity = Robolectric.buildActivity(ClockSettingActivity.class, intent).setup().get();

        ((SeekBar) activity.findViewById(R.id.position_x)).setProgress(30);
        // Pressing OK saves and finishes the screen with no looper idle, so the save takes place
        // during the click itself.
        activity.findViewById(R.id.ok).performClick();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(activity.isFinishing());
        assertEquals("Clock", sp.getString("pref_live_effect_name", null));
        // Bar position 30 is stored as the float 0.30, checked within 0.001.
        assertEquals(0.30f, sp.getFloat("pref_live_effect_clock_position_x", 0f), 0.001f);
    }
}
