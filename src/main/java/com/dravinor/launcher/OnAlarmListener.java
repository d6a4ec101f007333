/*
 * Callback interface with one method, onAlarm, which takes no arguments and returns nothing.
 */
package com.dravinor.launcher;

public interface OnAlarmListener {

    void onAlarm();
}
