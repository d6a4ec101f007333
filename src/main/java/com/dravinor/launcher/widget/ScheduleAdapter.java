/*
 * Binds the widget's schedule items to list rows of the widget's scheduleItemHeight, sending every
 * row click to the widget itself as listener. Title typeface and an optional shared text color
 * come from the widget, while each item decides whether its duration line and color mark show.
 */
package com.dravinor.launcher.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;

final class ScheduleAdapter extends RecyclerView.Adapter<ScheduleHolder> {

    final AnimeCalendar4x2WidgetView widget;

    public ScheduleAdapter(AnimeCalendar4x2WidgetView widget) {
        this.widget = widget;
    }

    @NonNull
    @Override
    public ScheduleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(widget.getContext()).inflate(
                R.layout.item_calendar_view_schedule, parent, false);
        ScheduleHolder scheduleHolder = new ScheduleHolder(itemView);
        scheduleHolder.titleTv = itemView.findViewById(R.id.item_title);
        scheduleHolder.durationTv = itemView.findViewById(R.id.item_time);
        scheduleHolder.colotIv = itemView.findViewById(R.id.color);
        return scheduleHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Height is set on every bind so a changed scheduleItemHeight reaches recycled rows.
        layoutParams.height = widget.scheduleItemHeight;
        holder.itemView.setLayoutParams(layoutParams);
        holder.itemView.setOnClickListener(widget);
        // The position indexes straight into the widget's list, the same list getItemCount reports
        // the size of.
        ScheduleItem scheduleItem = AnimeCalendar4x2WidgetView.getScheduleItems(widget).get(position);
        holder.titleTv.setText(
                scheduleItem.title);
        holder.titleTv.setTypeface(AnimeCalendar4x2WidgetView.getTitleTypeface(widget));
        // A schedule text color of 0 means no override, so no color is applied.
        if (AnimeCalendar4x2WidgetView.getScheduleTextColor(widget) != 0) {
            holder.titleTv.setTextColor(AnimeCalendar4x2WidgetView.getScheduleTextColor(widget));
            holder.durationTv.setTextColor(AnimeCalendar4x2WidgetView.getScheduleTextColor(widget));
        }
        String duration = scheduleItem.duration;
        // A null or empty duration hides the time line; visibility is set both ways because rows
        // are recycled.
        if (TextUtils.isEmpty(duration)) {
            holder.durationTv.setVisibility(View.GONE);
        } else {
            holder.durationTv.setVisibility(View.VISIBLE);
            holder.durationTv.setText(duration);
        }
        // A color of 0 hides the mark; any other value tints it through a color filter.
        if (scheduleItem.color == 0) {
            holder.colotIv.setVisibility(View.GONE);
        } else {
            holder.colotIv.setColorFilter(scheduleItem.color);
            holder.colotIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final int getItemCount() {
        return AnimeCalendar4x2WidgetView.getScheduleItems(widget).size();
    }
}
