/*
 * Shows the side menu's weather card filling in its place name from a saved report that loads off
 * the main thread. A helper saves a place and, optionally, a report, builds the card, and polls
 * until the name appears or the wait runs out. The test expects the name when a report exists and
 * an empty field when none does.
 */
package callbacks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.dravinor.launcher.R;
import com.dravinor.launcher.slidingmenu.custom.SidebarWeather;
import com.weather.widget.PlaceManager;
import com.weather.widget.WidgetWeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The side menu's weather card loads the saved report through MultiActionRunnable(1). */
@RunWith(RobolectricTestRunner.class)
public class MultiActionRunnableTest {

    private static String placeShownAfterLoad(boolean withReport) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = WidgetWeatherActivity.getPreferences(host);
        // Cleared first so the second call does not find the report saved by the first.
        prefs.edit().clear().commit();
        WidgetWeatherActivity.savePlace(new PlaceManager.Place(0, "Oslo"), prefs.edit());
        if (withReport) {
            WidgetWeatherActivity.saveWeatherData("{\"current\":{\"temperature\":\"50\",\"code\":\"16\"}}", prefs.edit());
        }
        SidebarWeather weather = new SidebarWeather(host);
        host.setContentView(weather);
        TextView place = weather.findViewById(R.id.weather_place);
        // Up to 50 rounds of 20 ms, about one second of real time, for the background load; the
        // main looper is idled each round so the posted update is applied. Without a report the
        // loop runs out and the text stays empty.
        for (int i = 0; i < 50 && place.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return place.getText().toString();
    }

    @Test
    public void savedReportIsPostedToTheCardAndNoReportPostsNothing() throws Exception {
        assertEquals("Oslo", placeShownAfterLoad(true));
        assertEquals("", placeShownAfterLoad(false));
    }
}
