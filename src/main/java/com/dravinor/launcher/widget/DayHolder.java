/*
 * Holds a calendar cell's views, the day text and the selection background image, which the
 * adapter assigns right after inflating.
 */
package com.dravinor.launcher.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

final class DayHolder extends RecyclerView.ViewHolder {
    ImageView iv;
    TextView tv;

    public DayHolder(@NonNull View itemView) {
        super(itemView);
    }
}
