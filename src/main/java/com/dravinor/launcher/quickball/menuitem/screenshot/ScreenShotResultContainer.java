/*
 * Inflates the screenshot result layout and gives QuickBallManager two hooks: one to set the
 * captured bitmap, one to reveal the saved label once the shrink ends.
 */
package com.dravinor.launcher.quickball.menuitem.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravinor.launcher.R;

/**
 * The screenshot result overlay: the captured screen, which QuickBallManager shrinks into a
 * thumbnail, then marks as saved.
 */
public class ScreenShotResultContainer extends FrameLayout {

    private final ImageView mImage;
    /**
     * Revealed by showScreenShot; until then it keeps the visibility the layout gives it.
     */
    private final View mSavedLabel;

    public ScreenShotResultContainer(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.quick_ball_screenshot_result, this);
        mImage = findViewById(R.id.screenshot_image);
        // Both views come from the inflated layout, so its ids have to exist or these fields end
        // up null.
        mSavedLabel = findViewById(R.id.screenshot_saved);
    }

    /**
     * Sets only the image; the saved label is left as it is.
     */
    public void setBitmap(Bitmap bitmap) {
        mImage.setImageBitmap(bitmap);
    }

    /** The shrink has ended: the thumbnail says it was saved. */
    public void showScreenShot() {
        mSavedLabel.setVisibility(VISIBLE);
    }
}
