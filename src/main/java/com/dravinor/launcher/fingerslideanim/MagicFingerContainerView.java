/*
 * Shows the magic finger items as a selectable grid and applies a tap straight to the launcher's
 * FingerSlideAnimView. The adapter reads the item list and the saved item name once when built; a
 * tap previews the item, sets the enabled state, saves the enabled flag and the item name, then
 * rebinds so the check mark moves to the tapped cell. The layout direction comes from
 * EffectContainerView's static flag at construction.
 */
package com.dravinor.launcher.fingerslideanim;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.util.prefs.PreferenceHelper;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.asynchttp.MobclickAgentEvent;
import com.dravinor.launcher.setting.data.SettingData;
import com.dravinor.launcher.views.EffectContainerView;
import com.dravinor.launcher.R;

import java.util.ArrayList;

public class MagicFingerContainerView extends RecyclerView {
    private Adapter mAdapter;
    private boolean mIsVerticalLayout = false;
    private int spanCount;

    public MagicFingerContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicFingerContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIsVerticalLayout = EffectContainerView.IS_VERTICAL_LAYOUT;
        // For a horizontal grid the span count is the number of rows: one in landscape, two in
        // portrait.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 1;
        } else {
            spanCount = 2;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The vertical layout scrolls down in five columns; the horizontal one scrolls sideways in
        // spanCount rows.
        mAdapter = new Adapter(getContext(), mIsVerticalLayout);
        setLayoutManager(mIsVerticalLayout ? new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false) :
                new GridLayoutManager(getContext(), spanCount, GridLayoutManager.HORIZONTAL, false));
        setAdapter(mAdapter);
    }

    class Adapter extends RecyclerView.Adapter implements View.OnClickListener {
        private Context mContext;
        private Launcher mLauncher;
        private ArrayList<MagicFingerItem> mMagicFingerItems;
        /**
         * Name of the saved item; the cell whose item has this name shows the check mark.
         */
        private String mSelectItemName;
        private boolean mIsVerticalLayout = false;

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder holder = null;
            // The cell layout matches the grid direction.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(mIsVerticalLayout ? R.layout.magic_finger_item_vertical : R.layout.magic_finger_item_horizontal, parent, false);
            holder = new ViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            int id = mMagicFingerItems.get(position).getImageID();
            viewHolder.ivItem.setImageResource(id);
            viewHolder.ivSelect.setVisibility(TextUtils.equals(mSelectItemName, mMagicFingerItems.get(position).getName()) ? VISIBLE : GONE);
            // Position stored on the clickable frame so onClick can find the item; the rebind
            // after notifyDataSetChanged keeps it current.
            viewHolder.item.setTag(position);
        }

        @Override
        public int getItemCount() {
            return mMagicFingerItems.size();
        }

        public Adapter(Context context, boolean verticalLayout) {
            mContext = context;
            mLauncher = Launcher.getLauncher(context);
            mMagicFingerItems = MagicFingerItemHelper.getItems();
            mSelectItemName = SettingData.getPrefMagicFingerPositionName(context);
            mIsVerticalLayout = verticalLayout;
        }

        /**
         * Previews the tapped item with a burst; position 0 then turns touch bubbles off and swaps
         * in the love pictures, and since setResourceIDsWithAnim calls stop() first, that burst is
         * cleared at once.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.fl_item) {
                int position = (int) v.getTag();
                MagicFingerItem item = mMagicFingerItems.get(position);
                // Logs the selection as an analytics event carrying the item's name.
                MobclickAgentEvent.onEvent(LauncherApplication.getContext(),"magic_finger_select_an_item_p",item.getName());
                FingerSlideAnimView fingerAnimView = mLauncher.getFingerAnimView();
                fingerAnimView.setResourceIDsWithAnim(item, true);
                fingerAnimView.start();
                if (position == 0) {
                    fingerAnimView.setEnabled(false);
                    fingerAnimView.setResourceIDsWithAnim(MagicFingerItemHelper.getLoveAnimResource(), false);
                    fingerAnimView.start();
                } else {
                    fingerAnimView.setEnabled(true);
                }
                mSelectItemName = item.getName();
                Context appContext = MagicFingerContainerView.this.getContext();
                // Reads the state just set, so position 0 saves false and every other position
                // saves true.
                boolean enable = fingerAnimView.getEnable();
                PreferenceHelper.getInstance(appContext)
                        .saveBoolean(PreferenceHelper.getPrefsName(appContext), "pref_enable_touch_finger_effect", enable);
                Context appContext2 = MagicFingerContainerView.this.getContext();
                String name = item.getName();
                // The saved name is what FingerSlideAnimView reads back when it restores the
                // selected item.
                PreferenceHelper.getInstance(appContext2)
                        .putString(PreferenceHelper.getPrefsName(appContext2), "pref_magic_finger_position_name", name);
                // A full rebind moves the check mark from the old cell to the new one.
                notifyDataSetChanged();
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivItem;
            private ImageView ivSelect;
            private View item;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ivItem = itemView.findViewById(R.id.iv_item);
                ivSelect = itemView.findViewById(R.id.iv_select);
                item = itemView.findViewById(R.id.fl_item);
                // Every cell shares the adapter as its click listener; onClick checks the frame's
                // ID.
                item.setOnClickListener(Adapter.this);
            }
        }
    }
}
