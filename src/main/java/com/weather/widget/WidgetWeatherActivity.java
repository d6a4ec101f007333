/*
 * Lets the user type a city and choose Celsius or Fahrenheit, fetches that city's weather through
 * WeatherFetchTask, and on success stores the raw report, the update time and a filled-in place
 * before telling registered listeners and closing. The static helpers read and write the shared
 * preferences file. Every call to getPreferences also copies the saved unit into the static
 * PlaceManager.unit, so that field stays in step with what was last saved. Listeners are held
 * weakly, so a view that registers and is then discarded drops out without being removed.
 */
package com.weather.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dravinor.launcher.R;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import utils.Clock;

/**
 * Picks the weather place and unit, fetches the place's weather once and tells the weather views
 * that registered for updates. Its static helpers keep the place, the last report and its time in
 * the preferences file the widgets share.
 */
public class WidgetWeatherActivity extends Activity implements WeatherFetchTask.Listener {

    public static final String PREFS_NAME = "widget_weather_preference";
    private static final String KEY_PLACE = "place";
    private static final String KEY_WEATHER = "weather_data";
    private static final String KEY_UPDATE_TIME = "last_update_time";
    private static final String KEY_UNIT = "unit";

    /**
     * The WeakHashMap keeps a listener only while something else holds it; neither the map nor the
     * set view is synchronized.
     */
    private static final Set<WeatherUpdateListener> sListeners =
            Collections.newSetFromMap(new WeakHashMap<WeatherUpdateListener, Boolean>());

    public interface WeatherUpdateListener {
        void onUpdated(PlaceManager.Place place);
    }

    private EditText mCityInput;
    private RadioGroup mUnitGroup;
    private PlaceManager.Place mPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_weather);
        SharedPreferences preferences = getPreferences(this);
        mCityInput = findViewById(R.id.weather_city_input);
        mUnitGroup = findViewById(R.id.weather_unit_group);
        // With no saved place, or one that fails to parse, loadPlace returns the null fallback and
        // the city field stays empty.
        PlaceManager.Place place = loadPlace(preferences, null);
        if (place != null) {
            mCityInput.setText(place.getCityName());
        }
        // Fahrenheit is the default; only a saved "C" selects the Celsius button.
        mUnitGroup.check("C".equals(preferences.getString(KEY_UNIT, "F")) ? R.id.weather_unit_c : R.id.weather_unit_f);
        findViewById(R.id.weather_ok).setOnClickListener(v -> choosePlace());
    }

    /**
     * The trimmed city must be non-empty. The unit is saved before the fetch, so it stays chosen
     * even when the request fails.
     */
    private void choosePlace() {
        String city = mCityInput.getText().toString().trim();
        if (TextUtils.isEmpty(city)) {
            mCityInput.setError(getString(R.string.weather_enter_city));
            return;
        }
        String unit = mUnitGroup.getCheckedRadioButtonId() == R.id.weather_unit_c ? "C" : "F";
        getPreferences(this).edit().putString(KEY_UNIT, unit).apply();
        PlaceManager.unit = unit;
        // A new place with id 0 replaces any earlier one, and asyncRequestSuccess fills whatever
        // mPlace holds then, so a second tap before the first answer arrives makes the first
        // answer fill the newer place.
        mPlace = new PlaceManager.Place(0, city);
        WeatherFetchTask task = new WeatherFetchTask();
        // The request id stays at its default, and asyncRequestSuccess ignores it.
        task.setListener(this);
        task.execute(PlaceManager.buildUrl(mPlace));
    }

    @Override
    public void asyncRequestSuccess(int requestId, String data) {
        SharedPreferences preferences = getPreferences(this);
        WeatherData weather = PlaceManager.parseWeather(mPlace, data);
        // A null parse result counts as a failure and reuses the error path, so the user sees the
        // same toast.
        if (weather == null) {
            asyncRequestError(new JSONException(data));
            return;
        }
        int code;
        try {
            // The code is parsed and clamped to 0..48, so 60 becomes 48 and -3 becomes 0 instead
            // of falling outside the resource arrays; a non-numeric code goes to the error path.
            code = Math.max(0, Math.min(WeatherData.CODE_COUNT - 1, Integer.parseInt(weather.getCurrent().code)));
        } catch (NumberFormatException e) {
            asyncRequestError(e);
            return;
        }
        // The server's Fahrenheit text is shown in the chosen unit: "68" with unit C gives "20°C".
        mPlace.setTemperature(formatTemperature(weather.getCurrent().temperature, PlaceManager.unit));
        mPlace.setIconRes(WeatherData.iconResources()[code]);
        mPlace.setIndex(code);
        mPlace.setBackgroundRes(WeatherData.backgroundResources()[code]);
        mPlace.setWind(weather.wind);
        mPlace.setDescription(weather.description);
        // saveWeatherData applies its own editor. The second editor carries the update time, which
        // putUpdateTime only puts, and savePlace's apply commits the time and the place together.
        saveWeatherData(data, preferences.edit());
        SharedPreferences.Editor editor = preferences.edit();
        putUpdateTime(Clock.now(), editor);
        savePlace(mPlace, editor);
        // Listeners are told after the place is applied, and apply updates the in-memory
        // preferences at once, so a listener reading them sees the new values.
        notifyUpdated(mPlace);
        finish();
    }

    @Override
    public void asyncRequestError(Exception e) {
        // Failure only shows a toast and keeps the activity open, so the user can correct the city
        // and try again.
        Toast.makeText(this, R.string.weather_fetch_failed, Toast.LENGTH_SHORT).show();
    }

    private static void notifyUpdated(PlaceManager.Place place) {
        // Iterating over a copy lets a listener register, or be dropped, during onUpdated without
        // a ConcurrentModificationException.
        for (WeatherUpdateListener listener : new ArrayList<>(sListeners)) {
            listener.onUpdated(place);
        }
    }

    public static SharedPreferences getPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Side effect on every lookup: the saved unit, default F, is copied into
        // PlaceManager.unit.
        PlaceManager.unit = preferences.getString(KEY_UNIT, "F");
        return preferences;
    }

    public static SharedPreferences getWeatherPrefs(Context context) {
        return getPreferences(context);
    }

    /** The saved place, or fallback when none is saved. */
    public static PlaceManager.Place loadPlace(SharedPreferences preferences, PlaceManager.Place fallback) {
        String text = preferences.getString(KEY_PLACE, null);
        if (text == null) {
            return fallback;
        }
        try {
            // A stored value that does not parse as a place falls back the same way as no value.
            return PlaceManager.Place.fromJson(text);
        } catch (JSONException e) {
            return fallback;
        }
    }

    public static void savePlace(PlaceManager.Place place, SharedPreferences.Editor editor) {
        // apply runs here, so anything already put in the same editor is committed with the place.
        editor.putString(KEY_PLACE, place.toJson()).apply();
    }

    public static void saveWeatherData(String data, SharedPreferences.Editor editor) {
        editor.putString(KEY_WEATHER, data).apply();
    }

    public static String getWeatherText(SharedPreferences preferences) {
        return preferences.getString(KEY_WEATHER, null);
    }

    public static String getWeatherString(SharedPreferences preferences) {
        return getWeatherText(preferences);
    }

    public static void putUpdateTime(long time, SharedPreferences.Editor editor) {
        // Only puts the time; it is written when the caller applies the editor, as savePlace does
        // in asyncRequestSuccess.
        editor.putLong(KEY_UPDATE_TIME, time);
    }

    public static long getLastUpdateTime(SharedPreferences preferences) {
        // 0 means no update time has been stored.
        return preferences.getLong(KEY_UPDATE_TIME, 0);
    }

    public static void addUpdateListener(WeatherUpdateListener listener) {
        sListeners.add(listener);
    }

    public static void startWeatherActivity(Context context) {
        Intent intent = new Intent(context, WidgetWeatherActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Loads the unit before a clock opens the picker. */
    public static void init(Context context) {
        getPreferences(context);
    }

    public static void launch(View host) {
        // A host view that implements WeatherUpdateListener is registered before the picker opens,
        // so it receives the place once a fetch succeeds.
        if (host instanceof WeatherUpdateListener) {
            addUpdateListener((WeatherUpdateListener) host);
        }
        startWeatherActivity(host.getContext());
    }

    /** Fahrenheit text to whole degrees Celsius; text that is no number comes back as it is. */
    public static String convertToCelsius(String fahrenheit) {
        try {
            // Rounds to the nearest whole degree: "50" gives (50 - 32) * 5 / 9 = 10, and "33"
            // gives 0.56, which rounds to 1.
            return String.valueOf(Math.round((Double.parseDouble(fahrenheit.trim()) - 32) * 5 / 9));
        } catch (NumberFormatException | NullPointerException e) {
            return fahrenheit;
        }
    }

    static String formatTemperature(String fahrenheit, String unit) {
        // A missing temperature stays null rather than becoming "null°F".
        if (fahrenheit == null) {
            return null;
        }
        // Any unit other than "C" shows the text unchanged with a °F suffix.
        return "C".equals(unit) ? convertToCelsius(fahrenheit) + "°C" : fahrenheit + "°F";
    }
}
