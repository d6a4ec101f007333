package com.welrovan.theme.store;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class TransformSetAnimationEndListener extends AnimatorListenerAdapter
{
    final TransformSetImageView view;

    public final void onAnimationEnd(Animator animator)
    {
        // Clears the view's running animator, as its own end listener does.
        view.animator = null;
    }

    TransformSetAnimationEndListener(TransformSetImageView transformsetimageview)
    {
        view = transformsetimageview;
    }
}
