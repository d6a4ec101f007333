/*
 * Builds a game-picker screen. onCreateView inflates a layout, places a vertical RecyclerView in
 * its container, fills the shared items list with a header string followed by rows of two games
 * each, and hands that list to a CardAdapter. A GameItemClickListener registered on the adapter
 * reads the same items list when a card is tapped. It passes the chosen game's title string
 * resource id to launchGame, which maps that id to a game activity and starts it. Each title id
 * serves both as the label and as the key that picks the activity, so every row's title ids must
 * match a case in launchGame.
 */
package app.gamebox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.cards.CardAdapter;

import com.dravinor.H5game.game.Circlepath;
import com.dravinor.H5game.game.Flappybird;
import com.dravinor.H5game.game.Hextris;
import com.dravinor.H5game.game.Jumpone;
import com.dravinor.H5game.game.Nail;
import com.dravinor.H5game.game.Plane;
import com.dravinor.H5game.game.Tacit;
import com.dravinor.H5game.game.Tower;
import com.dravinor.H5game.view.GameBoxGameRecyclerView;

import com.dravinor.launcher.R;
import java.util.ArrayList;

public class GameBoxFragment extends Fragment {
    /**
     * Shared with GameItemClickListener, which indexes it directly by card position at click time.
     * Entry 0 is a plain String header and each later entry is an int[4] row, so the adapter's
     * positions must line up with this list's indices.
     */
    ArrayList items = new ArrayList();
    private FrameLayout container;
    private CardAdapter adapter;
    private GameBoxGameRecyclerView recyclerView;

    /**
     * Starts the game activity that matches a title string resource id, using the fragment's
     * activity as the Context; an id with no matching case falls through the switch and does
     * nothing. For example, R.string.game_tower opens Tower. setFlags replaces any other flags
     * with FLAG_ACTIVITY_SINGLE_TOP, so a tap while that game already sits on top of the task
     * reuses that instance instead of stacking a second one.
     */
    static void launchGame(GameBoxFragment gameBoxFragment, int stringResId) {
        switch (stringResId) {
            case R.string.game_plane: { // plane game
                Context context = gameBoxFragment.getActivity();
                Intent intent = new Intent(context, Plane.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                break;
            }
            case R.string.game_flappybird: { // flappy bird
                Context context = gameBoxFragment.getActivity();
                Intent intent = new Intent(context, Flappybird.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                break;
            }
            case R.string.game_jumpone: { // jump one
                Context context = gameBoxFragment.getActivity();
                Intent intent = new Intent(context, Jumpone.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                break;
            }
            case R.string.game_hextris: { // hextris
                Context context = gameBoxFragment.getActivity();
                Intent intent = new Intent(context, Hextris.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                break;
            }
            case R.string.game_tacit: { // tacit
                Context context = gameBoxFragment.getActivity();
                Intent intent = new Intent(context, Tacit.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                break;
            }
            case R.string.game_circlepath: { // circlepath
                Context context = gameBoxFragment.getActivity();
                Intent intent = new Intent(context, Circlepath.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                break;
            }
            case R.string.game_nail: { // nail
                Context context = gameBoxFragment.getActivity();
                Intent intent = new Intent(context, Nail.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                break;
            }
            case R.string.game_tower: { // tower
                Context context = gameBoxFragment.getActivity();
                Intent intent = new Intent(context, Tower.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                break;
            }
        }
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle bundle) {
        // The list is cleared and filled again on every view creation, so recreating the view
        // shows each row once.
        View view = inflater.inflate(R.layout.fragment_gamebox, container, false);
        // The parameter named container shadows this field, so this. is needed to store the
        // layout's list container rather than the parent passed in.
        this.container = view.findViewById(R.id.game_box_list_container);
        // A new list view is built on each onCreateView, so a view created earlier is not reused.
        recyclerView = new GameBoxGameRecyclerView(getActivity());
        // The list fills the container.
        this.container.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Vertical and not reversed, so the header entry appears first at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        items.clear();
        // A String, unlike the int[] rows that follow, so the list handed to the adapter holds
        // mixed types.
        items.add("Game box");
        // each row: icon and title of the left game, icon and title of the right game
        items.add(new int[]{R.drawable.game_icon_hextris, R.string.game_hextris, R.drawable.game_icon_tower, R.string.game_tower});
        items.add(new int[]{R.drawable.game_icon_circlepath, R.string.game_circlepath, R.drawable.game_icon_plane, R.string.game_plane});
        items.add(new int[]{R.drawable.game_icon_tacit, R.string.game_tacit, R.drawable.game_icon_flappybird, R.string.game_flappybird});
        items.add(new int[]{R.drawable.game_icon_nail, R.string.game_nail, R.drawable.game_icon_jumpone, R.string.game_jumpone});

        // The listener reads rows back out of this.items by position, so the adapter must be given
        // this same list in this order.
        adapter = new CardAdapter(getActivity(), items);
        recyclerView.setAdapter(this.adapter);
        // The listener keeps a reference to this fragment so it can read items and start games
        // through launchGame.
        adapter.setOnItemClickListener(new GameItemClickListener(this));
        return view;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
    }
}
