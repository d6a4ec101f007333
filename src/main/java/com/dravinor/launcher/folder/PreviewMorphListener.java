/*
 * Brackets a folder's preview morph: at the start it sets a layer type on the Folder, and at the
 * end it resets the layer type to 0, shows the folder icon again and removes the temporary preview
 * image from its parent.
 */
package com.dravinor.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class PreviewMorphListener extends AnimatorListenerAdapter {
        final Folder owner;

        PreviewMorphListener(Folder folder) {
            super();
            owner = folder;
        }
    public final void onAnimationEnd(Animator animator) {
        // The hardware layer is used only while the animation runs; at the end the real icon is
        // shown again and the temporary preview is removed.
        owner.setLayerType(0, null);
        owner.mFolderIcon.setVisibility(View.VISIBLE);
        owner.mPreviewImageView.removeFromParent();
    }

    public final void onAnimationStart(Animator animator) {
        // The layer set here is undone only in onAnimationEnd, so the animation must reach its end
        // callback.
        owner.setLayerType(2, null);
    }

}
