/*
 * Parses a weather server's JSON body into one mutable report object and maps its numeric
 * condition codes to drawable resources. fromJson requires current.temperature and current.code,
 * and time, temperature and code on every hourly entry; the optional fields stay null when absent.
 * Callers parse the code string themselves and use it to index the arrays that iconResources and
 * backgroundResources build from the shared byCode table. Both arrays have CODE_COUNT entries, so
 * a code must be clamped to 0..48 before indexing, as WidgetWeatherActivity does.
 */
package com.weather.widget;

import com.dravinor.launcher.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One weather report as the weather server sends it: the current conditions, wind, a description
 * and the hourly forecast. Temperatures are in Fahrenheit; codes index {@link #iconResources()}.
 */
public class WeatherData {

    /** Condition codes run from 0 to 48; each code has one icon and one background. */
    public static final int CODE_COUNT = 49;

    public String wind;
    public String description;
    /**
     * Final and filled in place by fromJson; getCurrent hands out this same instance, so changes
     * made through it change the report.
     */
    private final Current current = new Current();
    /**
     * getHourlyList returns this list itself, not a copy, in the order of the server's hourly
     * array.
     */
    private final ArrayList<HourlyItem> hourlyList = new ArrayList<>();

    public static class Current {
        public String temperature;
        public String code;
        public String low;
        public String high;
    }

    public static class HourlyItem {
        /** Start of the hour, in seconds since the epoch. */
        public long time;
        public String temperature;
        public String code;
    }

    public Current getCurrent() {
        return current;
    }

    public ArrayList<HourlyItem> getHourlyList() {
        return hourlyList;
    }

    /** Reads the server's JSON body; throws when it is not a weather report. */
    public static WeatherData fromJson(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        JSONObject now = json.getJSONObject("current");
        WeatherData data = new WeatherData();
        data.current.temperature = now.getString("temperature");
        data.current.code = now.getString("code");
        // optString with a null fallback leaves low and high null when their keys are absent, so
        // they must be checked before display.
        data.current.low = now.optString("low", null);
        data.current.high = now.optString("high", null);
        data.wind = json.optString("wind", null);
        data.description = json.optString("description", null);
        // optJSONArray gives null for a missing hourly key, and the loop condition tests for that
        // on every pass, so a report without hours parses with an empty list instead of failing.
        JSONArray hourly = json.optJSONArray("hourly");
        for (int i = 0; hourly != null && i < hourly.length(); i++) {
            JSONObject hour = hourly.getJSONObject(i);
            HourlyItem item = new HourlyItem();
            // getLong throws JSONException when time is missing or not numeric, which aborts the
            // whole parse rather than skipping that hour.
            item.time = hour.getLong("time");
            item.temperature = hour.getString("temperature");
            item.code = hour.getString("code");
            data.hourlyList.add(item);
        }
        return data;
    }

    /** The icon of each condition code: storms, snow, rain, fog, clouds and clear sky. */
    public static int[] iconResources() {
        // A new 49-entry array is built on every call.
        return byCode(R.drawable.weather_storm, R.drawable.weather_snow, R.drawable.weather_rain,
                R.drawable.weather_fog, R.drawable.weather_cloudy, R.drawable.weather_sunny,
                R.drawable.weather_unknown);
    }

    /** The background of each condition code, in the same groups as the icons. */
    public static int[] backgroundResources() {
        // Fog and unknown codes both get the cloudy background, so the two arrays share their
        // grouping but not every picture.
        return byCode(R.drawable.weather_bg_storm, R.drawable.weather_bg_snow, R.drawable.weather_bg_rain,
                R.drawable.weather_bg_cloudy, R.drawable.weather_bg_cloudy, R.drawable.weather_bg_clear,
                R.drawable.weather_bg_cloudy);
    }

    /**
     * A code takes the first test it passes, and later tests such as code <= 22 rely on earlier
     * ones having taken their codes. Traced: 8 fails storm and snow and passes code <= 12, so
     * rain; 19 reaches fog; 23 passes nothing until code <= 36, so clear; 48 passes no test, so
     * unknown.
     */
    private static int[] byCode(int storm, int snow, int rain, int fog, int cloudy, int clear, int unknown) {
        int[] res = new int[CODE_COUNT];
        for (int code = 0; code < CODE_COUNT; code++) {
            if (code <= 4 || (code >= 37 && code <= 39) || code == 45 || code == 47) {
                res[code] = storm;
            } else if (code <= 7 || (code >= 13 && code <= 16) || code == 18 || code == 25
                    || (code >= 41 && code <= 43) || code == 46) {
                res[code] = snow;
            } else if (code <= 12 || code == 17 || code == 35 || code == 40) {
                res[code] = rain;
            } else if (code <= 22) {
                res[code] = fog;
            } else if ((code >= 26 && code <= 30) || code == 44) {
                res[code] = cloudy;
            } else if (code <= 36) {
                res[code] = clear;
            } else {
                res[code] = unknown;
            }
        }
        return res;
    }
}
