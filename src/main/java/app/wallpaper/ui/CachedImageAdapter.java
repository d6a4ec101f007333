/*
 * Binds a grid whose first two cells are fixed, a bundled image and the current wallpaper,
 * followed by one cell per RenmeRiaBean shifted by two positions. Each bean cell tries an
 * in-memory bitmap cache keyed by thumbUri, then a thumbnail file decoded directly, then a Glide
 * load of thumbUri, and otherwise falls back to a placeholder set as the background. Clicks go
 * through the adapter itself, which reads the position stored in the item view's tag and passes it
 * to the registered ItemClickListener.
 */
package app.wallpaper.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dravinor.launcher.R;
import com.renmeria.ui.MaskingProgressView;

import app.diy.RenmeRiaFiles;
import app.diy.FileUriHelper;
import app.wallpaper3.RenmeRiaBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CachedImageAdapter extends RecyclerView.Adapter<CachedImageAdapter.ProgressHolder>
        implements View.OnClickListener {
    private Context context = null;
    private LayoutInflater inflater = null;
    private List<RenmeRiaBean> photos;
    private ItemClickListener listener = null;

    /**
     * Maps thumbUri to decoded thumbnails; it is filled only by loadThumbnail and read first on
     * each bind.
     */
    private LruCache<String, Bitmap> bitmapCache;

    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }

    public static final class ProgressHolder extends RecyclerView.ViewHolder {
        MaskingProgressView progressView;

        public ProgressHolder(View itemView) {
            super(itemView);
            progressView = itemView.findViewById(R.id.store_id_067a);
            progressView.init();
        }
    }

    @Override
    public int getItemCount() {
        // Two fixed cells come before the beans, so four beans give six items.
        return 2 + photos.size();
    }

    public CachedImageAdapter(Context context, ArrayList<RenmeRiaBean> photos) {
        this.context = context;
        this.photos = photos;
        // With LruCache's default size of one per entry, at most 12 bitmaps are kept before the
        // least recently used one is evicted.
        bitmapCache = new LruCache<>(12);
        inflater = LayoutInflater.from(context);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ProgressHolder holder, int position) {
        // Cancels any Glide request still pending for this recycled view, so a late result cannot
        // overwrite the image bound below.
        Glide.with(context).clear(holder.progressView);
        if (position == 0) {
            holder.progressView.setImageResource(R.drawable.store_drawable_0193);
        } else if (position == 1) {
            holder.progressView.setImageBitmap(RenmeRiaFiles.getCurrentWallpaperBitmap(context));
        } else {
            // Find the cached bitmap by (not null) thumbUri
            // Else load the thumbnail from thumbPath or thumbUri
            // Load the default image if failed

            MaskingProgressView view = holder.progressView;
            RenmeRiaBean bean = photos.get(position - 2);

            // The single-pass loop lets each successful branch break straight to the tag step
            // after it, skipping the later fallbacks. Example: position 5 reads photos index 3.
            do {
                try {
                    if (bean.thumbUri != null) {
                        Bitmap bitmap = bitmapCache.get(bean.thumbUri);
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                            break;
                        }
                    }

                    // When the path is set and the helper call returns true, the file is decoded
                    // locally and the Glide load of thumbUri is skipped.
                    if (bean.thumbPath != null &&
                            RenmeRiaFiles.deleteIfTiny(bean.thumbPath)) {
                        loadThumbnail(view, bean, position - 2);
                        break;
                    }
                    if (bean.thumbUri != null &&
                            !TextUtils.isEmpty(bean.thumbUri)) {
                        Glide.with(context).load(bean.thumbUri)
                                .override(FileUriHelper.dpToPx(context, 162.0f),
                                        FileUriHelper.dpToPx(context, 288.0f))
                                .centerCrop()
                                .placeholder(R.drawable.store_drawable_0194)
                                .into(view);
                        break;
                    }
                    showPlaceholder(view);
                } catch (OutOfMemoryError e) {
                    // Asks the runtime to reclaim memory before decoding the placeholder, which
                    // itself allocates a bitmap.
                    System.gc();
                    showPlaceholder(view);
                } catch (Exception e) {
                    showPlaceholder(view);
                }
            } while (false);

            // Stores the bean's uri on the view under its own id key, separate from the position
            // tag set on the item view.
            holder.progressView.setTag(R.id.store_id_067a, photos.get(position - 2).uri);
        }

        // onClick reads this Integer back as the clicked position, so every bound cell, including
        // the two fixed ones, reports its adapter index.
        holder.itemView.setTag(position);
    }

    /**
     * Takes a photos index already shifted down by two, so bean and photos.get(position) are the
     * same entry.
     */
    private void loadThumbnail(MaskingProgressView view, RenmeRiaBean bean, int position) {
        try {
            String path = bean.thumbPath;

            Bitmap bitmap = null;
            String uri = photos.get(position).thumbUri;
            if (uri != null) {
                bitmap = bitmapCache.get(uri);
            }
            if (bitmap == null) {
                // Decoded at full size with default options, unlike the Glide path, which scales
                // to 162 by 288 dp converted to pixels.
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    // Drop the unreadable thumbnail file
                    try {
                        // Delete failures are ignored; the placeholder is still shown below.
                        new File(path).delete();
                    } catch (Exception e) {
                    }
                }
                if (bitmap != null) {
                    // A bean with no thumbUri is decoded again on every bind, since nothing is
                    // cached for it.
                    if (uri != null) {
                        bitmapCache.put(uri, bitmap);
                    }
                }
            }
            if (bitmap == null) {
                view.setImageResource(R.drawable.store_drawable_0194);
            } else {
                view.setImageBitmap(bitmap);
            }
        } catch (OutOfMemoryError error) {
            System.gc();
            // On OOM the placeholder goes in as background, and the earlier image is removed.
            view.setImageDrawable(null);
            view.setBackgroundResource(R.drawable.store_drawable_0194);
        }
    }

    private void showPlaceholder(MaskingProgressView view) {
        // RGB_565 uses two bytes per pixel instead of four, halving the placeholder's memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap.Config config = Bitmap.Config.RGB_565;
        options.inPreferredConfig = config;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bitmap = BitmapFactory.decodeStream(context.getResources()
                .openRawResource(R.drawable.store_drawable_0194), null, options);
        Resources resources = context.getResources();
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        // The placeholder goes in as background, and any earlier image drawable on the view is removed.
        view.setImageDrawable(null);
        view.setBackgroundDrawable(drawable);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick((int) view.getTag(), view);
        }
    }

    @Override
    public ProgressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.store_layout_0249, parent, false);
        // Every cell shares this adapter as its click listener, so onClick tells cells apart only
        // by their tag.
        view.setOnClickListener(this);
        return new ProgressHolder(view);
    }
}
