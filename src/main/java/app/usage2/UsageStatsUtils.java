/*
 * Reads app usage from the system UsageStatsManager and builds yyyyMMdd day keys. Both query
 * methods take a begin and end time in epoch milliseconds and return fresh lists filtered from
 * what the service returns.
 */
package app.usage2;

import android.annotation.TargetApi;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public final class UsageStatsUtils {
  private static final SimpleDateFormat DATE_TIME_FORMAT =
      new SimpleDateFormat("M-d-yyyy HH:mm:ss");
  public static SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyyMMdd");

  /**
   * Returns yesterday's and today's dates as eight-digit yyyyMMdd integers, in that order.
   * Calendar.add handles month and year rollover.
   */
  public static int[] getYesterdayAndTodayKeys() {
    int[] keys = new int[2];
    final Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DAY_OF_MONTH, -1);
    final Date today = new Date();
    final Date yesterday = calendar.getTime();
    keys[0] = Integer.valueOf(DAY_FORMAT.format(yesterday));
    keys[1] = Integer.valueOf(DAY_FORMAT.format(today));
    return keys;
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static ArrayList<UsageEvents.Event> queryUsageEvents(
      Context context, long beginTime, long endTime) {
    ArrayList<UsageEvents.Event> events = new ArrayList<>();
    DATE_TIME_FORMAT.format(beginTime);
    DATE_TIME_FORMAT.format(endTime);
    final UsageStatsManager usageStatsManager =
        (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    final UsageEvents usageEvents = usageStatsManager.queryEvents(beginTime, endTime);
    while (usageEvents.hasNextEvent()) {
      // A new Event is filled on each pass because the list keeps references, and reusing one
      // object would leave every entry the same.
      final UsageEvents.Event event = new UsageEvents.Event();
      usageEvents.getNextEvent(event);
      // Keeps only foreground and background moves, in the order the service returns them.
      if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
          || event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
        event.getTimeStamp();
        event.getClassName();
        event.getEventType();
        events.add(event);
      }
    }
    return events;
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static ArrayList<UsageStats> queryUsageStats(
      Context context, long beginTime, long endTime) {
    DATE_TIME_FORMAT.format(beginTime);
    DATE_TIME_FORMAT.format(endTime);
    final ArrayList<UsageStats> results = new ArrayList<>();
    final UsageStatsManager usageStatsManager =
        (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    // The map holds aggregated stats for the whole range, and entries are returned in map order,
    // unsorted.
    final Map<String, UsageStats> statsMap =
        usageStatsManager.queryAndAggregateUsageStats(beginTime, endTime);
    for (Map.Entry<String, UsageStats> statsEntry : statsMap.entrySet()) {
      final UsageStats usageStats = statsEntry.getValue();
      // Drops packages with no foreground time in the range.
      if (usageStats.getTotalTimeInForeground() > 0) {
        results.add(usageStats);
        usageStats.getPackageName();
        usageStats.getTotalTimeInForeground();
      }
    }
    return results;
  }

}
