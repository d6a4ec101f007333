/*
 * Lists the marquee presets in a RecyclerView and shows a check icon on the one whose name equals
 * selectedName. Each item frame carries its position as a tag and sends clicks to this adapter. A
 * click records the clicked preset's name, rebinds every row so the check moves, then hands the
 * preset at that position to the activity. The list reference is the one the activity built, so a
 * position indexes both.
 */
package com.lib.liveeffect.rgbLight;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.breath.GradientConfig;
import com.dravinor.launcher.R;

import java.util.ArrayList;

/**
 * 灯条adapter
 */
public final class MarqueePresetAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Matched by name, not by position, so a name that matches no preset leaves every check
     * hidden.
     */
    private String selectedName;
    private ArrayList<GradientConfig> marqueePresets;
    private OnMarqueeSelectedListener selectionListener;

    /**
     * 点击响应事件
     */
    @Override
    public final void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.fl_item) {
            int pos = (Integer) view.getTag(); //得到点击的位置
            selectedName = marqueePresets.get(pos).getName(); //记录被选定的名称
            notifyDataSetChanged(); //刷新列表 -> UI
            // Without a listener the check still moves, but the activity's presetStyleName, which
            // apply saves, stays as it was.
            OnMarqueeSelectedListener listener = this.selectionListener;
            if (listener != null) {
                // The cast is only a way to reach the activity; the preset is then read from the
                // activity's own list, the same list this adapter was built with.
                MarqueeSelectionListener selectListener = (MarqueeSelectionListener) listener;
                RGBLightSettingActivity settingActivity = selectListener.activity;
                settingActivity.applyMarqueePreset(settingActivity.marqueePresets.get(pos));
            }
        }
    }

    public MarqueePresetAdapter(String selectedName, ArrayList marqueePresets) {
        this.marqueePresets = marqueePresets;
        this.selectedName = selectedName;
    }

    public final void setSelectionListener(OnMarqueeSelectedListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.marqueePresets.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MarqueeViewHolder marqueeViewHolder = (MarqueeViewHolder) holder;
        // Stores the position that onClick reads; rebinding refreshes it when a holder is
        // recycled.
        marqueeViewHolder.itemFrame.setTag(position);

        marqueeViewHolder.iconView.setImageResource(this.marqueePresets.get(position).getIconRes());
        marqueeViewHolder.titleView.setText(this.marqueePresets.get(position).getTitleRes());

        // TextUtils.equals treats two nulls as equal, so a null selectedName matches only a preset
        // with a null name.
        boolean isChosed = TextUtils.equals(this.selectedName, this.marqueePresets.get(position).getName());
        marqueeViewHolder.checkIcon.setVisibility(isChosed ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemView) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.marquee_gradient_item, null);
        return new MarqueeViewHolder(view);
    }

    /**
     * 对 Marquee 进行 itemview的绑定
     */
    final class MarqueeViewHolder extends RecyclerView.ViewHolder {
        private ImageView checkIcon;
        private ImageView iconView;
        private View itemFrame;
        private TextView titleView;

        public MarqueeViewHolder(@NonNull View view) {
            super(view);
            this.checkIcon = view.findViewById(R.id.check);
            this.iconView = view.findViewById(R.id.image);
            this.itemFrame = view.findViewById(R.id.fl_item);
            this.titleView = view.findViewById(R.id.text);
            // Every holder shares this adapter as its click listener; the tag set in
            // onBindViewHolder tells the clicks apart.
            this.itemFrame.setOnClickListener(MarqueePresetAdapter.this);
        }
    }

    /**
     * Declares no methods; onClick reaches the activity by casting to MarqueeSelectionListener.
     */
    public interface OnMarqueeSelectedListener {
    }
}
