/*
 * Inflates a native ad template into itself and keeps references to the template's ad parts. The
 * constructor chooses the layout from the first TemplateView attribute, falling back to
 * native_template_view, and inflates it. onFinishInflate then finds the headline, body, rating,
 * advertiser, icon, media, button and container views by id.
 */
package com.garnolia.ad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dravinor.launcher.R;

public class TemplateView extends FrameLayout {
    private int layoutId;
    private UnifiedNativeAdView adView;
    private TextView headlineView;
    private TextView bodyView;
    private RatingBar ratingBar;
    private TextView advertiserView;
    private ImageView iconView;
    private Button callToActionView;
    private com.google.android.gms.ads.formats.MediaView mediaView;
    private LinearLayout bodyContainer;
    private LinearLayout priceContainer;
    private LinearLayout ratingContainer;
    private LinearLayout buttonContainer;

    public TemplateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public TemplateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        // The try/finally recycles the TypedArray even if reading the resource id throws.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TemplateView, 0, 0);
        try {
            // Index 0 is the first attribute declared in the TemplateView styleable; if the XML
            // omits it, the default layout is used.
            layoutId = styledAttributes.getResourceId(0, R.layout.native_template_view);
        } finally {
            styledAttributes.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the template as a child, which is what lets the
        // lookups in onFinishInflate find their views.
        inflater.inflate(layoutId, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        adView = (UnifiedNativeAdView) findViewById(R.id.gnad_native_view);
        headlineView = (TextView) findViewById(R.id.gnad_headline);
        bodyView = (TextView) findViewById(R.id.gnad_body);
        LinearLayout priceLayout = (LinearLayout) findViewById(R.id.gnad_price_container);
        ratingBar = (RatingBar) findViewById(R.id.gnad_stars);
        // Disabled so the stars only display the ad's rating and can't be changed by touch; this
        // line throws if the layout has no gnad_stars view.
        ratingBar.setEnabled(false);
        advertiserView = (TextView) findViewById(R.id.gnad_advertiser);
        ratingContainer = (LinearLayout) findViewById(R.id.gnad_rating_container);
        callToActionView = (Button) findViewById(R.id.gnad_call_to_action);
        iconView = (ImageView) findViewById(R.id.icon);
        // These untyped findViewById calls rely on its generic return type, so the field's type
        // decides the cast.
        mediaView = findViewById(R.id.gnad_media_view);
        bodyContainer=findViewById(R.id.gnad_body_container);
        priceContainer=findViewById(R.id.native_ad_price_container);
        buttonContainer=findViewById(R.id.gnad_button_container);
    }
}
