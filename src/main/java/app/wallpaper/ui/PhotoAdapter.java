/*
 * Shows one cell per RenmeRiaBean, loading each bean's uri through Glide with a placeholder, and
 * reports taps with the cell's position and view. A ThumbnailRequestListener attached to every
 * load writes the outcome back into the bean's downloaded flag, so the bean list also records
 * which images loaded.
 */
package app.wallpaper.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.wallpaper3.RenmeRiaBean;

import com.dravinor.launcher.R;
import java.util.ArrayList;
import java.util.List;

public final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder>
        implements View.OnClickListener {
    private Context context = null;
    private LayoutInflater inflater = null;
    private List<RenmeRiaBean> photos;
    private ItemClickListener listener = null;

    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public PhotoAdapter(Context context, ArrayList<RenmeRiaBean> photos) {
        this.context = context;
        this.photos = photos;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        RenmeRiaBean wallpaper = photos.get(position);
        Glide.with(context).load(wallpaper.uri).
                placeholder(R.drawable.store_drawable_0194)
                .listener(new ThumbnailRequestListener(wallpaper))
                .into(holder.image);
        // onClick unboxes this Integer as the position passed to the listener.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick((int) view.getTag(), view);
        }
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.store_layout_00fe, parent, false);
        // All cells share the adapter as click listener and differ only by their tag.
        view.setOnClickListener(this);
        return new PhotoHolder(view);
    }

    public static final class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.store_id_02a2);
        }
    }
}
