/*
 * A result callback that stores the clock, its WeatherData array, a PlaceManager.Place and a
 * timestamp when it is constructed. In back it ignores the string and posts
 * LiuDigtalClock.updateWeather with those stored values onto the clock's UI thread. The timestamp
 * passed on is the one given at construction, not the time the result arrives.
 */
package weather.clock.util;

import com.weather.widget.LiuDigtalClock;
import com.weather.widget.WeatherData;
import com.weather.widget.PlaceManager;

import app.net.ResultCallback;

public final class ClockUpdateCallback implements ResultCallback
{
    public final LiuDigtalClock clock;
    public final WeatherData[] digitViews;
    public final PlaceManager.Place styleConfig;
    public final long timestamp;
    
    public ClockUpdateCallback(final LiuDigtalClock liuDigtalClock, final WeatherData[] array, final PlaceManager.Place place, final long n) {
        this.clock = liuDigtalClock;
        this.digitViews = array;
        this.styleConfig = place;
        this.timestamp = n;
    }
    
    @Override
    public final void back(final String s) {
        final LiuDigtalClock liuDigtalClock = this.clock;
        final WeatherData[] array = this.digitViews;
        final PlaceManager.Place place = this.styleConfig;
        final long timestamp = this.timestamp;
        liuDigtalClock.post(() -> LiuDigtalClock.updateWeather(liuDigtalClock, array, place, timestamp));
    }
}
