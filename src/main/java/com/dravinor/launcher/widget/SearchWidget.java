/*
 * Describes the search bar widget for the launcher's custom widget list: its label, icon, preview,
 * a 4 by 1 cell size that is also the minimum, resizing on both axes, and the layout to inflate.
 * Its theme comes from the stored search bar settings rather than the text colour flags.
 */
package com.dravinor.launcher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.dravinor.launcher.R;
import com.dravinor.launcher.qsb.SearchDrawable;
import com.dravinor.launcher.setting.SettingsProvider;

@Keep
public class SearchWidget implements CustomAppWidget {

    Context mContext;

    /**
     * The context is kept for the label string and for the settings and colour lookups in
     * updateTheme.
     */
    public SearchWidget(Context context) {
        mContext = context;
    }

    @Override
    public String getLabel() {
        return mContext.getResources().getString(R.string.search_engine);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_search_widget;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.preview_search_widget;
    }

    @Override
    public int getSpanX() {
        return 4;
    }

    @Override
    public int getSpanY() {
        return 1;
    }

    @Override
    public int getMinSpanX() {
        return 4;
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
        return R.layout.google_search;
    }

    /**
     * The search bar takes the background the search bar style settings store (shape, colour and
     * logo), as their preview draws it.
     */
    @Override
    public void updateTheme(boolean[] prefs, View v) {
        // The prefs argument is not used. Unset settings fall back to background style 1, the
        // default search bar colour resource and logo 0, and a new drawable replaces the view's
        // background on each call.
        v.setBackground(new SearchDrawable(mContext,
                SettingsProvider.getIntCustomDefault(mContext, 1, "ui_desktop_search_bar_background"),
                SettingsProvider.getIntCustomDefault(mContext, mContext.getResources().getColor(R.color.default_search_bar_color), "ui_desktop_search_bar_color"),
                SettingsProvider.getIntCustomDefault(mContext, 0, "ui_desktop_search_bar_logo")));
    }
}
