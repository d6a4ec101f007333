package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng's analytics agent, an analytics service that is not rebuilt. The served jar
 * (com.umeng.umsdk:common 9.5.4) is kept, but its MobclickAgent class has no stack map frames and
 * fails the JVM's bytecode verification on this host, so this class, earlier on the class path,
 * takes its place: it keeps the events and errors in memory and sends nothing.
 */
public class MobclickAgent {

    public enum PageMode {AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL}

    private static final List<String> sEvents = Collections.synchronizedList(new ArrayList<>());

    /** The events recorded so far, oldest first. */
    public static List<String> getEvents() {
        return new ArrayList<>(sEvents);
    }

    public static void onEvent(Context context, String eventId) {
        sEvents.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        sEvents.add(eventId + ":" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        sEvents.add(eventId + ":" + attributes);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportError(Context context, String error) {
        sEvents.add("error:" + error);
    }

    public static void reportError(Context context, Throwable error) {
        sEvents.add("error:" + error);
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
