/*
 * Feeds a RecyclerView whose first row is a text card and whose later rows each show up to two
 * image cards side by side. Each image row comes from an int[] of resource IDs: image and label
 * for the left card, then the same for the right. The adapter also handles touches on both images
 * and labels: it tints the image grey while pressed, reads the row position stored in view tags at
 * bind time, and on release passes the side and that position to the OnCardActionListener.
 */
package app.cards;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public final class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnTouchListener {
    private Context context;

    private LayoutInflater inflater;

    private List<Object> items;

    private int screenWidth;

    /**
     * Computed once in the constructor and read by every ImageCardHolder, so later size changes of
     * the display do not resize the cards.
     */
    private int itemWidth;

    private int itemHeight;

    private OnCardActionListener listener = null;

    public static final class TextCardHolder extends RecyclerView.ViewHolder {
        TextView title;

        TextCardHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.item_title);
        }
    }

    /**
     * Inner rather than static so it can read the adapter's card size and register the adapter as
     * touch listener on all four child views.
     */
    public final class ImageCardHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView imageLeft;
        TextView labelLeft;
        ImageView imageRight;
        TextView labelRight;

        ImageCardHolder(View view) {
            super(view);
            this.container = (LinearLayout) view.findViewById(R.id.item_container);
            this.imageLeft = (ImageView) view.findViewById(R.id.image_left);
            this.labelLeft = (TextView) view.findViewById(R.id.label_left);
            this.imageLeft.setOnTouchListener(CardAdapter.this);
            this.labelLeft.setOnTouchListener(CardAdapter.this);
            this.imageRight = (ImageView) view.findViewById(R.id.image_right);
            this.labelRight = (TextView) view.findViewById(R.id.label_right);
            this.imageRight.setOnTouchListener(CardAdapter.this);
            this.labelRight.setOnTouchListener(CardAdapter.this);
            // One LayoutParams object is set on both images, so they always share the same size.
            ViewGroup.LayoutParams params = this.imageLeft.getLayoutParams();
            params.height = CardAdapter.this.itemHeight;
            params.width = CardAdapter.this.itemWidth;
            this.imageLeft.setLayoutParams(params);
            this.imageRight.setLayoutParams(params);
        }
    }

    public CardAdapter(FragmentActivity activity, ArrayList items) {
        this.context = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        this.screenWidth = dm.widthPixels;
        // Half the screen minus 16 dp, with height 5% more. Example: a 1080 px width with pxFromDp
        // returning 48 gives 540 - 48 = 492 wide and (int) 516.6 = 516 high.
        this.itemWidth = this.screenWidth / 2 - Utilities.pxFromDp(16.0f, dm);
        this.itemHeight = (int) (this.itemWidth * 1.05d);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unknown view types also get the text card, since default sits above case 0.
        switch (viewType) {
            default:
            case 0:
                return new TextCardHolder(this.inflater.inflate(R.layout.item_card_text, parent, false));
            case 1:
                return new ImageCardHolder(this.inflater.inflate(R.layout.item_card_image, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TextCardHolder) {
            TextCardHolder h = (TextCardHolder) holder;
            // Text holders come only from position 0, so entry 0 is the one shown; a non-String
            // entry leaves the title as it was.
            Object item = this.items.get(0);
            if (item instanceof String) {
                String s = (String) item;
                h.title.setText(s);
                return;
            }
            return;
        }
        if (holder instanceof ImageCardHolder) {
            if (holder instanceof ImageCardHolder) {
                ImageCardHolder h = (ImageCardHolder) holder;
                ViewGroup.LayoutParams params = h.container.getLayoutParams();
                // Stretches the row container to the full screen width on every bind.
                params.width = this.screenWidth;
                h.container.setLayoutParams(params);
            }

            ImageCardHolder h = (ImageCardHolder) holder;
            Object item = this.items.get(position);

            if (item instanceof int[]) {
                int[] ints = (int[]) item;
                // Four values fill both cards; any other length uses only the first two and hides
                // the right card, so an array shorter than two throws. setText receives string
                // resource IDs here.
                if (ints.length == 4) {
                    Glide.with(this.context).load(Integer.valueOf(ints[0])).into(h.imageLeft);
                    h.labelLeft.setText(ints[1]);
                    // These tags carry the row position that onTouch reads back; a touched view
                    // without one would fail the Integer unboxing there.
                    h.labelLeft.setTag(position);
                    h.imageLeft.setTag(position);

                    // Visibility and alpha are restored because holders are recycled: one last
                    // bound to a single-card row would otherwise keep its right card hidden.
                    h.imageRight.setVisibility(View.VISIBLE);
                    h.labelRight.setVisibility(View.VISIBLE);
                    h.imageRight.setAlpha(1f);
                    h.labelRight.setAlpha(1f);
                    Glide.with(this.context).load(Integer.valueOf(ints[2])).into(h.imageRight);
                    h.labelRight.setText(ints[3]);
                    h.labelRight.setTag(position);
                    h.imageRight.setTag(position);
                } else {
                    Glide.with(this.context).load(Integer.valueOf(ints[0])).into(h.imageLeft);
                    h.labelLeft.setText(ints[1]);
                    h.labelLeft.setTag(position);
                    h.imageLeft.setTag(position);

                    h.imageRight.setAlpha(0f);
                    h.labelRight.setAlpha(0f);
                    h.imageRight.setVisibility(View.INVISIBLE);
                    h.labelRight.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets the text type 0, and every later position gets the image type 1.
        return position == 0 ? 0 : (position > 0 ? 1 : 0);
    }

    public interface OnCardActionListener {
        /**
         * action is 0 for the left card and 1 for the right; position is the row index stored in
         * the touched view's tag.
         */
        void onCardAction(int action, int position);
    }

    /**
     * Replaces any earlier listener; with null, touches still tint and click but report nothing.
     */
    public void setOnItemClickListener(OnCardActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View v2;
        int position = (Integer) v.getTag();
        int action = -1;
        int id = v.getId();
        // Returning true for every event keeps the gesture on this view so ACTION_UP arrives.
        // ACTION_MOVE falls to default, so sliding off the view keeps the tint, and a release
        // elsewhere still reports the action.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (id == R.id.image_left || id == R.id.image_right) {
                    // On an image, findViewById with its own ID returns that view itself. Labels
                    // reach their image through the parent, which must be a FrameLayout holding
                    // both.
                    v2 = v.findViewById(id);
                } else if (id == R.id.label_left) {
                    v2 = ((FrameLayout) v.getParent()).findViewById(R.id.image_left);
                } else if (id != R.id.label_right) {
                    return true;
                } else {
                    v2 = ((FrameLayout) v.getParent()).findViewById(R.id.image_right);
                }
                ((ImageView) v2).setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                return true;
            case MotionEvent.ACTION_UP:
                if (id == R.id.image_left || id == R.id.image_right) {
                    View view = v.findViewById(id);
                    ((ImageView) view).setColorFilter(null);
                } else if (id == R.id.label_left) {
                    View view = ((FrameLayout) v.getParent()).findViewById(R.id.image_left);
                    ((ImageView) view).setColorFilter(null);
                } else if (id == R.id.label_right) {
                    View view = ((FrameLayout) v.getParent()).findViewById(R.id.image_right);
                    ((ImageView) view).setColorFilter(null);
                }
                // Left card reports action 0, right card action 1
                if (id == R.id.label_left) {
                    action = 0;
                } else if (id == R.id.label_right) {
                    action = 1;
                } else if (id == R.id.image_left) {
                    action = 0;
                } else if (id == R.id.image_right) {
                    action = 1;
                }
                if (!(action == -1 || this.listener == null)) {
                    this.listener.onCardAction(action, position);
                }
                // Keeps the view's click handling and accessibility events in step with the touch
                // consumed here.
                v.performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (id == R.id.image_left || id == R.id.image_right) {
                    v2 = v.findViewById(id);
                } else if (id == R.id.label_left) {
                    v2 = ((FrameLayout) v.getParent()).findViewById(R.id.image_left);
                } else if (id != R.id.label_right) {
                    return true;
                } else {
                    v2 = ((FrameLayout) v.getParent()).findViewById(R.id.image_right);
                }
                ((ImageView) v2).setColorFilter(null);
                return true;
            default:
                return true;
        }
    }
}
