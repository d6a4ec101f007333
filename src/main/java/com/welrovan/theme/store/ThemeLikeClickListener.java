/*
 * Toggles the like state of the activity's current theme on click. It first reloads the like count
 * and liked flag from IconThemeManager, keyed by theme name when the theme has an image zip URL
 * and by package name otherwise. An unliked theme gains one like and a liked theme loses one. The
 * new count is then shown, stored, written back to the theme bean, and both the like image and the
 * stored flag are flipped.
 */
package com.welrovan.theme.store;

import android.view.View;

import app.sort.IconThemeManager;
import com.dravinor.launcher.R;

final class ThemeLikeClickListener implements View.OnClickListener {
    final ThemeApplyActivity activity;

    ThemeLikeClickListener(ThemeApplyActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View v) {
        // Each call passes the bean's own count, themeLike or thirdPartyThemeLikeNum, along with
        // the key. likeNum and isLiked are overwritten on every click, so the toggle goes by
        // stored state and not by earlier clicks.
        if (this.activity.theme.imgZipUrl != null) {
            this.activity.likeNum = IconThemeManager.getThemeLikeNum(this.activity, this.activity.theme.themeLike, this.activity.theme.themeName);
            this.activity.isLiked = IconThemeManager.getThemeIsLike(this.activity, this.activity.theme.themeName);
        } else {
            this.activity.likeNum = IconThemeManager.getThemeLikeNum(this.activity, this.activity.theme.thirdPartyThemeLikeNum, this.activity.theme.themePackageName);
            this.activity.isLiked = IconThemeManager.getThemeIsLike(this.activity, this.activity.theme.themePackageName);
        }
        // Example: if storage gives likeNum 41 and not liked, the click shows 42, stores 42 and
        // marks the theme liked. If a later click reads 42 and liked, it shows and stores 41.
        if (!this.activity.isLiked) {
            // setLikeNumAdd receives the bean itself, separately from the stored count written
            // below.
            IconThemeManager.setLikeNumAdd(this.activity.theme);
            // likeNum itself is never changed. Each value written is computed as likeNum + 1.
            this.activity.likeTv.setText(String.valueOf(this.activity.likeNum + 1));
            if (this.activity.theme.imgZipUrl != null) {
                IconThemeManager.setThemeLikeNum(this.activity, this.activity.likeNum + 1, this.activity.theme.themeName);
                // This inner check repeats the outer one, so this branch only updates themeLike
                // and the else branch only updates thirdPartyThemeLikeNum.
                if (this.activity.theme.imgZipUrl != null) {
                    this.activity.theme.themeLike = this.activity.likeNum + 1;
                } else {
                    this.activity.theme.thirdPartyThemeLikeNum = this.activity.likeNum + 1;
                }
            } else {
                IconThemeManager.setThemeLikeNum(this.activity, this.activity.likeNum + 1, this.activity.theme.themePackageName);
                if (this.activity.theme.imgZipUrl != null) {
                    this.activity.theme.themeLike = this.activity.likeNum + 1;
                } else {
                    this.activity.theme.thirdPartyThemeLikeNum = this.activity.likeNum + 1;
                }
            }
            this.activity.likeImg.setImageResource(R.drawable.store_drawable_036a);
            if (this.activity.theme.imgZipUrl != null) {
                ThemeApplyActivity themeApplyActivity = this.activity;
                IconThemeManager.setThemeIsLike(themeApplyActivity, themeApplyActivity.theme.themeName, true);
            } else {
                ThemeApplyActivity themeApplyActivity2 = this.activity;
                IconThemeManager.setThemeIsLike(themeApplyActivity2, themeApplyActivity2.theme.themePackageName, true);
            }
            // The bean's isLike is set after the stored flag, and the return skips the unlike
            // path.
            this.activity.theme.isLike = true;
            return;
        }
        // The unlike path mirrors the like path using likeNum - 1. With likeNum 0 it shows and
        // stores -1.
        IconThemeManager.setLikeNumMin(this.activity.theme);
        this.activity.likeTv.setText(String.valueOf(this.activity.likeNum - 1));
        if (this.activity.theme.imgZipUrl != null) {
            IconThemeManager.setThemeLikeNum(this.activity, this.activity.likeNum - 1, this.activity.theme.themeName);
            if (this.activity.theme.imgZipUrl != null) {
                this.activity.theme.themeLike = this.activity.likeNum - 1;
            } else {
                this.activity.theme.thirdPartyThemeLikeNum = this.activity.likeNum - 1;
            }
        } else {
            IconThemeManager.setThemeLikeNum(this.activity, this.activity.likeNum - 1, this.activity.theme.themePackageName);
            if (this.activity.theme.imgZipUrl != null) {
                this.activity.theme.themeLike = this.activity.likeNum - 1;
            } else {
                this.activity.theme.thirdPartyThemeLikeNum = this.activity.likeNum - 1;
            }
        }
        this.activity.likeImg.setImageResource(R.drawable.store_drawable_0368);
        if (this.activity.theme.imgZipUrl != null) {
            ThemeApplyActivity themeApplyActivity3 = this.activity;
            IconThemeManager.setThemeIsLike(themeApplyActivity3, themeApplyActivity3.theme.themeName, false);
        } else {
            ThemeApplyActivity themeApplyActivity4 = this.activity;
            IconThemeManager.setThemeIsLike(themeApplyActivity4, themeApplyActivity4.theme.themePackageName, false);
        }
        this.activity.theme.isLike = false;
    }
}
