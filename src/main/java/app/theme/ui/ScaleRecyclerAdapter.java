/*
 * Shows a list of text labels in a RecyclerView and grows each row in from zero scale when it is
 * bound. Rows share one click listener. The image in each row is tagged with its position, so that
 * listener can tell which row was tapped. Animation length grows with the row's position, so later
 * rows finish their scale-in later and the list appears to unfold in sequence.
 */
package app.theme.ui;

import com.dravinor.launcher.R;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class ScaleRecyclerAdapter extends RecyclerView.Adapter {
    private List<String> labels;
    private Context context;
    /**
     * Both animator fields are replaced on every bind, so they only refer to the animation of the
     * most recently bound row.
     */
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private View.OnClickListener clickListener;

    public ScaleRecyclerAdapter(Context context, ArrayList<String> arrayList, View.OnClickListener onClickListener) {
        this.context = context;
        this.labels = arrayList;
        this.clickListener = onClickListener;
    }

    public final int getItemCount() {
        return this.labels.size();
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String label = this.labels.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.titleView.setText(label);
        // The tag carries the adapter position to the shared listener, because the listener itself
        // holds no per-row state.
        itemHolder.imageView.setTag(position);
        itemHolder.imageView.setOnClickListener(this.clickListener);
        // Scales X and Y from 0 to full size together. Duration is 400ms plus 100ms per position,
        // so position 0 takes 400ms and position 3 takes 700ms. A rebind of a recycled row
        // restarts the animation from zero.
        scaleXAnimator = ObjectAnimator.ofFloat(itemHolder.container, "scaleX", 0.0F, 1.0F, 1.0F);
        scaleYAnimator = ObjectAnimator.ofFloat(itemHolder.container, "scaleY", 0.0F, 1.0F, 1.0F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setDuration((position * 100) + 400);
        animatorSet.start();
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.scale_item_layout, viewGroup, false));
    }

    /**
     * Caches the container, title and image views of one row so onBindViewHolder does not search
     * the layout each time.
     */
    final class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public ImageView imageView;
        public TextView titleView;

        public ItemViewHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.scale_item_container);
            this.titleView = view.findViewById(R.id.scale_item_title);
            this.imageView = view.findViewById(R.id.scale_item_image);
        }
    }
}
