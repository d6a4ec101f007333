/*
 * Hosts widgets on the home screen, and every host view it creates is a LauncherAppWidgetHostView.
 * Other apps' widgets go through the platform path in super.createView, which calls onCreateView
 * for the frame. The launcher's own widgets never reach the platform: createView inflates the
 * widget's layout into a fresh frame and has the widget apply its theme. getCustomWidgets builds
 * the provider descriptions for those own widgets.
 */
package com.dravinor.launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dravinor.launcher.widget.AnimeCalendarWidget;
import com.dravinor.launcher.widget.BoostWidget;
import com.dravinor.launcher.widget.DigitalClockWidget;
import com.dravinor.launcher.widget.ParallaxWallpaperDisplayWidget;
import com.dravinor.launcher.widget.RocketCleanWidget;
import com.dravinor.launcher.widget.PhotoFrameWrapView;
import com.dravinor.launcher.widget.SamsungWeatherWidget;
import com.dravinor.launcher.widget.SearchWidget;

import java.util.ArrayList;

/**
 * The launcher's widget host: the views of other apps' widgets, and those of the launcher's own
 * widgets, inflated from their layouts.
 */
public class LauncherAppWidgetHost extends AppWidgetHost {

    public LauncherAppWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }

    /**
     * The launcher's own widgets, as the add-widget screen lists them (the wallpaper changer is
     * placed by the launcher itself, on "uri_change_wallpaper").
     */
    public static ArrayList<LauncherAppWidgetProviderInfo> getCustomWidgets(Context context) {
        // Every call builds new widget objects and new descriptions, so callers never share
        // entries, and the list keeps the order of the add calls below.
        ArrayList<LauncherAppWidgetProviderInfo> list = new ArrayList<>();
        list.add(new LauncherAppWidgetProviderInfo(context, new SearchWidget(context)));
        list.add(new LauncherAppWidgetProviderInfo(context, new SamsungWeatherWidget(context)));
        list.add(new LauncherAppWidgetProviderInfo(context, new ParallaxWallpaperDisplayWidget(context)));
        list.add(new LauncherAppWidgetProviderInfo(context, new BoostWidget(context)));
        list.add(new LauncherAppWidgetProviderInfo(context, new RocketCleanWidget(context)));
        list.add(new LauncherAppWidgetProviderInfo(context, new AnimeCalendarWidget(context)));
        list.add(new LauncherAppWidgetProviderInfo(context, new DigitalClockWidget(context)));
        list.add(new LauncherAppWidgetProviderInfo(context, new PhotoFrameWrapView.Widget(context)));
        return list;
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        // Every platform-created view is the launcher's frame, so other apps' widgets get the same
        // whole-widget long press as the launcher's own.
        return new LauncherAppWidgetHostView(context);
    }

    /** A launcher widget's view holds its layout, coloured for the wallpaper. */
    public AppWidgetHostView createView(Context context, int appWidgetId, LauncherAppWidgetProviderInfo appWidget) {
        // isCustomWidget is true only for descriptions built by the CustomAppWidget constructor,
        // so only those reach the inflation below.
        if (!appWidget.isCustomWidget) {
            return super.createView(context, appWidgetId, appWidget);
        }
        LauncherAppWidgetHostView hostView = new LauncherAppWidgetHostView(context);
        // The frame is given as parent only for layout parameters and the view is not attached
        // (false), so the next line adds it exactly once as the frame's first child.
        View content = LayoutInflater.from(context).inflate(appWidget.initialLayout, hostView, false);
        hostView.addView(content);
        // Null is passed as the first argument; the widget is handed only its inflated content to
        // colour.
        appWidget.customWidget.updateTheme(null, content);
        return hostView;
    }
}
