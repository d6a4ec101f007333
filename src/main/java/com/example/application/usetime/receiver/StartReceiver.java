/*
 * Counts screen unlocks per day: on each ACTION_USER_PRESENT broadcast it increments today's
 * counter in the unlock_preferences file and drops yesterday's entry.
 */
package com.example.application.usetime.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.usage2.UsageStatsUtils;

// 注册广播记录用户每天解锁次数
public class StartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
            SharedPreferences preferences = context.getSharedPreferences("unlock_preferences", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Index 0 is yesterday's key and index 1 today's, turned into strings for use as
            // preference keys.
            String keyNameYearDayYesterday = UsageStatsUtils.getYesterdayAndTodayKeys()[0] + "";
            String keyNameYearDayToday = UsageStatsUtils.getYesterdayAndTodayKeys()[1] + "";
            //判断是否是新的一天
            int yesterdayUnlockTimes = preferences.getInt(keyNameYearDayYesterday, 0);
            // Only yesterday's key is removed, and only when it holds a positive count.
            if (yesterdayUnlockTimes > 0) {
                editor.remove(keyNameYearDayYesterday);
            }
            //记录解锁次数
            int todayUnlockTime = preferences.getInt(keyNameYearDayToday, 0);
            // Prefix increment, so the first unlock of a day stores 1; commit writes synchronously
            // before onReceive returns.
            editor.putInt(keyNameYearDayToday, ++todayUnlockTime);
            editor.commit();
        }
    }
}
