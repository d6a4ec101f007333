/*
 * Turns Android usage events into per-app foreground time and run counts. A query fills events and
 * usageStats for one local day, and filterAppEvents keeps only resumed and paused events.
 * computeUsageRecords then sums resume-to-pause time over runs of one package, and buildUsageItems
 * folds those records into one item per UsageStats entry; these steps share their lists as fields,
 * so they must run in that order. loadUsage runs the chain for one day and signals the outcome on
 * the EventBus, sortUsageItems orders the items by time, and getNonSystemPackages adds counts from
 * two earlier days and ranks user apps.
 */
package app.usage;

import android.annotation.TargetApi;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import app.iconshape.EventBus;
import app.iconshape.IconShapeUtils;
import app.iconshape.PreferenceStyleable;
import app.usage2.DisplayDateUtils;
import app.usage2.UsageStatsUtils;

import java.util.ArrayList;
import java.util.TimeZone;

public final class UsageManager {
    /**
     * Shared instance; getInstance keeps the context from its first call.
     */
    private static UsageManager instance;
    /**
     * One entry per run of consecutive events of one package, rebuilt by computeUsageRecords.
     */
    private ArrayList<PackageTimeEntry> usageRecords = new ArrayList<>();
    /**
     * One item per UsageStats entry, rebuilt by buildUsageItems; sortUsageItems hands out this
     * same list.
     */
    private ArrayList<PackageUsageItem> usageItems = new ArrayList<>();
    private ArrayList<UsageEvents.Event> events;
    private ArrayList<UsageStats> usageStats;
    /**
     * Only the resumed and paused events, in query order; computeUsageRecords walks this list.
     */
    private ArrayList<UsageEvents.Event> filteredEvents;
    private Context context;

    //daysAgo 为 0 时查询今天零点至今，否则查询 daysAgo 天前的一整天
    @TargetApi(21)
    private ArrayList<UsageEvents.Event> queryEvents(int daysAgo) {
        new ArrayList<>();
        long endTime = System.currentTimeMillis();
        long startTime;
        // For daysAgo 0 at local 10:00 the remainder is 36,000,000 ms, so the window runs from ten
        // hours ago until now.
        if (daysAgo == 0) {
            int mode = DisplayDateUtils.DEFAULT_MODE;
            // Local midnight: the default time zone offset is applied before the day is cut.
            startTime = endTime - (endTime + TimeZone.getDefault().getOffset(endTime)) % (long) 86400000;
        } else {
            // daysAgo 1 shifts nothing here and the window becomes yesterday; daysAgo 2 steps back
            // one day first, so the window becomes the day before yesterday.
            endTime -= (long) (daysAgo - 1) * 86400000L;
            int mode = DisplayDateUtils.DEFAULT_MODE;
            // Steps to the last millisecond before the local midnight that starts the current day,
            // so the window ends inside the previous day.
            endTime -= (endTime + TimeZone.getDefault().getOffset(endTime)) % 86400000L + 1L;
            // The window spans exactly 86,400,000 ms, from that day's local midnight to its last
            // millisecond.
            startTime = endTime - 86400000L + 1L;
        }
        return UsageStatsUtils.queryUsageEvents(this.context, startTime, endTime);
    }

    /**
     * Uses the same day window as queryEvents, so stats and events cover the same range.
     */
    @TargetApi(21)
    private ArrayList<UsageStats> queryUsageStats(int daysAgo) {
        long endTime = System.currentTimeMillis();
        long startTime;
        if (daysAgo == 0) {
            int mode = DisplayDateUtils.DEFAULT_MODE;
            startTime = endTime - (endTime + TimeZone.getDefault().getOffset(endTime)) % (long) 86400000;
        } else {
            endTime -= (long) (daysAgo - 1) * 86400000L;
            int mode = DisplayDateUtils.DEFAULT_MODE;
            endTime -= (endTime + TimeZone.getDefault().getOffset(endTime)) % 86400000L + 1L;
            startTime = endTime - 86400000L + 1L;
        }
        return UsageStatsUtils.queryUsageStats(this.context, startTime, endTime);
    }

    /**
     * Counts start from the items currently in usageItems, so an empty usageItems gives an empty
     * result.
     */
    public final ArrayList<String> getNonSystemPackages() throws IllegalAccessException {
        ArrayList<String> result = new ArrayList<>();
        // A copy of usageItems, so buildUsageItems clearing and refilling that list leaves items
        // intact during the merge.
        ArrayList<PackageUsageItem> items = new ArrayList<>(this.usageItems);
        int daysAgo = 2;
        // Only the windows for daysAgo 2 and 3 are merged.
        while (daysAgo <= 3) {
            this.events = this.queryEvents(daysAgo);
            this.usageStats = this.queryUsageStats(daysAgo);
            if (this.events != null && this.events.size() != 0) {
                this.filteredEvents = this.filterAppEvents();

                this.computeUsageRecords(0);

                this.buildUsageItems();

                // Each matching count from this day is added onto the copied item.
                for (int i = 0; i < items.size(); ++i) {
                    String packageName = items.get(i).getPackageName();

                    for (int j = 0; j < this.usageItems.size(); ++j) {
                        // A package listed twice in usageItems has both of its counts added.
                        if (packageName.equals(this.usageItems.get(j).getPackageName())) {
                            //如果本次扫描列表内存在该项，更新计数
                            items.get(i).count += this.usageItems.get(j).count;
                        }
                    }
                }
                ++daysAgo;
            } else {
                // A day without events ends the method with an empty list, even if the first day
                // was already merged. The EventBus gets one IconShapeUtils post when that day has
                // stats and two when it has none.
                EventBus bus = EventBus.getInstance();
                IconShapeUtils event = new IconShapeUtils();
                bus.post(event);
                if (this.usageStats != null && this.usageStats.size() != 0) {
                    return result;
                }
                bus = EventBus.getInstance();
                event = new IconShapeUtils();
                bus.post(event);
                return result;
            }
        }
        //根据计数对所有列表项降序排序
        for (int i = 0; i < items.size(); ++i) {
            for (int j = i + 1; j < items.size(); ++j) {
                // Swapping rather than a stable sort, so items with equal counts may change their
                // relative order.
                if (items.get(i).count < items.get(j).count) {
                    PackageUsageItem item = items.get(i);
                    items.set(i, items.get(j));
                    items.set(j, item);
                }
            }
        }
        //将排序后的列表中的非系统包（包名不含 launcher）添加进结果列表中
        for (int i = 0; i < items.size(); ++i) {
            String packageName = items.get(i).getPackageName();
            if (!packageName.contains("launcher")) {
                boolean isUserApp = true;
                PackageManager packageManager = this.context.getPackageManager();
                boolean isSystemApp = false;

                try {
                    ApplicationInfo info = packageManager.getPackageInfo(packageName, 16384).applicationInfo;
                    // A set lowest flag bit marks the package as a system app, which keeps it out
                    // of the result.
                    if ((info.flags & 1) != 0) {
                        isSystemApp = true;
                    } else {
                        isSystemApp = false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package that can't be found keeps isSystemApp false, so it still lands in
                    // the result.
                    e.printStackTrace();
                }

                if (isSystemApp) {
                    isUserApp = false;
                }

                if (isUserApp) {
                    result.add(items.get(i).getPackageName());
                }
            }
        }
        this.usageItems.size();
        return result;
    }

    /**
     * Runs the whole chain for the daysAgo window and posts a PreferenceStyleable event when
     * events exist. An empty day instead posts IconShapeUtils once when stats exist and twice when
     * they don't.
     */
    public final void loadUsage(int daysAgo) {
        this.events = this.queryEvents(daysAgo);
        this.usageStats = this.queryUsageStats(daysAgo);
        if (this.events != null && this.events.size() != 0) {
            this.filteredEvents = this.filterAppEvents();

            this.computeUsageRecords(0);

            this.buildUsageItems();
            PreferenceStyleable loadedEvent = new PreferenceStyleable();

            ArrayList<UsageEvents.Event> filtered = this.filteredEvents;
            if (filtered != null && this.filteredEvents.size() > 0) {
                this.filteredEvents.get(0).getTimeStamp();
                ArrayList<UsageEvents.Event> lastFiltered = this.filteredEvents;
                lastFiltered.get(lastFiltered.size() - 1).getTimeStamp();
            }

            EventBus.getInstance().post(loadedEvent);
        } else {
            EventBus bus = EventBus.getInstance();
            IconShapeUtils event = new IconShapeUtils();
            bus.post(event);
            if (this.usageStats != null && this.usageStats.size() != 0)
                return;
            bus = EventBus.getInstance();
            event = new IconShapeUtils();
            bus.post(event);
        }
    }

    /**
     * Needs usageStats and usageRecords from the same day. A stats package with no records gets
     * totalTime 0 and count 0, and a package with records but no stats entry gets no item.
     */
    @TargetApi(21)
    public final void buildUsageItems() {
        this.usageItems.clear();

        for (int i = 0; i < this.usageStats.size(); ++i) {
            String packageName = this.usageStats.get(i).getPackageName();
            long totalTime = 0L;

            for (int j = 0; j < this.usageRecords.size(); ++j) {
                if (packageName.equals(this.usageRecords.get(j).getPackageName())) {
                    totalTime += this.usageRecords.get(j).getTime();
                }
            }

            packageName = this.usageStats.get(i).getPackageName();
            PackageUsageItem item = new PackageUsageItem(totalTime, packageName);
            this.usageItems.add(item);
        }

        for (int i = 0; i < this.usageItems.size(); ++i) {
            String packageName = this.usageItems.get(i).getPackageName();

            for (int j = 0; j < this.usageRecords.size(); ++j) {
                // The count is the number of records (runs) for the package: runs of 3,000 ms and
                // 2,000 ms give totalTime 5,000 and count 2.
                if (packageName.equals(this.usageRecords.get(j).getPackageName())) {
                    ++this.usageItems.get(i).count;
                }
            }
        }
    }

    public UsageManager(Context context) {
        this.context = context;
    }

    //成对的 resume→pause 事件跳过；遇到其他情况删除当前事件并递归重新检查
    @TargetApi(21)
    private static void dedupeEvents(ArrayList list) {
        // Each pass removes at most one event, and the recursion stops once a pass removes
        // nothing; a trailing unpaired event is therefore kept.
        boolean removed = false;

        for (int i = 0; i < list.size() - 1; ++i) {
            // With three same-class events (paused, resumed, paused), the leading paused event is
            // removed and the check repeats, leaving the resumed-paused pair. Adjacent events of
            // different classes always cause the one at i to be removed.
            if (((UsageEvents.Event) list.get(i)).getClassName().equals(((UsageEvents.Event) list.get(i + 1)).getClassName())) {
                UsageEvents.Event event;
                if (((UsageEvents.Event) list.get(i)).getEventType() != 1) {
                    event = (UsageEvents.Event) list.get(i);
                    event.getPackageName();
                    event = (UsageEvents.Event) list.get(i);
                    DateUtils.formatSameDayTime(event.getTimeStamp(), System.currentTimeMillis(), 2, 2).toString();
                } else if (((UsageEvents.Event) list.get(i + 1)).getEventType() == 2) {
                    ++i;
                    // A resumed event directly followed by a paused event of the same class is
                    // kept, and both are stepped over.
                    continue;
                } else {
                    event = (UsageEvents.Event) list.get(i + 1);
                    event.getPackageName();
                    event = (UsageEvents.Event) list.get(i + 1);
                    DateUtils.formatSameDayTime(event.getTimeStamp(), System.currentTimeMillis(), 2, 2).toString();
                }
            }

            list.remove(i);
            removed = true;
            break;
        }

        if (removed) {
            dedupeEvents(list);
        }

    }

    /**
     * Reads the events field, so a query must have filled it first; every other event type is
     * dropped.
     */
    @TargetApi(21)
    private ArrayList<UsageEvents.Event> filterAppEvents() {
        ArrayList<UsageEvents.Event> result = new ArrayList<>();

        for (int i = 0; i < this.events.size(); ++i) {
            if (this.events.get(i).getEventType() == UsageEvents.Event.ACTIVITY_RESUMED || this.events.get(i).getEventType() == UsageEvents.Event.ACTIVITY_PAUSED) {
                result.add(this.events.get(i));
            }

        }

        return result;
    }

    /**
     * Later calls ignore their context argument.
     */
    public static UsageManager getInstance(Context context) {
        if (instance == null) {
            instance = new UsageManager(context);
        }
        return instance;
    }

    //从 startIndex 开始统计同一包名连续事件的前台时长，再递归处理下一个包名
    @TargetApi(21)
    private void computeUsageRecords(int startIndex) {
        // Collects the run of consecutive events that share the package of the event at
        // startIndex; the first event of another package becomes nextIndex. Records are cleared
        // only when startIndex is 0, so each top-level call starts fresh and the recursive calls
        // append to it.
        if (startIndex == 0) {
            if (this.usageRecords != null) {
                this.usageRecords.clear();
            }
        }
        long totalTime = 0L;
        int nextIndex = 0;
        String packageName = null;
        ArrayList packageEvents = new ArrayList();

        for (int i = startIndex; i < this.filteredEvents.size(); ++i) {
            if (i == startIndex) {
                this.filteredEvents.get(i).getEventType();
                packageName = this.filteredEvents.get(i).getPackageName();
                packageEvents.add(this.filteredEvents.get(i));
            } else if (packageName != null) {
                if (!packageName.equals(this.filteredEvents.get(i).getPackageName())) {
                    nextIndex = i;
                    break;
                }
                packageEvents.add(this.filteredEvents.get(i));
                if (i == this.filteredEvents.size() - 1) {
                    nextIndex = i;
                }
            }
        }

        packageEvents.size();
        dedupeEvents(packageEvents);
        packageEvents.size();

        // After dedupe, events are read in pairs (0,1), (2,3) and so on, and only a
        // resumed-then-paused pair adds time: resumed at 1,000 and paused at 4,000 adds 3,000 ms.
        for (int i = 1; i < packageEvents.size(); i += 2) {
            if (((UsageEvents.Event) packageEvents.get(i)).getEventType() == 2 && ((UsageEvents.Event) packageEvents.get(i - 1)).getEventType() == 1) {
                long pauseTime = ((UsageEvents.Event) packageEvents.get(i)).getTimeStamp();
                totalTime += pauseTime - ((UsageEvents.Event) packageEvents.get(i - 1)).getTimeStamp();
            }
        }

        PackageTimeEntry entry = new PackageTimeEntry(packageName, totalTime);
        this.usageRecords.add(entry);
        // The recursion continues only while the next run starts before the last event.
        if (nextIndex < this.filteredEvents.size() - 1) {
            this.computeUsageRecords(nextIndex);
        }
    }

    //根据总计时间对所有列表项降序排序
    public final ArrayList<PackageUsageItem> sortUsageItems() {
        // Sorts usageItems in place by descending totalTime and returns that same list, so a later
        // buildUsageItems call clears what the caller holds.
        this.usageItems.size();

        for (int i = 0; i < this.usageItems.size(); ++i) {
            for (int j = i + 1; j < this.usageItems.size(); ++j) {
                if (this.usageItems.get(i).getTotalTime() < this.usageItems.get(j).getTotalTime()) {
                    PackageUsageItem item = this.usageItems.get(i);
                    this.usageItems.set(i, this.usageItems.get(j));
                    this.usageItems.set(j, item);
                }
            }
        }

        this.usageItems.size();
        return this.usageItems;
    }
}
