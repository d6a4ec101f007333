/*
 * Lists effect items in a RecyclerView, marking the one whose name matches the selected name, and
 * handles taps on a row. A tap on an image effect without storage permission requests it and stops
 * there. A tap on a different item records it as selected and redraws the list; when a listener is
 * set, it also writes the choice into the setting activity and saves it. For breath light configs,
 * it then copies their colors into the activity and its effect view.
 */
package com.lib.liveeffect;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;

import java.util.ArrayList;

import app.breath.BreathLightConfig;
import app.effect.EffectItem;
import app.wave.ImageEffectInfo;
import app.net.StoragePermissions;

public final class LiveEffectAdapter extends RecyclerView.Adapter implements
        View.OnClickListener {
    /**
     * Name of the currently marked item; TextUtils.equals is used, so a null name matches only a
     * null item name.
     */
    private String selectedName;
    private Context context;
    private ArrayList<EffectItem> items;
    /**
     * Set through setOnItemSelectedListener; onClick casts it to LiveEffectSettingCallback, so it
     * must be one or a ClassCastException follows.
     */
    private OnItemSelectedListener itemSelectedListener;

    public interface OnItemSelectedListener {
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public LiveEffectAdapter(Context context, String selectedName, ArrayList<EffectItem> items) {
        this.context = context;
        this.selectedName = selectedName;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_live_effect_item, viewGroup, false);
        return new LiveEffectViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final LiveEffectViewHolder holder = (LiveEffectViewHolder) viewHolder;

        holder.iconView.setImageResource(items.get(i).getIconRes());
        holder.titleView.setText(items.get(i).getTitle());
        holder.selectedMark.setVisibility(
                TextUtils.equals(selectedName, items.get(i).getName())
                        ? View.VISIBLE
                        : View.GONE);
        // The row position is stored as a tag so the shared onClick can tell which item was
        // tapped.
        holder.itemLayout.setTag(i);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_item) {
            int position = (Integer) v.getTag();
            EffectItem themeItem = items.get(position);
            // Image effects need storage access; 111 is passed as the request code and the tap is
            // otherwise dropped, so the user taps again after granting.
            if (themeItem instanceof ImageEffectInfo
                    && !StoragePermissions.isStorageGranted((Activity) context)) {
                StoragePermissions.requestLegacyStoragePermission((Activity) context, 111);
                return;
            }

            // Tapping the already selected item does nothing; notifyDataSetChanged rebinds every
            // row so the old mark hides and the new one shows.
            if (!TextUtils.equals(themeItem.getName(), selectedName)) {
                selectedName = themeItem.getName();
                notifyDataSetChanged();

                if (itemSelectedListener != null) {
                    LiveEffectSettingCallback callback = (LiveEffectSettingCallback) this.itemSelectedListener;
                    callback.settingActivity.currentEffect = themeItem;
                    callback.settingActivity.currentName = themeItem.getName();

                    callback.settingActivity.saveEffect();

                    // Only breath light configs carry a color array here; it becomes the
                    // activity's colors, goes to the first breath light drawable and is handed to
                    // populateColors.
                    if (callback.settingActivity.currentEffect instanceof BreathLightConfig) {
                        BreathLightConfig config = (BreathLightConfig) callback.settingActivity.currentEffect;
                        callback.settingActivity.colors = config.getColors();
                        callback.settingActivity.effectView.getFirstBitmapInfo().setColors(callback.settingActivity.colors);
                        callback.settingActivity.populateColors(callback.settingActivity.colors);
                    }
                }
            }
        }
    }

    final class LiveEffectViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private ImageView selectedMark;
        private TextView titleView;
        private View itemLayout;

        public LiveEffectViewHolder(@NonNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.v_icon);
            selectedMark = itemView.findViewById(R.id.v_selected);
            titleView = itemView.findViewById(R.id.tv_name);
            itemLayout = itemView.findViewById(R.id.fl_item);
            // Every row shares the adapter as its click listener; the tag set during binding tells
            // rows apart.
            itemLayout.setOnClickListener(LiveEffectAdapter.this);
        }
    }
}
