/*
 * Shows a rounded sidebar card with the current place's weather and a strip of six upcoming hourly
 * slots. On creation it registers itself with WidgetWeatherActivity and at once calls onUpdated.
 * onUpdated loads the saved place and either passes it to HttpTasks together with this view, or
 * falls back to the empty state. updateWeather then fills the card from the hourly forecast when
 * WeatherData is given, or else from temperatures estimated from the day's high and low and cached
 * in dailyTempMap. That cache holds only while the unit and the location stay the same, and a
 * change to either clears it.
 */
package com.dravinor.launcher.slidingmenu.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravinor.launcher.R;
import com.dravinor.launcher.graphics.BezierRoundCornerDrawable;
import com.weather.widget.PlaceManager;
import com.weather.widget.WeatherData;
import com.weather.widget.WidgetWeatherActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import app.net.HttpTasks;
import callbacks.MultiActionRunnable;

public final class SidebarWeather extends ConstraintLayout implements com.weather.widget.WidgetWeatherActivity.WeatherUpdateListener {
    TextView mLocationTV;
    TextView mTemperanceTV;
    TextView mTemperanceRangeTV;
    TextView mWeatherStateTV;
    ImageView mWeatherIcon;
    ViewGroup mWeatherContainer;
    TextView mFellLikesTV;

    ImageView mUnknownIv;

    /**
     * Unit the cached estimates in dailyTempMap were computed in; when the preference flips, the
     * cache is cleared so values in the old unit are not shown again.
     */
    boolean mUseUnitC;

    /**
     * The six hourly slots in screen order; updateWeather fills them from index 0 upward, one hour
     * apart.
     */
    ArrayList<WeatherDailyBean> mWeatherDailyBeans = new ArrayList<>();

    /**
     * Estimated temperature per hour of day (0–23), used only when there is no hourly forecast;
     * filled lazily by updateWeather and kept between calls.
     */
    HashMap<Integer, Integer> dailyTempMap = new HashMap<>();

    public static final int ZERO = 0;

    public SidebarWeather(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.sidebar_weather_view, this, true);
        BezierRoundCornerDrawable backgroundDrawable = new BezierRoundCornerDrawable();
        backgroundDrawable.setColor();
        backgroundDrawable.setRadius(getResources().getDimension(R.dimen.dp_16));
        setBackground(backgroundDrawable);

        mLocationTV = this.findViewById(R.id.weather_place);
        mTemperanceTV = this.findViewById(R.id.temperance);
        mTemperanceRangeTV = this.findViewById(R.id.temperance_range);
        mWeatherStateTV = this.findViewById(R.id.weather_state);
        mWeatherIcon = this.findViewById(R.id.weather_icon);
        mWeatherContainer = this.findViewById(R.id.weather_container);
        ImageView quality = this.findViewById(R.id.quality);
        mFellLikesTV = this.findViewById(R.id.fell_likes_tv);

        mUnknownIv = this.findViewById(R.id.unknown_iv);

        // Registers this card as a WeatherUpdateListener so WidgetWeatherActivity can call its
        // onUpdated; the click handler registers it again after launching the weather screen.
        com.weather.widget.WidgetWeatherActivity.addUpdateListener(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                com.weather.widget.WidgetWeatherActivity.startWeatherActivity(getContext());

                com.weather.widget.WidgetWeatherActivity.addUpdateListener(SidebarWeather.this);
            }
        });

        // Slot views come in groups with no suffix and then suffixes 1 to 5; each group becomes
        // one WeatherDailyBean, so the bean index matches the slot's position in the layout.
        TextView hourTV = this.findViewById(R.id.hour_tv);
        TextView tempTV = this.findViewById(R.id.temp_tv);
        ImageView logoIV = this.findViewById(R.id.logo_iv);
        mWeatherDailyBeans.add(new WeatherDailyBean(hourTV, logoIV, tempTV));
        hourTV = this.findViewById(R.id.hour_tv1);
        tempTV = this.findViewById(R.id.temp_tv1);
        logoIV = this.findViewById(R.id.logo_iv1);
        mWeatherDailyBeans.add(new WeatherDailyBean(hourTV, logoIV, tempTV));
        hourTV = this.findViewById(R.id.hour_tv2);
        tempTV = this.findViewById(R.id.temp_tv2);
        logoIV = this.findViewById(R.id.logo_iv2);
        mWeatherDailyBeans.add(new WeatherDailyBean(hourTV, logoIV, tempTV));
        hourTV = this.findViewById(R.id.hour_tv3);
        tempTV = this.findViewById(R.id.temp_tv3);
        logoIV = this.findViewById(R.id.logo_iv3);
        mWeatherDailyBeans.add(new WeatherDailyBean(hourTV, logoIV, tempTV));
        hourTV = this.findViewById(R.id.hour_tv4);
        tempTV = this.findViewById(R.id.temp_tv4);
        logoIV = this.findViewById(R.id.logo_iv4);
        mWeatherDailyBeans.add(new WeatherDailyBean(hourTV, logoIV, tempTV));
        hourTV = this.findViewById(R.id.hour_tv5);
        tempTV = this.findViewById(R.id.temp_tv5);
        logoIV = this.findViewById(R.id.logo_iv5);
        mWeatherDailyBeans.add(new WeatherDailyBean(hourTV, logoIV, tempTV));

        // Initial fill; onUpdated ignores its argument and reads the saved place itself.
        onUpdated(null);

    }

    /**
     * Renders a place, with or without hourly data, or, when place is null, the empty "no weather
     * data" state with the unknown icon. The first slot is labelled with the next whole hour of
     * the device clock.
     */
    public final void updateWeather(WeatherData weatherData, PlaceManager.Place place) {
        // Next hour of the day, wrapping at midnight: at 23:40 this gives 0, so the labels read
        // 0:00, 1:00 and so on.
        int h = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
        if (place != null) {
            mUnknownIv.setVisibility(View.GONE);
            mWeatherIcon.setVisibility(View.VISIBLE);
            // The unit preference defaults to Fahrenheit; only an exact "C" selects Celsius.
            SharedPreferences pre = getContext().getSharedPreferences("widget_weather_preference", 0);
            String unit;
            if (pre.getString("unit", "F").equals("C")) {
                // The cached estimates were made in the other unit, so they are dropped before
                // switching.
                if (!mUseUnitC) {
                    dailyTempMap.clear();
                    mUseUnitC = true;
                }
                unit = "°C";
            } else {
                if (mUseUnitC) {
                    dailyTempMap.clear();
                    mUseUnitC = false;
                }
                unit = "°F";
            }

            // Strips the letter and leaves only the degree sign, which is then appended after
            // every temperature below.
            unit = replaceTemperance(unit);
            String location = place.getName();
            // A different place name invalidates the estimated curve, since it was built from the
            // old place's high and low.
            if (!TextUtils.equals(location, mLocationTV.getText())) {
                dailyTempMap.clear();
            }
            mLocationTV.setText(location);
            // If the icon resource fails to load, the unknown-weather drawable is shown instead.
            try {
                mWeatherIcon.setImageResource(place.getIconRes());
            } catch (Exception e) {
                mWeatherIcon.setImageResource(R.drawable.weather_unknown);
            }
            mTemperanceTV.setText(replaceTemperance(place.getTemperature()));
            mTemperanceRangeTV.setText(replaceTemperance(place.getLow()) + "/" + replaceTemperance(place.getHigh()));
            if (mWeatherStateTV != null) mWeatherStateTV.setText(place.getState());

            // Day range as integers for the estimate. If parsing the high fails, both stay 0; if
            // only the low fails, max keeps its parsed value and min stays 0.
            int max = ZERO;
            int min = ZERO;
            try {
                max = Integer.parseInt(place.getHigh().replace("°C", "").replace("°F", "").trim());
                min = Integer.parseInt(place.getLow().replace("°C", "").replace("°F", "").trim());
            } catch (Exception ignored) {
            }
            // Epoch seconds, compared directly with HourlyItem.time to find the first hour that
            // has not started yet.
            long current = System.currentTimeMillis() / 1000;
            if (weatherData != null) {
                ArrayList<WeatherData.HourlyItem> mHourlyItems = weatherData.getHourlyList();
                // The first hourly item that starts after now becomes slot 0 and the next five
                // items fill the rest; if no item lies in the future, no slot is touched.
                for (int i = 0; i < mHourlyItems.size(); i++) {
                    long hourlyStart = mHourlyItems.get(i).time;
                    if (current < hourlyStart) {
                        boolean hasSetFeelsLikesTV = false;
                        for (int a = 0; a < mWeatherDailyBeans.size(); a++) {
                            int b = i + a;
                            // Returning here leaves any remaining slots showing their previous
                            // contents when fewer than six future items exist.
                            if (b >= mHourlyItems.size()) return;

                            WeatherData.HourlyItem hourlyItem = mHourlyItems.get(b);
                            WeatherDailyBean weatherDailyBean = mWeatherDailyBeans.get(a);
                            String temp = hourlyItem.temperature;
                            // Converted only when the Celsius preference is on; otherwise the
                            // forecast value is shown as stored.
                            if (mUseUnitC) {
                                temp = WidgetWeatherActivity.convertToCelsius(temp);
                            }

                            // The feels-like text reuses the temperature of the first upcoming
                            // hour.
                            if (!hasSetFeelsLikesTV) {
                                mFellLikesTV.setText("Feels like " + temp + unit);
                                hasSetFeelsLikesTV = true;
                            }
                            weatherDailyBean.tempTV.setText(temp + unit);
                            int icon = -1;
                            try {
                                String weatherCode = hourlyItem.code;
                                // Codes above 48 are clamped to 48 before indexing the icon table.
                                // A non-numeric or negative code throws and leaves icon at -1,
                                // which then falls back to the place's current icon.
                                weatherCode = Math.min(Integer.parseInt(weatherCode), 48) + "";
                                icon = WeatherData.iconResources()[Integer.parseInt(weatherCode)];
                            } catch (Exception ignored) {
                            }

                            if (icon == -1) {
                                icon = place.getIconRes();
                            }
                            weatherDailyBean.logoIV.setImageResource(icon);
                            // Hour labels come from the clock counter h, not from the item's time;
                            // h advances one hour per slot and wraps from 23 to 0.
                            weatherDailyBean.hourTV.setText(h + ":00");
                            h++;
                            if (h == 24) {
                                h = 0;
                            }
                        }

                        // Only the first future item starts the strip, so scanning stops here.
                        break;
                    }
                }
            } else {
                // Without hourly data, each slot shows an estimated temperature for its hour along
                // with the place's current icon.
                boolean hasSetFeelsLikesTV = false;
                for (WeatherDailyBean weatherDailyBean : mWeatherDailyBeans) {
                    int currentHour = h % 24;
                    // A hit reuses an estimate from an earlier call; a miss rebuilds the curve.
                    Integer temp = dailyTempMap.get(currentHour);
                    if (temp == null) {
                        // No hourly forecast: estimate each hour's temperature from the day's range
                        float step = (float) (min - max);
                        float first = step / 13;
                        float rest = step / 7;
                        // The pinned hours are stored only when one of them is requested, so a
                        // later request for 14, 15, 23, 0 or 1 misses and rebuilds the whole curve
                        // once more.
                        if (currentHour == 14 || currentHour == 15) {
                            dailyTempMap.put(14, min);
                            dailyTempMap.put(15, min);
                        }
                        if (currentHour == 0 || currentHour == 1 || currentHour == 23) {
                            dailyTempMap.put(0, max);
                            dailyTempMap.put(1, max);
                            dailyTempMap.put(23, max);
                        }
                        // With max 30 and min 20, first is about -0.77 and rest about -1.43. Hour
                        // 2 is ceil(29.23)=30, hour 10 is floor(22.31)=22, hour 16 is
                        // floor(21.43)=21, and hour 19 is ceil(25.71)=26.
                        dailyTempMap.put(2, (int) Math.ceil(max + first * 1));
                        dailyTempMap.put(3, (int) Math.ceil(max + first * 2));
                        dailyTempMap.put(4, (int) Math.ceil(max + first * 3));
                        dailyTempMap.put(5, (int) Math.ceil(max + first * 4));
                        dailyTempMap.put(6, (int) Math.ceil(max + first * 5));
                        dailyTempMap.put(7, (int) Math.ceil(max + first * 6));
                        dailyTempMap.put(8, (int) Math.ceil(max + first * 8));
                        dailyTempMap.put(9, (int) Math.ceil(max + first * 9));
                        dailyTempMap.put(10, (int) Math.floor(max + first * 10));
                        dailyTempMap.put(11, (int) Math.floor(max + first * 11));
                        dailyTempMap.put(12, (int) Math.floor(max + first * 12));
                        // Hour 13 never exceeds the parsed low.
                        dailyTempMap.put(13, (int) Math.min(min, Math.floor(max + first * 13)));

                        dailyTempMap.put(16, (int) Math.floor(min - rest * 1));
                        dailyTempMap.put(17, (int) Math.floor(min - rest * 2));
                        dailyTempMap.put(18, (int) Math.floor(min - rest * 3));
                        dailyTempMap.put(19, (int) Math.ceil(min - rest * 4));
                        dailyTempMap.put(20, (int) Math.ceil(min - rest * 5));
                        dailyTempMap.put(21, (int) Math.ceil(min - rest * 6));
                        // Hour 22 never falls below the parsed high.
                        dailyTempMap.put(22, (int) Math.max(max, Math.ceil(min - rest * 7)));
                        temp = dailyTempMap.get(currentHour);
                    }

                    // As in the forecast branch, the first slot's value doubles as the feels-like
                    // text.
                    if (!hasSetFeelsLikesTV) {
                        mFellLikesTV.setText("Feels like " + temp + unit);
                        hasSetFeelsLikesTV = true;
                    }
                    weatherDailyBean.tempTV.setText(temp + unit);
                    weatherDailyBean.logoIV.setImageResource(place.getIconRes());
                    weatherDailyBean.hourTV.setText(h + ":00");
                    h++;
                    if (h == 24) {
                        h = 0;
                    }
                }
            }
        } else {
            // No saved place: blank every text and slot icon, and show the unknown image instead
            // of the weather icon.
            mLocationTV.setText(getResources().getString(R.string.noWeatherData));
            mTemperanceTV.setText("");
            mTemperanceRangeTV.setText("");
            if (mWeatherStateTV != null) mWeatherStateTV.setText("");
            mFellLikesTV.setText("");
            for (WeatherDailyBean weatherDailyBean : mWeatherDailyBeans) {
                weatherDailyBean.tempTV.setText("");
                weatherDailyBean.logoIV.setImageDrawable(null);
                weatherDailyBean.hourTV.setText("");
            }
            mUnknownIv.setVisibility(View.VISIBLE);
            mWeatherIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Removes every 'C' and 'F' character, e.g. "72°F" becomes "72°"; null or empty input is
     * returned unchanged.
     */
    private static String replaceTemperance(String temp) {
        return !TextUtils.isEmpty(temp) ? temp.replace("C", "").replace("F", "") : temp;
    }

    /**
     * Ignores the passed place and reloads the saved one from preferences. With a saved place, the
     * work goes to HttpTasks.runThen through a MultiActionRunnable with action 1; without one, the
     * card shows its empty state at once.
     */
    @Override
    public void onUpdated(PlaceManager.Place place) {
        PlaceManager.Place usePlace = WidgetWeatherActivity.loadPlace(WidgetWeatherActivity.getPreferences(getContext()), null);
        if (usePlace != null) {
            HttpTasks.runThen(new MultiActionRunnable(1, this, usePlace), null);
        } else {
            updateWeather(null, null);
        }
    }

    /**
     * Holder for one hourly slot's hour label, icon and temperature views.
     */
    public static final class WeatherDailyBean {
        public TextView hourTV;
        public ImageView logoIV;
        public TextView tempTV;

        WeatherDailyBean(TextView h, ImageView logo, TextView temp) {
            hourTV = h;
            logoIV = logo;
            tempTV = temp;
        }
    }
}
