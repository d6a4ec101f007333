/*
 * Draws a month calendar grid next to a short list of today's calendar events, and reads those
 * events from the system calendar provider. The grid is rebuilt from the current date each time
 * the window becomes visible, which also starts a schedule reload. updateData checks the calendar
 * read permission first and then runs loadSchedule on a background task. loadSchedule builds at
 * most a handful of ScheduleItem rows and posts them back to the UI thread, where scheduleItems is
 * replaced and the schedule adapter is notified. onMeasure derives the cell and row sizes that
 * both view holders read when they are bound.
 */
package com.dravinor.launcher.widget;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.util.AttributeSet;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.util.AppUtil;
import com.dravinor.launcher.widget.custom.OSBasicWidget;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import compat.PermissionHelper;
import compat.QueryHelper;

import org.dmfs.rfc5545.DateTime;

import org.dmfs.rfc5545.recur.InvalidRecurrenceRuleException;
import org.dmfs.rfc5545.recur.RecurrenceRule;
import org.dmfs.rfc5545.recur.RecurrenceRuleIterator;

import task.AsyncRunner;

import com.dravinor.launcher.theme.ThemeColor;

/**
 * Home-screen widget that shows the month grid and today's schedule; a tap on the root view either
 * asks for calendar permission or opens a calendar app.
 */
public final class AnimeCalendar4x2WidgetView extends OSBasicWidget implements View.OnClickListener {

    private Typeface fontFace;

    /**
     * The two adapters read dayList and scheduleItems directly from this outer view rather than
     * holding their own copies.
     */
    private CalendarDayAdapter mDayAdapter;
    private ScheduleAdapter mScheduleAdapter;
    private RecyclerView mScheduleRecyclerView;
    private RecyclerView mDayRecyclerView;
    private TextView mWeekTv;
    private TextView mDayTv;
    private View mParent;

    /**
     * Both values are set to today's day of the month in onWindowVisibilityChanged; currentDay
     * picks the grid cell that gets highlighted.
     */
    private int dayOfMonth = 0;
    private int currentDay = 0;
    /**
     * Seven weekday header letters followed by one string per grid cell, with "" for padding cells
     * before the 1st and after the last day.
     */
    private final ArrayList<String> dayList = new ArrayList<>();
    /**
     * Rows shown in the schedule list. They are replaced only inside the Runnable posted by
     * loadSchedule, so the adapter always reads a complete list.
     */
    private final ArrayList<ScheduleItem> scheduleItems = new ArrayList<>();
    private TextView mPermissionReqTv;
    private int calendarTextColor;
    /**
     * Zero means no schedule color was set: new schedule rows then get a white background and
     * black text. After setScheduleTextColor they get no background and white text.
     */
    private int scheduleTextColor = 0;
    /**
     * Cell sizes in pixels, computed in onMeasure and applied when each holder is created or
     * bound.
     */
    int dayItemWidth = 0;
    int dayItemHeight = 0;
    int scheduleItemHeight = 0;

    public AnimeCalendar4x2WidgetView(Context context) {
        super(context);
    }

    /** Inflated from the widget's layout on the home screen. */
    public AnimeCalendar4x2WidgetView(Context context, AttributeSet attrs) {
        this(context);
    }

    /**
     * Sets a fixed black text color for the grid cells; the month title turns black instead of
     * taking the theme color once this is non-zero.
     */
    public void setCalendarTextColor() {
        calendarTextColor = Color.BLACK;
    }

    /**
     * Switches the schedule list to white text, and also the permission prompt while that view
     * still exists. Only holders created after this call pick up the new background.
     */
    public void setScheduleTextColor() {
        scheduleTextColor = Color.WHITE;
        if (mPermissionReqTv != null) {
            mPermissionReqTv.setTextColor(Color.WHITE);
        }
    }

    @Override
    public int getCustomHeight() {
        // The 173 dp height is converted to pixels for the current display density.
        return Utilities.pxFromDp(173, getResources().getDisplayMetrics());
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.gadget_anime_calendar);
    }

    @Override
    public void init() {
        // mDayAdapter is created here and used without a null check in onWindowVisibilityChanged,
        // so init has to run before the widget first becomes visible.
        super.init();
        mWidgetContainer.setStartColor();
        mWidgetContainer.setEndColor();
        mWidgetContainer.setBackgroundResource(R.drawable.cirlce_bg);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_anime_calendar, mWidgetContainer);
        mWidgetContainer.setGradient();

        mParent = findViewById(R.id.parent);
        mWeekTv = findViewById(R.id.week);
        mDayTv = findViewById(R.id.day);
        mPermissionReqTv = findViewById(R.id.permission_tip_btn);
        fontFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/Aileron-Bold.ttf");
        if (mDayTv != null) {
            mDayTv.setTypeface(fontFace);
        }
        mScheduleRecyclerView = findViewById(R.id.schedule_rv);
        mDayRecyclerView = findViewById(R.id.day_rv);
        mDayAdapter = new CalendarDayAdapter();
        // Seven columns, so each run of seven dayList entries forms one week row, starting with
        // the header letters.
        mDayRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        mDayRecyclerView.setAdapter(mDayAdapter);
        mParent.setOnClickListener(this);

        mScheduleAdapter = new ScheduleAdapter();
        mScheduleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mScheduleRecyclerView.setAdapter(mScheduleAdapter);

        // The widget's own title is hidden because the month name is shown in mWeekTv instead.
        mWidgetTitleView.setVisibility(GONE);
    }


    /**
     * One schedule row. millis is the start time used for sorting; time is null when no time range
     * should be shown.
     */
    static class ScheduleItem {

        String title;
        String time;
        String color;
        long millis;

        ScheduleItem() {
        }

        ScheduleItem(String title, String time, String color, long millis) {
            this.title = title;
            this.time = time;
            this.color = color;
            this.millis = millis;
        }

    }

    /**
     * Adapter for the month grid. Empty dayList entries become bare spacer views, and every other
     * entry is inflated from the day item layout.
     */
    private class CalendarDayAdapter extends RecyclerView.Adapter<BaseVH> {

        @Override
        public BaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseVH baseVH = null;
            // viewType comes from getItemViewType below: 0 for an empty cell and 1 for a header
            // letter or a day number.
            switch (viewType) {
                case 0:
                    View view0 = new View(getContext());
                    baseVH = new DayVH(view0);
                    break;
                case 1:
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.anime_calendar_day_item, parent, false);
                    baseVH = new DayVH(view);
                    break;
            }
            return baseVH;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseVH holder, int position) {
            holder.layout(position);
        }

        @Override
        public int getItemCount() {
            return dayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (TextUtils.isEmpty(dayList.get(position))) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Shared base for the grid and schedule holders, so that both adapters bind by calling layout
     * with the position.
     */
    private abstract static class BaseVH extends RecyclerView.ViewHolder {

        BaseVH(View view) {
            super(view);
        }

        abstract void layout(int position);
    }

    /**
     * Holder for a grid cell. In a spacer cell dayTv is null because the plain View has no day_tv
     * child.
     */
    private class DayVH extends BaseVH {

        TextView dayTv;

        DayVH(View view) {
            super(view);
            dayTv = view.findViewById(R.id.day_tv);
        }

        @Override
        void layout(int position) {
            // Each bind sets the cell size from the values last computed in onMeasure; this is how
            // a size change reaches cells that already exist.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(dayItemWidth, dayItemHeight);
            itemView.setLayoutParams(lp);
            itemView.setOnClickListener(new ItemClick(position));
            // Spacer cells stop after sizing, so they take up space in the grid but show nothing.
            if (dayTv == null) {
                return;
            }
            String day = dayList.get(position);
            dayTv.setText(day);
            dayTv.setTypeface(fontFace);
            dayTv.setTextColor(calendarTextColor);
            // Header letters fail the digit check, so only a day number equal to currentDay is
            // highlighted. For example, with currentDay 15 the cell "15" gets white text on the
            // bar drawable, and every other cell has its background cleared because holders are
            // reused.
            if (!TextUtils.isEmpty(day) && TextUtils.isDigitsOnly(day) && Integer.parseInt(day) == currentDay) {
                dayTv.setTextColor(Color.WHITE);
                dayTv.setBackgroundResource(R.drawable.align_bottom_bar);
            } else {
                dayTv.setBackgroundResource(0);
            }
        }
    }

    private static class ItemClick implements OnClickListener {
        ItemClick(int position) {
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Adapter for the schedule list. Each row is an empty FrameLayout, and ScheduleVH inflates the
     * item layout into it.
     */
    private class ScheduleAdapter extends RecyclerView.Adapter<BaseVH> {
        @Override
        public BaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout view = new FrameLayout(getContext());
            return new ScheduleVH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseVH holder, int position) {
            holder.layout(position);
        }

        @Override
        public int getItemCount() {
            return scheduleItems.size();
        }
    }

    /**
     * Holder for a schedule row. Its height and background are fixed when it is created, using
     * scheduleItemHeight and scheduleTextColor as they are at that moment.
     */
    private class ScheduleVH extends BaseVH {

        TextView title;
        TextView time;

        ScheduleVH(View view) {
            super(view);
            // A full-width row whose height is a third of 88% of the widget height, as computed in
            // onMeasure.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, scheduleItemHeight);
            itemView.setLayoutParams(layoutParams);
            setIsRecyclable(true);
            // The zero check reads the "no schedule color set" state described at the field.
            if (scheduleTextColor == 0) {
                view.setBackgroundColor(Color.WHITE);
            } else {
                view.setBackground(null);
            }
            View root = LayoutInflater.from(view.getContext()).inflate(R.layout.simple_item_layout, (ViewGroup) view);
            title = root.findViewById(R.id.text_title);
            time = root.findViewById(R.id.text_subtitle);
        }

        @Override
        void layout(int position) {
            itemView.setOnClickListener(new ItemClick(position));
            if (title == null) {
                return;
            }
            // The placeholder row that loadSchedule adds when nothing was found has a null color
            // and time, so it takes the default text color and no time line.
            ScheduleItem mapItem = scheduleItems.get(position);
            String titleText = mapItem.title;
            String color = mapItem.color;
            title.setText(titleText);
            title.setTypeface(fontFace);
            // 日历颜色以整数形式存储
            int titleColor = scheduleTextColor == 0 ? Color.BLACK : Color.WHITE;
            // Integer.parseInt turns the stored decimal string into an ARGB int. A value that
            // fails to parse keeps the default color.
            if (!TextUtils.isEmpty(color)) {
                try {
                    titleColor = Integer.parseInt(color);
                } catch (NumberFormatException ignored) {
                }
            }
            title.setTextColor(titleColor);

            // Rows without a time (all-day events, or recurring events without a duration) hide
            // the subtitle, which collapses the row's second line.
            String timeText = mapItem.time;
            if (!TextUtils.isEmpty(timeText)) {
                time.setVisibility(VISIBLE);
                time.setTypeface(fontFace);
                time.setText(timeText);
                time.setTextColor(scheduleTextColor == 0 ? Color.BLACK : Color.WHITE);
            } else {
                time.setText("");
                time.setVisibility(GONE);
            }
        }
    }

    /**
     * Handles a tap on the root view. While the read permission is missing, the tap only starts
     * the permission request, and it opens a calendar only once permission is granted.
     */
    @Override
    public void onClick(View v) {
        // Before Marshmallow, permissions are granted at install time, so the request branch
        // applies only on Marshmallow and later.
        if (Utilities.ATLEAST_MARSHMALLOW && PermissionHelper.checkReadCalendar(getContext()) != PackageManager.PERMISSION_GRANTED) {
            if (mLauncher != null) {
                PermissionHelper.requestFromLauncher(mLauncher, new String[]{Manifest.permission.READ_CALENDAR});
                // Stores this view on the launcher, so the launcher can refer back to it after the
                // permission result comes in.
                mLauncher.mPermissionReqBaseView = this;
            } else {
                // Without a launcher, the context is cast to Activity, so this branch needs the
                // widget to be hosted directly in an Activity.
                PermissionHelper.requestFromActivity((Activity) getContext(), new String[]{Manifest.permission.READ_CALENDAR});
            }
            return;
        }
        // Any failure while building or starting the calendar intent is swallowed, so a tap never
        // crashes the widget.
        try {
            Intent intent = AppUtil.getCalenderIntent(getContext().getPackageManager());
            getContext().startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sizes the container to this view's measured size, then derives the grid and schedule row
     * sizes from it and re-measures the inner layout.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int calendarWidth = getMeasuredWidth();
        int calendarHeight = getMeasuredHeight();
        // The container's layout params are changed in place, so the sizes set here also become
        // its layout size.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWidgetContainer.getLayoutParams();
        params.height = calendarHeight;
        params.width = calendarWidth;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        int width = MeasureSpec.makeMeasureSpec(calendarWidth, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        mWidgetContainer.measure(width, height);
        ViewGroup.LayoutParams lp = mWidgetContainer.getLayoutParams();
        getLayoutParams();

        int h = lp.height;
        int w = lp.width;
        int min = Math.min(w, h);
        // 计算日历的天数应该占用的高度比例
        int oldDayItemHeight = dayItemHeight;

        // The grid takes 60% of the width over seven columns; for example, a width of 700 px gives
        // cells (int)(700 * 0.6 / 7) = 60 px wide.
        double dayItemHeightScale = 0.6;
        dayItemWidth = (int) (w * dayItemHeightScale / 7);
        // dayList.size() / 7 counts the header row plus the week rows. A 42-entry list gives 6;
        // before the list is built, 6 is assumed.
        int row = dayList.size() > 0 ? dayList.size() / 7 : 6;
        // Each row's height is whatever height is left after the vertical padding and the month
        // title, split evenly across the rows.
        dayItemHeight = (h - mParent.getPaddingTop() - mParent.getPaddingBottom() - mWeekTv.getMeasuredHeight()) / row;


        int oldScheduleItemHeight = scheduleItemHeight;
        double scheduleViewHeightScale = 0.88;
        // Three rows share 88% of the height; for example, h = 450 gives (int)(450 * 0.88 / 3) =
        // 132 px per schedule row.
        scheduleItemHeight = (int) (h * scheduleViewHeightScale / 3);


        width = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        height = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        mParent.measure(width, height);

        // Rebinding is needed because the holders apply the cell sizes only at bind or creation
        // time. The old-value comparison prevents a rebind on every measure pass.
        if (oldDayItemHeight != dayItemHeight && mDayAdapter != null) {
            mDayAdapter.notifyDataSetChanged();
        }

        if (oldScheduleItemHeight != scheduleItemHeight && mScheduleAdapter != null) {
            mScheduleAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Each time the widget becomes visible it rebuilds the month grid for the current date and
     * reloads today's schedule.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        if (visibility == VISIBLE) {
            Calendar c = Calendar.getInstance();
            dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            currentDay = dayOfMonth;
            int month = c.get(Calendar.MONTH);
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. This matches the
            // Sunday-first header letters added below.
            int w = c.get(Calendar.DAY_OF_WEEK);
            if (mDayTv != null) {
                mDayTv.setText(dayOfMonth + "");
            }
            String[] monthArr = {
                    "JANUARY",
                    "FEBRUARY",
                    "MARCH",
                    "APRIL",
                    "MAY",
                    "JUNE",
                    "JULY",
                    "AUGUST",
                    "SEPTEMBER",
                    "OCTOBER",
                    "NOVEMBER",
                    "DECEMBER"
            };
            if (month < 12) {
                mWeekTv.setText(monthArr[month]);
                // With no grid text color set (zero), the month name takes the theme color; once
                // setCalendarTextColor has run it is black.
                mWeekTv.setTextColor(calendarTextColor == 0 ? ThemeColor.getThemeColor() : Color.BLACK);
            }
            // The list is cleared first, so repeated visibility changes never add a second month.
            dayList.clear();
            dayList.add("S");
            dayList.add("M");
            dayList.add("T");
            dayList.add("W");
            dayList.add("T");
            dayList.add("F");
            dayList.add("S");
            // Gives the number of blank cells before the 1st, which is the 0-based Sunday-first
            // weekday of the 1st. For example, if the 15th is a Wednesday (w = 4), the result is
            // (4 - 1 + 7) % 7 = 3, so the 1st sits under the fourth header letter, W.
            int firstNum = (w - (dayOfMonth % 7) + 7) % 7;
            int index = 1;
            int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            // The loop fills whole weeks after the header row: len is the blanks plus the days,
            // rounded up to full rows. For example, 31 days with 3 leading blanks gives len = 34,
            // which rounds up to 5 rows, so 35 cells (i = 7 to 41) hold 3 blanks, days 1 to 31 and
            // 1 trailing blank.
            for (int i = 7, len = last + firstNum; i < (len / 7 + (len % 7 > 0 ? 1 : 0)) * 7 + 7; i++) {
                if (i >= firstNum + 7 && index <= last) {
                    dayList.add(index + "");
                    index++;
                } else {
                    dayList.add("");
                }
            }
            // The grid is refreshed before the schedule load starts; the load finishes later on a
            // background task.
            mDayAdapter.notifyDataSetChanged();

            updateData();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void updateData() {
        // The time of day is reset to midnight, so the query window starts at the start of today.
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        updateData(currentDate.getTimeInMillis());
    }

    /**
     * Shows the permission prompt and stops when read access is missing. With access granted, it
     * removes the prompt for good and loads the events for the day that starts at dateMills.
     */
    private void updateData(final long dateMills) {
        if (Utilities.ATLEAST_MARSHMALLOW) {
            int permission = PermissionHelper.checkReadCalendar(getContext());
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 缺少权限,显示权限提示
                if (mPermissionReqTv != null) {
                    mPermissionReqTv.setVisibility(VISIBLE);
                }
                return;
            } else if (mPermissionReqTv != null) {
                // The prompt view is detached and the field is set to null, so later calls and
                // setScheduleTextColor skip it.
                ViewGroup parent = (ViewGroup) mPermissionReqTv.getParent();
                if (parent != null) {
                    parent.removeView(mPermissionReqTv);
                    mPermissionReqTv = null;
                }
            }
        }
        // Loading runs off the UI thread; scheduleItems is replaced and the adapter notified on the
        // UI thread.
        AsyncRunner.runAsync(() -> loadSchedule(AnimeCalendar4x2WidgetView.this, dateMills), () -> refreshSchedule(AnimeCalendar4x2WidgetView.this));

    }

    /**
     * Static so that it can run as the completion callback without holding a second reference to
     * the view. It only rebinds the list from the current scheduleItems.
     */
    public static void refreshSchedule(AnimeCalendar4x2WidgetView animeCalendar4x2WidgetView) {
        if (animeCalendar4x2WidgetView.mScheduleAdapter != null) {
            animeCalendar4x2WidgetView.mScheduleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Queries the calendar provider for events on the day starting at birthDate (a midnight
     * timestamp) and builds up to five display rows. It then hands the sorted rows to the UI
     * thread; any exception drops the whole update silently.
     */
    public static void loadSchedule(AnimeCalendar4x2WidgetView animeCalendar4x2WidgetView, long birthDate) {

        try {
            ArrayList<ScheduleItem> items = new ArrayList<>();
            Cursor cursor = null;

            Cursor cursor2 = null;
            // The query window runs from birthDate to 86,400,000 ms (24 hours) later, passed as
            // string arguments.
            String et = birthDate + "";
            String birthday2 = birthDate + 86400000 + "";
            // Selects recurring events of any date, to be filtered in code below, and
            // non-recurring events that start and end inside the window. Under SQL rules a NULL
            // rrule fails the != test, so events without a rule match only through the date range.
            String where = "rrule != ? or (dtstart >= ? and dtend <= ? )";
            String[] selectionArgs = new String[]{"0", et, birthday2};
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            c.set(Calendar.HOUR_OF_DAY, 8);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            String[] projection = new String[]{"title",
                    CalendarContract.Calendars.CALENDAR_COLOR,
                    "dtstart",
                    "dtend",
                    "rrule",
                    "duration"
            };
            // From Android P on, the selection, its arguments and the sort order travel in a query
            // Bundle; older versions use the classic five-argument query. Both sort by title.
            if (Utilities.ATLEAST_P) {
                Uri uri = CalendarContract.Events.CONTENT_URI.buildUpon().build();
                ContentResolver resolver = animeCalendar4x2WidgetView.getContext().getContentResolver();
                Bundle bundle = new Bundle();
                bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION,
                        where);
                bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
                bundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, "title");

                cursor = QueryHelper.query(resolver, uri, projection, bundle);

                // On devices whose Build.BRAND matches this string, a second events provider is
                // queried with the same projection and Bundle. Its rows go through the same
                // filtering below into cursor2.
                if ("realme".equalsIgnoreCase(Build.BRAND)) {
                    uri = Uri.parse("content://com.coloros.calendar/events").buildUpon().build();
                    cursor2 = QueryHelper.query(resolver, uri, projection, bundle);
                }
            } else {
                cursor = animeCalendar4x2WidgetView.getContext().getContentResolver().query(CalendarContract.Events.CONTENT_URI, projection, where, selectionArgs, "title");
            }
            // Column indexes follow the projection order: title, calendar color, dtstart, dtend,
            // rrule, duration.
            if (cursor != null) {
                DateFormat timeDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                while (cursor.moveToNext()) {
                    String scheduledTitle = cursor.getString(0);
                    String scheduledColor = cursor.getString(1);
                    long dtstart = cursor.getLong(2);

                    long dtend = cursor.getLong(3);
                    String rrule = cursor.getString(4);
                    String duration = cursor.getString(5);
                    Locale locale = Locale.ENGLISH;
                    DateFormat simpleCalendarDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm", locale);
                    String day = simpleCalendarDateFormat.format(new Date(dtstart));


                    // Events without a title are skipped and never reach the list.
                    if (TextUtils.isEmpty(scheduledTitle))
                        continue;
                    String time = null;
                    if (TextUtils.isEmpty(rrule)) {
                        // The time range is shown only for events that start after midnight, have
                        // a non-zero length and do not last exactly 24 hours. For example, a 09:00
                        // to 10:30 meeting shows "09:00 - 10:30", while an event spanning exactly
                        // 24 hours from midnight is shown without a time.
                        if (dtstart > birthDate && dtstart != dtend && dtend - dtstart != 86400000) {
                            time = timeDateFormat.format(new Date(dtstart)) + " - " + timeDateFormat.format(new Date(dtend));
                        }
                    } else {
                        try {
                            // Rules that fail to parse raise InvalidRecurrenceRuleException, and
                            // those events are skipped.
                            RecurrenceRule recurrenceRule = new RecurrenceRule(rrule);
                            DateTime givenBuider = new DateTime(dtstart);
                            RecurrenceRuleIterator i = recurrenceRule.iterator(givenBuider);
                            // Moves the iterator to the first occurrence at or after the start of
                            // the day, so nextMillis gives the occurrence that falls on or after
                            // today.
                            i.fastForward(birthDate);
                            if (i.hasNext()) {
                                dtstart = i.nextMillis();
                                // The occurrence is kept only if it starts between birthDate and
                                // 24 hours after the day's midnight.
                                Date dStart = new Date(birthDate);
                                dStart.setHours(0);
                                Date dEnd = new Date(dStart.getTime() + 86400000);
                                // Occurrences outside the day are dropped. When the iterator has
                                // no next occurrence the event is skipped.
                                if (dtstart >= birthDate && dtstart <= dEnd.getTime()) {

                                    // For recurring events the end time comes from the RFC 5545
                                    // duration column rather than dtend. Without a duration, no
                                    // time text is shown.
                                    if (!TextUtils.isEmpty(duration)) {
                                        int seconds = parseDuration(duration);
                                        dtend = dtstart + 1000L * seconds;
                                        time = timeDateFormat.format(new Date(dtstart)) + " - " + timeDateFormat.format(new Date(dtend));
                                    }
                                } else {
                                    continue;
                                }
                            } else {
                                continue;
                            }
                        } catch (InvalidRecurrenceRuleException e) {
                            continue;
                        }
                    }
                    // dtstart now holds the occurrence time for recurring events, so sorting uses
                    // today's occurrence and not the series start.
                    items.add(new ScheduleItem(scheduledTitle, time, scheduledColor, dtstart));
                    if (items.size() >= 5) {
                        break;
                    }
                }
                cursor.close();
            }
            // The second cursor is filtered with the same rules and appends to the same list. Its
            // loop also stops once the list holds five or more rows.
            if (cursor2 != null) {
                DateFormat timeDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                while (cursor2.moveToNext()) {
                    String scheduledTitle = cursor2.getString(0);
                    String scheduledColor = cursor2.getString(1);
                    long dtstart = cursor2.getLong(2);
                    long dtend = cursor2.getLong(3);
                    String rrule = cursor2.getString(4);
                    String duration = cursor2.getString(5);
                    Locale locale = Locale.ENGLISH;
                    DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm", locale);
                    if (TextUtils.isEmpty(scheduledTitle))
                        continue;
                    String time = null;
                    if (TextUtils.isEmpty(rrule)) {
                        if (dtstart > birthDate && dtstart != dtend && dtend - dtstart != 86400000) {
                            time = timeDateFormat.format(new Date(dtstart)) + " - " + timeDateFormat.format(new Date(dtend));
                        }
                    } else {
                        RecurrenceRule recurrenceRule;
                        try {
                            recurrenceRule = new RecurrenceRule(rrule);
                            DateTime givenBuider = new DateTime(dtstart);
                            RecurrenceRuleIterator i = recurrenceRule.iterator(givenBuider);
                            i.fastForward(birthDate);
                            if (!i.hasNext()) {
                                continue;
                            }

                            dtstart = i.nextMillis();
                            Date dStart = new Date(birthDate);
                            dStart.setHours(0);
                            Date dEnd = new Date(dStart.getTime() + 86400000L);
                            if (dtstart >= birthDate && dtstart <= dEnd.getTime()) {

                                if (!TextUtils.isEmpty(duration)) {
                                    int seconds = parseDuration(duration);
                                    dtend = dtstart + 1000L * seconds;
                                    time = timeDateFormat.format(new Date(dtstart)) + " - " + timeDateFormat.format(new Date(dtend));
                                }
                            } else {
                                continue;
                            }
                        } catch (InvalidRecurrenceRuleException e) {
                            continue;
                        }
                    }
                    items.add(new ScheduleItem(scheduledTitle, time, scheduledColor, dtstart));
                    if (items.size() >= 5) {
                        break;
                    }
                }
                cursor2.close();
            }
            // When no event qualifies, one placeholder row with the "absent schedule" text is
            // shown. Its millis is 0.
            if (items.size() == 0) {
                String str = animeCalendar4x2WidgetView.getResources().getString(R.string.absent_schedule_tip);
                ScheduleItem item = new ScheduleItem();
                item.title = str;
                items.add(item);
            }

            // Rows are sorted by start time in ascending order, whatever the provider's title
            // order was.
            Collections.sort(items, (lhs, rhs) -> Long.compare(lhs.millis, rhs.millis));
            // The list is replaced on the UI thread, where the adapters read it, and the adapter
            // is notified in the same step.
            animeCalendar4x2WidgetView.post(() -> {
                // Clearing and refilling the list happen in a single posted Runnable, so the
                // adapter never reads a half-filled list between the two steps.
                synchronized (animeCalendar4x2WidgetView.scheduleItems) {
                    animeCalendar4x2WidgetView.scheduleItems.clear();
                    animeCalendar4x2WidgetView.scheduleItems.addAll(items);
                }
                refreshSchedule(animeCalendar4x2WidgetView);
            });
        } catch (Exception ignored) {

        }
    }

    // 解析日历事件的 duration 字段(如 P1DT2H30M), 返回秒数
    public static int parseDuration(String duration) {
        // Converts an RFC 5545 duration such as P1DT2H30M into a total number of seconds. Each
        // unit is cut off the front of the string as it is parsed, and the method returns early
        // once nothing is left.
        int weeks = 0;
        int days = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        // Strings shorter than three characters count as zero seconds, so even the shortest form,
        // such as "P1W", must be complete.
        if (duration.length() < 3) {
            return 0;
        }
        if (duration.startsWith("P")) {
            duration = duration.substring(1);
        }
        try {
            // A "T" splits the date part from the time part. If the date part ends in D, its
            // number is taken as days and parsing continues with the time part. For example,
            // "1DT2H30M" gives days = 1 and leaves "2H30M".
            int nextIndex = duration.indexOf("T");
            if (nextIndex >= 0) {
                if (nextIndex > 0 && duration.charAt(nextIndex - 1) == 'D') {
                    days = Integer.parseInt(duration.substring(0, nextIndex - 1));
                }
                if (nextIndex == duration.length() - 1) {
                    return (((weeks * 7 + days) * 24 + hours) * 60 + minutes) * 60 + seconds;
                }
                duration = duration.substring(nextIndex + 1);
            } else if ((nextIndex = duration.indexOf("D")) > 0) {
                days = Integer.parseInt(duration.substring(0, nextIndex));
                if (nextIndex == duration.length() - 1) {
                    return (((weeks * 7 + days) * 24 + hours) * 60 + minutes) * 60 + seconds;
                }
                duration = duration.substring(nextIndex + 1);
            }
            // Each unit's parse requires at least one digit before its letter (index > 0). When
            // the letter is the last character, the method returns immediately.
            if ((nextIndex = duration.indexOf("W")) > 0) {
                weeks = Integer.parseInt(duration.substring(0, nextIndex));
                if (nextIndex == duration.length() - 1) {
                    return (((weeks * 7 + days) * 24 + hours) * 60 + minutes) * 60 + seconds;
                }
                duration = duration.substring(nextIndex + 1);
            }
            if ((nextIndex = duration.indexOf("H")) > 0) {
                hours = Integer.parseInt(duration.substring(0, nextIndex));
                if (nextIndex == duration.length() - 1) {
                    return (((weeks * 7 + days) * 24 + hours) * 60 + minutes) * 60 + seconds;
                }
                duration = duration.substring(nextIndex + 1);
            }
            // For example, "30M" gives minutes = 30. Continuing the P1DT2H30M trace, this returns
            // ((1 * 24 + 2) * 60 + 30) * 60 = 95,400 seconds.
            if ((nextIndex = duration.indexOf("M")) > 0) {
                minutes = Integer.parseInt(duration.substring(0, nextIndex));
                if (nextIndex >= duration.length() - 1) {
                    return (((weeks * 7 + days) * 24 + hours) * 60 + minutes) * 60 + seconds;
                }
                duration = duration.substring(nextIndex + 1);
            }
            // Seconds come last, and no return inside this block is needed because the final
            // return follows right after.
            if ((nextIndex = duration.indexOf("S")) > 0) {
                seconds = Integer.parseInt(duration.substring(0, nextIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Weeks, days, hours and minutes are folded into seconds; for example, "P1W" gives 7 * 24
        // * 60 * 60 = 604,800.
        return (((weeks * 7 + days) * 24 + hours) * 60 + minutes) * 60 + seconds;
    }

}
