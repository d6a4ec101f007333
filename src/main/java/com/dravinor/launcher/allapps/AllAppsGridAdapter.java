/*
 * Binds an AlphabeticalAppsList's live app list to BubbleTextView icons in a grid whose span count
 * starts at the device profile's vertical drawer columns. Each icon gets the click, long-click and
 * focus listeners when it is created. Row height is either mRowHeight or the profile's cell
 * height, and it is checked again on bind because holders created before updateRowPerPage keep
 * their old layout params.
 */
package com.dravinor.launcher.allapps;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.BubbleTextView;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;

/**
 * The icons of a drawer list, a row of numAppsPerRow apps at a time; a tap and a long press go
 * to the listeners given.
 */
public class AllAppsGridAdapter extends RecyclerView.Adapter<AllAppsGridAdapter.ViewHolder> {

    /** The grid the drawer list lays its icons out in. */
    public class AppsGridLayoutManager extends GridLayoutManager {
        /**
         * Built from the launcher context with the span count given; setNumAppsPerRow changes it
         * later.
         */
        AppsGridLayoutManager(int spanCount) {
            super(mLauncher, spanCount);
        }
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final Launcher mLauncher;
    private final AlphabeticalAppsList mApps;
    private final View.OnClickListener mIconClickListener;
    private final View.OnLongClickListener mIconLongClickListener;
    private final AppsGridLayoutManager mGridLayoutMgr;
    /**
     * Applied only in onCreateViewHolder, so icons created before it is set keep the old listener.
     */
    private View.OnFocusChangeListener mIconFocusListener;
    /** The height of a row when the list shows a set number of rows; 0 for the grid's cell height. */
    private int mRowHeight;

    public AllAppsGridAdapter(Launcher launcher, AlphabeticalAppsList apps,
            View.OnClickListener iconClickListener, View.OnLongClickListener iconLongClickListener) {
        mLauncher = launcher;
        mApps = apps;
        mIconClickListener = iconClickListener;
        mIconLongClickListener = iconLongClickListener;
        mGridLayoutMgr = new AppsGridLayoutManager(launcher.mDeviceProfile.inv.verticalDrawerColumns);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mGridLayoutMgr;
    }

    public void setNumAppsPerRow(int appsPerRow) {
        mGridLayoutMgr.setSpanCount(appsPerRow);
    }

    public void setIconFocusListener(View.OnFocusChangeListener focusListener) {
        mIconFocusListener = focusListener;
    }

    /** Rows are sized so that rowsPerPage of them fill the height given. */
    public void updateRowPerPage(int rowsPerPage, int availableHeight) {
        // With 5 rows and 1003px this gives 200px per row, since integer division drops the
        // remainder. A count of 0 or less falls back to the cell height and avoids dividing by
        // zero.
        mRowHeight = rowsPerPage > 0 ? availableHeight / rowsPerPage : 0;
        // Rebinds every row so onBindViewHolder applies the new height to existing icons.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BubbleTextView icon = (BubbleTextView) LayoutInflater.from(mLauncher)
                .inflate(R.layout.apps_customize_application, parent, false);
        icon.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mRowHeight > 0 ? mRowHeight : mLauncher.mDeviceProfile.cellHeightPx));
        // The drawer's grid and icon settings scale its icons and labels.
        icon.updateIconScale(mLauncher.mDeviceProfile.allAppsIconSizeScale);
        // Scales the size the layout inflated, so each new icon is scaled exactly once.
        icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, icon.getTextSize() * mLauncher.mDeviceProfile.allAppsIconTextSizeScale);
        icon.setOnClickListener(mIconClickListener);
        icon.setOnFocusChangeListener(mIconFocusListener);
        icon.setOnLongClickListener(mIconLongClickListener);
        return new ViewHolder(icon);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Params are reset only when they differ, so unchanged rows trigger no extra layout.
        int height = mRowHeight > 0 ? mRowHeight : mLauncher.mDeviceProfile.cellHeightPx;
        if (lp.height != height) {
            lp.height = height;
            holder.itemView.setLayoutParams(lp);
        }
        ((BubbleTextView) holder.itemView).applyFromApplicationInfo(mApps.getApps().get(position));
    }

    @Override
    public int getItemCount() {
        // Read from the live list, so the count follows whatever the list currently holds.
        return mApps.getApps().size();
    }
}
