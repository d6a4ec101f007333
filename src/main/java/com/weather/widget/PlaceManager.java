/*
 * Holds the widget's place model and turns server answers into it. buildUrl adds a weather path
 * and a city query to NetUtils.serverBase. parseWeather reads the answer with WeatherData.fromJson
 * and writes the formatted low and high, plus the description, onto the given place. Place is
 * stored as JSON, and toJson and fromJson use the same keys.
 */
package com.weather.widget;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.NetUtils;

/**
 * The place whose weather the widgets show: buildUrl asks the weather server (at the one base-URL
 * setting, NetUtils.serverBase) for a place, parseWeather reads its answer and copies the day's
 * range onto the place.
 */
public class PlaceManager {

    /** "C" or "F": the unit the day's range is stored in. */
    static String unit = "F";

    public static String buildUrl(Place place) {
        // The path segment and the city are encoded by Uri.Builder, so a city such as "San Jose"
        // is sent as San%20Jose.
        return Uri.parse(NetUtils.serverBase).buildUpon().appendPath("weather")
                .appendQueryParameter("city", place.getCityName()).build().toString();
    }

    /** Returns the report, or null when the text is no weather report. */
    public static WeatherData parseWeather(Place place, String text) {
        WeatherData data;
        // Only JSONException is turned into null; any other exception from fromJson propagates.
        try {
            data = WeatherData.fromJson(text);
        } catch (JSONException e) {
            return null;
        }
        // A null place still gets the parsed report back, just without copying the range.
        if (place != null) {
            // The low and high are stored as formatted text in the current unit, replacing what
            // the place held.
            place.low = WidgetWeatherActivity.formatTemperature(data.getCurrent().low, unit);
            place.high = WidgetWeatherActivity.formatTemperature(data.getCurrent().high, unit);
            place.state = data.description;
        }
        return data;
    }

    public static WeatherData loadWeather(Place place, String text) {
        // Gives the same result as parseWeather, including the update of the place.
        return parseWeather(place, text);
    }

    /**
     * Fields are package-visible, so PlaceManager and fromJson set them directly; name starts
     * equal to city.
     */
    public static class Place {
        int id;
        String name;
        String city;
        String temperature;
        String low;
        String high;
        String state;
        int iconRes;
        int backgroundRes;
        int index;
        String wind;
        String description;

        public Place(int id, String city) {
            this.id = id;
            this.name = city;
            this.city = city;
        }

        public int getId() { return id; }
        public String getName() { return name; }
        public String getCityName() { return city; }
        public String getTemperature() { return temperature; }
        public String getLow() { return low; }
        public String getHigh() { return high; }
        public String getState() { return state; }
        public int getIconRes() { return iconRes; }
        public void setTemperature(String temperature) { this.temperature = temperature; }
        public void setIconRes(int iconRes) { this.iconRes = iconRes; }
        public void setIndex(int index) { this.index = index; }
        public void setBackgroundRes(int backgroundRes) { this.backgroundRes = backgroundRes; }
        public void setWind(String wind) { this.wind = wind; }
        public void setDescription(String description) { this.description = description; }

        String toJson() {
            try {
                // JSONObject.put with a null value removes the key, so null fields are left out
                // and fromJson reads them back as null through its defaults.
                return new JSONObject().put("id", id).put("name", name).put("city", city)
                        .put("temperature", temperature).put("low", low).put("high", high)
                        .put("state", state).put("icon", iconRes).put("background", backgroundRes)
                        .put("index", index).put("wind", wind).put("description", description).toString();
            } catch (JSONException e) {
                // put declares JSONException; it is rethrown unchecked so callers need not catch
                // it.
                throw new IllegalStateException(e);
            }
        }

        static Place fromJson(String text) throws JSONException {
            JSONObject json = new JSONObject(text);
            // id and city are required and throw JSONException when missing. The other keys fall
            // back: name to city, and the ints to 0.
            Place place = new Place(json.getInt("id"), json.getString("city"));
            place.name = json.optString("name", place.city);
            place.temperature = json.optString("temperature", null);
            place.low = json.optString("low", null);
            place.high = json.optString("high", null);
            place.state = json.optString("state", null);
            place.iconRes = json.optInt("icon");
            place.backgroundRes = json.optInt("background");
            place.index = json.optInt("index");
            place.wind = json.optString("wind", null);
            place.description = json.optString("description", null);
            return place;
        }
    }
}
