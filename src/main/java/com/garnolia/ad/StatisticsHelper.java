/*
 * Keeps a running counter per event name in a private preference file and, when reporting, sends
 * the event with its new count through HttpClient.logEvent; both public methods bump the counter
 * first, so the number sent includes the current event.
 */
package com.garnolia.ad;

import android.content.Context;
import android.content.SharedPreferences;

import app.ads2.HttpClient;

/**
 * Usage statistics of the launcher's tools (the boost widgets): each event is counted in the
 * pref file "statistics_pref", and a reported event goes to Umeng with its count.
 */
public final class StatisticsHelper {
    private static StatisticsHelper instance;

    public static synchronized StatisticsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsHelper();
        }
        return instance;
    }

    /**
     * Read, add one, write back: an event never seen before starts at 0 and returns 1; apply()
     * writes in the background, so callers use the returned value rather than reading the file
     * again.
     */
    private int count(Context context, String event) {
        SharedPreferences prefs = context.getSharedPreferences("statistics_pref", Context.MODE_PRIVATE);
        int count = prefs.getInt(event, 0) + 1;
        prefs.edit().putInt(event, count).apply();
        return count;
    }

    /** Counts the event; reports it at once when reportNow is set. */
    public void recordEvent(Context context, String event, boolean reportNow) {
        int count = count(context, event);
        if (reportNow) {
            HttpClient.logEvent(context, event, String.valueOf(count));
        }
    }

    /** Counts and reports the event; a null event is nothing to report. */
    public void report(Context context, String event) {
        if (event == null) return;
        HttpClient.logEvent(context, event, String.valueOf(count(context, event)));
    }
}
