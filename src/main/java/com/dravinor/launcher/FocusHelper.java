/*
 * Static arrow-key focus navigation for icons in CellLayouts. Both entry points ignore other keys
 * and views outside a ShortcutAndWidgetContainer, consume releases without moving, and on a press
 * look for the next icon in the same layout. When there is none they cross containers: down from a
 * page into the dock's row 0, left or right onto the neighbouring page, and up from the dock into
 * the current page.
 */
package com.dravinor.launcher;

import android.view.KeyEvent;
import android.view.View;

/**
 * Moves the key focus between icons with the arrow keys: within a page or the dock to the
 * nearest icon in the pressed direction, from the bottom row of a page down into the dock, from
 * the dock up into the page, and across the page edge to the next page.
 */
public class FocusHelper {

    private FocusHelper() {
    }

    /** An icon on a workspace page. */
    public static boolean handleIconKeyEvent(View v, int keyCode, KeyEvent e) {
        // Returning false leaves the key to normal dispatch; the cast below assumes the container
        // sits inside a CellLayout.
        if (!isArrowKey(keyCode) || !(v.getParent() instanceof ShortcutAndWidgetContainer)) {
            return false;
        }
        // Releases are consumed so that each arrow moves focus once, on its press.
        if (e.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        CellLayout layout = (CellLayout) v.getParent().getParent();
        Launcher launcher = Launcher.getLauncher(v.getContext());
        // Without a launcher there is no workspace, so only moves within the page are possible.
        Workspace workspace = launcher == null ? null : launcher.getWorkspace();
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
        View next = findNext(layout, lp.cellX, lp.cellY, keyCode);
        if (next == null && workspace != null) {
            int page = workspace.indexOfChild(layout);
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down with nothing below lands on the dock's row 0, at the icon nearest the same
                // column.
                next = findNearestInRow(workspace.getHotseat(), 0, lp.cellX);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && page > 0) {
                CellLayout prev = (CellLayout) workspace.getChildAt(page - 1);
                next = findNearestInColumnFromEnd(prev, lp.cellY, true);
                // The workspace snaps to the page even when no icon was found there.
                workspace.snapToPage(page - 1);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && page < workspace.getChildCount() - 1) {
                CellLayout nextPage = (CellLayout) workspace.getChildAt(page + 1);
                next = findNearestInColumnFromEnd(nextPage, lp.cellY, false);
                workspace.snapToPage(page + 1);
            }
        }
        // requestFocus may refuse; false is then returned and the key goes on to normal dispatch.
        return next != null && next.requestFocus();
    }

    /** An icon in the dock. */
    public static boolean handleHotseatButtonKeyEvent(View v, int keyCode, KeyEvent e) {
        if (!isArrowKey(keyCode) || !(v.getParent() instanceof ShortcutAndWidgetContainer)) {
            return false;
        }
        if (e.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        CellLayout hotseat = (CellLayout) v.getParent().getParent();
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
        View next = null;
        // The page used is the one the workspace is at or heading to; its rows are searched from
        // the bottom up, and the first row with any icon wins.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            Launcher launcher = Launcher.getLauncher(v.getContext());
            if (launcher != null) {
                Workspace workspace = launcher.getWorkspace();
                CellLayout page = (CellLayout) workspace.getChildAt(workspace.getNextPage());
                if (page != null) {
                    for (int y = page.getCountY() - 1; y >= 0 && next == null; y--) {
                        next = findNearestInRow(page, y, lp.cellX);
                    }
                }
            }
        } else {
            // Left and right stay in the dock's row; down finds nothing unless the dock has more
            // rows.
            next = findNext(hotseat, lp.cellX, lp.cellY, keyCode);
        }
        return next != null && next.requestFocus();
    }

    private static boolean isArrowKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
    }

    /** The nearest icon from (cellX, cellY) in the key's direction within the layout. */
    static View findNext(CellLayout layout, int cellX, int cellY, int keyCode) {
        // Both callers pass only arrow keys, so exactly one of dx and dy is nonzero.
        int dx = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : 0;
        int dy = keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? 1 : 0;
        if (dx != 0) {
            // Left and right go along the row, then on to the nearest icon of the rows beyond.
            for (int x = cellX + dx; x >= 0 && x < layout.getCountX(); x += dx) {
                View v = layout.getChildAt(x, cellY);
                if (v != null) {
                    return v;
                }
            }
            return null;
        }
        // Example: from (2, 0) going down with row 1 empty, the result is the icon of row 2
        // nearest column 2.
        for (int y = cellY + dy; y >= 0 && y < layout.getCountY(); y += dy) {
            View v = findNearestInRow(layout, y, cellX);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The icon of the row nearest to the column. */
    static View findNearestInRow(CellLayout layout, int row, int column) {
        if (layout == null) {
            return null;
        }
        // d grows from 0 and checks column - d before column + d, so ties go left: from column 2,
        // columns 2, 1, 3, 0, 4. A d of up to countX - 1 reaches every column from any start.
        for (int d = 0; d < layout.getCountX(); d++) {
            View v = layout.getChildAt(column - d, row);
            if (v == null) {
                v = layout.getChildAt(column + d, row);
            }
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View findNearestInColumnFromEnd(CellLayout layout, int row, boolean fromRight) {
        for (int i = 0; i < layout.getCountX(); i++) {
            // The row's columns are scanned from the last to the first when fromRight is set,
            // otherwise from the first, and the first icon met wins.
            int x = fromRight ? layout.getCountX() - 1 - i : i;
            View v = layout.getChildAt(x, row);
            if (v != null) {
                return v;
            }
        }
        return findNearestInRow(layout, row, fromRight ? layout.getCountX() - 1 : 0);
    }
}
