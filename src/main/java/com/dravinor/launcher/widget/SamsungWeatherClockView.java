/*
 * A launcher widget view that shows the weather for one saved place: city, temperature, weather
 * icon and the time of the last update, plus a refresh control. After inflation it binds its child
 * views and fills them from the weather preferences through updateWeather. Tapping the icon or
 * temperature opens the weather activity and registers this view, so the activity's onUpdated
 * callback redraws it. Tapping refresh starts a WeatherFetchTask for the saved place and spins the
 * refresh icon. On success the response is parsed through TaskExecutor, the place's temperature,
 * icons, wind, description and update time are written back to preferences, and a post to the view
 * stops the spin and redraws it.
 */
package com.dravinor.launcher.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravinor.launcher.R;
import com.weather.widget.PlaceManager;
import com.weather.widget.WeatherData;
import com.weather.widget.WeatherFetchTask;
import com.weather.widget.WidgetWeatherActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.net.TaskExecutor;
import utils.Clock;

public class SamsungWeatherClockView extends ConstraintLayout implements WeatherFetchTask.Listener, WidgetWeatherActivity.WeatherUpdateListener {

    /**
     * Place last read from preferences. Both updateWeather and automaticUpdateWeather overwrite
     * it, and the parse in asyncRequestSuccess later reads it and fills in and saves this same
     * object.
     */
    PlaceManager.Place myPlace;

    private TextView mWeatherCity;
    private TextView mWeatherTemperature;
    private TextView mWeatherUpdateTimes;
    private View mWeatherUpdate;
    private ImageView mWeatherIcon;
    private ImageView mWeatherUpdateIcon;
    private ImageView mWeatherLocationIV;
    /**
     * Null until the first refresh tap that starts a fetch; both fetch callbacks test it before
     * ending the spin.
     */
    private ObjectAnimator mRefreshAnimator;

    /**
     * Set once in onFinishInflate and used for the last update time, the unit setting and saving
     * results, so the fetch callbacks depend on inflation having finished.
     */
    private SharedPreferences preferences;

    /**
     * Most recent fetch, kept so the next refresh can cancel it before starting another.
     */
    WeatherFetchTask getWeatherTask;

    public SamsungWeatherClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SamsungWeatherClockView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mWeatherCity = (TextView) findViewById(R.id.weather_city);
        mWeatherTemperature = (TextView) findViewById(R.id.weather_temperature);
        mWeatherUpdateTimes = (TextView) findViewById(R.id.weather_update_times);
        mWeatherUpdate = (View) findViewById(R.id.weather_update_layout);
        mWeatherIcon = (ImageView) findViewById(R.id.weather_icon);
        mWeatherUpdateIcon = (ImageView) findViewById(R.id.weather_update_icon);
        mWeatherLocationIV = (ImageView) findViewById(R.id.weather_location_icon);
        // Has to be assigned before updateWeather, which reads the last update time from this
        // field.
        preferences = WidgetWeatherActivity.getPreferences(getContext());
        updateWeather();

        mWeatherIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registering here means that when the activity reports a place change, onUpdated
                // reloads this view.
                WidgetWeatherActivity.addUpdateListener(SamsungWeatherClockView.this);
                WidgetWeatherActivity.startWeatherActivity(getContext());
            }

        });
        mWeatherTemperature.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                WidgetWeatherActivity.addUpdateListener(SamsungWeatherClockView.this);
                WidgetWeatherActivity.startWeatherActivity(getContext());
            }

        });
        mWeatherUpdate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spin starts only when a fetch was actually launched; the method returns
                // false with no usable network or no saved place.
                if(automaticUpdateWeather(getContext())) {
                    // The pivot is set to half the icon width on both axes, so a square icon turns
                    // about its centre.
                    mWeatherUpdateIcon.setPivotX(mWeatherUpdateIcon.getWidth() / 2.0F);
                    mWeatherUpdateIcon.setPivotY(mWeatherUpdateIcon.getWidth() / 2.0F);
                    // Each tap creates a new animator; the one held before is ended first, so
                    // repeated taps never leave an earlier infinite spin running.
                    if (mRefreshAnimator != null) {
                        mRefreshAnimator.end();
                    }
                    mRefreshAnimator = ObjectAnimator.ofFloat(mWeatherUpdateIcon,
                            View.ROTATION, 0, 360);
                    // One full turn every 600 ms, repeating until finishRefreshAndUpdate or
                    // endRefreshAnimation ends it.
                    mRefreshAnimator.setDuration(600)
                            .setRepeatCount(ValueAnimator.INFINITE);
                    mRefreshAnimator.start();
                }
            }
        });

    }

    @Override
    public void onUpdated(PlaceManager.Place place) {
        // The passed place is ignored; the saved place is reloaded from preferences instead.
        updateWeather();
    }

    /**
     * With a saved place, the icon and the "updated at" text are set only when its id is at least
     * 0, the temperature is always set, and the city only when non-empty, so an empty name keeps
     * the previous text. With no saved place, a placeholder icon and prompt texts are shown.
     */
    public void updateWeather() {
        SharedPreferences preferences = WidgetWeatherActivity.getPreferences(getContext());
        myPlace = WidgetWeatherActivity.loadPlace(preferences, null);
        if(myPlace != null) {
            if (myPlace.getId() >= 0) {
                long lastUpdate = WidgetWeatherActivity.getLastUpdateTime(this.preferences);
                // A stored time of 0 means none was saved, so the current time is shown instead.
                if (lastUpdate == 0)
                    lastUpdate = Clock.now();
                try {
                    mWeatherIcon.setImageResource(myPlace.getIconRes());
                } catch (Exception e) {
                    // keep the current icon if the resource can't be set
                }
                // Month without a leading zero, two-digit day and 24-hour time, formatted in the
                // default locale and time zone.
                String lastUpdateTime = new SimpleDateFormat("M/dd HH:mm").format(new Date(lastUpdate));
                mWeatherUpdateTimes.setText(getResources().getString(R.string.updated_at) + lastUpdateTime);
            }
            mWeatherTemperature.setText(myPlace.getTemperature());
            if (!TextUtils.isEmpty(myPlace.getCityName())) {
                mWeatherCity.setText(myPlace.getCityName());
            }
        } else {
            mWeatherIcon.setImageResource(R.drawable.ic_weather_universe);
            mWeatherCity.setText(R.string.tap_to_login_sina_weather);
            mWeatherUpdateTimes.setText(R.string.weather_syncing);
        }
    }

    public void updateTextColor(int bg) {

        mWeatherTemperature.setTextColor(bg);
        mWeatherUpdateTimes.setTextColor(bg);
        mWeatherCity.setTextColor(bg);
        mWeatherUpdateIcon.setColorFilter(bg);
        mWeatherIcon.setColorFilter(bg);
        mWeatherLocationIV.setColorFilter(bg);
    }

    /**
     * Returns true only when a new fetch task was started; the caller uses that to decide whether
     * to spin the icon.
     */
    public boolean automaticUpdateWeather(Context context) {


        SharedPreferences weatherPreferences = context.getSharedPreferences("widget_weather_preference",
                Context.MODE_PRIVATE);
        myPlace = WidgetWeatherActivity.loadPlace(weatherPreferences, null);
        ConnectivityManager systemService = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();
        // With no active network, or one that is not available, nothing is started.
        if (activeNetworkInfo == null
                || !activeNetworkInfo.isAvailable()) {
            return false;
        }
        // With no saved place the weather activity is opened so one can be chosen, and false is
        // returned so no spin starts.
        if(myPlace == null) {
            WidgetWeatherActivity.addUpdateListener(SamsungWeatherClockView.this);
            WidgetWeatherActivity.startWeatherActivity(getContext());
            return false;
        } else {

            String url = PlaceManager.buildUrl(myPlace);
            // The previous task, if any, is asked to cancel, with the interrupt flag set only when
            // it is not already cancelled.
            if (getWeatherTask != null) {
                getWeatherTask.cancel(!getWeatherTask.isCancelled());
            }
            getWeatherTask = new WeatherFetchTask();
            getWeatherTask.setListener(this);
            getWeatherTask.setRequestId(102);
            getWeatherTask.execute(url);
            return true;
        }
    }

    @Override
    public void asyncRequestError(Exception e) {
        // On error only the spin is stopped; the shown weather stays as it was. Ending goes
        // through post so it runs on the view's UI thread.
        if (mRefreshAnimator != null) {
            SamsungWeatherClockView.this.post(this::endRefreshAnimation);
        }
    }

    @Override
    public void asyncRequestSuccess(int requestId, String data) {
        // The raw response is stored before parsing, so it is kept even when parsing later fails.
        WidgetWeatherActivity.saveWeatherData(data, preferences.edit());
        // Parsing and building the place run through TaskExecutor; view changes are posted back.
        TaskExecutor.execute(() -> {
            WeatherData weather = null;
            try {
                // A parse failure leaves weather null, so nothing more is saved or shown.
                weather = PlaceManager.parseWeather(myPlace, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (weather != null) {
                PlaceManager.Place place = myPlace;
                long last_updateTime = Clock.now();
                final SharedPreferences.Editor editor = preferences.edit();
                if (place != null) {
                    StringBuilder temperature = new StringBuilder();
                    // Only the unit "C" converts and appends °C; any other value, including an
                    // unset unit read as "", shows the raw value with °F.
                    if (TextUtils.equals(preferences.getString("unit", ""), "C")) {
                        if (weather.getCurrent().temperature == null) {
                            return;
                        }
                        temperature.append(WidgetWeatherActivity.convertToCelsius(weather.getCurrent().temperature));
                        temperature.append("°C");
                    } else {
                        temperature.append(weather.getCurrent().temperature);
                        temperature.append("°F");
                    }
                    int[] icons = WeatherData.iconResources();
                    int[] nightIcons = WeatherData.backgroundResources();
                    int code;
                    try {
                        // A non-numeric condition code ends the update with nothing saved.
                        code = java.lang.Integer.parseInt(weather.getCurrent().code);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // clamp the weather code to the icon tables
                    int index = Math.max(0, Math.min(48, code));
                    // The code is first clamped into 0..48, so 60 becomes 48, -3 becomes 0 and 12
                    // stays 12; if that index still falls outside either table, nothing is saved.
                    if (index >= icons.length || index >= nightIcons.length) {
                        return;
                    }
                    // These setters change the shared place object itself before it is saved.
                    place.setTemperature(temperature.toString());
                    place.setIconRes(icons[index]);
                    place.setIndex(index);
                    place.setBackgroundRes((nightIcons[index]));
                    place.setWind(weather.wind);
                    place.setDescription(weather.description);
                    if (last_updateTime == 0)
                        last_updateTime = Clock.now();
                    WidgetWeatherActivity.putUpdateTime(last_updateTime, editor);
                    WidgetWeatherActivity.savePlace(place, editor);
                    // Posted so the animator and views are touched on the UI thread.
                    SamsungWeatherClockView.this.post(SamsungWeatherClockView.this::finishRefreshAndUpdate);
                }
            }

        });
    }

    /**
     * Stops the spin, then redraws from preferences, which now hold the place and time just saved.
     */
    private void finishRefreshAndUpdate() {
        if (mRefreshAnimator != null) {
            mRefreshAnimator.end();
        }
        updateWeather();
    }

    /**
     * No null check is needed: it is posted only by asyncRequestError after it saw a non-null
     * animator, and the field is only ever replaced, never cleared.
     */
    private void endRefreshAnimation() {
        mRefreshAnimator.end();
    }
}
