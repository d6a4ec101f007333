/*
 * Runs one of two weather jobs, chosen by which constructor set kind. Kind 0 reads the weather
 * text saved in the sidebar's preferences and parses it for a place. When that yields data, it
 * posts a WeatherUpdateTask to the sidebar so the SidebarWeather view is updated there. Kind 1
 * parses a supplied string and writes the result into slot 0 of the caller's array, which serves
 * as its output. The fields are typed loosely and cast in run according to kind.
 */
package app.weather.task;

import android.text.TextUtils;

import com.dravinor.launcher.slidingmenu.custom.SidebarWeather;
import com.dravinor.launcher.slidingmenu.lib.SidebarLayoutCustom;
import com.weather.widget.LiuDigtalClock;
import com.weather.widget.PlaceManager;
import com.weather.widget.PlaceManager.Place;
import com.weather.widget.WeatherData;
import com.weather.widget.WidgetWeatherActivity;

public final class WeatherTask
implements Runnable {
    // 0: refresh the sidebar weather view, 1: parse weather data into target[0]
    public final int kind;
    public final Object target;
    public final Place callback;
    public final Object data;

    public final void run() {
        // Only 0 has a case. Any other kind, including 1, falls through to the parsing code after
        // the switch.
        switch (this.kind) {
            case 0: {
                SidebarLayoutCustom sidebarLayoutCustom = (SidebarLayoutCustom)this.target;
                Place place = this.callback;
                SidebarWeather sidebarWeather = (SidebarWeather)this.data;
                int state = SidebarLayoutCustom.sState;
                String weatherText = WidgetWeatherActivity.getWeatherText(WidgetWeatherActivity.getPreferences(sidebarLayoutCustom.getContext()));
                // Null or empty saved text ends the task with nothing posted, and a null parse
                // result also posts nothing.
                if (!TextUtils.isEmpty(weatherText)) {
                    WeatherData weatherData = PlaceManager.parseWeather(place, weatherText);
                    if (weatherData != null) {
                        // View.post queues the update to run on the sidebar view's UI thread, not
                        // on the thread running this task.
                        sidebarLayoutCustom.post(new WeatherUpdateTask(sidebarWeather, weatherData, place));
                    }
                }
                return;
            }
        }
        WeatherData[] weatherDataArray = (WeatherData[])this.target;
        String weatherText = (String)this.data;
        Place place = this.callback;
        boolean needChangeColorByWallpaper = LiuDigtalClock.needChangeColorByWallpaper;
        try {
            // Any Exception, including one from a null or empty array, is dropped and leaves slot
            // 0 unchanged, so the caller still sees its previous value.
            weatherDataArray[0] = PlaceManager.parseWeather(place, weatherText);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * Selects kind 0; data holds the view to update.
     */
    public WeatherTask(SidebarLayoutCustom sidebarLayoutCustom, Place place, SidebarWeather sidebarWeather) {
        this.kind = 0;
        this.target = sidebarLayoutCustom;
        this.callback = place;
        this.data = sidebarWeather;
    }

    /**
     * Selects kind 1; the array needs at least one slot to receive the result.
     */
    public WeatherTask(WeatherData[] weatherDataArray, String weatherText, Place place) {
        this.kind = 1;
        this.target = weatherDataArray;
        this.data = weatherText;
        this.callback = place;
    }
}
