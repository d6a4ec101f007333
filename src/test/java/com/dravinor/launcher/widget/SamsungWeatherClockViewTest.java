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
import com.weather.server.WeatherServer;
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

/** The weather clock widget: a place picked in the weather screen, fetched from the weather server. */
@RunWith(RobolectricTestRunner.class)
public class SamsungWeatherClockViewTest {

    private WeatherServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = new WeatherServer(0);
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(WidgetWeatherActivity.PREFS_NAME, 0).edit()
                .putString("weather_server", "http://127.0.0.1:" + server.getPort() + "/").commit();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pickedPlaceIsFetchedAndShownThenRefreshed() throws Exception {
        ActivityController<WidgetWeatherActivity> picker = Robolectric.buildActivity(WidgetWeatherActivity.class).setup();
        WidgetWeatherActivity activity = picker.get();
        ((EditText) activity.findViewById(R.id.weather_city_input)).setText("Paris");
        activity.findViewById(R.id.weather_unit_c).performClick();
        activity.findViewById(R.id.weather_ok).performClick();
        waitFor(activity::isFinishing);

        PlaceManager.Place place = WidgetWeatherActivity.loadPlace(WidgetWeatherActivity.getPreferences(app), null);
        assertEquals("Paris", place.getCityName());
        assertTrue(place.getTemperature(), place.getTemperature().endsWith("°C"));
        assertTrue(place.getLow().endsWith("°C"));

        SamsungWeatherClockView view = (SamsungWeatherClockView) LayoutInflater.from(app)
                .inflate(R.layout.samsung_weather_clock, null);
        TextView city = view.findViewById(R.id.weather_city);
        TextView temperature = view.findViewById(R.id.weather_temperature);
        TextView updated = view.findViewById(R.id.weather_update_times);
        assertEquals("Paris", city.getText().toString());
        assertEquals(place.getTemperature(), temperature.getText().toString());
        // on the home screen the widget is attached to a window, so its posted updates run
        Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(view);

        updated.setText("");
        view.findViewById(R.id.weather_update_layout).performClick();
        waitFor(() -> updated.getText().toString().startsWith(app.getString(R.string.updated_at)));
        assertTrue(temperature.getText().toString().endsWith("°C"));
    }

    @Test
    public void anUnreachableServerSavesNoPlace() throws Exception {
        server.close();
        WidgetWeatherActivity activity = Robolectric.buildActivity(WidgetWeatherActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.weather_city_input)).setText("Oslo");
        activity.findViewById(R.id.weather_ok).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals(null, WidgetWeatherActivity.loadPlace(WidgetWeatherActivity.getPreferences(app), null));
    }

    @Test
    public void reportsParseIntoTheDaysRangeAndBadTextIsNoReport() {
        String body = WeatherServer.report("Lima", 0L);
        PlaceManager.Place place = new PlaceManager.Place(0, "Lima");
        WeatherData data = PlaceManager.parseWeather(place, body);
        assertNotNull(data);
        assertEquals(24, data.getHourlyList().size());
        assertEquals(3600L, data.getHourlyList().get(0).time);
        assertTrue(place.getHigh().endsWith("°F"));
        assertEquals(null, PlaceManager.parseWeather(place, "<html>busy</html>"));
        assertEquals("0", WidgetWeatherActivity.convertToCelsius("32"));
        assertEquals(49, WeatherData.iconResources().length);
        assertEquals(R.drawable.weather_snow, WeatherData.iconResources()[16]);
    }
}
