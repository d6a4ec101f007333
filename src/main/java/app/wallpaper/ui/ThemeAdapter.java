/*
 * Shows fourteen bundled drawables in a fixed order and reports the tapped index to a listener. It
 * inflates the same cell layout and image id as ResourceAdapter and works the same way, differing
 * only in the drawable list and the string array read in the constructor.
 */
package app.wallpaper.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import com.dravinor.launcher.R;

public final class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ImageHolder>
        implements View.OnClickListener{
    private LayoutInflater inflater = null;
    private ItemClickListener listener = null;
    /**
     * An index into this array is the position reported by onItemClick, so the caller must map
     * positions using this same order.
     */
    private int[] resIds = new int[]{
            R.drawable.store_drawable_0700,
            R.drawable.store_drawable_0867,
            R.drawable.store_drawable_06f7,
            R.drawable.store_drawable_06f6,
            R.drawable.store_drawable_06f9,
            R.drawable.store_drawable_06f5,
            R.drawable.store_drawable_06fb,
            R.drawable.store_drawable_06ff,
            R.drawable.store_drawable_06fd,
            R.drawable.store_drawable_06fa,
            R.drawable.store_drawable_06f8,
            R.drawable.store_drawable_0701,
            R.drawable.store_drawable_06fe,
            R.drawable.store_drawable_06fc
    };

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public ThemeAdapter(Context context){
        inflater = LayoutInflater.from(context);
        context.getResources().getStringArray(R.array.store_array_003b);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Fourteen entries, so positions run from 0 to 13.
        return resIds.length;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        holder.image.setImageResource(resIds[position]);
        // The click handler unboxes this Integer tag as the position.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Taps made before setListener is called are ignored.
            listener.onItemClick((int) view.getTag());
        }
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.store_layout_00fc, parent, false);
        // One listener serves all cells; the tag tells them apart.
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
