/*
 * Data for one schedule row: title, time text, color and start millis.
 */
package com.dravinor.launcher.widget;

final class ScheduleItem {

    String title;
    String duration;
    int color;
    long startTime;

    public ScheduleItem() {

    }

    public ScheduleItem(String title, String startTime, String color, long startMillis) {

        this.title = title;
        this.duration = startTime;
        // A non-decimal color string falls back to a fixed color; the startTime argument fills
        // duration.
        try {
            this.color = Integer.parseInt(color);
        } catch (Exception e) {
            e.printStackTrace();
            this.color = 0xffff2222;
        }
        this.startTime = startMillis;
    }
}
