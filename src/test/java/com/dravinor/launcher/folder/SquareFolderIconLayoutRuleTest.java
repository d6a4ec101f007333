/*
 * Checks the square folder preview layout on a 100 by 100 tile. The first nine items form a 3 x 3
 * grid with equal margins on every side and gaps between cells. An item past the ninth is drawn at
 * the tile's centre, and the rule writes it into the params object passed in.
 */
package com.dravinor.launcher.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The folder icon's preview rule: nine items in a 3 x 3 grid that stays inside the tile without
 * overlaps, and any further item centred.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareFolderIconLayoutRuleTest {

    @Test
    public void nineItemsFillAGridInsideTheTileAndTheRestAreCentred() {
        SquareFolderIconLayoutRule rule = new SquareFolderIconLayoutRule(RuntimeEnvironment.getApplication());
        rule.init(100, 100, false);
        // Drawn size of one preview item is the base icon size times the per-item scale for a
        // nine-item folder; the asserts below use it to find where each cell ends.
        float size = rule.getIconSize() * rule.scaleForItem(0, 9);
        PreviewItemDrawingParams first = rule.computePreviewItemDrawingParams(0, 9, null);
        PreviewItemDrawingParams last = rule.computePreviewItemDrawingParams(8, 9, null);
        assertEquals(first.transX, first.transY, 0.001f);
        // The margins are symmetric: the last cell's right edge sits as far from 100 as the first
        // cell's left edge sits from 0.
        assertEquals(100 - first.transX, last.transX + size, 0.001f);
        assertEquals(last.transX, last.transY, 0.001f);
        PreviewItemDrawingParams second = rule.computePreviewItemDrawingParams(1, 9, null);
        assertTrue(second.transX > first.transX + size);
        assertEquals(first.transY, second.transY, 0.001f);
        PreviewItemDrawingParams fourth = rule.computePreviewItemDrawingParams(3, 9, null);
        assertEquals(first.transX, fourth.transX, 0.001f);
        // Items fill rows first, so index 3 starts the second row. Its y equals the x of index 1,
        // which shows the spacing is the same on both axes.
        assertEquals(second.transX, fourth.transY, 0.001f);

        // `first` is passed in as the params to reuse, and the identity check shows the rule fills
        // and returns that same object instead of allocating a new one.
        PreviewItemDrawingParams extra = rule.computePreviewItemDrawingParams(9, 10, first);
        assertTrue(extra == first);
        assertEquals(50 - size / 2, extra.transX, 0.001f);
        assertEquals(50 - size / 2, extra.transY, 0.001f);
    }
}
