/*
 * Shows a sidebar widget with the current month as a day grid and a short list of today's calendar
 * events. Each time its window becomes visible, the month grid is rebuilt into dayList and
 * updateData() is started. Once the read-calendar permission is granted, loadSchedule queries the
 * calendar provider through HttpTasks.runThen and turns the rows into ScheduleItem objects. It
 * then posts them back to the UI thread, where scheduleItems is replaced and the schedule adapter
 * refreshed. onMeasure derives the day cell and schedule row sizes that both adapters read when
 * binding, and clicks either ask for the permission or open a calendar app.
 */
package com.dravinor.launcher.slidingmenu.custom;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.media.j_2;
import android.support.v4.media.session.e_2;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.HttpTasks;
import compat.PermissionHelper;
import compat.QueryHelper;
import app.callback.CallbackWrapper;

import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.theme.ThemeColor;
import com.dravinor.launcher.util.AppUtil;
import com.dravinor.launcher.widget.custom.OSBasicWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.dmfs.rfc5545.DateTime;
import org.dmfs.rfc5545.recur.InvalidRecurrenceRuleException;
import org.dmfs.rfc5545.recur.RecurrenceRule;
import org.dmfs.rfc5545.recur.RecurrenceRuleIterator;

/**
 * onMeasure and onWindowVisibilityChanged both use views and adapters that are assigned in init.
 */
public final class SidebarCalendarOSWidget extends OSBasicWidget implements View.OnClickListener {

    public final static int UNSET = 0;
    /**
     * Today's day number, set when the window becomes visible; the day adapter highlights the cell
     * whose text matches it.
     */
    int dayOfMonth = 0;
    /**
     * The seven weekday letters of the header row come first, then one entry per grid cell, with
     * empty strings before day 1 and after the last day; its size divided by 7 gives the row count
     * used in onMeasure.
     */
    ArrayList<String> dayList = new ArrayList<>();
    /**
     * Pixel sizes recomputed on each onMeasure pass; they stay 0 until the first measure.
     */
    int dayItemWidth = 0;
    int dayItemHeight = 0;
    int scheduleItemHeight = 0;
    private TextView mWeekTv;
    private TextView mDayTv;
    private TextView mPermissionReqTv;
    private View mParent;
    private RecyclerView mDayRecyclerView;
    private RecyclerView mScheduleRecyclerView;
    private CalendarDayAdapter mDayAdapter;
    private ScheduleAdapter mScheduleAdapter;
    /**
     * Set to the same value as dayOfMonth; day cells matching it take the theme color instead of
     * the fixed text color.
     */
    private int currentDay = 0;
    /**
     * Read by ScheduleAdapter and replaced only in the runnable posted by loadSchedule, under a
     * lock on the list itself.
     */
    private ArrayList<ScheduleItem> scheduleItems = new ArrayList<>();
    /**
     * Loaded from assets in init and applied to the day number and to schedule titles.
     */
    private Typeface fontFace;

    public SidebarCalendarOSWidget(Context context) {
        super(context);
    }

    /**
     * The null check is needed because the adapter exists only after init; it is called from the
     * posted runnable once the new items are in place.
     */
    public static void notifyScheduleChanged(SidebarCalendarOSWidget sidebarCalendarOSWidget) {
        if (sidebarCalendarOSWidget.mScheduleAdapter != null) {
            sidebarCalendarOSWidget.mScheduleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects events for the day that begins at dayStart, in milliseconds, and posts them to the
     * widget. Each cursor loop stops as soon as an add brings the list to five or more. Any
     * exception, including a refused provider query, is swallowed and leaves the shown list
     * unchanged.
     */
    public static void loadSchedule(SidebarCalendarOSWidget sidebarCalendarOSWidget, long dayStart) {
        try {
            ArrayList<ScheduleItem> items = new ArrayList<>();
            // The arguments follow the placeholder order: "0" is compared against rrule, then the
            // window runs from dayStart to dayStart plus 86,400,000 ms, which is one day.
            String[] selectionArgs = {"0", "" + dayStart, "" + (dayStart + 86400000L)};
            Calendar instance = Calendar.getInstance();
            instance.setTime(new Date());
            instance.set(Calendar.HOUR_OF_DAY, 8);
            instance.set(Calendar.MINUTE, 0);
            instance.set(Calendar.SECOND, 0);
            instance.set(Calendar.MILLISECOND, 0);
            // The reads below use column indices 0 to 5 in exactly this order, so the projection
            // and the getString/getLong calls must change together.
            String[] projection = {"title", "calendar_color", "dtstart", "dtend", "rrule", "duration"};
            Cursor eventsCursor;
            Cursor cursor;
            if (Utilities.ATLEAST_P) {
                ContentResolver contentResolver = sidebarCalendarOSWidget.getContext().getContentResolver();
                Bundle bundle = new Bundle();
                // Under SQL, a null rrule fails the first test, so one-off events must start and
                // end inside the day window. Any row with a non-null rrule other than "0" is
                // returned whatever its dates and is filtered below by expanding its rule.
                bundle.putString("android:query-arg-sql-selection", "rrule != ? or (dtstart >= ? and dtend <= ? )");
                bundle.putStringArray("android:query-arg-sql-selection-args", selectionArgs);
                bundle.putString("android:query-arg-sql-sort-order", "title");
                // From Android P the same selection, arguments and sort order are passed as a
                // Bundle under the platform's SQL query-argument keys.
                eventsCursor = QueryHelper.query(contentResolver, CalendarContract.Events.CONTENT_URI.buildUpon().build(), projection, bundle);
                // realme devices keep their events in the ColorOS calendar provider
                if ("realme".equalsIgnoreCase(Build.BRAND)) {
                    cursor = QueryHelper.query(contentResolver, Uri.parse("content://com.coloros.calendar/events").buildUpon().build(), projection, bundle);
                } else {
                    cursor = null;
                }
            } else {
                // Before Android P, the plain query overload gets the same selection and sort
                // order, and the second cursor stays null.
                eventsCursor = sidebarCalendarOSWidget.getContext().getContentResolver().query(CalendarContract.Events.CONTENT_URI, projection, "rrule != ? or (dtstart >= ? and dtend <= ? )", selectionArgs, "title");
                cursor = null;
            }
            if (eventsCursor != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                while (eventsCursor.moveToNext()) {
                    String title = eventsCursor.getString(0);
                    String color = eventsCursor.getString(1);
                    long start = eventsCursor.getLong(2);
                    long end = eventsCursor.getLong(3);
                    String rrule = eventsCursor.getString(4);
                    String duration = eventsCursor.getString(5);
                    new SimpleDateFormat("yyyy-MM-dd-HH:mm", Locale.ENGLISH).format(new Date(start));
                    // Rows without a title are skipped and never count toward the limit.
                    if (TextUtils.isEmpty(title)) {
                        continue;
                    }
                    String time;
                    if (TextUtils.isEmpty(rrule)) {
                        // A one-off event gets an "HH:mm - HH:mm" label only if it begins after
                        // dayStart, has nonzero length and does not last exactly one day. For
                        // example, 09:00 to 10:30 gives "09:00 - 10:30", while a
                        // midnight-to-midnight row, or one starting exactly at dayStart, gets null
                        // and shows no time.
                        if (start > dayStart && start != end && end - start != 86400000L) {
                            time = simpleDateFormat.format(new Date(start)) + " - " + simpleDateFormat.format(new Date(end));
                        } else {
                            time = null;
                        }
                    } else {
                        try {
                            // The rule is expanded from the stored first start, and fastForward
                            // skips the occurrences before dayStart, so nextMillis yields the
                            // first occurrence from the day start on.
                            RecurrenceRuleIterator iterator = new RecurrenceRule(rrule).iterator(new DateTime(start));
                            iterator.fastForward(dayStart);
                            if (iterator.hasNext()) {
                                start = iterator.nextMillis();
                                Date date = new Date(dayStart);
                                date.setHours(0);
                                // dayEnd is dayStart's date at hour 0 plus one day, and
                                // occurrences outside dayStart to dayEnd, both ends included, are
                                // dropped; a weekly rule whose next occurrence is three days away
                                // is skipped.
                                long dayEnd = date.getTime() + 86400000L;
                                if (start < dayStart || start > dayEnd) {
                                    continue;
                                }
                                if (!TextUtils.isEmpty(duration)) {
                                    // parseDuration returns seconds, so the value is scaled to
                                    // milliseconds and added to the occurrence start; "PT1H" on a
                                    // 09:00 occurrence adds 3,600,000 ms and gives "09:00 -
                                    // 10:00". A recurring row with no duration gets no time label.
                                    long until = parseDuration(duration) * 1000L + start;
                                    time = simpleDateFormat.format(new Date(start)) + " - " + simpleDateFormat.format(new Date(until));
                                } else {
                                    time = null;
                                }
                            } else {
                                continue;
                            }
                        } catch (InvalidRecurrenceRuleException e) {
                            // A rule that cannot be parsed drops the row.
                            continue;
                        }
                    }
                    items.add(sidebarCalendarOSWidget.new ScheduleItem(title, time, color, start));
                    // The limit is checked after each add, and the second loop below continues
                    // from the count this loop reached.
                    if (items.size() >= 5) {
                        break;
                    }
                }
                // Closed after the loop, whether it stopped early or ran through every row.
                eventsCursor.close();
            }
            // Rows from the second cursor go through the same filtering and labelling and are
            // appended to the same list.
            if (cursor != null) {
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                while (cursor.moveToNext()) {
                    String title = cursor.getString(0);
                    String color = cursor.getString(1);
                    long start = cursor.getLong(2);
                    long end = cursor.getLong(3);
                    String rrule = cursor.getString(4);
                    String duration = cursor.getString(5);
                    new SimpleDateFormat("yyyy-MM-dd-HH:mm", Locale.ENGLISH);
                    if (TextUtils.isEmpty(title)) {
                        continue;
                    }
                    String time;
                    if (TextUtils.isEmpty(rrule)) {
                        // This is the same one-off rule as in the first loop: a label only for
                        // events that start after dayStart, have nonzero length and are not
                        // exactly one day long.
                        time = start > dayStart && start != end && end - start != 86400000L
                                ? simpleDateFormat2.format(new Date(start)) + " - " + simpleDateFormat2.format(new Date(end)) : null;
                    } else {
                        try {
                            RecurrenceRuleIterator iterator2 = new RecurrenceRule(rrule).iterator(new DateTime(start));
                            iterator2.fastForward(dayStart);
                            // As in the first cursor, a recurring event with no occurrence left
                            // is dropped here instead of being listed with no time.
                            if (!iterator2.hasNext()) {
                                continue;
                            }
                            start = iterator2.nextMillis();
                            Date date2 = new Date(dayStart);
                            date2.setHours(0);
                            // The bounds are the same as in the first loop, with both ends
                            // included.
                            long dayEnd = date2.getTime() + 86400000L;
                            if (start < dayStart || start > dayEnd) {
                                continue;
                            }
                        } catch (InvalidRecurrenceRuleException e) {
                            continue;
                        }
                        // The label is built only for occurrences that passed the day-window
                        // checks above.
                        if (TextUtils.isEmpty(duration)) {
                            time = null;
                        } else {
                            long until = parseDuration(duration) * 1000L + start;
                            time = simpleDateFormat2.format(new Date(start)) + " - " + simpleDateFormat2.format(new Date(until));
                        }
                    }
                    items.add(sidebarCalendarOSWidget.new ScheduleItem(title, time, color, start));
                    if (items.size() >= 5) {
                        break;
                    }
                }
                cursor.close();
            }
            // An empty result becomes one title-only item holding the no-event text; its color
            // stays 0 and its duration null, so its row hides both the color mark and the time.
            if (items.size() == 0) {
                items.add(sidebarCalendarOSWidget.new ScheduleItem(sidebarCalendarOSWidget.getResources().getString(R.string.no_event_today)));
            }
            // Sorting happens here, off the UI thread, before the list is handed over.
            Collections.sort(items, new ScheduleItemComparator());
            // The shared list is replaced on the UI thread, since this method runs through
            // HttpTasks.runThen while the adapter reads the list for display.
            sidebarCalendarOSWidget.post(() -> {
                synchronized (sidebarCalendarOSWidget.scheduleItems) {
                    sidebarCalendarOSWidget.scheduleItems.clear();
                    sidebarCalendarOSWidget.scheduleItems.addAll(items);
                }
                notifyScheduleChanged(sidebarCalendarOSWidget);
            });
        } catch (Exception e) {
        }
    }

    /**
     * Parses a duration such as "P1DT2H30M" into seconds.
     */
    public static int parseDuration(String str) {
        // Strings shorter than three characters, such as "P" or "PT", return 0 before any parsing.
        if (str.length() < 3) {
            return 0;
        }
        // After the leading P is removed, designators are consumed left to right; each step parses
        // the digits before its letter and then cuts the string after that letter.
        if (str.startsWith("P")) {
            str = str.substring(1);
        }
        int weeks = 0;
        int days = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        try {
            // The labelled block lets any step stop parsing once its letter was the last
            // character.
            parse:
            {
                // "T" splits the date part from the time part, and a "D" just before it gives the
                // days; for example, "1DT2H30M" sets days to 1 and leaves "2H30M".
                int index = str.indexOf("T");
                if (index >= 0) {
                    if (index > 0 && str.charAt(index - 1) == 'D') {
                        days = Integer.parseInt(str.substring(0, index - 1));
                    }
                    if (index == str.length() - 1) {
                        break parse;
                    }
                    str = str.substring(index + 1);
                } else {
                    // Without a "T", a "D" is read as days, so "1D" gives 1 and ends parsing.
                    index = str.indexOf("D");
                    if (index > 0) {
                        days = Integer.parseInt(str.substring(0, index));
                        if (index == str.length() - 1) {
                            break parse;
                        }
                        str = str.substring(index + 1);
                    }
                }
                // Weeks count seven days each in the total, so "P2W" gives 1,209,600 seconds.
                index = str.indexOf("W");
                if (index > 0) {
                    weeks = Integer.parseInt(str.substring(0, index));
                    if (index == str.length() - 1) {
                        break parse;
                    }
                    str = str.substring(index + 1);
                }
                index = str.indexOf("H");
                if (index > 0) {
                    hours = Integer.parseInt(str.substring(0, index));
                    if (index == str.length() - 1) {
                        break parse;
                    }
                    str = str.substring(index + 1);
                }
                // "M" is read as minutes here; an "M" that is the last character ends parsing.
                index = str.indexOf("M");
                if (index > 0) {
                    minutes = Integer.parseInt(str.substring(0, index));
                    if (index >= str.length() - 1) {
                        break parse;
                    }
                    str = str.substring(index + 1);
                }
                index = str.indexOf("S");
                if (index > 0) {
                    seconds = Integer.parseInt(str.substring(0, index));
                }
            }
        } catch (Exception e) {
            // A non-numeric part stops parsing, but fields already read are kept; "P1DTxH" still
            // returns one day, 86,400 seconds.
            e.printStackTrace();
        }
        // For "P1DT2H30M": ((0*7+1)*24+2)*60+30 = 1,590 minutes, which is 95,400 seconds.
        return (((weeks * 7 + days) * 24 + hours) * 60 + minutes) * 60 + seconds;
    }

    /**
     * Starts a background load for the day beginning at dayStart only when the read-calendar
     * permission is granted; otherwise it just shows the request text and returns.
     */
    final void updateData(long dayStart) {
        ViewGroup parent;
        if (Utilities.ATLEAST_MARSHMALLOW) {
            // A non-zero result is taken as not granted; below Marshmallow no check is made.
            if (PermissionHelper.checkReadCalendar(getContext()) != 0) {
                if (this.mPermissionReqTv != null) {
                    this.mPermissionReqTv.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            } else if (!(this.mPermissionReqTv == null || (parent = (ViewGroup) this.mPermissionReqTv.getParent()) == null)) {
                // Once the permission is granted, the request text is removed from its parent and
                // the field is cleared, so later calls skip this step.
                parent.removeView(this.mPermissionReqTv);
                this.mPermissionReqTv = null;
            }
        }
        // The query runs through HttpTasks.runThen, off the calling path; CallbackWrapper(this, 2) is
        // run after it.
        HttpTasks.runThen(() -> loadSchedule(this, dayStart), new CallbackWrapper(this, 2));
    }

    /**
     * Inflates the layout into mWidgetContainer, then finds the views and attaches a layout
     * manager and adapter to each list.
     */
    @Override
    protected final void init() {
        super.init();
        this.mWidgetContainer.setStartColor();
        this.mWidgetContainer.setEndColor();
        LayoutInflater.from(getContext()).inflate(R.layout.sidebar_calendar_widget_layout, this.mWidgetContainer);
        this.mParent = findViewById(R.id.calendar_lay);
        this.mWeekTv = (TextView) findViewById(R.id.week);
        this.mDayTv = (TextView) findViewById(R.id.day);
        this.mPermissionReqTv = (TextView) findViewById(R.id.request_permission);
        this.fontFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/Aileron-Bold.ttf");
        if (this.mDayTv != null) {
            this.mDayTv.setTypeface(this.fontFace);
        }
        this.mScheduleRecyclerView = (RecyclerView) findViewById(R.id.schedule_recycler_view);
        this.mDayRecyclerView = (RecyclerView) findViewById(R.id.weekdays);
        // Seven columns put each dayList entry under its weekday letter, with the first seven
        // entries forming the header row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7);
        this.mDayAdapter = new CalendarDayAdapter();
        this.mDayRecyclerView.setLayoutManager(gridLayoutManager);
        this.mDayRecyclerView.setAdapter(this.mDayAdapter);
        // Taps anywhere on the calendar area go to onClick, as do taps on schedule rows, which are
        // bound in ScheduleAdapter.
        this.mParent.setOnClickListener(this);
        this.mScheduleAdapter = new ScheduleAdapter();
        this.mScheduleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.mScheduleRecyclerView.setAdapter(this.mScheduleAdapter);
        this.mWidgetTitleView.setVisibility(View.GONE);
    }

    /**
     * Without the read-calendar permission a click asks for it; with it, the click opens the
     * calendar app that AppUtil finds, and any failure to start it is ignored.
     */
    @Override
    public final void onClick(View view) {
        if (Utilities.ATLEAST_MARSHMALLOW && PermissionHelper.checkReadCalendar(getContext()) != 0) {
            if (this.mLauncher != null) {
                // When a launcher is attached, the request goes through it with code 3002 and this
                // widget is recorded as its mPermissionReqBaseView; otherwise PermissionHelper is
                // called with the context cast to Activity.
                this.mLauncher.requestPermissions(new String[]{"android.permission.READ_CALENDAR"}, 3002);
                this.mLauncher.mPermissionReqBaseView = this;
            } else {
                PermissionHelper.requestFromActivity((Activity) getContext(), new String[]{"android.permission.READ_CALENDAR"});
            }
        } else {
            try {
                Intent calenderIntent = AppUtil.getCalenderIntent(getContext().getPackageManager());
                getContext().startActivity(calenderIntent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Recomputes the day cell and schedule row sizes from the widget's measured size on each pass.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.mWidgetContainer.getLayoutParams();
        layoutParams.height = measuredHeight;
        layoutParams.width = measuredWidth;
        // The container is forced to the widget's own size.
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        this.mWidgetContainer.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY));
        ViewGroup.LayoutParams containerParams = this.mWidgetContainer.getLayoutParams();
        getLayoutParams();
        // mParent is measured before the sizes below because mWeekTv's measured height comes from
        // this pass.
        this.mParent.measure(MeasureSpec.makeMeasureSpec(containerParams.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(containerParams.height, MeasureSpec.EXACTLY));
        int oldDayItemHeight = this.dayItemHeight;
        // Half the container width, at 90 percent, is split over seven columns; a 1000 px width
        // gives 500 × 0.9 / 7 = 64.
        this.dayItemWidth = (int) ((((double) (containerParams.width / 2)) * 0.9d) / 7.0d);
        this.dayItemHeight = (containerParams.height - this.mParent.getPaddingTop()) - this.mParent.getPaddingBottom();
        this.dayItemHeight -= this.mWeekTv.getMeasuredHeight();
        // The row count includes the header row, and 6 is used before the list is built. Height
        // 600, padding 20 and 20, and a 40 px month label leave 520; 42 entries give 6 rows, so
        // each cell is 86 px high.
        this.dayItemHeight /= this.dayList.size() > 0 ? this.dayList.size() / 7 : 6;
        int oldScheduleItemHeight = this.scheduleItemHeight;
        // Three rows share 88 percent of the height, so 600 px gives 176 px per row.
        this.scheduleItemHeight = (int) ((((double) containerParams.height) * 0.88d) / 3.0d);
        // Adapters are rebound only when a size changed, since binding reads these values.
        if (oldDayItemHeight != this.dayItemHeight && this.mDayAdapter != null) {
            this.mDayAdapter.notifyDataSetChanged();
        }
        if (this.scheduleItemHeight != oldScheduleItemHeight && this.mScheduleAdapter != null) {
            this.mScheduleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        // Each time the window is shown, the grid is rebuilt for the current month and the
        // schedule is reloaded, so the display follows date changes.
        if (visibility == View.VISIBLE) {
            Calendar instance = Calendar.getInstance();
            this.dayOfMonth = instance.get(Calendar.DAY_OF_MONTH);
            this.currentDay = this.dayOfMonth;
            int month = instance.get(Calendar.MONTH);
            int dayOfWeek = instance.get(Calendar.DAY_OF_WEEK);
            if (this.mDayTv != null) {
                this.mDayTv.setText("" + this.dayOfMonth);
            }
            // Calendar.MONTH is zero-based, so it indexes this array directly; the month name goes
            // into mWeekTv in the theme color.
            String[] months = {"JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"};
            if (month < months.length) {
                this.mWeekTv.setText(months[month]);
                this.mWeekTv.setTextColor(ThemeColor.getThemeColor());
            }
            this.dayList.clear();
            this.dayList.add("S");
            this.dayList.add("M");
            this.dayList.add("T");
            this.dayList.add("W");
            this.dayList.add("T");
            this.dayList.add("F");
            this.dayList.add("S");
            // number of blank cells before the first day of the month
            int firstDayOffset = ((dayOfWeek - (this.dayOfMonth % 7)) + 7) % 7;
            int actualMaximum = instance.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Rows round up, so 31 days plus an offset of 3 gives 34, which is 4 rows with 6 left
            // over, making 5 weeks or 35 cells.
            int weeks = (actualMaximum + firstDayOffset) / 7;
            if ((actualMaximum + firstDayOffset) % 7 > 0) {
                weeks++;
            }
            int cellCount = weeks * 7;
            int day = 1;
            // Positions start at 7 to match list indices after the header. With an offset of 3,
            // positions 7 to 9 are blank, days 1 to 31 fill 10 to 40, and 41 is blank, giving 42
            // entries and six rows in onMeasure.
            for (int position = 7; position < cellCount + 7; position++) {
                if (position < firstDayOffset + 7 || day > actualMaximum) {
                    this.dayList.add("");
                } else {
                    this.dayList.add("" + day);
                    day++;
                }
            }
            // Rebinding here moves the today highlight to the new dayOfMonth before the schedule
            // reload starts.
            this.mDayAdapter.notifyDataSetChanged();
            updateData();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public final void updateData() {
        // Dividing and multiplying by 1000 drops the milliseconds, which the setters below leave
        // untouched, so the result is exactly local midnight in the default time zone.
        Date date = new Date(System.currentTimeMillis() / 1000L * 1000L);
        // The hour, minutes and seconds are reset here so the day start is midnight.
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        updateData(date.getTime());
    }

    /**
     * One schedule row; duration holds the time label text, not a length, and color holds a parsed
     * color int where 0 means no color mark.
     */
    final class ScheduleItem {
        int color;
        String duration;
        long startTime;
        String title;

        /**
         * Used for the no-event placeholder; color stays 0, so the row hides its color mark.
         */
        ScheduleItem(String title) {
            this.title = title;
        }

        ScheduleItem(String title, String duration, String colorValue, long startTime) {
            this.title = title;
            this.duration = duration;
            try {
                // calendar_color arrives as a string, and a null or non-numeric value falls back
                // to the fixed color -56798.
                this.color = Integer.parseInt(colorValue);
            } catch (Exception e) {
                e.printStackTrace();
                this.color = -56798;
            }
            this.startTime = startTime;
        }
    }

    /**
     * Binds one text cell per dayList entry: the header letters and then the month grid.
     */
    final class CalendarDayAdapter extends RecyclerView.Adapter {
        final SidebarCalendarOSWidget widget = SidebarCalendarOSWidget.this;

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            DayHolder dayHolder = (DayHolder) viewHolder;
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) dayHolder.tv.getLayoutParams();
            dayHolder.itemView.setOnClickListener(new DayCellClickListener(this, dayHolder));
            // Cells are squares whose side is the smaller of the two sizes; when the height is
            // larger, the surplus is split into equal margins, so 64 wide and 86 high gives a 64
            // px square with 11 px above and below.
            marginLayoutParams.width = Math.min(SidebarCalendarOSWidget.this.dayItemWidth, SidebarCalendarOSWidget.this.dayItemHeight);
            marginLayoutParams.height = marginLayoutParams.width;
            if (SidebarCalendarOSWidget.this.dayItemWidth < SidebarCalendarOSWidget.this.dayItemHeight) {
                marginLayoutParams.bottomMargin = (SidebarCalendarOSWidget.this.dayItemHeight - SidebarCalendarOSWidget.this.dayItemWidth) / 2;
                marginLayoutParams.topMargin = (SidebarCalendarOSWidget.this.dayItemHeight - SidebarCalendarOSWidget.this.dayItemWidth) / 2;
            }
            dayHolder.tv.setLayoutParams(marginLayoutParams);
            dayHolder.tv.setText(j_2.g("").append(SidebarCalendarOSWidget.this.dayList.get(i)).toString());
            // Columns 0 and 6 are the two "S" columns, Sunday and Saturday; they use the regular
            // weight and the other columns are bold.
            if (i % 7 == 0 || i % 7 == 6) {
                dayHolder.tv.setTypeface(Typeface.DEFAULT);
            } else {
                dayHolder.tv.setTypeface(Typeface.DEFAULT_BOLD);
            }
            int themeColor = ThemeColor.getThemeColor();
            // The drawable starts as null so every cell other than today has its background
            // cleared, since recycled holders may still carry the highlight.
            Drawable drawable = null;
            // The cell whose text matches the string built from dayOfMonth gets a fixed text color
            // and the ic_today_on background tinted with the theme color in SRC mode.
            if (TextUtils.equals(e_2.k(new StringBuilder(), SidebarCalendarOSWidget.this.dayOfMonth, ""), SidebarCalendarOSWidget.this.dayList.get(i))) {
                dayHolder.tv.setTextColor(-1);
                drawable = SidebarCalendarOSWidget.this.getResources().getDrawable(R.drawable.ic_today_on);
                drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC);
            } else {
                // Other cells take the theme color only when they match currentDay, and a fixed
                // dark color otherwise.
                if (!TextUtils.equals(e_2.k(new StringBuilder(), SidebarCalendarOSWidget.this.currentDay, ""), SidebarCalendarOSWidget.this.dayList.get(i))) {
                    themeColor = -16777216;
                }
                dayHolder.tv.setTextColor(themeColor);
            }
            dayHolder.tv.setBackgroundDrawable(drawable);
        }

        @Override
        public final int getItemCount() {
            // The count is the seven header letters plus every grid cell.
            return SidebarCalendarOSWidget.this.dayList.size();
        }

        /**
         * The cell layout's root must be a TextView, because DayHolder casts the inflated view.
         */
        @Override
        @NonNull
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new DayHolder(LayoutInflater.from(SidebarCalendarOSWidget.this.getContext()).inflate(R.layout.sidebar_calendar_date_layout, viewGroup, false));
        }
    }

    final class DayHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public DayHolder(@NonNull View view) {
            super(view);
            this.tv = (TextView) view;
        }
    }

    /**
     * Shows scheduleItems as fixed-height rows, each with a title, an optional time label and an
     * optional color mark.
     */
    private final class ScheduleAdapter extends RecyclerView.Adapter {
        ScheduleAdapter() {
        }

        @Override
        public final int getItemCount() {
            return SidebarCalendarOSWidget.this.scheduleItems.size();
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            ScheduleHolder scheduleHolder = (ScheduleHolder) viewHolder;
            ViewGroup.LayoutParams layoutParams = scheduleHolder.itemView.getLayoutParams();
            // The row height comes from onMeasure, which rebinds the list when that value changes.
            layoutParams.height = SidebarCalendarOSWidget.this.scheduleItemHeight;
            scheduleHolder.itemView.setLayoutParams(layoutParams);
            // Rows forward clicks to the widget, so tapping an event asks for the permission or
            // opens the calendar just as the calendar area does.
            scheduleHolder.itemView.setOnClickListener(SidebarCalendarOSWidget.this);
            ScheduleItem scheduleItem = (ScheduleItem) SidebarCalendarOSWidget.this.scheduleItems.get(i);
            scheduleHolder.titleTv.setText(scheduleItem.title);
            scheduleHolder.titleTv.setTypeface(SidebarCalendarOSWidget.this.fontFace);
            if (TextUtils.isEmpty(scheduleItem.duration)) {
                scheduleHolder.durationTv.setVisibility(View.GONE);
            } else {
                scheduleHolder.durationTv.setVisibility(View.VISIBLE);
                scheduleHolder.durationTv.setText(scheduleItem.duration);
            }
            // A color of 0, used for the placeholder item, hides the mark; any other value tints
            // it.
            if (scheduleItem.color == 0) {
                scheduleHolder.colotIv.setVisibility(View.GONE);
                return;
            }
            scheduleHolder.colotIv.setColorFilter(scheduleItem.color);
            scheduleHolder.colotIv.setVisibility(View.VISIBLE);
        }

        @Override
        @NonNull
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ScheduleHolder(LayoutInflater.from(SidebarCalendarOSWidget.this.getContext()).inflate(R.layout.sidebar_schedule_item_layout, viewGroup, false));
        }
    }

    /**
     * Looks up the title, time label and color views in the row layout once per created holder.
     */
    private final class ScheduleHolder extends RecyclerView.ViewHolder {
        ImageView colotIv;
        TextView durationTv;
        TextView titleTv;

        public ScheduleHolder(@NonNull View view) {
            super(view);
            this.titleTv = (TextView) view.findViewById(R.id.title);
            this.durationTv = (TextView) view.findViewById(R.id.time);
            this.colotIv = (ImageView) view.findViewById(R.id.calendar_color);
        }
    }

}
