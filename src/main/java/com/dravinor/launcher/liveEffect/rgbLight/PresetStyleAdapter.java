/*
 * Backs a RecyclerView of preset styles, each row showing an item's image and text with a mark on
 * the item whose name matches the selected name. A tap reads the row's position from its tag,
 * stores that item's name as the selection, rebinds all rows and then calls the listener.
 * Selection is by name, so items sharing a name are marked together.
 */
package com.dravinor.launcher.liveEffect.rgbLight;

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

public class PresetStyleAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private ArrayList<RGBLightItem> mItems;
    /**
     * Held by name rather than by position, so it still matches if the list order changes.
     */
    private String mSelectItemName;
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ImageView ivSelect, View view, int position);
    }

    public PresetStyleAdapter(ArrayList<RGBLightItem> items, String selectName) {
        this.mItems = items;
        this.mSelectItemName = selectName;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // preset style item layout
        View view = LayoutInflater.from(parent.getContext()).inflate(2131558703, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The position tag is reset on each bind because holders are recycled, and onClick reads
        // it back.
        viewHolder.item.setTag(position);
        viewHolder.iVItem.setImageResource(mItems.get(position).getImageID());
        viewHolder.tvItem.setText(mItems.get(position).getTextID());
        // TextUtils.equals treats two nulls as equal, so an item with a null name counts as
        // selected when the selection is null.
        boolean isSelect = TextUtils.equals(mSelectItemName, mItems.get(position).getName());
        viewHolder.ivSelect.setVisibility(isSelect ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onClick(View v) {
        // Every row shares this adapter as its click listener, so only clicks on the row container
        // are handled.
        if (v.getId() == R.id.item) {
            int position = (int) v.getTag();
            mSelectItemName = mItems.get(position).getName();
            // Rows are rebound before the listener runs; unlike the border adapter, the listener
            // fires after the refresh.
            notifyDataSetChanged();
            if (mListener != null) {
                // The ImageView argument is always null here, so listeners must not rely on it.
                mListener.onItemClick(null, v, position);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView ivSelect;
        private ImageView iVItem;
        private View item;
        private TextView tvItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivSelect = itemView.findViewById(R.id.iv_item_select);
            iVItem = itemView.findViewById(R.id.iv_item);
            item = itemView.findViewById(R.id.item);
            tvItem = itemView.findViewById(R.id.tv_item);
            // Binds the outer adapter as the click listener for each row.
            item.setOnClickListener(PresetStyleAdapter.this);
        }
    }
}
