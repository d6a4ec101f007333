/*
 * Tests the weather flow against a local StandInServer, which each test points NetUtils.serverBase
 * at and which is stopped afterwards. The picker activity takes a city and a unit, fetches that
 * city's report and saves the place in its preferences. A SamsungWeatherClockView inflated
 * afterwards reads the saved place, and a click on its update area fetches again and rewrites its
 * text. Reports come in Fahrenheit and are shown in Celsius when that unit was picked. A city with
 * no report on the server saves nothing, and parsing and conversion are also checked directly.
 */
package com.dravinor.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinor.launcher.R;
import com.weather.widget.PlaceManager;
import com.weather.widget.WeatherData;
import com.weather.widget.WidgetWeatherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import app.net.NetUtils;
import server.StandInServer;

/** The weather clock widget: a place picked in the weather screen, fetched from the weather server. */
@RunWith(RobolectricTestRunner.class)
public class SamsungWeatherClockViewTest {

    /** A report as the weather server sends it (°F). */
    private static String report(int fahrenheit) {
        // Only the current temperature varies; the high of 59 °F and a single hourly entry at time
        // 3600 stay fixed, and 59 °F is 15 °C.
        return "{\"current\":{\"temperature\":\"" + fahrenheit + "\",\"code\":\"16\",\"high\":\"59\"},"
                + "\"hourly\":[{\"time\":3600,\"temperature\":\"48\",\"code\":\"16\"}]}";
    }

    private StandInServer server;
    /**
     * The Robolectric application shared by the tests, whose preferences hold the saved place.
     */
    private Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0);
        // Pointing the shared base URL at the local server makes every weather request in the app
        // go to it.
        NetUtils.serverBase = server.base();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 200 times with 20 ms sleeps, draining the main looper each round so callbacks
     * posted by background fetches run; the final assertion fails the test if the condition never
     * came true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pickedPlaceIsFetchedAndShownThenRefreshed() throws Exception {
        server.put("weather/Paris.json", report(50));
        ActivityController<WidgetWeatherActivity> picker = Robolectric.buildActivity(WidgetWeatherActivity.class).setup();
        WidgetWeatherActivity activity = picker.get();
        ((EditText) activity.findViewById(R.id.weather_city_input)).setText("Paris");
        // Selecting Celsius makes the saved temperatures come out converted from the Fahrenheit
        // report.
        activity.findViewById(R.id.weather_unit_c).performClick();
        activity.findViewById(R.id.weather_ok).performClick();
        // The picker finishes only once the fetch has answered, so waiting for finishing also
        // waits for the place to be saved.
        waitFor(activity::isFinishing);

        PlaceManager.Place place = WidgetWeatherActivity.loadPlace(WidgetWeatherActivity.getPreferences(app), null);
        assertEquals("Paris", place.getCityName());
        // 50 °F becomes (50 − 32) × 5 / 9 = 10, shown as "10°C".
        assertEquals("10°C", place.getTemperature());
        assertEquals("15°C", place.getHigh());

        // Inflated without a parent, the view already shows the saved place before it is attached
        // anywhere.
        SamsungWeatherClockView view = (SamsungWeatherClockView) LayoutInflater.from(app)
                .inflate(R.layout.samsung_weather_clock, null);
        TextView city = view.findViewById(R.id.weather_city);
        TextView temperature = view.findViewById(R.id.weather_temperature);
        TextView updated = view.findViewById(R.id.weather_update_times);
        assertEquals("Paris", city.getText().toString());
        assertEquals(place.getTemperature(), temperature.getText().toString());
        // on the home screen the widget is attached to a window, so its posted updates run
        Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(view);

        // A new report of 68 °F replaces the old one on the server for the refresh.
        server.put("weather/Paris.json", report(68));
        // Clearing the stamp first makes the wait below see a fresh "updated at" text rather than
        // one left from inflation.
        updated.setText("");
        view.findViewById(R.id.weather_update_layout).performClick();
        waitFor(() -> updated.getText().toString().startsWith(app.getString(R.string.updated_at)));
        // 68 °F becomes (68 − 32) × 5 / 9 = 20, so "20°C" shows that the refresh used the new
        // report.
        assertEquals("20°C", temperature.getText().toString());
    }

    @Test
    public void aCityWithNoReportSavesNoPlace() throws Exception {
        // Nothing is put on the server for Oslo, so the fetch finds no report.
        WidgetWeatherActivity activity = Robolectric.buildActivity(WidgetWeatherActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.weather_city_input)).setText("Oslo");
        activity.findViewById(R.id.weather_ok).performClick();
        // The toast marks the end of the failed attempt, so the preferences are read only after
        // it.
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        // A null place means the failed lookup left the preferences without a place.
        assertEquals(null, WidgetWeatherActivity.loadPlace(WidgetWeatherActivity.getPreferences(app), null));
    }

    @Test
    public void reportsParseIntoTheDaysRangeAndBadTextIsNoReport() {
        PlaceManager.Place place = new PlaceManager.Place(0, "Lima");
        // Parsing also fills the place's high as a side effect, without unit conversion.
        WeatherData data = PlaceManager.parseWeather(place, report(50));
        assertNotNull(data);
        assertEquals(1, data.getHourlyList().size());
        assertEquals(3600L, data.getHourlyList().get(0).time);
        // The place was given no unit, and the high comes back unconverted as "59°F".
        assertEquals("59°F", place.getHigh());
        // Text that is not a report parses to null rather than throwing.
        assertEquals(null, PlaceManager.parseWeather(place, "<html>busy</html>"));
        // 32 °F is 0 °C, returned as the string "0".
        assertEquals("0", WidgetWeatherActivity.convertToCelsius("32"));
        // The icon table has 49 entries, and entry 16 is the snow drawable.
        assertEquals(49, WeatherData.iconResources().length);
        assertEquals(R.drawable.weather_snow, WeatherData.iconResources()[16]);
    }
}
