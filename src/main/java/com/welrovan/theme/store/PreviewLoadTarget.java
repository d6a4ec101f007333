/*
 * Glide target for one preview page of ThemeDownloadActivity. A BitmapDrawable result is stored in
 * previewBitmaps at this page's position and is shown in the adapter's cached view for that page.
 * The first page's bitmap also sizes and centres the ViewPager.
 */
package com.welrovan.theme.store;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.theme.ui.PreviewPagerAdapter;
import app.wallpaper4.DeviceUtils;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

final class PreviewLoadTarget extends CustomTarget<Drawable> {
    final ThemeDownloadActivity activity;
    final int position;
    final PreviewPagerAdapter holder;
    final int width;
    final int height;
    final ViewPager pager;

    PreviewLoadTarget(ThemeDownloadActivity activity, int position, PreviewPagerAdapter holder, int width, int height, ViewPager pager) {
        super();
        this.activity = activity;
        this.position = position;
        this.holder = holder;
        this.width = width;
        this.height = height;
        this.pager = pager;
    }

    @Override
    public final void onLoadCleared(@Nullable Drawable placeholder) {

    }

    @Override
    public final void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // Other drawable types, or a null bitmap, leave both the list and the view untouched.
        if(resource instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)resource).getBitmap();
            if(bitmap != null) {
                // previewBitmaps must already hold an entry at this position, because List.set
                // does not grow the list.
                this.activity.previewBitmaps.set(this.position, bitmap);
                ImageView imageView = this.holder.getCachedView(this.position);
                if(this.position == 0) {
                    // Size the pager to the first preview's aspect ratio
                    int imageHeight = this.width - DeviceUtils.dpToPx(this.activity, 41.0F);
                    // Example with dpToPx(41)=123, dpToPx(14)=42, width 1080 and a 720x1280
                    // bitmap: imageHeight is 957 and imageWidth is 538 after truncation. The pager
                    // is then 580 by 1080, and a height of 1080 gives a margin of 250 on each
                    // side.
                    int imageWidth = ((int)(((float)imageHeight) * bitmap.getWidth() / bitmap.getHeight()));
                    int pagerWidth = DeviceUtils.dpToPx(this.activity, 14.0F) + imageWidth;
                    int pagerHeight = DeviceUtils.dpToPx(this.activity, 41.0F) + imageHeight;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pagerWidth, pagerHeight);
                    int margin = (this.height - pagerWidth) / 2;
                    params.setMargins(margin, 0, margin, 0);
                    // Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM.
                    params.addRule(12);
                    this.pager.setLayoutParams(params);
                }

                // getCachedView may return null here. The bitmap is kept in previewBitmaps either
                // way.
                if(imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
