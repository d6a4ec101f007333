/*
 * Handles a tap on one cell of the sidebar calendar's day grid. On Marshmallow and later without
 * calendar read permission, the tap only requests it. Otherwise, a cell showing a day number
 * becomes the widget's dayOfMonth, both the old and the new cell are redrawn, and the widget
 * reloads its data for midnight of that day in the current month. Any other cell goes to the
 * widget's onClick.
 */
package com.dravinor.launcher.slidingmenu.custom;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.Utilities;

import java.util.Date;

/**
 * Click handler for one day cell of the calendar adapter; it selects the tapped day, or passes
 * non-day cells to the widget.
 */
final class DayCellClickListener
  implements View.OnClickListener
{
  /**
   * Gives access to the widget, whose dayList, dayOfMonth and launcher this listener reads and
   * changes.
   */
  final SidebarCalendarOSWidget.CalendarDayAdapter calendarAdapter;
  final SidebarCalendarOSWidget.DayHolder holder;

  DayCellClickListener(SidebarCalendarOSWidget.CalendarDayAdapter paramCalendarDayAdapter, SidebarCalendarOSWidget.DayHolder paramDayHolder)
  {
    this.calendarAdapter = paramCalendarDayAdapter;
    this.holder = paramDayHolder;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Without calendar permission the tap only asks for it and records the widget so the
    // permission result can be sent back to it.
    if ((Utilities.ATLEAST_MARSHMALLOW) && (this.calendarAdapter.widget.mLauncher.checkSelfPermission("android.permission.READ_CALENDAR") != 0))
    {
      // 3002 is the request code that the permission result comes back with.
      this.calendarAdapter.widget.mLauncher.requestPermissions(new String[] { "android.permission.READ_CALENDAR" }, 3002);
      this.calendarAdapter.widget.mLauncher.mPermissionReqBaseView = this.calendarAdapter.widget;
      return;
    }
    // A holder that is being removed or is not yet bound has no position, so the tap is ignored.
    if (this.holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
      return;
    }
    String text = (String)this.calendarAdapter.widget.dayList.get(this.holder.getAdapterPosition());
    // Only cells holding digits are days; blank or other cells fall through to the widget's own
    // click handling.
    if ((!TextUtils.isEmpty(text)) && (TextUtils.isDigitsOnly(text)))
    {
      // The previous day is saved so its cell can be redrawn as unselected.
      int dayOfMonth = this.calendarAdapter.widget.dayOfMonth;
      this.calendarAdapter.widget.dayOfMonth = Integer.parseInt(text);
      // Dividing and then multiplying by 1000 drops the milliseconds, so the time passed on falls
      // on a whole second.
      Date date = new Date(System.currentTimeMillis() / 1000L * 1000L);
      // The date keeps the current month and year with the tapped day of month; the hour,
      // minutes and seconds are cleared, so the day starts at midnight.
      date.setDate(this.calendarAdapter.widget.dayOfMonth);
      date.setHours(0);
      date.setMinutes(0);
      date.setSeconds(0);
      // The old day's cell is found by its text in dayList. For example, going from 5 to 12
      // redraws the cells holding "5" and "12".
      this.calendarAdapter.notifyItemChanged(this.calendarAdapter.widget.dayList.indexOf(dayOfMonth + ""));
      this.calendarAdapter.notifyItemChanged(this.holder.getAdapterPosition());
      this.calendarAdapter.widget.updateData(date.getTime());
      return;
    }
    this.calendarAdapter.widget.onClick(paramView);
  }
}
