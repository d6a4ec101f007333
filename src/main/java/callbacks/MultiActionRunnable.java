package callbacks;

import android.text.TextUtils;

import com.dravinor.launcher.allapps.AllAppsContainerView;
import com.dravinor.launcher.slidingmenu.custom.SidebarWeather;
import com.weather.widget.PlaceManager;
import com.weather.widget.WeatherData;
import com.weather.widget.WidgetWeatherActivity;

import java.util.Set;

import app.weather.task.WeatherUpdateTask;

/**
 * Runs one of the bundled tasks chosen by action (0: the drawer's icon badges, 1: the side menu's
 * weather load); target and arg must match that action's types or the casts fail.
 */
public final class MultiActionRunnable implements Runnable {
    // selects which of the bundled tasks runs
    public final int action;
    public final Object target;
    public final Object arg;


    public MultiActionRunnable(int action, Object target, Object arg) {
        this.action = action;
        this.target = target;
        this.arg = arg;
    }


    @Override
    public final void run() {

        switch (action) {

            // Refreshes the drawer's icon badges from the given set.
            case (0):
                AllAppsContainerView view = (AllAppsContainerView) this.target;
                Set badges = (Set) this.arg;
                boolean sortByName = AllAppsContainerView.allAppsAppNameSort;
                view.updateIconBadges(badges);
                return;

            // Loads weather for the place from saved preferences and posts the update to the
            // sidebar view's thread; nothing happens when the stored text is empty or parses to
            // null.
            case (1): {
                SidebarWeather weather = (SidebarWeather) this.target;
                PlaceManager.Place place = (PlaceManager.Place) this.arg;
                int zero = SidebarWeather.ZERO;
                String weatherText = WidgetWeatherActivity.getWeatherString(WidgetWeatherActivity.getWeatherPrefs(weather.getContext()));
                if (!TextUtils.isEmpty(weatherText)) {
                    WeatherData weatherData = PlaceManager.loadWeather(place, weatherText);
                    if (weatherData != null) {
                        weather.post(new WeatherUpdateTask(weather, weatherData, place));
                    }
                }
                return;
            }

        }
    }
}
