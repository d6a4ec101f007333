/*
 * Binds wallpaper items to RecyclerView cards sized for two columns. Each bind tries, in order, a
 * bitmap cached by thumbnail URI, a local thumbnail file, the remote thumbnail through Glide and
 * finally a BadgeDrawable placeholder. It then attaches a WallpaperClickListener that opens the
 * item. Bitmaps decoded from local files are kept in an LruCache keyed by thumbUri, which
 * onBindViewHolder and loadThumbnail both use.
 */
package app.theme.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dravinor.launcher.R;

import app.badge.BadgeDrawable;
import display.ScreenMetrics;
import app.theme.WallpaperDataBeans;
import app.wallpaper4.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class WallpaperRecyclerAdapter extends RecyclerView.Adapter {
  private final BadgeDrawable placeholder;
  /**
   * Holds at most 12 bitmaps, because the default sizeOf counts each entry as 1.
   */
  private LruCache<String, Bitmap> bitmapCache;
  private int columnWidth;
  private int itemHeight;
  List<WallpaperDataBeans> items;
  LayoutInflater inflater;
  Context context;

  @Override
  public final int getItemCount() {
    return items.size();
  }

  static final class ItemViewHolder extends RecyclerView.ViewHolder {
    ImageView thumbnail;

    public ItemViewHolder(View view) {
      super(view);
      thumbnail = view.findViewById(R.id.iv_icon);
      ImageView imageView2 = view.findViewById(R.id.iv_pro);
    }
  }

  @Override
  public final void onAttachedToRecyclerView(@androidx.annotation.NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
  }

  public WallpaperRecyclerAdapter(Activity activity, ArrayList<WallpaperDataBeans> items) {
    this.context = activity;
    this.items = items;
    this.placeholder = new BadgeDrawable(activity);
    // Two columns share the width left after three 12 dp gaps. At 1080 px, where 12 dp is 36 px,
    // that gives (1080 - 108) / 2 = 486, and cards are square.
    this.columnWidth = (ScreenMetrics.width - DeviceUtils.dpToPx(activity, 12.0f) * 3) / 2;
    this.itemHeight = (int) (((float) this.columnWidth) * 1.0f);
    this.inflater = LayoutInflater.from(activity);
    this.bitmapCache = new LruCache<String, Bitmap>(12);
  }

  @androidx.annotation.NonNull
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
    return new ItemViewHolder(inflater.inflate(R.layout.wallpaper_item, parent, false));
  }

  @Override
  public final void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, final int position) {
    ItemViewHolder itemHolder = (ItemViewHolder) holder;
    WallpaperDataBeans wallpaper = items.get(position);
    ImageView imageView = itemHolder.thumbnail;
    try {
      // Cancels any Glide load still pending on this recycled view, so it cannot replace the image
      // chosen below.
      Glide.with(context).clear(imageView);
      String imageUri = wallpaper.thumbUri;
      Bitmap bitmap = null;

      if (imageUri != null)
        bitmap = bitmapCache.get(imageUri);

      if (bitmap == null) {
        String thumbPath = wallpaper.thumbPath;
        // A null thumbPath makes new File throw NullPointerException; the catch below handles it
        // and shows the placeholder.
        File file = new File(thumbPath);
        // The cast applies before the division, so this is the size in whole KiB. A 1500-byte file
        // gives 1 and is deleted as unusable, while a 2048-byte file gives 2 and is kept.
        int length = (int) file.length() / 1024;
        if (file.exists() && length <= 1) {
          file.delete();
        }
        // exists is checked again because the step above may have removed the file.
        if (file.exists())
          loadThumbnail(imageView, wallpaper, position);
        else if (!(TextUtils.isEmpty(wallpaper.thumbUri))) {
          Glide.with(context).load(wallpaper.thumbUri).placeholder(placeholder).into(imageView);
        } else {
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inPreferredConfig = Bitmap.Config.RGB_565;
          options.inPurgeable = true;
          options.inInputShareable = true;
          imageView.setImageDrawable(placeholder);
        }
      } else {
        imageView.setImageBitmap(bitmap);
      }
    } catch (OutOfMemoryError e) {
      System.gc();
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      options.inPurgeable = true;
      options.inInputShareable = true;
      imageView.setImageDrawable(placeholder);
    } catch (Exception e) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      options.inPurgeable = true;
      options.inInputShareable = true;
      imageView.setImageDrawable(placeholder);
    }

    ViewGroup.LayoutParams params = itemHolder.itemView.getLayoutParams();
    params.width = columnWidth;
    params.height = itemHeight;

    // A new listener on each bind captures the item that is at this position now.
    itemHolder.itemView.setOnClickListener(new WallpaperClickListener(this, wallpaper));
  }

  /**
   * Decodes the file at thumbPath at full size unless thumbUri already has a cached bitmap. A
   * decoded bitmap is cached under thumbUri when there is one, and a file that fails to decode is
   * deleted. The placeholder is shown for that case and on OutOfMemoryError.
   */
  private void loadThumbnail(ImageView imageView, WallpaperDataBeans wallpaperData, int position) {
    try {
      String thumbnailName = wallpaperData.thumbPath;

      Bitmap bitmap = null;

      // thumbUri is read from items by position, which is the same item onBindViewHolder passed
      // in.
      String imageUri = this.items.get(position).thumbUri;

      if (imageUri != null)
        bitmap = this.bitmapCache.get(imageUri);

      if (bitmap == null) {
        bitmap = BitmapFactory.decodeFile(thumbnailName);

        if (bitmap == null) {
          try {
            new File(thumbnailName).delete();
          } catch (Exception e) {
          }
        } else {
          if (imageUri != null)
            this.bitmapCache.put(imageUri, bitmap);
        }
      }

      if (bitmap == null) {
        imageView.setImageDrawable(this.placeholder);
      } else {
        imageView.setImageBitmap(bitmap);
      }
    } catch (OutOfMemoryError e) {
      System.gc();
      imageView.setImageDrawable(this.placeholder);
    }
  }
}
