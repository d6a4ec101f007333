package com.dravinor.launcher.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dravinor.launcher.FolderInfo;

/**
 * The icon of a folder on the home screen.
 */
public class FolderIcon extends FrameLayout {

    /** How the folder's preview lays out the icons of its first items. */
    public interface PreviewLayoutRule {
        void init(int availableSpace, float intrinsicIconSize, boolean rtl);

        float scaleForItem(int index, int totalNumItems);

        float getIconSize();

        int maxNumItems();

        boolean clipToBackground();

        boolean hasEnterExitIndices();

        int getExitIndex();

        int getEnterIndex();
    }

    public FolderInfo mInfo;

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
