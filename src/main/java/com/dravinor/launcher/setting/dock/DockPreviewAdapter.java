/*
 * Fills the dock preview row with one item per entry in the icon map, using the adapter position
 * as the map key. Positions flagged true in the folder map show their drawable as the ImageView
 * background with a zero top margin. All other positions show it as the top compound drawable of
 * the TextView. With exactly seven icons, both views are scaled to 80%.
 */
package com.dravinor.launcher.setting.dock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;

import java.util.HashMap;
import java.util.Map;

public final class DockPreviewAdapter extends RecyclerView.Adapter {

  private Map<Integer, Drawable> mIcons;
  /**
   * Starts empty, so no position is a folder until setFolders replaces the map.
   */
  private Map<Integer, Boolean> mDockFolders = new HashMap<>();
  private Context mContext;

  public DockPreviewAdapter(Context context, Map<Integer, Drawable> icons) {
    mContext = context;
    mIcons = icons;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(mContext).inflate(R.layout.dock_preview_item, parent, false);
    return new DockPreviewHolder(v);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    DockPreviewHolder h = (DockPreviewHolder) holder;
    // A position mapped to false is treated like a position with no entry and gets the plain icon.
    if (mDockFolders.containsKey(position) && mDockFolders.get(position)) {
      ViewGroup.MarginLayoutParams lp = (GridLayoutManager.LayoutParams) h.mPreviewContent.getLayoutParams();
      lp.topMargin = Utilities.pxFromDp(0.0f, mContext.getResources().getDisplayMetrics());
      h.mPreviewContent.setLayoutParams(lp);
      h.mPreviewIcon.setBackgroundDrawable(mIcons.get(position));
    } else {
      // setCompoundDrawables keeps the drawable's existing bounds, so the icon is drawn at
      // whatever bounds it already has. A position missing from the icon map gets null, and no
      // icon is shown.
      h.mPreviewTextIcon.setCompoundDrawables(null, mIcons.get(position), null, null);
    }
  }

  @Override
  public int getItemCount() {
    return mIcons.size();
  }

  final class DockPreviewHolder extends RecyclerView.ViewHolder {
    private TextView mPreviewTextIcon;
    private ImageView mPreviewIcon;
    private FrameLayout mPreviewContent;

    public DockPreviewHolder(View itemView) {
      super(itemView);
      mPreviewTextIcon = itemView.findViewById(R.id.dock_preview_text);
      mPreviewIcon = itemView.findViewById(R.id.dock_preview_icon);
      mPreviewContent = itemView.findViewById(R.id.dock_preview_item_content);
      // Shrinks both icon views when the dock holds seven icons, so they fit the single row.
      if (mIcons.size() == 7) {
        mPreviewTextIcon.setScaleX(0.8f);
        mPreviewTextIcon.setScaleY(0.8f);
        mPreviewIcon.setScaleX(0.8f);
        mPreviewIcon.setScaleY(0.8f);
      }
    }
  }

  public void setFolders(Map<Integer, Boolean> folders) {
    mDockFolders = folders;
  }
}
