/*
 * A view that draws a list of stickers supplied by its owner, casting each element to StickerView
 * and drawing them in list order, so later stickers are painted over earlier ones.
 */
package com.dravinor.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;

import app.wallpaper3.StickerView;

/**
 * The live stickers of a DIY wallpaper (StickerLoader.loadStickers), drawn over the wallpaper
 * behind the home screen's pages, each where the editor left it.
 */
public class LiveStickerView extends View {
    /**
     * Held by reference, not copied, so changes the owner makes to the list show on the next
     * redraw; any element that is not a StickerView makes onDraw throw ClassCastException.
     */
    private final ArrayList stickers;

    public LiveStickerView(Context context, ArrayList stickers) {
        super(context);
        this.stickers = stickers;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Object sticker : stickers) {
            ((StickerView) sticker).draw(canvas);
        }
    }

    /** The stickers are taken off the home screen: nothing is drawn from now on. */
    public void onPause() {
        setWillNotDraw(true);
    }
}
