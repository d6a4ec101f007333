/*
 * Toggles the like state of the theme shown in ThemeDownloadActivity. It first reads the stored
 * count and liked flag through IconThemeManager. It then moves the count one up or down through
 * setLikeNumAdd or setLikeNumMin, and updates the count text, the stored count,
 * themeInfo.themeLike and the icon. Last, it saves the new flag and plays the like animation.
 */
package com.welrovan.theme.store;

import com.dravinor.launcher.R;
import android.view.View;
import android.view.animation.AnimationUtils;

import app.sort.IconThemeManager;

final class LikeClickListener implements View.OnClickListener {
    final ThemeDownloadActivity activity;
    LikeClickListener(ThemeDownloadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ThemeDownloadActivity owner = this.activity;
        String themeName = owner.themeInfo.themeName;
        // The stored values are read again on each click, so the toggle starts from what was last
        // saved rather than from the activity's fields. Example: a stored count of 41 that is not
        // liked shows and saves 42, sets themeLike to 42 and stores liked as true.
        owner.likeCount = IconThemeManager.getThemeLikeNum(owner, owner.themeInfo.themeLike, themeName);
        owner.isLiked = IconThemeManager.getThemeIsLike(owner, owner.themeInfo.themeName);
        boolean liked = true;
        if(!owner.isLiked) {
            IconThemeManager.setLikeNumAdd(owner.themeInfo);
            owner.likeCountView.setText(android.support.v4.media.j_2.g("").append(owner.likeCount + 1).toString());
            IconThemeManager.setThemeLikeNum(owner, owner.likeCount + 1, owner.themeInfo.themeName);
            owner.themeInfo.themeLike = owner.likeCount + 1;
            owner.likeIcon.setImageResource(R.drawable.store_drawable_036a);
        }
        else {
            IconThemeManager.setLikeNumMin(owner.themeInfo);
            owner.likeCountView.setText(android.support.v4.media.j_2.g("").append(owner.likeCount - 1).toString());
            IconThemeManager.setThemeLikeNum(owner, owner.likeCount - 1, owner.themeInfo.themeName);
            owner.themeInfo.themeLike = owner.likeCount - 1;
            owner.likeIcon.setImageResource(R.drawable.store_drawable_0368);
            // Only this branch clears the flag that is saved below.
            liked = false;
        }

        IconThemeManager.setThemeIsLike(owner, owner.themeInfo.themeName, liked);
        owner.themeInfo.isLike = liked;
        owner.likeIcon.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.like_icon_anim));
    }
}
