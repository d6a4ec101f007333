/*
 * One-shot timer on the main looper: setAlarm records a trigger time and keeps at most one
 * callback posted, and run either re-posts until that time arrives or fires the listener.
 * cancelAlarm only clears the pending flag, so a posted callback still runs but does nothing.
 */
package com.dravinor.launcher;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A one-shot timer on the main thread; setting it again moves the time it fires.
 */
public class Alarm implements Runnable {

    private long mAlarmTriggerTime;
    private boolean mWaitingForCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnAlarmListener mAlarmListener;
    private boolean mAlarmPending = false;

    public void setOnAlarmListener(OnAlarmListener alarmListener) {
        mAlarmListener = alarmListener;
    }

    /** Sets the alarm to fire in millisecondsInFuture, replacing any pending time. */
    public void setAlarm(long millisecondsInFuture) {
        long currentTime = SystemClock.uptimeMillis();
        mAlarmPending = true;
        long oldTriggerTime = mAlarmTriggerTime;
        mAlarmTriggerTime = currentTime + millisecondsInFuture;
        // An earlier callback already posted runs first and re-posts for the later time.
        if (mWaitingForCallback && oldTriggerTime > mAlarmTriggerTime) {
            // Example: setting 500 at time 1000 posts for 1500; setting 200 at 1100 gives 1300,
            // earlier than 1500, so the old post is removed and a new one is made.
            mHandler.removeCallbacks(this);
            mWaitingForCallback = false;
        }
        if (!mWaitingForCallback) {
            mHandler.postDelayed(this, mAlarmTriggerTime - currentTime);
            mWaitingForCallback = true;
        }
    }

    public void cancelAlarm() {
        mAlarmPending = false;
    }

    @Override
    public void run() {
        mWaitingForCallback = false;
        if (mAlarmPending) {
            long currentTime = SystemClock.uptimeMillis();
            if (mAlarmTriggerTime > currentTime) {
                mHandler.postDelayed(this, Math.max(0, mAlarmTriggerTime - currentTime));
                mWaitingForCallback = true;
            } else {
                // Cleared before the listener runs, so onAlarm may call setAlarm again and start a
                // fresh cycle.
                mAlarmPending = false;
                if (mAlarmListener != null) {
                    mAlarmListener.onAlarm();
                }
            }
        }
    }

    public boolean alarmPending() {
        return mAlarmPending;
    }
}
