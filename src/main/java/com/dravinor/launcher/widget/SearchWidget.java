package com.dravinor.launcher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.dravinor.launcher.R;

@Keep
public class SearchWidget implements CustomAppWidget {

    Context mContext;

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
        // Four cells wide and one cell tall, and it cannot be shrunk below that.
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
     * Theme changes are ignored; the search bar keeps the colors from its layout.
     */
    @Override
    public void updateTheme(boolean[] prefs, View v) {}
}
