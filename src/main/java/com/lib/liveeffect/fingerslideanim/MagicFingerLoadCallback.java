/*
 * Forwards both the cached and the freshly fetched node lists to MagicFingerAdapter.updateItems,
 * so either delivery rebuilds the repository; with a null adapter only the repository is updated.
 */
package com.lib.liveeffect.fingerslideanim;

import androidx.annotation.NonNull;

import com.lib.request.NodeBean;

import app.preview.PreviewCache;

import java.util.ArrayList;

final class MagicFingerLoadCallback implements PreviewCache.NodeCallback<MagicFingerItem> {

    /**
     * Null when created by MagicFingerRepository.findDownloaded.
     */
    final MagicFingerContainerView.MagicFingerAdapter adapter;

    MagicFingerLoadCallback(MagicFingerContainerView.MagicFingerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCache(@NonNull ArrayList<NodeBean<MagicFingerItem>> list) {
        MagicFingerContainerView.MagicFingerAdapter.updateItems(adapter, list);
    }

    @Override
    public final void onNetwork(@NonNull ArrayList<NodeBean<MagicFingerItem>> list) {
        MagicFingerContainerView.MagicFingerAdapter.updateItems(adapter, list);
    }
}
