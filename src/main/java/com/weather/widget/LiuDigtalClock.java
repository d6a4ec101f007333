/*
 * Inflates the subclass's layout into itself and keeps its time, date and weather views current.
 * The time is drawn at construction, then on each minute tick, time change or zone change while
 * attached. Weather goes through reloadConfig, which parses the saved report with HttpTasks and
 * hands the one-slot result array to a ClockUpdateCallback. reloadConfig runs on attach and
 * whenever WidgetWeatherActivity reports a place update.
 */
package com.weather.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.provider.AlarmClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinor.launcher.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.net.HttpTasks;
import utils.Clock;
import weather.clock.util.ClockUpdateCallback;

/**
 * A digital clock widget with the date and the saved place's weather. Subclasses give the layout
 * and the hour format. The time opens the alarm clock, the weather opens the weather picker.
 */
public abstract class LiuDigtalClock extends FrameLayout implements WidgetWeatherActivity.WeatherUpdateListener {

    /** Whether the clock's colours follow the wallpaper; no setting turns it on. */
    public static boolean needChangeColorByWallpaper;

    private final TextView mTime;
    private final TextView mDate;
    private final TextView mWeather;
    private final ImageView mWeatherIcon;

    private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    public LiuDigtalClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutResourcesID runs inside this constructor, before the subclass's own fields are
        // set, so it must not rely on them. The layout must hold all four ids, since each view is
        // used right away.
        LayoutInflater.from(context).inflate(getLayoutResourcesID(), this, true);
        mTime = findViewById(R.id.clock_time);
        mDate = findViewById(R.id.clock_date);
        mWeather = findViewById(R.id.clock_weather);
        mWeatherIcon = findViewById(R.id.clock_weather_icon);
        mTime.setOnClickListener(v -> handleClick(this));
        // One listener serves both weather views, and init runs before launch on every tap.
        OnClickListener openPicker = v -> {
            WidgetWeatherActivity.init(getContext());
            WidgetWeatherActivity.launch(this);
        };
        mWeather.setOnClickListener(openPicker);
        mWeatherIcon.setOnClickListener(openPicker);
        // updateTime calls is24HourFormat, also before the subclass constructor body has run.
        updateTime();
    }

    protected abstract boolean is24HourFormat();

    protected abstract int getLayoutResourcesID();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Registered on every attach and unregistered on detach, so ticks arrive only while the
        // view is attached.
        getContext().registerReceiver(mTimeReceiver, filter);
        WidgetWeatherActivity.addUpdateListener(this);
        updateTime();
        reloadConfig(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(mTimeReceiver);
    }

    @Override
    public void onUpdated(PlaceManager.Place place) {
        reloadConfig(this);
    }

    void updateTime() {
        Date now = new Date(Clock.now());
        // A new formatter on each call follows the current default locale. "h:mm" has no AM/PM
        // marker, so 21:05 shows as 9:05.
        mTime.setText(new SimpleDateFormat(is24HourFormat() ? "HH:mm" : "h:mm", Locale.getDefault()).format(now));
        mDate.setText(new SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(now));
    }

    /** The time was tapped: open the alarm clock. */
    public static void handleClick(LiuDigtalClock clock) {
        // With no app to show alarms, resolveActivity returns null and the tap does nothing.
        // NEW_TASK lets the start work from a non-activity context.
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(clock.getContext().getPackageManager()) != null) {
            clock.getContext().startActivity(intent);
        }
    }

    /** Reads the saved place and report again and shows them once the report is parsed. */
    public static void reloadConfig(LiuDigtalClock clock) {
        SharedPreferences preferences = WidgetWeatherActivity.getPreferences(clock.getContext());
        PlaceManager.Place place = WidgetWeatherActivity.loadPlace(preferences, null);
        // With no saved place, the prompt text and the unknown icon are shown and nothing is
        // parsed.
        if (place == null) {
            clock.mWeather.setText(R.string.tap_to_login_sina_weather);
            clock.mWeatherIcon.setImageResource(R.drawable.weather_unknown);
            return;
        }
        String text = WidgetWeatherActivity.getWeatherText(preferences);
        // The one-element array lets the background lambda store its result where the callback,
        // given the same array, can read it; a failed parse leaves null there.
        WeatherData[] result = new WeatherData[1];
        HttpTasks.runThen(() -> result[0] = PlaceManager.parseWeather(place, text),
                new ClockUpdateCallback(clock, result, place, WidgetWeatherActivity.getLastUpdateTime(preferences)));
    }

    /** Shows the parsed report, or the place's saved temperature when there is none. */
    public static void updateWeather(LiuDigtalClock clock, WeatherData[] result, PlaceManager.Place place, long time) {
        WeatherData weather = result[0];
        String temperature = place.getTemperature();
        int icon = place.getIconRes();
        // A null result keeps the place's saved temperature and icon.
        if (weather != null) {
            temperature = WidgetWeatherActivity.formatTemperature(weather.getCurrent().temperature, PlaceManager.unit);
            try {
                int code = Integer.parseInt(weather.getCurrent().code);
                // The condition code is clamped into the icon table, so a code above it uses the
                // last entry and a negative one the first. A non-numeric code keeps the place's
                // icon.
                icon = WeatherData.iconResources()[Math.max(0, Math.min(WeatherData.CODE_COUNT - 1, code))];
            } catch (NumberFormatException ignored) {
            }
        }
        // A null temperature leaves only the city name.
        clock.mWeather.setText(place.getCityName() + (temperature == null ? "" : " " + temperature));
        // An icon id of 0 falls back to weather_unknown.
        clock.mWeatherIcon.setImageResource(icon != 0 ? icon : R.drawable.weather_unknown);
    }
}
