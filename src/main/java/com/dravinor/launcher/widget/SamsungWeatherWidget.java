/*
 * Describes the weather clock widget for the launcher's custom widget list: its label, icon,
 * preview, a 3 by 1 cell size that is also the minimum, resizing on both axes, and the layout to
 * inflate. updateTheme recolours the inflated view for dark or light text.
 */
package com.dravinor.launcher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.dravinor.launcher.R;
import com.dravinor.launcher.util.UIUtils;

@Keep
public class SamsungWeatherWidget implements CustomAppWidget {

    Context mContext;

    public SamsungWeatherWidget(Context context) {
        mContext = context;
    }

    @Override
    public String getLabel() {
        return mContext.getResources().getString(R.string.weather_clock_widget);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_weather_widget;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.preview_weather_widget;
    }

    @Override
    public int getSpanX() {
        return 3;
    }

    @Override
    public int getSpanY() {
        return 1;
    }

    @Override
    public int getMinSpanX() {
        return 3;
    }

    @Override
    public int getMinSpanY() {
        return 1;
    }

    @Override
    public int getResizeMode() {
        return AppWidgetProviderInfo.RESIZE_BOTH;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.samsung_weather_clock;
    }

    @Override
    public void updateTheme(boolean[] prefs, View v) {
        // A given prefs array decides through its first entry; with null, UIUtils decides from the
        // context.
        final boolean darkText = prefs == null ? UIUtils.useDarkTextColor(mContext) : prefs[0];
        if (v instanceof SamsungWeatherClockView) {
            // Opaque black for dark text, opaque white otherwise; a view of any other type is left
            // unchanged.
            final int fontColor =  darkText ? 0xFF000000 : 0xFFFFFFFF;
            SamsungWeatherClockView samsungWeatherClockView = ((SamsungWeatherClockView) v);
            samsungWeatherClockView.updateTextColor(fontColor);
        }
    }
}
