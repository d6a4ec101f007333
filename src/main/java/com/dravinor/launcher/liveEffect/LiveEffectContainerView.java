/*
 * Shows the effects of one tab in a grid RecyclerView and applies the one the user taps. setItems
 * builds a fresh Adapter and GridLayoutManager whenever it gets a different list. The adapter
 * reads the saved effect name for its tab (0 live, 1 edge, 2 photo) and marks the matching item. A
 * tap opens a settings activity for configurable effect types, asks for storage permission, or
 * applies the effect. Applying saves the name, builds a three-item list with this tab's item first
 * and hands it to the launcher. A preview name keeps the last applied live effect so that
 * resetPreviewItem can restore it.
 */
package com.dravinor.launcher.liveEffect;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.effects.PictureEffectSettings;

import app.iconshape.PreferenceStyleable;

import app.pendulum.PendulumConfig;

import app.breath.GradientConfig;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.views.CustomPageAdapter;
import com.dravinor.launcher.views.EffectContainerView;
import com.dravinor.launcher.R;
import com.lib.liveeffect.LiveEffectSettingActivity;
import com.lib.liveeffect.PictureEffectSettingActivity;
import com.lib.liveeffect.bezierclock.ClockSettingActivity;
import com.lib.liveeffect.rgbLight.RGBLightSettingActivity;

import java.util.ArrayList;

import app.effect.AnimalTheme;
import app.effect.WeathersEffect;
import app.effect.FlowerTheme;
import app.effect.FootprintTheme;
import app.effect.LeafTheme;
import app.effect.EffectItem;
import app.effect.ThemeRegistry;
import app.effect.NeonLightEffect;

import app.net.StoragePermissions;

import app.wave.ImageEffectInfo;

import prefs.PrefsHelper;

import app.clock.EffectKindFive;

public class LiveEffectContainerView extends RecyclerView
        implements CustomPageAdapter.EffectPrimaryCallback {

    /**
     * Passed to updatePrimaryEffect after an item is applied; that method does not read the index.
     */
    public static final int DEFAULT_INDEX = 0;

    private LiveEffectContainerView.Adapter mAdapter;
    private ArrayList<EffectItem> mItems;
    private boolean mIsVerticalLayout;
    /**
     * Only the horizontal layout uses this value; the vertical grid always has 5 columns.
     */
    private int spanCount;

    public LiveEffectContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveEffectContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout direction comes from EffectContainerView's static flag when the view is
        // built; changing the flag later has no effect on an existing view.
        mIsVerticalLayout = EffectContainerView.IS_VERTICAL_LAYOUT;
        if (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 1;
        } else {
            spanCount = 2;
        }
    }

    public final void setItems(int type, ArrayList<EffectItem> items) {
        // This is a reference check. Passing the same list instance keeps the current adapter. A
        // new list with equal contents still rebuilds it, and the selection is read from
        // preferences again.
        if (mItems == items) {
            return;
        }
        mItems = items;
        mAdapter = new LiveEffectContainerView.Adapter(getContext(), mItems, type, mIsVerticalLayout);

        if (mIsVerticalLayout) {
            setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
        } else {
            setLayoutManager(new GridLayoutManager(getContext(), spanCount, RecyclerView.HORIZONTAL, false));
        }

        setAdapter(mAdapter);
    }

    final class Adapter extends RecyclerView.Adapter implements View.OnClickListener {

        private Context mContext;
        private ArrayList<EffectItem> mItems;
        private boolean mIsVerticalLayout = false;
        /**
         * Any value other than 0, 1 or 2 leaves mSelectItemName null, so only an item whose name
         * is also null would be marked.
         */
        private int mTab; // type
        private String mSelectItemName;
        /**
         * Name of the last applied selection; resetPreviewItem goes back to it after
         * updateSelected has moved mSelectItemName elsewhere.
         */
        private String mPreviewSelectItemName;
        private Launcher mLauncher;

        public Adapter(Context context, ArrayList<EffectItem> items, int type, boolean isVerticalLayout) {
            mContext = context;
            mLauncher = Launcher.getLauncher(mContext);
            mItems = items;
            mTab = type;
            if (mTab == 0) {
                mSelectItemName = PreferenceManager.getDefaultSharedPreferences(mContext).
                        getString("pref_live_effect_name", "none");
            } else if (mTab == 1) {
                mSelectItemName = PreferenceManager.getDefaultSharedPreferences(mContext).
                        getString("pref_edge_effect_name", "none");
            } else if (mTab == 2) {
                mSelectItemName = PreferenceManager.getDefaultSharedPreferences(mContext).
                        getString("pref_photo_effect_name", "none");
            }
            mIsVerticalLayout = isVerticalLayout;
            // Both names start equal, so a reset made before anything changes reapplies the saved
            // effect.
            mPreviewSelectItemName = mSelectItemName;
        }

        final class ViewHolder extends RecyclerView.ViewHolder {
            private View item;
            private ImageView ivItem;
            private ImageView ivSelect;
            private TextView tvItem;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ivItem = itemView.findViewById(R.id.iv_item);
                ivSelect = itemView.findViewById(R.id.iv_select);
                tvItem = itemView.findViewById(R.id.tv_item);
                item = itemView.findViewById(R.id.fl_item);
                // Every row uses the adapter as its one click listener; onClick finds the row from
                // the view's tag.
                item.setOnClickListener(Adapter.this);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int resId = mIsVerticalLayout ? R.layout.item_effect_grid_down : R.layout.item_effect_list_right;
            View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.ivItem.setImageResource(mItems.get(position).getIconResId());
            viewHolder.tvItem.setText(mItems.get(position).getTitle());
            viewHolder.ivSelect.setVisibility(
                    TextUtils.equals(mSelectItemName, mItems.get(position).getName()) ? VISIBLE : GONE);
            // The tag is set again on every bind, so a recycled view always reports its current
            // position.
            viewHolder.item.setTag(position);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fl_item:
                    // The tag holds the boxed position stored in onBindViewHolder.
                    int pos = (int) v.getTag();
                    final EffectItem effectItem = mItems.get(pos);
                    final String name = effectItem.getName();

                    // start another options activity
                    if (effectItem instanceof WeathersEffect) {
                        // Each configurable theme class opens the same settings activity with its
                        // own index and the current tab. These branches do not change the
                        // selection or the saved preferences.
                        LiveEffectSettingActivity.start(mContext, 0, mTab);
                    } else if (effectItem instanceof FlowerTheme) {
                        LiveEffectSettingActivity.start(mContext, 1, mTab);
                    } else if (effectItem instanceof LeafTheme) {
                        LiveEffectSettingActivity.start(mContext, 2, mTab);
                    } else if (effectItem instanceof AnimalTheme) {
                        LiveEffectSettingActivity.start(mContext, 3, mTab);
                    } else if (effectItem instanceof NeonLightEffect) {
                        LiveEffectSettingActivity.start(mContext, 4, mTab);
                    } else if (effectItem instanceof FootprintTheme) {
                        LiveEffectSettingActivity.start(mContext, 5, mTab);
                    }

                    // without storage permission, request it; otherwise the item is selected below
                    else if (effectItem instanceof ImageEffectInfo
                            && !StoragePermissions.isStorageGranted(mLauncher)) {
                        // Request code 21 is also used for the read-media request below; the tap
                        // ends here and nothing is selected.
                        StoragePermissions.requestLegacyStoragePermission(mLauncher, 21);
                        return;
                    } 
                    else if (effectItem instanceof PictureEffectSettings
                            || effectItem instanceof PendulumConfig) {
                        // Picture and pendulum effects check read-media permission, not the legacy
                        // storage permission used above. With permission they open their own
                        // settings screen with the workspace's non-empty page count and home page
                        // index.
                        if (!StoragePermissions.isReadMediaGranted(mLauncher)) {
                            StoragePermissions.requestStoragePermission(mLauncher, 21);
                        } else {
                            PictureEffectSettingActivity.start(mContext, name,
                                    mLauncher.getWorkspace().getPageCountExceptEmpty(),
                                    mLauncher.getWorkspace().getHomePageScreenIndex());
                        }
                    } 
                    else if (effectItem instanceof GradientConfig) {
                        RGBLightSettingActivity.start(mContext);
                    } else if (effectItem instanceof EffectKindFive) {
                        ClockSettingActivity.start(mContext);
                    } else {
                        // Tapping the item that is already selected does nothing, so preferences
                        // are not written again.
                        if (TextUtils.equals(name, mSelectItemName)) {
                            return;
                        }
                        mSelectItemName = effectItem.getName();
                        // Index 0 is always this tab's item and the other two tabs fill the rest.
                        // For example, tapping edge item "E" on tab 1 gives [E, live theme by
                        // saved name, photo item]. Tab 2 gives [photo, edge, live].
                        ArrayList<EffectItem> items = new ArrayList<>();
                        if (mTab == 0) {
                            items.add(effectItem);
                            items.add(mLauncher.getEdgeItem());
                            items.add(mLauncher.getPhotoItem());

                            PrefsHelper.getInstance(mContext).putString(PrefsHelper.getPrefsName(mContext), "pref_live_effect_name", mSelectItemName);
                            // Set only for the live tab; edge and photo changes leave it
                            // unchanged.
                            PreferenceStyleable.liveEffectChanged = true;
                        } else if (mTab == 1) {
                            items.add(effectItem);
                            ArrayList<EffectItem> baseThemes = ThemeRegistry.getBaseThemes();
                            // The current live effect is read back by name (default "none") and
                            // resolved against the base themes, not against this adapter's items.
                            String liveEffectName = PreferenceManager.getDefaultSharedPreferences(mLauncher).
                                    getString("pref_live_effect_name", "none");
                            items.add(ThemeRegistry.findThemeByNameIn(liveEffectName, baseThemes));
                            items.add(mLauncher.getPhotoItem());

                            PrefsHelper.getInstance(mContext).putString(PrefsHelper.getPrefsName(mContext), "pref_edge_effect_name", mSelectItemName);
                        } else if (mTab == 2) {
                            items.add(effectItem);
                            items.add(mLauncher.getEdgeItem());
                            ArrayList<EffectItem> baseThemes = ThemeRegistry.getBaseThemes();
                            String liveEffectName = PreferenceManager.getDefaultSharedPreferences(mLauncher).
                                    getString("pref_live_effect_name", "none");
                            items.add(ThemeRegistry.findThemeByNameIn(liveEffectName, baseThemes));

                            PrefsHelper.getInstance(mContext).putString(PrefsHelper.getPrefsName(mContext), "pref_photo_effect_name", mSelectItemName);
                        }
                        // After the launcher gets the new list, the rows are redrawn so the
                        // checkmark moves, and the preview name is set to the applied name.
                        mLauncher.changeLiveEffectItem(items);
                        notifyDataSetChanged();
                        updatePrimaryEffect(DEFAULT_INDEX);
                    }
                    break;
            }
        }

        /**
         * Only the live tab (0) can reset; other tabs return false. It returns false when the
         * selection is "none" (after syncing the preview to it) or when the preview name matches
         * no item. For example, "rain" is applied, then updateSelected("snow") is called: a reset
         * finds "rain", saves it, sends [rain, edge, photo] and marks "rain" again, returning
         * true.
         */
        public final boolean resetPreviewItem() {
            if (mTab == 0) {
                EffectItem selectItem = null;
                if (TextUtils.equals(mSelectItemName, "none")) {
                    mPreviewSelectItemName = mSelectItemName;
                    return false;
                }

                // Linear search by name; the first item with a matching name wins.
                for (int i = 0; i < mItems.size(); i++) {
                    if (TextUtils.equals(mItems.get(i).getName(), mPreviewSelectItemName)) {
                        selectItem = mItems.get(i);
                        break;
                    }
                }

                if (selectItem != null) {
                    PrefsHelper.getInstance(mContext).putString(PrefsHelper.getPrefsName(mContext),
                            "pref_live_effect_name", mPreviewSelectItemName);

                    ArrayList<EffectItem> items = new ArrayList<>();
                    items.add(selectItem);
                    items.add(mLauncher.getEdgeItem());
                    items.add(mLauncher.getPhotoItem());
                    mLauncher.changeLiveEffectItem(items);

                    updateSelected(mPreviewSelectItemName);
                    return true;
                }
            }
            return false;
        }

        /**
         * The item just applied is the launcher's primary effect (index 0 of the list it was
         * given); a later reset returns to it.
         */
        public final void updatePrimaryEffect(int index) {
            mPreviewSelectItemName = mSelectItemName;
        }

        public final void updateSelected(String selected) {
            // Redraws only when the name changes, so repeated calls with the same value cost
            // nothing.
            if (!TextUtils.equals(mSelectItemName, selected)) {
                mSelectItemName = selected;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public final boolean resetPreviewItem() {
        // Returns false before setItems has created an adapter.
        return mAdapter != null && mAdapter.resetPreviewItem();
    }

    public final void updateSelected(String selected) {
        // setItems must have run first; before that mAdapter is null.
        mAdapter.updateSelected(selected);
    }
}
