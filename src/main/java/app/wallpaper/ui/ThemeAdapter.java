package app.wallpaper.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fixed list of theme preview resources; the listener gets the position in resIds.
 */
public final class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ImageHolder>
        implements View.OnClickListener{
    private LayoutInflater inflater = null;
    private ItemClickListener listener = null;
    private int[] resIds = new int[]{
            2131232512,
            2131232871,
            2131232503,
            2131232502,
            2131232505,
            2131232501,
            2131232507,
            2131232511,
            2131232509,
            2131232506,
            2131232504,
            2131232513,
            2131232510,
            2131232508
    };

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public ThemeAdapter(Context context){
        inflater = LayoutInflater.from(context);
        // The string array is read but its result is discarded.
        context.getResources().getStringArray(2130903099);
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
        // The position stays in range because getItemCount returns resIds.length.
        holder.image.setImageResource(resIds[position]);
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The cast relies on onBindViewHolder having stored an Integer position in the tag.
            listener.onItemClick((int) view.getTag());
        }
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This shares the item layout with ResourceAdapter.
        View view = inflater.inflate(2131558652, parent, false);
        view.setOnClickListener(this);
        return new ImageHolder(view);
    }

    public static final class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;
        public ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(2131363203);
        }
    }
}
