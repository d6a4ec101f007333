package com.taboola.android.listeners;

import com.taboola.android.TaboolaWidget;

/** Stand-in for the Taboola SDK's listener of a widget's content results. */
public interface TaboolaDetectAdEventsListener {
    void onTaboolaDidFailAd(String reason);

    void onTaboolaDidReceiveAd(TaboolaWidget taboolaWidget);
}
