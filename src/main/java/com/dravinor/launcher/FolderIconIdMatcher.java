/*
 * Item operator that matches only the item whose id equals the id given at construction; the view
 * argument is ignored, so a null item or any other id never matches.
 */
package com.dravinor.launcher;

import android.view.View;

/**
 * Matches workspace items whose id equals the given folder icon id. Null items never match.
 */
final class FolderIconIdMatcher implements Workspace.ItemOperator {
    final long folderIconId;

    FolderIconIdMatcher(long folderIconId) {
        this.folderIconId = folderIconId;
    }

    @Override
    public final boolean evaluate(final View infoObject, final ItemInfo item) {
        return item != null && item.id == folderIconId;
    }
}
