/*
 * Backs a RecyclerView of border-type preview images and marks as selected every row whose
 * borderType equals the adapter's current value. A tap on a row looks up the row's entry from the
 * position stored in its tag, makes that entry's borderType current, reports it to the listener
 * and rebinds all rows so the mark moves. setBorderType changes the current value from outside
 * without calling the listener. Selection is compared by value, not by position, so entries that
 * share a borderType are marked together.
 */
package com.dravinor.launcher.liveEffect.rgbLight;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.R;

import java.util.ArrayList;

public class BorderTypeAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private ArrayList<BorderType> mBorderTypes;
    /**
     * Current selection as a borderType value, not a list index.
     */
    private int mBorderType;
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int borderType);
    }

    public BorderTypeAdapter(ArrayList<BorderType> borderTypes, int borderType) {
        this.mBorderType = borderType;
        this.mBorderTypes = borderTypes;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // border type item layout
        View view = StringPathUtil.inflate(parent, 2131558800, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The tag is rewritten on every bind because holders are recycled, and onClick reads it
        // back to find the tapped entry.
        viewHolder.item.setTag(position);
        viewHolder.ivItem.setImageResource(mBorderTypes.get(position).resourcesId);
        // Every row is compared with the current value, so after notifyDataSetChanged only the
        // matching rows show the mark.
        viewHolder.ivSelect.setVisibility(mBorderType == mBorderTypes.get(position).borderType ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mBorderTypes.size();
    }

    @Override
    public void onClick(View v) {
        // All holders share this adapter as their click listener, so the view id filters for the
        // row container.
        if (v.getId() == R.id.fl_item) {
            int position = (int) v.getTag();
            // The selection is updated before the listener runs, so the listener and any later
            // bind see the new value.
            mBorderType = mBorderTypes.get(position).borderType;
            if (mListener != null) {
                mListener.onItemClick(position, mBorderType);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Changes the selection without firing the listener, then rebinds all rows to move the mark.
     */
    public void setBorderType(int borderType) {
        this.mBorderType = borderType;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivItem;
        private ImageView ivSelect;
        private View item;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.fl_item);
            ivItem = itemView.findViewById(R.id.iv_item);
            ivSelect = itemView.findViewById(R.id.iv_item_select);
            // Passes the outer adapter instance, so every row's clicks go to the one onClick
            // above.
            item.setOnClickListener(BorderTypeAdapter.this);
        }
    }

}
