/*
 * Shows a full-screen tip over the launcher's DragLayer and fades it away. showTips inflates the
 * layout once, keeps its root for reuse, sets the text, adds the root to the drag layer and sets a
 * click listener on it. hideTips, fadeOutTips and removeTips all end in animHideView, which fades
 * alpha from 1 to 0 over 500 ms, removes the root and resets alpha to 1 so the cached view can be
 * shown again. showTips must not run while the root is still attached, since a view can have only
 * one parent.
 */
package com.dravinor.launcher.iconshape;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.databinding.IconThemeApplyTipsBinding;
import com.dravinor.launcher.dragndrop.DragLayer;
import com.dravinor.launcher.R;

import app.ui.ViewClickListener;

public final class IconThemeApplyTips {

    IconThemeApplyTipsBinding iconThemeApplyTipsBinding;
    Launcher mLauncher;
    DragLayer mDragLayer;
    View mRoot;

    /**
     * Does nothing until showTips has created the binding. Otherwise it switches the text to the
     * applying string and posts a follow-up task one second later.
     */
    public static void showApplyTip(IconThemeApplyTips applyTips) {
        if (applyTips.iconThemeApplyTipsBinding != null) {
            applyTips.iconThemeApplyTipsBinding.iconThemeApplyTipsTv.setText(R.string.icon_theme_applying);
            applyTips.iconThemeApplyTipsBinding.iconThemeApplyTipsTv.postDelayed(new androidx.activity.a_2(applyTips, 5), 1000L);
        }
    }

    public final void showTips(String text) {
        if (mRoot == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mLauncher);
            iconThemeApplyTipsBinding = DataBindingUtil.inflate(layoutInflater, R.layout.icon_theme_apply_tips, mDragLayer, false, null);
            mRoot = iconThemeApplyTipsBinding.getRoot();
        }
        iconThemeApplyTipsBinding.iconThemeApplyTipsTv.setText(text);
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(
                DragLayer.LayoutParams.MATCH_PARENT, DragLayer.LayoutParams.MATCH_PARENT);
        mDragLayer.addView(mRoot, lp);
        iconThemeApplyTipsBinding.iconThemeApplyTipsLayout.setOnClickListener(new ViewClickListener(this, 2));
    }

    public IconThemeApplyTips(Launcher launcher) {
        mLauncher = launcher;
        mDragLayer = launcher.getDragLayer();
    }

    public static void hideTips(IconThemeApplyTips applyTips) {
        applyTips.animHideView();
    }

    private void animHideView() {
        ObjectAnimator dragViewLayoutAnim = ObjectAnimator.ofFloat(
                mRoot, View.ALPHA, 1.0F, 0.0F);
        dragViewLayoutAnim.setDuration(500);
        dragViewLayoutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mDragLayer.removeView(mRoot);
                mRoot.setAlpha(1.0F);
            }
        });
        dragViewLayoutAnim.start();
    }

    public static void fadeOutTips(IconThemeApplyTips applyTips) {
        applyTips.animHideView();
    }

    /**
     * Returns early if the tip is not attached, so a second call cannot remove a view that is
     * already gone. The fade is posted to the UI thread because animators and view removal must
     * run there. showTips must have been called first so that mRoot exists.
     */
    public final void removeTips() {
        if (mRoot.getParent() == null) {
            return;
        }
        if (null == mLauncher) {
            return;
        }
        mLauncher.runOnUiThread(() -> hideTips(this));
    }
}
