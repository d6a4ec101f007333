/*
 * Shows accent color choices in a four-column grid and reports the one the user confirms. The
 * constructor takes three parallel arrays that give each cell its name, stored value and swatch
 * color. mValue holds the current selection; the click handler changes it and the adapter reads it
 * to mask the matching cell. Tapping a cell updates mValue and redraws the grid, while tapping OK
 * finds the selection's index, notifies the listener and dismisses.
 */
package com.dravinor.launcher.setting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;

import app.ui.LauncherClickListener;

public final class AccentColorDialog extends Dialog implements View.OnClickListener {

    RecyclerView recyclerView;
    private View tvOk;

    /**
     * Parallel arrays indexed by grid position. The item count comes from mDisplayNames, so
     * mValues and mColors must be at least as long.
     */
    private String[] mDisplayNames;
    private String[] mValues;
    private int[] mColors;

    private OnItemClickListener listener;

    private Adapter mAdapter;
    /**
     * Selected value, compared with mValues entries by TextUtils.equals; when it is null or
     * unmatched, no cell is masked.
     */
    private String mValue;
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_accent_color);

        recyclerView = (RecyclerView) findViewById(R.id.accent_color_list);
        tvOk = findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(this);

        // Sizes the window after setContentView; on a 1080 by 2400 pixel screen the dialog becomes
        // 900 by 1920 pixels.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(mAdapter);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        attributes.width = (displayMetrics.widthPixels * 5) / 6;
        attributes.height = (displayMetrics.heightPixels * 4) / 5;
        getWindow().setAttributes(attributes);
    }

    /**
     * The adapter is built here rather than in onCreate, so setValue and setOnItemClickListener
     * can be called before the dialog is first shown.
     */
    public AccentColorDialog(@NonNull Context context, String[] mDisplayNames, String[] mValues, int[] mColors) {
        super(context, R.style.OpenFolderDialog);
        this.mDisplayNames = mDisplayNames;
        this.mValues = mValues;
        this.mColors = mColors;
        mAdapter = new Adapter();
    }

    @Override
    public void onClick(View view) {
        // Grid cells carry their position as an Integer tag set in onBindViewHolder; the OK view
        // is recognised by its id instead.
        Object tag = view.getTag();
        if(tag instanceof Integer) {
            int position = (int) tag;
            mValue = mValues[position];
            mAdapter.notifyDataSetChanged();
        }
        if(view.getId() == R.id.tv_ok) {
            if(listener != null) {
                // Index stays 0 when mValue matches no entry, so the listener then receives 0
                // together with the unmatched value.
                int index = 0;
                for (int i = 0 ; i < mValues.length; i++){
                    if(TextUtils.equals(mValue, mValues[i])) {
                        index = i;
                        break;
                    }
                }
                listener.onItemClick(index, mValue);
            }
            // Dismisses on OK whether or not a listener is set.
            dismiss();
        }
    }

    @Override
    public void show() {
        // Rebinding after super.show makes the mask reflect any setValue call made while the
        // dialog was hidden.
        super.show();
        mAdapter.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int index, String color);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setValue(String value) {
        mValue = value;
    }

    final class Adapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return mDisplayNames.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.colorView.setBackgroundColor(mColors[position]);
            viewHolder.tv.setText(mDisplayNames[position]);
            viewHolder.mask.setVisibility(TextUtils.equals(mValues[position], mValue) ? View.VISIBLE : View.GONE);
            // This position tag is what onClick reads to choose mValues[position].
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(new LauncherClickListener(AccentColorDialog.this, 2));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with a null parent, so layout_ attributes on the item layout's root are not
            // applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_accent_color_adapter, null, false);
            return new ViewHolder(view);
        }
    }

    static final class ViewHolder extends RecyclerView.ViewHolder{
        View colorView;
        TextView tv;
        View mask;

        public ViewHolder(@NonNull View root) {
            super(root);
            colorView = root.findViewById(R.id.view_color);
            tv = root.findViewById(R.id.tv);
            mask = root.findViewById(R.id.view_mask);
        }
    }
}
