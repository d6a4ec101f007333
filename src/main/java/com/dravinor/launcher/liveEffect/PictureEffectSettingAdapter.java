/*
 * Shows a list of effect options as rows, each with an image, a label, an optional extra text
 * line, and a selection mark on the row whose value matches the adapter's current value. Each
 * row's clickable view is routed to the adapter's own onClick, which finds the item through the
 * position stored as that view's tag. The registered listener decides whether a click changes the
 * selection. Only when it returns true does the adapter store the new value and rebind every row.
 * setValue changes the selection from outside, but rebinds only when the value really differs.
 */
package com.dravinor.launcher.liveEffect;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.R;

import java.util.ArrayList;

public class PictureEffectSettingAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    public static class Item {
        private String customText;
        private int imageID;
        private boolean showerCustomText;
        private String text;
        private String value;

        public Item(int image, String text, String value) {
            this.customText = "";
            this.imageID = image;
            this.text = text;
            this.value = value;
            this.showerCustomText = false;
        }

        /**
         * Using this constructor always makes the extra text line visible, even when the given
         * custom text is empty or null.
         */
        public Item(int image, String text, String value, String customText) {
            this.customText = "";
            this.imageID = image;
            this.text = text;
            this.value = value;
            this.showerCustomText = true;
            this.customText = customText;
        }

        public String getCustomText() {
            return this.customText;
        }

        public int getImageID() {
            return this.imageID;
        }

        public String getText() {
            return this.text;
        }

        public String getValue() {
            return this.value;
        }

        public boolean isShowerCustomText() {
            return this.showerCustomText;
        }
    }

    public interface OnItemClickListener {
        /**
         * Returning true accepts the click as the new selection, and the adapter then marks this
         * item's value. Returning false leaves the current selection as it is.
         */
        boolean onItemClick(Item item, String value, int position);
    }

    class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        private ImageView ivItem;
        private ImageView ivSelect;
        private View item;
        private TextView tvCustom;
        private TextView tvItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.ivItem = (ImageView) itemView.findViewById(2131362525);
            this.ivSelect = (ImageView) itemView.findViewById(2131362535);
            this.tvItem = (TextView) itemView.findViewById(2131363224);
            this.item = itemView.findViewById(R.id.fl_item);
            this.tvCustom = (TextView) itemView.findViewById(2131363136);
            // Every holder shares the adapter as its single click listener, so onClick cannot know
            // the row from the listener itself and relies on the position tag written during
            // binding.
            this.item.setOnClickListener(PictureEffectSettingAdapter.this);
        }
    }

    private ArrayList<Item> mItems;
    private OnItemClickListener mListener;
    private String mValue;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Item item = this.mItems.get(position);
        viewHolder.ivItem.setImageResource(item.getImageID());
        viewHolder.tvItem.setText(item.getText());
        // TextUtils.equals treats two nulls as equal, so a null current value marks any item whose
        // value is also null.
        if (TextUtils.equals(this.mValue, item.getValue())) {
            viewHolder.ivSelect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivSelect.setVisibility(View.GONE);
        }
        if (item.isShowerCustomText()) {
            viewHolder.tvCustom.setVisibility(View.VISIBLE);
            viewHolder.tvCustom.setText(item.getCustomText());
        } else {
            viewHolder.tvCustom.setVisibility(View.GONE);
        }
        // The tag is rewritten on every bind, so a recycled row reports the position it now shows
        // rather than the one it was created for.
        viewHolder.item.setTag(Integer.valueOf(position));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(StringPathUtil.inflate(parent, 2131558761, parent, false));
    }

    public PictureEffectSettingAdapter(ArrayList<Item> items, String currentValue) {
        this.mItems = items;
        // The list is kept by reference, so later changes to it show up only after a notify call.
        this.mValue = currentValue;
    }

    @Override
    public int getItemCount() {
        return this.mItems.size();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_item) {
            int position = ((Integer) v.getTag()).intValue();
            Item item = this.mItems.get(position);
            String value = item.getValue();
            // With no listener set, clicks never change the selection.
            if (this.mListener != null && this.mListener.onItemClick(item, value, position)) {
                this.mValue = value;
                // The whole list is refreshed because the position of the previously marked row is
                // not tracked.
                notifyDataSetChanged();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.mListener = clickListener;
    }

    public void setValue(String value) {
        if (!TextUtils.equals(this.mValue, value)) {
            this.mValue = value;
            notifyDataSetChanged();
        }
    }
}
