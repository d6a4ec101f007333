/*
 * Tests the 4x2 calendar widget view against fake calendar providers registered under
 * CalendarContract.AUTHORITY. Without READ_CALENDAR the widget shows a permission button, and
 * clicking it requests that permission. Once the permission is granted and a provider is in place,
 * updateData loads the day's rows. The test waits for them by sleeping and idling the main looper
 * in turns until the adapter holds an item. The RecyclerView is then measured and laid out so that
 * the first item's view exists before its text is read, and the fixed qualifiers pin the screen
 * size and density.
 */
package com.dravinor.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/** The 4x2 calendar: it asks for the calendar first, then lists the day's events from the provider. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AnimeCalendar4x2WidgetViewTest {

    /** The calendar provider with one event today, 10:00 to 11:00. */
    public static class CalendarProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor takes the caller's projection as its columns and its rows are filled by
            // position, so each row assumes six requested columns in this order; MatrixCursor
            // rejects a row of any other length.
            MatrixCursor cursor = new MatrixCursor(projection);
            Calendar start = Calendar.getInstance();
            // Only the hour and minute are set, so seconds and milliseconds keep the current
            // time's values; the end is exactly 3600000 ms, one hour, after the start.
            start.set(Calendar.HOUR_OF_DAY, 10);
            start.set(Calendar.MINUTE, 0);
            cursor.addRow(new Object[]{"Dentist", "-16776961", start.getTimeInMillis(), start.getTimeInMillis() + 3600000L, null, null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is used by these tests; the other operations return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A daily series at 09:00 lasting "PT1H", and a series that ended a year ago. */
    public static class RecurringProvider extends CalendarProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, 9);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            // Seconds and milliseconds are zeroed so the start lands exactly on 09:00, which the
            // "09:00 - 10:00" check relies on.
            start.set(Calendar.MILLISECOND, 0);
            // The end field is 0 and the length comes from the "PT1H" duration string, so the
            // widget has to derive the 10:00 end from 09:00 plus one hour.
            cursor.addRow(new Object[]{"Standup", "-16776961", start.getTimeInMillis(), 0L, "FREQ=DAILY", "PT1H"});
            // Starting a year back, two daily occurrences end long before today, so this row must
            // yield no item.
            start.add(Calendar.YEAR, -1);
            cursor.addRow(new Object[]{"Course", "-16776961", start.getTimeInMillis(), 0L, "FREQ=DAILY;COUNT=2", "PT1H"});
            return cursor;
        }
    }

    @Test
    public void aDailySeriesShowsItsHourAndAnEndedSeriesNothing() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host).grantPermissions(Manifest.permission.READ_CALENDAR);
        Robolectric.buildContentProvider(RecurringProvider.class).create(CalendarContract.AUTHORITY);
        AnimeCalendar4x2WidgetView widget = new AnimeCalendar4x2WidgetView(host, null);
        host.setContentView(widget);
        widget.updateData();
        RecyclerView schedule = widget.findViewById(R.id.schedule_rv);
        // Polls at most 100 times, sleeping 20 ms and then running queued main-looper work, which
        // is about two seconds, and stops as soon as an item arrives.
        for (int i = 0; i < 100 && schedule.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one item is expected: the daily series appears today and the ended series does
        // not.
        assertEquals(1, schedule.getAdapter().getItemCount());
        // The RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) needs these two steps first.
        schedule.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        schedule.layout(0, 0, 600, 600);
        assertEquals("09:00 - 10:00", ((TextView) schedule.getChildAt(0).findViewById(R.id.text_subtitle)).getText().toString());
    }

    @Test
    public void asksForTheCalendarThenShowsTodaysEvents() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnimeCalendar4x2WidgetView widget = new AnimeCalendar4x2WidgetView(host, null);
        host.setContentView(widget);
        widget.updateData();
        // The permission has not been granted yet, so the tip button must be visible.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.permission_tip_btn).getVisibility());
        // The widget passes itself as the clicked view.
        widget.onClick(widget);
        // requestedPermissions[0] is the first permission named in the most recent request.
        assertEquals(Manifest.permission.READ_CALENDAR, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(host).grantPermissions(Manifest.permission.READ_CALENDAR);
        // The provider is registered only after the grant, so the earlier updateData had no
        // provider to read.
        Robolectric.buildContentProvider(CalendarProvider.class).create(CalendarContract.AUTHORITY);
        widget.updateData();
        RecyclerView schedule = widget.findViewById(R.id.schedule_rv);
        for (int i = 0; i < 100 && schedule.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, schedule.getAdapter().getItemCount());
        schedule.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        schedule.layout(0, 0, 600, 600);
        TextView title = schedule.getChildAt(0).findViewById(R.id.text_title);
        assertNotNull(title);
        assertEquals("Dentist", title.getText().toString());
    }
}
