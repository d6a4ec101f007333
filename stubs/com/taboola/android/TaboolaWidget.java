package com.taboola.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taboola.android.listeners.TaboolaDetectAdEventsListener;

import java.util.Map;

/**
 * Stand-in for the Taboola SDK's news/recommendation widget (an ad and content service that is
 * not rebuilt). It keeps the placement it is given and, asked for content, reports that none
 * came: the side menu's news page then shows its "loading failed" state.
 */
public class TaboolaWidget extends FrameLayout {

    private TaboolaDetectAdEventsListener mListener;
    private String mPublisher;

    public TaboolaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaboolaWidget setPublisher(String publisher) {
        mPublisher = publisher;
        return this;
    }

    /**
     * These setters ignore their argument in this stub; the Taboola SDK uses them in its content
     * request.
     */
    public TaboolaWidget setPageType(String pageType) {
        return this;
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        return this;
    }

    public TaboolaWidget setPlacement(String placement) {
        return this;
    }

    public TaboolaWidget setMode(String mode) {
        return this;
    }

    public TaboolaWidget setTargetType(String targetType) {
        return this;
    }

    public TaboolaWidget setInterceptScroll(boolean intercept) {
        return this;
    }

    public void setExtraProperties(Map<String, String> properties) {
    }

    public void setTaboolaDetectAdEventsListener(TaboolaDetectAdEventsListener listener) {
        mListener = listener;
    }

    /** No content service is reached: the listener hears that the fetch failed. */
    public void fetchContent() {
        // The Taboola SDK requests content here; this stub only posts a failure, so this widget
        // never calls onTaboolaDidReceiveAd.
        post(this::reportNoContent);
    }

    public void refresh() {
        fetchContent();
    }

    private void reportNoContent() {
        if (mListener != null) {
            mListener.onTaboolaDidFailAd("no content service for publisher " + mPublisher);
        }
    }
}
