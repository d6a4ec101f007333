/*
 * Binds wallpaper items to grid cells, loading each thumbnail URI with Glide behind a placeholder
 * and tagging each cell with its item. The cell height is fixed at construction from screen width
 * and column count and is applied on every bind. recycle blanks each item, clears and drops the
 * list and evicts the cache, after which getCount reports 0.
 */
package app.theme.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.bumptech.glide.Glide;
import com.dravinor.launcher.R;

import display.ScreenMetrics;
import app.theme.WallpaperDataBeans;

import java.util.List;

public final class WallpaperGridAdapter extends BaseAdapter {
  private List<WallpaperDataBeans> wallpapers;
  private LruCache<String, Bitmap> cache;

  private Context context;

  private int itemHeight;
  protected LayoutInflater inflater;

  @Override
  public final int getCount() {
    return wallpapers != null ? wallpapers.size() : 0;
  }

  @Override
  public final Object getItem(int position) {
    return wallpapers.get(position);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  public final void recycle() {
    inflater = null;

    for (WallpaperDataBeans wallpaperData : wallpapers) {
      wallpaperData.uri = null;
      wallpaperData.thumbUri = null;
      wallpaperData.thumbPath = null;
      wallpaperData.name = null;
      wallpaperData.description = null;
      wallpaperData.isFree = true;
      wallpaperData.category = null;
      wallpaperData.stat = 0;
      wallpaperData.thumbnailName = null;
      wallpaperData.isPinned = false;
    }

    // The list is the one passed to the constructor, so clearing it also empties the caller's
    // list.
    wallpapers.clear();
    wallpapers = null;
    if (cache != null) {
      this.cache.evictAll();
    }
  }

  public WallpaperGridAdapter(Context context, List<WallpaperDataBeans> wallpapers) {
    this.context = context;
    cache = new LruCache<>(22);
    this.wallpapers = wallpapers;
    int columnWidth = this.context.getResources().getInteger(R.integer.num_column);

    // Cells are as tall as one column is wide after 6 px of margin. With width 1080 and 3 columns,
    // (1080 - 6) / 3 = 358.
    this.itemHeight = (int) ((ScreenMetrics.width - 6) / columnWidth * 1.00F);

    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View rowView = convertView;

    if (rowView == null)
      rowView = this.inflater.inflate(R.layout.wallpaper_item, parent, false);

    // The height is set on every bind, recycled cells included, not only when a cell is inflated.
    rowView.getLayoutParams().height = this.itemHeight;

    WallpaperDataBeans wallpaper = this.wallpapers.get(position);

    ImageView imageView = (ImageView) rowView.findViewById(R.id.iv_icon);

    // Glide.with(imageView) ties the load to the view's lifecycle, and loading into the same view
    // replaces any earlier request for a recycled cell.
    Glide.with(imageView).load(wallpaper.thumbUri).placeholder(R.drawable.letter).into(imageView);

    // The tag carries the whole item for click handling.
    rowView.setTag(wallpaper);

    return rowView;
  }
}
