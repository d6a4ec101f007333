/*
 * BitmapDrawable built without Resources that turns on filtering, so the bitmap is smoothed when
 * drawn at a size other than its own.
 */
package com.dravinor.launcher;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * An icon bitmap drawn filtered at the bounds it is given.
 */
public class FastBitmapDrawable extends BitmapDrawable {

    public FastBitmapDrawable(Bitmap b) {
        super(null, b);
        setFilterBitmap(true);
    }
}
