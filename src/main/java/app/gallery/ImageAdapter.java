/*
 * Binds a list of ImageItem records to grid cells in a RecyclerView. Each cell is sized from the
 * screen width read at construction, so two portrait thumbnails fit side by side. Bundled items
 * show a drawable resource, and all other items start a Glide load of their thumbnail URL with a
 * loading placeholder. Clicks on the image go through this adapter, which reads the id stored in
 * the view's tag and passes it to the registered listener.
 */
package app.gallery;

import com.dravinor.launcher.R;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evmeria.utils.RoundRectImageView;

import model.ImageItem;
import drawable.LoadingPlaceholder;

import java.util.List;

public final class ImageAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder see any later changes to
     * the caller's list.
     */
    private final List<ImageItem> items;
    private Context context;
    private LoadingPlaceholder placeholder;
    private ImageAdapter.OnItemClickListener itemClickListener = null;
    private int screenWidth;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    final class ThumbnailHolder extends RecyclerView.ViewHolder {
        RoundRectImageView thumbnail;
        ConstraintLayout container;
        ImageView badge;

        ThumbnailHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.thumbnail_container);
            thumbnail = itemView.findViewById(R.id.item_image);
            ImageView more = itemView.findViewById(R.id.item_more);
            badge = itemView.findViewById(R.id.download_badge);
        }
    }

    public ImageAdapter(Context ct, List<ImageItem> items) {
        placeholder = new LoadingPlaceholder(ct);
        context = ct;

        WindowManager w = (WindowManager) ct.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Without a WindowManager the metrics are never filled in, so screenWidth stays 0.
        if (w != null) {
            w.getDefaultDisplay().getMetrics(metrics);
        }
        screenWidth = metrics.widthPixels;

        this.items = items;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ImageAdapter.ThumbnailHolder holder = (ImageAdapter.ThumbnailHolder) viewHolder;
        ViewGroup.LayoutParams layoutParams = holder.container.getLayoutParams();

        float density = context.getResources().getDisplayMetrics().density;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Two columns with three 12dp gaps. On a 1080px-wide screen at density 3, the gap is 36px,
        // each column is (1080 - 108) / 2 = 486px, and the height is 486 * 1024 / 576 = 864px.
        int px2 = (int) (12 * density + 0.5f);
        float width = (screenWidth - px2 * 3) / 2f;
        int height = (int) (width * 1024f / 576f);
        layoutParams.height = height;

        holder.container.setLayoutParams(layoutParams);
        holder.thumbnail.invalidate();

        ImageItem item = items.get(position);
        // The inflated layout may lack a download badge view, so the badge is only toggled when
        // the view was found.
        if (holder.badge != null) {
            holder.badge.setVisibility(item.hasBadge() ? View.VISIBLE : View.GONE);
        }

        String thumbnailURL = items.get(position).getThumbnailUrl();
        // 1001 marks a wallpaper bundled as a drawable resource
        if(TextUtils.isEmpty(thumbnailURL) &&
                items.get(position).getId() == 1001) {
            String defaultWall = items.get(position).getDrawableName();
            int drawableResId = context.getResources().getIdentifier(
                    defaultWall, "drawable", context.getPackageName());
            // getIdentifier returns 0 when no drawable has that name, and then the thumbnail keeps
            // whatever it showed before. Clearing Glide first cancels any pending load for this
            // recycled view, so that load cannot overwrite the resource image.
            if (drawableResId != 0) {
                Glide.with(context).clear(holder.thumbnail);
                holder.thumbnail.setImageResource(drawableResId);
            }
        } else {
            Glide.with(context)
                    .load(thumbnailURL)
                    .placeholder(placeholder)
                    .listener(new GalleryRequestListener())
                    .into(holder.thumbnail);
        }
        // The tag holds the item id, not the adapter position, and onClick passes this id to the
        // listener.
        holder.thumbnail.setTag(items.get(position).getId());
        holder.thumbnail.setOnClickListener(this);
    }

    public final void setItemClickListener(ImageAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onClick(View v) {
        // Unboxes the Integer set in onBindViewHolder. The click is dropped when no listener is
        // set or when the view is not the thumbnail image.
        int pos = (int) v.getTag();
        if (itemClickListener != null) {
            if (v.getId() == R.id.item_image) {
                itemClickListener.onItemClick(pos);
            }
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_grid_item, viewGroup, false);
        return new ThumbnailHolder(view);
    }
}
