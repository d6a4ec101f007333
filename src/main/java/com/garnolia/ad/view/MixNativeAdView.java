/*
 * FrameLayout that wraps a native ad layout; its touch and click handling return exactly what
 * FrameLayout does.
 */
package com.garnolia.ad.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.launcher.R;

public class MixNativeAdView extends FrameLayout {

    public MixNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MixNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    Rect rect = new Rect();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onFinishInflate() {
        // Looks up the ad's child views by id once inflation is done; each cast throws
        // ClassCastException if the view with that id has another type, while a missing id just
        // yields null.
        super.onFinishInflate();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ad_unit);
        // The cover and icon use the com.facebook.ads MediaView, not this package's MediaView,
        // hence the full class name.
        com.facebook.ads.MediaView adCover = (com.facebook.ads.MediaView) findViewById(R.id.native_ad_cover);
        com.facebook.ads.MediaView adIcon = (com.facebook.ads.MediaView) findViewById(R.id.native_ad_icon);
        MTextView adTitle = (MTextView) findViewById(R.id.native_ad_title);
        MTextView adBody = (MTextView) findViewById(R.id.native_ad_body);
        MTextView adSocialContext = (MTextView) findViewById(R.id.native_ad_social_context);
        RelativeLayout adChoicesRoot = (RelativeLayout) findViewById(R.id.ad_choices_container);
        TextView adChoicesText = (TextView) findViewById(R.id.native_ad_sponsored_label);
        final MTextView cta = (MTextView) findViewById(R.id.native_ad_call_to_action);
        MTextView sponsoredLabel = (MTextView) findViewById(R.id.native_ad_link_sponsored_label);
        MTextView adTitle2 = (MTextView) findViewById(R.id.native_ad_link_title);
        MTextView ratingLabel = (MTextView) findViewById(R.id.txtView_Star);
    }
}
