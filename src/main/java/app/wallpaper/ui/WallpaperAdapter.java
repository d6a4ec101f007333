/*
 * Shows a two-column grid of images loaded by Glide from local file paths, sizing each cell's
 * height to the screen's aspect ratio, and reports the tapped position to a listener.
 * releaseResources empties and drops the path list, after which getItemCount can no longer report
 * a count, so it must run only once the grid no longer uses the adapter.
 */
package app.wallpaper.ui;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dravinor.launcher.R;
import com.welrovan.theme.store.util.RoundRectImageView;

import app.diy.FileUriHelper;

import java.io.File;
import java.util.List;

public final class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ThumbnailHolder>
        implements View.OnClickListener {
    private Context context = null;
    private LayoutInflater inflater = null;
    private List<String> paths;
    private ItemClickListener listener = null;

    public void releaseResources() {
        context = null;
        inflater = null;
        // This clears the caller's own list, since the adapter keeps the reference it was given
        // rather than a copy.
        paths.clear();
        paths = null;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public WallpaperAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        // Each entry is a file system path turned into a file Uri for Glide.
        Glide.with(context).load(Uri.fromFile(new File(paths.get(position)))).
                placeholder(R.drawable.store_drawable_0194).
                into(holder.image);
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick((int) view.getTag());
        }
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.store_layout_013a, parent, false);
        view.setOnClickListener(this);
        return new ThumbnailHolder(context, view);
    }

    public static final class ThumbnailHolder extends RecyclerView.ViewHolder {
        FrameLayout container;
        RoundRectImageView image;

        public ThumbnailHolder(Context context, View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.store_id_020c);
            image = itemView.findViewById(R.id.store_id_02b1);

            // Two columns; keep the screen's aspect ratio for each cell
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Half the screen width minus 18 dp, converted to pixels.
            int width = metrics.widthPixels / 2 - FileUriHelper.dpToPx(context, 18.0f);
            // Example: on a 1080 by 2340 pixel screen where 18 dp is 54 pixels, width is 486 and
            // height is 486 * 2340 / 1080 = 1053.
            int height = (int) (width * metrics.heightPixels * 1.0f / metrics.widthPixels);

            GridLayoutManager.LayoutParams params =
                    (GridLayoutManager.LayoutParams) container.getLayoutParams();
            // Only the height is forced; the width is left to the layout.
            params.height = height;
            container.setLayoutParams(params);
        }
    }
}
