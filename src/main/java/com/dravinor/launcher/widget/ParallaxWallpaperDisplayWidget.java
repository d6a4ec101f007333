/*
 * Describes a fixed 4 by 2, non-resizable launcher widget through its layout, icon, preview and
 * label resources. The context field holds either the passed Context or, from the no-argument
 * constructor, a primary-strength Collator with canonical decomposition; getLabel works only with
 * the first and matches only with the second.
 */
package com.dravinor.launcher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.View;

import com.dravinor.launcher.R;

import java.text.Collator;

public final class ParallaxWallpaperDisplayWidget implements CustomAppWidget {
    private final Object context;

    public ParallaxWallpaperDisplayWidget(Context context) {
        this.context = context;
    }

    public ParallaxWallpaperDisplayWidget() {
        this.context = Collator.getInstance();
        ((Collator) this.context).setStrength(Collator.PRIMARY);
        ((Collator) this.context).setDecomposition(Collator.CANONICAL_DECOMPOSITION);
    }

    @Override
    public void updateTheme(boolean[] newThemeColors, View widgetProvider) {

    }

    @Override
    public int getWidgetLayout() {
        return R.layout.view_parallax_wallpaper_widget;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_anime_parallax_wallpaper_widget;
    }

    @Override
    public String getLabel() {
        return ((Context) context).getResources().getString(R.string.parallax_wallpaper_widget_label);
    }

    @Override
    public int getSpanX() {
        return 4;
    }

    @Override
    public int getSpanY() {
        return 2;
    }

    @Override
    public int getMinSpanX() {
        return 4;
    }

    @Override
    public int getMinSpanY() {
        return 2;
    }

    @Override
    public int getResizeMode() {
        return AppWidgetProviderInfo.RESIZE_NONE;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.ic_anime_parallax_wallpaper_widget_preview;
    }


    /**
     * Returns true when the collator finds the strings equal; when the first comparison gives
     * exactly -1, src with U+FFFF appended is compared again and any result above -1 counts as a
     * match.
     */
    public boolean matches(String src, String sub) {
        int i = ((Collator) context).compare(src, sub);
        if (i != -1) {
            return i == 0;
        }
        return ((Collator) context).compare(src + "\uffff", sub) > -1;
    }

}
