/*
 * Turns a card action into a game launch. Action 0 takes the left game's title id at index 1 of
 * the row at cardPosition, action 1 takes the right game's at index 3, and either id goes to
 * GameBoxFragment.launchGame; other action values do nothing.
 */
package app.gamebox;

import app.cards.CardAdapter;

final class GameItemClickListener implements CardAdapter.OnCardActionListener {
    final GameBoxFragment fragment;

    GameItemClickListener(GameBoxFragment gameboxFragment) {
        this.fragment = gameboxFragment;
    }

    @Override
    public final void onCardAction(int action, int cardPosition) {
        if (action == 0) {
            fragment.getString(((int[]) fragment.items.get(cardPosition))[1]);
            GameBoxFragment.launchGame(fragment, ((int[]) fragment.items.get(cardPosition))[1]);
        }
        if (action == 1) {
            fragment.getString(((int[]) fragment.items.get(cardPosition))[3]);
            GameBoxFragment.launchGame(fragment, ((int[]) fragment.items.get(cardPosition))[3]);
        }
    }
}
