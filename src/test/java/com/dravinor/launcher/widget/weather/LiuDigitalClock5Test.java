/*
 * Saves a place and a raw report into the weather preferences, attaches a LiuDigitalClock5 to an
 * activity, and polls until its weather line shows the saved city and temperature. It then checks
 * that the clock's time text is two-digit hours and minutes.
 */
package com.dravinor.launcher.widget.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.dravinor.launcher.R;
import com.weather.widget.PlaceManager;
import com.weather.widget.WidgetWeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 24-hour digital clock shows the time and the saved place's last report. */
@RunWith(RobolectricTestRunner.class)
public class LiuDigitalClock5Test {

    @Test
    public void showsTwentyFourHourTimeAndTheSavedWeather() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = WidgetWeatherActivity.getPreferences(app);
        WidgetWeatherActivity.savePlace(new PlaceManager.Place(0, "Rome"), prefs.edit());
        // The report is stored as raw JSON, so the clock has to parse it to get the temperature of
        // 50.
        WidgetWeatherActivity.saveWeatherData("{\"current\":{\"temperature\":\"50\",\"code\":\"16\"}}", prefs.edit());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The clock is built in code with no attributes and attached so that its posted updates
        // run.
        LiuDigitalClock5 clock = new LiuDigitalClock5(host, null);
        host.setContentView(clock);
        TextView weather = clock.findViewById(R.id.clock_weather);
        // Polls up to 100 times with 20 ms sleeps, draining the main looper, until the weather
        // line starts with the city.
        for (int i = 0; i < 100 && !weather.getText().toString().startsWith("Rome "); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The stored 50 is shown with no conversion, as city, space, then "50°F".
        assertEquals("Rome 50°F", weather.getText().toString());
        String time = ((TextView) clock.findViewById(R.id.clock_time)).getText().toString();
        // Only two digits, a colon and two digits pass, such as "09:05"; a 12-hour form like
        // "9:05" would fail, and the message shows the actual text.
        assertTrue(time, time.matches("\\d\\d:\\d\\d"));
        // Ties the layout's generated resource id to a fixed integer, so any change in that id
        // fails this test.
        assertEquals(R.layout.liu_digital_clock5, 2131558588);
    }
}
