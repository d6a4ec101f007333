/*
 * Shows selectable options in a RecyclerView, each with an icon, a title, an optional subtitle and
 * a mark on the option whose value equals the selected value. A tap passes the option's value to
 * the registered listener, and the mark moves only when the listener returns true; a handler that
 * opens an image picker instead returns false, leaving the mark in place.
 */
package com.lib.liveeffect;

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

public final class OptionListAdapter extends RecyclerView.Adapter implements
        View.OnClickListener {

    private ArrayList<OptionItem> options;
    /**
     * Compared with TextUtils.equals against each option's value; only matching rows show the
     * mark, and several do if values repeat.
     */
    private String selectedValue;
    private OnOptionSelectedListener optionListener;

    public interface OnOptionSelectedListener {
        /**
         * Return true to accept the value and move the mark to it, or false to leave the selection
         * unchanged.
         */
        boolean onOptionSelected(String value);
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        optionListener = listener;
    }

    public OptionListAdapter(String selectedValue, ArrayList<OptionItem> options) {
        this.options = options;
        this.selectedValue = selectedValue;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_live_effect_option_item, viewGroup, false);
        return new OptionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final OptionViewHolder holder = (OptionViewHolder) viewHolder;
        final OptionItem item = options.get(i);

        holder.iconView.setImageResource(item.getIconRes());
        holder.titleView.setText(item.getTitle());
        holder.selectedMark.setVisibility(
                TextUtils.equals(selectedValue, item.getValue())
                        ? View.VISIBLE
                        : View.GONE);

        // Rows are recycled, so visibility is set in both branches; otherwise a reused row would
        // keep a stale subtitle.
        if (item.hasSubtitle()) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(item.getSubtitle());
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        // The position tag lets the single shared onClick find the tapped option.
        holder.itemLayout.setTag(i);
    }

    /**
     * Lets callers move the mark without a tap; an equal value returns early and skips a full
     * rebind.
     */
    public void setSelectedValue(String value) {
        if (TextUtils.equals(selectedValue, value)) {
            return;
        }
        selectedValue = value;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_item) {
            int position = (Integer) v.getTag();
            String value = options.get(position).getValue();

            // Without a listener, taps are ignored and the mark stays put.
            if (optionListener != null) {
                if (optionListener.onOptionSelected(value)) {
                    selectedValue = value;
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Option description with no setters; the value string is what listeners receive and what
     * selection compares against.
     */
    public static final class OptionItem {
    	private int iconRes;
        private String title;
        private String value;
        private boolean hasSubtitle;
        private String subtitle = "";

        /**
         * Icon row without a subtitle; subtitle stays the empty string.
         */
        public OptionItem(int iconRes, String title, String value) {
            this.iconRes = iconRes;
            this.title = title;
            this.value = value;
            this.hasSubtitle = false;
        }

        /**
         * Info row: uses the fixed info icon and always shows the subtitle.
         */
        public OptionItem(String title, String value, String subtitle) {
            this.iconRes = R.drawable.ic_live_effect_opt_info;
            this.title = title;
            this.value = value;
            this.hasSubtitle = true;
            this.subtitle = subtitle;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public boolean hasSubtitle() {
            return hasSubtitle;
        }
    }

    /**
     * Looks up the row views once; every row's clickable layout routes to the adapter's onClick.
     */
    final class OptionViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private ImageView selectedMark;
        private TextView titleView;
        private TextView subtitleView;
        private View itemLayout;

        public OptionViewHolder(@NonNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.v_icon);
            selectedMark = itemView.findViewById(R.id.v_selected);
            titleView = itemView.findViewById(R.id.tv_name);
            itemLayout = itemView.findViewById(R.id.fl_item);
            subtitleView = itemView.findViewById(R.id.tv_message);

            itemLayout.setOnClickListener(OptionListAdapter.this);
        }
    }
}
