/*
 * A plain RecyclerView with only the Context constructor, so it is built in code; XML inflation
 * needs the AttributeSet constructor.
 */
package com.dravinor.H5game.view;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/** The game box's list of game rows. */
public class GameBoxGameRecyclerView extends RecyclerView {

    public GameBoxGameRecyclerView(Context context) {
        super(context);
    }
}
