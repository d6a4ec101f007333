/*
 * Turns the widget's list of day texts into calendar cells, sized from the widget's day item width
 * and height and styled against its selected day, today's day and custom color. Tapping a numeric
 * cell, once READ_CALENDAR is granted, moves the selection and stored time on the widget and
 * rebinds the old and new cells; other taps go to the widget's click handler.
 */
package com.dravinor.launcher.widget;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;

import f.PermissionHelper;

import jc.ThemeHelper;

import java.util.Date;

final class CalendarDayAdapter extends RecyclerView.Adapter<DayHolder> {

    final AnimeCalendar4x2WidgetView widget;

    public CalendarDayAdapter(AnimeCalendar4x2WidgetView widget) {
        this.widget = widget;
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(widget.getContext()).inflate(
                R.layout.item_calendar_view_day, parent, false);
        DayHolder dayHolder = new DayHolder(itemView);
        dayHolder.tv = itemView.findViewById(R.id.day);
        dayHolder.iv = itemView.findViewById(R.id.select_day_bg);
        return dayHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DayHolder holder, int position) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();


        // A listener is attached on each bind and reads the holder's position only when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without calendar access the tap only requests it and records this widget on the
                // launcher as the requesting view.
                if (Utilities.ATLEAST_MARSHMALLOW &&
                        PermissionHelper.checkPermission(widget.mLauncher)
                                != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.requestPermissions(widget.mLauncher,
                            new String[]{Manifest.permission.READ_CALENDAR});
                    widget.mLauncher.mPermissionReqBaseView = widget;
                    return;
                }
                int clickedPosition = holder.getAbsoluteAdapterPosition();
                if (clickedPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                String day = AnimeCalendar4x2WidgetView.getDayTexts(widget).get(clickedPosition);
                // Only cells holding a day number change the selection; empty or non-numeric text
                // falls to the widget's click handler.
                if (!TextUtils.isEmpty(day) && TextUtils.isDigitsOnly(day)) {
                    int theLastDay = AnimeCalendar4x2WidgetView.getSelectedDay(widget);
                    AnimeCalendar4x2WidgetView.setSelectedDay(widget, Integer.parseInt(day));
                    // The stored time is now with the day of month replaced and the hour zeroed;
                    // minutes and seconds are kept, and lenient Date rolls an overlong day into
                    // the next month.
                    Date date = new Date();
                    date.setDate(AnimeCalendar4x2WidgetView.getSelectedDay(widget));
                    date.setHours(0);

                    // The old selection is found by its text, and both cells rebind so one
                    // background shows.
                    notifyItemChanged(AnimeCalendar4x2WidgetView.getDayTexts(widget).indexOf("" + theLastDay));
                    notifyItemChanged(holder.getAbsoluteAdapterPosition());
                    AnimeCalendar4x2WidgetView.setSelectedTime(widget, date.getTime());
                } else {
                    widget.onClick(v);
                }
            }
        });

        // Cells are squared on the smaller side while keeping full width; a taller slot splits its
        // extra height into top and bottom margins, e.g. width 40 and height 50 give side 40 and
        // margins of 5.
        int itemWidth = Math.min(widget.dayItemWidth, widget.dayItemHeight);
        layoutParams.width = widget.dayItemWidth;
        layoutParams.height = itemWidth;

        if (widget.dayItemWidth < widget.dayItemHeight) {
            int margin = (widget.dayItemHeight - widget.dayItemWidth) / 2;
            layoutParams.topMargin = margin;
            layoutParams.bottomMargin = margin;
        }

        holder.itemView.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 = holder.iv.getLayoutParams();
        layoutParams1.width = itemWidth;
        layoutParams1.height = itemWidth;
        holder.iv.setLayoutParams(layoutParams1);

        String s = "" + AnimeCalendar4x2WidgetView.getDayTexts(widget).get(position);
        holder.tv.setText(s);
        // Positions 0 and 6 modulo 7, the first and last columns, use the regular face; all others
        // are bold.
        holder.tv.setTypeface(position % 7 == 0 || position % 7 == 6 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);


        int color = ThemeHelper.getThemeColor();
        // A custom color of 0 counts as unset and leaves the theme color.
        if (AnimeCalendar4x2WidgetView.getCustomColor(widget) != 0) {
            color = AnimeCalendar4x2WidgetView.getCustomColor(widget);
        }
        // The selected cell gets the tinted background image and white text; otherwise today's
        // cell uses the accent color and the rest are black.
        if (TextUtils.equals("" + AnimeCalendar4x2WidgetView.getSelectedDay(widget),
                AnimeCalendar4x2WidgetView.getDayTexts(widget).get(position))) {
            holder.iv.setVisibility(View.VISIBLE);
            holder.tv.setTextColor(Color.WHITE);
            holder.iv.setImageResource(R.drawable.ic_anime_calendar_4x2_day_bg);
            holder.iv.setImageTintList(ColorStateList.valueOf(color));
        } else {
            holder.iv.setVisibility(View.GONE);
            if (TextUtils.equals("" + AnimeCalendar4x2WidgetView.getTodayDay(widget),
                    AnimeCalendar4x2WidgetView.getDayTexts(widget).get(position))) {
                holder.tv.setTextColor(color);
            } else {
                holder.tv.setTextColor(Color.BLACK);
            }
            holder.tv.setBackgroundDrawable(null);
        }
    }

    @Override
    public final int getItemCount() {
        return AnimeCalendar4x2WidgetView.getDayTexts(widget).size();
    }

}
