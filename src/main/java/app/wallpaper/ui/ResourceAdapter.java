/*
 * Lists six bundled drawables in a fixed order and tells a listener which index was tapped.
 * Positions map one to one onto resIds, so getItemCount, onBindViewHolder and the index passed to
 * onItemClick all refer to the same array.
 */
package app.wallpaper.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import com.dravinor.launcher.R;

public final class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ImageHolder>
        implements View.OnClickListener{
    private LayoutInflater inflater = null;
    private ItemClickListener listener = null;
    /**
     * The order here defines the positions reported to the listener; reordering changes what each
     * reported index means.
     */
    private int[] resIds = new int[]{
            R.drawable.store_drawable_045a,
            R.drawable.store_drawable_0459,
            R.drawable.store_drawable_044d,
            R.drawable.store_drawable_044f,
            R.drawable.store_drawable_044c,
            R.drawable.store_drawable_044e,
    };

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public ResourceAdapter(Context context){
        inflater = LayoutInflater.from(context);
        context.getResources().getStringArray(R.array.store_array_0023);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return resIds.length;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        holder.image.setImageResource(resIds[position]);
        // Stored as an Integer and unboxed in onClick; the adapter is each cell's click listener,
        // so this tag is the only way it knows which cell was tapped.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Only the index is passed on, not the view.
            listener.onItemClick((int) view.getTag());
        }
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.store_layout_00fc, parent, false);
        view.setOnClickListener(this);
        return new ImageHolder(view);
    }

    public static final class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;
        public ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.store_id_0583);
        }
    }
}
