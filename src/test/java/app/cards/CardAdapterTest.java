/*
 * Exercises CardAdapter with a list that mixes a String header and int arrays of drawable and
 * string resource pairs, one pair per card. Each test creates and binds a holder by hand. It then
 * feeds synthetic MotionEvents to adapter.onTouch and records the action and position that reach
 * the item-click listener.
 */
package app.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CardAdapterTest {
    @Test
    public void aGameRowShowsBothTitlesAndAPressOnALabelDarkensItsImageThenLaunchesTheLeftGame() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<Object> items = new ArrayList<>();
        // Position 0 is a header string, so the row under test sits at position 1.
        items.add("Game box");
        // Drawable then label string for the left card, then the same for the right card.
        items.add(new int[]{android.R.drawable.star_on, R.string.app_name, android.R.drawable.star_off, android.R.string.ok});
        CardAdapter adapter = new CardAdapter(activity, items);
        // picked[0] records the action and picked[1] the position.
        int[] picked = new int[2];
        adapter.setOnItemClickListener((action, position) -> {
            picked[0] = action;
            picked[1] = position;
        });

        // Creating with the view type of position 1 gives a card-row layout rather than a header.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        TextView left = holder.itemView.findViewById(R.id.label_left);
        TextView right = holder.itemView.findViewById(R.id.label_right);
        assertEquals(activity.getString(R.string.app_name), left.getText().toString());
        assertEquals(activity.getString(android.R.string.ok), right.getText().toString());

        ImageView image = holder.itemView.findViewById(R.id.image_left);
        long now = SystemClock.uptimeMillis();
        // A down on the left label puts a color filter on the left image. The up clears it and
        // fires the click: action 0, the left card, at position 1.
        adapter.onTouch(left, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertNotNull(image.getColorFilter());
        adapter.onTouch(left, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertNull(image.getColorFilter());
        assertEquals(0, picked[0]);
        assertEquals(1, picked[1]);
    }

    @Test
    public void aOneCardRowLaunchesFromItsImageAndItsHolderShowsBothCardsAgainWhenReused() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<Object> items = new ArrayList<>();
        items.add("Game box");
        // A two-element array describes a row with only a left card.
        items.add(new int[]{android.R.drawable.star_on, R.string.app_name});
        items.add(new int[]{android.R.drawable.star_on, R.string.app_name, android.R.drawable.star_off, android.R.string.ok});
        CardAdapter adapter = new CardAdapter(activity, items);
        // Starts at -1 so that a listener that never fires fails the asserts.
        int[] picked = {-1, -1};
        adapter.setOnItemClickListener((action, position) -> {
            picked[0] = action;
            picked[1] = position;
        });

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        ImageView image = holder.itemView.findViewById(R.id.image_left);
        long now = SystemClock.uptimeMillis();
        // Here the press lands on the image itself rather than on its label.
        adapter.onTouch(image, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        adapter.onTouch(image, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(0, picked[0]);
        assertEquals(1, picked[1]);

        // Rebinding the same holder to the two-card row at position 2 must undo what the one-card
        // bind did to the right image. It is expected visible again at full alpha.
        adapter.onBindViewHolder(holder, 2);
        ImageView right = holder.itemView.findViewById(R.id.image_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(1f, right.getAlpha(), 0f);
    }
}
