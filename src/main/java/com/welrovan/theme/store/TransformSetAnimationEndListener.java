package com.welrovan.theme.store;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class TransformSetAnimationEndListener extends AnimatorListenerAdapter
{
    final TransformSetImageView view;

    public final void onAnimationEnd(Animator animator)
    {
        // Forwards the animation end to the view.
        view.onTransformAnimationEnd();
    }

    TransformSetAnimationEndListener(TransformSetImageView transformsetimageview)
    {
        view = transformsetimageview;
    }
}
