package com.dravinor.launcher.touch;

import android.view.View;

/** What a long press on a drawer or search-result icon does. */
public interface LongClickHandler extends View.OnLongClickListener {
}
