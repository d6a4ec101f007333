/*
 * Hosts a PhotoFrameWidget inside the launcher's widget frame and creates it the first time the
 * view is attached, when the parent and its ItemInfo tag can be read. The nested Widget class
 * gives the listing sizes: it starts at two by two, cannot shrink below that, and can grow both
 * ways.
 */
package com.dravinor.launcher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dravinor.launcher.ItemInfo;
import com.dravinor.launcher.R;

import app.photoframe.PhotoFrameWidget;

/**
 * The photo frame on the home screen: the launcher widget's view (inflated into its
 * LauncherAppWidgetHostView) that holds one PhotoFrameWidget. The frame's widget id is the id of
 * the widget's item, so each frame keeps its own photo.
 */
public class PhotoFrameWrapView extends FrameLayout implements PhotoFrameWidget.PhotoFrameCallback {
    /**
     * Null until the first attach and kept afterwards, so detaching and reattaching reuses the
     * same frame and callback.
     */
    private PhotoFrameWidget frame;

    public PhotoFrameWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This guard keeps a second PhotoFrameWidget from being added on each reattach.
        if (frame == null) {
            ViewGroup parent = (ViewGroup) getParent();
            Object tag = parent == null ? null : parent.getTag();
            // The item's long id is narrowed to an int. Without an ItemInfo tag the frame gets
            // View.NO_ID, so every such frame receives that same id.
            int widgetId = tag instanceof ItemInfo ? (int) ((ItemInfo) tag).id : View.NO_ID;
            frame = new PhotoFrameWidget(getContext(), widgetId);
            frame.setCallback(this);
            // Fills this view completely, so the frame takes whatever size the launcher gives the
            // widget.
            addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** The photo frame as the add-widget screen lists it. */
    public static class Widget implements CustomAppWidget {
        private final Context mContext;

        public Widget(Context context) {
            mContext = context;
        }

        @Override
        public String getLabel() {
            return mContext.getResources().getString(R.string.photo_frame_widget_label);
        }

        @Override
        public int getIcon() {
            return R.drawable.ic_photo_frame_widget;
        }

        /**
         * The preview reuses the icon drawable.
         */
        @Override
        public int getPreviewImage() {
            return R.drawable.ic_photo_frame_widget;
        }

        @Override
        public int getSpanX() {
            return 2;
        }

        @Override
        public int getSpanY() {
            return 2;
        }

        @Override
        public int getMinSpanX() {
            return 2;
        }

        @Override
        public int getMinSpanY() {
            return 2;
        }

        @Override
        public int getResizeMode() {
            return AppWidgetProviderInfo.RESIZE_BOTH;
        }

        @Override
        public int getWidgetLayout() {
            return R.layout.widget_photo_frame;
        }

        @Override
        public void updateTheme(boolean[] prefs, View v) {
        }
    }
}
