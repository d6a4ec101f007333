/*
 * Backs a RecyclerView list of single-choice options for one PrefItem. Labels, values and optional
 * icons are loaded from the item's array resources. The current value comes from the item's
 * default or from stored preferences. Each bound row compares its entry value with the current
 * value to set its radio button. A row click goes through AdapterItemClickListener to selectItem,
 * which updates the value, tells the PrefDialog about dependent items, and rebinds the previously
 * selected row so it unchecks.
 */
package com.dravinor.launcher.setting.pref;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;
import com.dravinor.launcher.databinding.RecyclerViewPrefItem3Binding;

import prefs.PrefsHelper;
import ui.util.ThemeUtils;

public final class SettingItemAdapter3 extends RecyclerView.Adapter {

    private String[] entries;
    private Object[] entryValues;
    private Object value;
    private int[] entryIcons;
    private Context context;
    private int themeColor;
    private int textColorPrimary;
    private OnPrefOnclickListener listener;
    private PrefItem prefItem;
    /**
     * Position of the row currently shown as selected; onBindViewHolder and selectItem update it,
     * and selectItem refreshes it so the old row loses its check.
     */
    private int prePosition = 0;

    public SettingItemAdapter3(Context context, PrefItem prefItem) {
        this.context = context;
        this.prefItem = prefItem;
        this.entries = context.getResources().getStringArray(prefItem.entriesId);
        this.entryValues = context.getResources().getStringArray(prefItem.entryValuesId);

        // Integer arrays read as string arrays yield nulls, so read them as integers instead.
        if (this.entryValues == null || this.entryValues[0] == null) {
            int[] res = context.getResources().getIntArray(prefItem.entryValuesId);
            this.entryValues = new Integer[res.length];
            for (int i = 0; i < res.length; i++) this.entryValues[i] = res[i];
        }

        // A String default is taken as the selection as is, without reading storage. An Integer
        // default is the fallback for the int stored under the item's key. Any other type leaves
        // value null, so no row is selected.
        if (prefItem.defaultValue instanceof String) {
            this.value = prefItem.defaultValue;
        } else if (prefItem.defaultValue instanceof Integer) {
            this.value = PrefsHelper.getInstance(context).getInt(
                (Integer) prefItem.defaultValue,
                PrefsHelper.getPrefsName(context),
                prefItem.key
            );
        }

        // A resource id of -1 means the rows have no icons. Otherwise each icon id is read through
        // a TypedArray, and an entry that is not a resource gives -1.
        if (prefItem.entryIconsId != -1) {
            String[] res = context.getResources().getStringArray(prefItem.entryIconsId);
            TypedArray ar = context.getResources().obtainTypedArray(prefItem.entryIconsId);

            this.entryIcons = new int[res.length];
            for (int i = 0; i < res.length; i++) this.entryIcons[i] = ar.getResourceId(i, -1);
            ar.recycle();
        }

        // Red and black are the fallbacks if the theme lacks these attributes. Both colors are
        // captured by each ViewHolder when it is built.
        this.themeColor = ThemeUtils.getThemeColor(context, android.R.attr.colorAccent, Color.RED);
        this.textColorPrimary = ThemeUtils.getThemeColor(context, android.R.attr.textColorPrimary, Color.BLACK);

        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches rows itself.
        RecyclerViewPrefItem3Binding binding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.getContext()), R.layout.recycler_view_pref_item3,
            parent, false, null
        );

        return new ViewHolder(binding);
    }

    /**
     * Example: options A, B and C with B selected (prePosition 1), and the user taps C. value
     * becomes C's entry, dependents are updated, C's radio is checked, and row 1 is rebound. Its
     * comparison against C then fails, so it unchecks. prePosition becomes 2.
     */
    public static void selectItem(SettingItemAdapter3 adapter, ViewHolder holder, int position) {
        holder.binding.radioButton.callOnClick();

        adapter.value = adapter.entryValues[position];
        if (adapter.listener != null) {
            // The cast holds because setOnPrefOnclickListener accepts only
            // PrefDialogClickListener.
            PrefDialogClickListener clickListener = (PrefDialogClickListener) adapter.listener;
            PrefDialog.updateDependentItems(clickListener.dialog, clickListener.builder, clickListener.prefItem,
                adapter.prefItem.key, adapter.value);
        }

        holder.binding.radioButton.setChecked(true);
        // The guard skips -1, which getAdapterPosition can return when onBindViewHolder records a
        // row with no current position.
        if (adapter.prePosition >= 0) adapter.notifyItemChanged(adapter.prePosition);
        adapter.prePosition = position;
    }

    @Override
    public int getItemCount() {
        return entries.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder)holder;

        itemHolder.binding.title.setText(entries[position]);
        if (entryIcons != null) {
            itemHolder.binding.icon.setVisibility(View.VISIBLE);
            itemHolder.binding.icon.setImageResource(entryIcons[position]);
        } else itemHolder.binding.icon.setVisibility(View.GONE);

        final boolean selected;
        // The instanceof test already excludes null. Matching uses equals, so an Integer value
        // never matches String entries or the reverse.
        if (value instanceof String) {
            selected = value.equals(entryValues[position]);
        } else {
            selected = value != null && value.equals(entryValues[position]);
        }

        // Records the matching row so a later selectItem can refresh and uncheck it.
        if (selected) this.prePosition = itemHolder.getAdapterPosition();

        itemHolder.itemView.setSelected(selected);
        itemHolder.binding.radioButton.setChecked(selected);

        // A new listener is set on every bind so the click carries the position from this bind.
        itemHolder.itemView.setOnClickListener(new AdapterItemClickListener(this, itemHolder, position));
    }

    public final void setOnPrefOnclickListener(PrefDialogClickListener listener) {
        this.listener = listener;
    }

    public final void setThemeColor(int color) {
        this.themeColor = color;
    }

    /**
     * Built from the adapter's current colors, so setThemeColor only affects holders created after
     * the call.
     */
    final class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerViewPrefItem3Binding binding;

        public ViewHolder(RecyclerViewPrefItem3Binding bind) {
            super(bind.getRoot());
            this.binding = bind;

            // ColorStateList uses the first matching state set. A checked or selected state gets
            // the theme color, and the empty set matches every other state, giving
            // textColorPrimary.
            final int[][] radioState = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_selected},
                new int[]{}
            };

            final int[] radioColor = new int[]{
                themeColor, themeColor, textColorPrimary
            };

            final ColorStateList radioColorSL = new ColorStateList(radioState, radioColor);
            binding.radioButton.setButtonTintList(radioColorSL);
            binding.icon.setImageTintList(radioColorSL);
        }
    }

    /**
     * Declares no methods and only serves as the listener field's type; selectItem casts it back
     * to PrefDialogClickListener.
     */
    public interface OnPrefOnclickListener {}
}
