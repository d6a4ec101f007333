/*
 * Delivers a parsed WeatherData and its Place to a SidebarWeather view when run. WeatherTask posts
 * it to the sidebar, so the update happens on that view's thread.
 */
package app.weather.task;

import com.dravinor.launcher.slidingmenu.custom.SidebarWeather;
import com.weather.widget.PlaceManager.Place;
import com.weather.widget.WeatherData;

public final class WeatherUpdateTask
implements Runnable {
    public final WeatherData weather;
    public final SidebarWeather weatherView;
    public final Place callback;

    public WeatherUpdateTask(SidebarWeather sidebarWeather, WeatherData weatherData, Place place) {
        this.weatherView = sidebarWeather;
        this.weather = weatherData;
        this.callback = place;
    }

    /**
     * Any Exception from updateWeather, or from a null view, is caught and dropped, so it does not
     * reach the thread running this task.
     */
    public final void run() {
        SidebarWeather sidebarWeather = this.weatherView;
        WeatherData weatherData = this.weather;
        Place place = this.callback;
        try {
            sidebarWeather.updateWeather(weatherData, place);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }
}
