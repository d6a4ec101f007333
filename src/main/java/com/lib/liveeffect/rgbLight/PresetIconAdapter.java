/*
 * Shows the border-style icons in a grid and puts a check on the one whose type equals
 * selectedType. Each item is a Point2 whose x is the drawable shown and whose y is the type that
 * is compared and applied. A click sets the type here and on the activity, restyles the preview's
 * first path with the activity's current borderWidth, then rebinds every row. applyMarqueePreset
 * moves the check from outside through setSelectedType.
 */
package com.lib.liveeffect.rgbLight;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.breath.Point2;
import com.dravinor.launcher.R;

import java.util.ArrayList;

/**
 * 灯条的大类样式
 */
public final class PresetIconAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private ArrayList<Point2> presets;
    private OnPresetChangeListener listener;
    /**
     * Holds a y value, not an index, so no check shows when it matches no item.
     */
    private int selectedType;

    @Override
    public final void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.fl_item) {
            var position = ((Integer) view.getTag()).intValue();
            var type = this.presets.get(position).y;
            this.selectedType = type;
            var selectListener = this.listener;
            if (selectListener != null) {
                // The activity is reached by casting to PresetSelectionListener; the type is
                // written there so the apply button saves it.
                var activity = ((PresetSelectionListener) selectListener).activity;
                activity.borderType = type;
                var marqueeInfo = activity.effectView.getFirstPathInfo();
                marqueeInfo.setBorderStyle(activity.borderWidth, activity.borderType);
            }
            // Runs even with no listener, so the check still moves to the clicked item.
            notifyDataSetChanged();
        }
    }

    public PresetIconAdapter(int selectedType, ArrayList<Point2> presets) {
        this.selectedType = selectedType;
        this.presets = presets;
    }

    /**
     * Lets the activity move the check after a preset changes borderType, without restyling the
     * preview a second time.
     */
    public final void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return presets.size();
    }

    public final void setPresetChangeListener(OnPresetChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PresetViewHolder presetHolder = (PresetViewHolder) holder;
        presetHolder.itemFrame.setTag(position);
        presetHolder.iconView.setImageResource(this.presets.get(position).x);
        int selectedType = this.selectedType;
        int presetType = this.presets.get(position).y;
        // The types the activity builds are 0 to 7 with no repeats, so at most one row shows a
        // check.
        int visibility = selectedType == presetType ? View.VISIBLE : View.GONE;
        presetHolder.checkView.setVisibility(visibility);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemView) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.marquee_preset_item, null, false);
        return new PresetViewHolder(view);
    }

    /**
     * 边框样式 item 视图的绑定
     */
    final class PresetViewHolder extends RecyclerView.ViewHolder {
        private View itemFrame;
        private ImageView iconView;
        private ImageView checkView;

        public PresetViewHolder(@NonNull View view) {
            super(view);
            itemFrame = view.findViewById(R.id.fl_item);
            iconView = view.findViewById(R.id.image);
            checkView = view.findViewById(R.id.check);
            itemFrame.setOnClickListener(PresetIconAdapter.this);
        }
    }

    public interface OnPresetChangeListener {
    }
}
