/*
 * Places up to nine folder preview icons in a 3 × 3 grid, and all of them share one scale. init
 * must run first, because it supplies the space and icon size that every calculation uses.
 */
package com.dravinor.launcher.folder;

import android.content.Context;

import com.dravinor.launcher.Launcher;

public final class SquareFolderIconLayoutRule implements FolderIcon.PreviewLayoutRule {
    public SquareFolderIconLayoutRule(Context context) {

        mContext = context;
    }

    Context mContext;
    private float mBaselineIconScale = 1.f;
    private float mAvailableSpace;
    private float mIconSize;

    @Override
    public float scaleForItem(int i, int size) {
        float baselineIconScale = mBaselineIconScale;
        float availableSpace = mAvailableSpace * 0.8f;
        float f = mIconSize * 3;
        //baselineIconScale 取自 iconSizeScale，默认为1
        float scale = (availableSpace / f) * baselineIconScale;
        return scale;
    }

    @Override
    public int maxNumItems() {
        return 9;
    }

    @Override
    public float getIconSize() {
        return mIconSize;
    }

    @Override
    public boolean clipToBackground() {
        return false;
    }

    @Override
    public boolean hasEnterExitIndices() {
        return false;
    }

    @Override
    public int getEnterIndex() {
        return 0;
    }

    @Override
    public int getExitIndex() {
        return 0;
    }

    @Override
    public void init(int availableSpace, float intrinsicIconSize,
                     boolean rtl) {
        mAvailableSpace = availableSpace;
        mIconSize = intrinsicIconSize;
        final Launcher launcher = Launcher.getLauncher(mContext);
        if (launcher != null) {
            // Without a Launcher for this context, the baseline scale stays 1.
            mBaselineIconScale = launcher.mDeviceProfile.iconSizeScale;
        }
    }

    @Override
    public PreviewItemDrawingParams computePreviewItemDrawingParams(
            int index, int curNumItems, PreviewItemDrawingParams params) {
        float scale = scaleForItem(index, curNumItems);

        //子图标缩放后的大小
        float totalScale = scale * mIconSize;
        //填空的剩余空间X
        float overlap = mAvailableSpace - (3 * totalScale);
        //间距因子
        float spaceFactor = 0.2f;
        //三列之间的间距
        float w = overlap * spaceFactor / (3 - 1);
        //边距
        float padding = overlap * (1 - spaceFactor) / (3 - 1);
        float transX;
        float transY;

        // Items past the ninth are centred: 120 / 2 - 32 / 2 = 44 on both axes.
        if (index >= maxNumItems()) {//超出九宫格的项目居中显示
            transX = (mAvailableSpace / 2) - (totalScale / 2);
            transY = transX;
        } else {
            // The grid fills row by row; index 4 is row 1, column 1, at 1 × (2.4 + 32) + 9.6 = 44
            // on both axes, which is the centre cell.
            transX = (index % 3) * (w + totalScale) + padding;
            transY = (index / 3) * (w + totalScale) + padding;
        }

        // The caller's params object is updated in place when one is given, and a new one is
        // created only when it is null.
        if (params == null) {
            params = new PreviewItemDrawingParams(transX, transY, scale);
        } else {
            params.update(transX, transY, scale);
        }
        return params;
    }

}
