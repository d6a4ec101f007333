/*
 * Holds a schedule row's title text, duration text and color mark image, assigned by the adapter
 * right after inflation.
 */
package com.dravinor.launcher.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

final class ScheduleHolder extends RecyclerView.ViewHolder {


    TextView titleTv;
    TextView durationTv;
    ImageView colotIv;

    public ScheduleHolder(@NonNull View itemView) {
        super(itemView);
    }
}
