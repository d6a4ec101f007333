/*
 * Builds the whole screen in code from the RecommendItem in the intent and finishes at once if the
 * extra is missing. The picture from RecommendRepository.findBigResource is decoded at full size;
 * with no file or a failed decode, the image is left out. Both buttons end with finish, so the
 * screen is never left open behind the store.
 */
package com.da.config.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravinor.launcher.R;

import app.ads.RecommendRepository;
import app.ads.RecommendRepository.RecommendItem;

import java.io.File;

/**
 * The own recommendation ("zmob") shown in place of an ad: one recommended app (extra
 * "extra_data", a RecommendItem) with its cached picture, name and description, a button that
 * opens its store page and one that closes.
 */
public class AppRecommendActivity extends Activity {
    /** How the recommendation is shown; 0, the one way this screen has. */
    public static int mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RecommendItem item = (RecommendItem) getIntent().getSerializableExtra("extra_data");
        if (item == null) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 16 dp to pixels with truncation: a density of 2.625 gives 42.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        File picture = RecommendRepository.findBigResource(this, item.pkgName);
        Bitmap bitmap = picture != null ? BitmapFactory.decodeFile(picture.getPath()) : null;
        if (bitmap != null) {
            ImageView image = new ImageView(this);
            image.setImageBitmap(bitmap);
            image.setAdjustViewBounds(true);
            layout.addView(image);
        }
        TextView name = new TextView(this);
        name.setText(item.appName);
        name.setTextSize(20);
        layout.addView(name);
        TextView description = new TextView(this);
        description.setText(item.description);
        layout.addView(description);

        Button install = new Button(this);
        install.setText(R.string.recommend_install);
        install.setOnClickListener(v -> {
            // Opens the store's details page for item.pkgName; NEW_TASK lets the store start in
            // its own task.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.pkgName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        });
        layout.addView(install);
        Button close = new Button(this);
        close.setText(R.string.recommend_close);
        close.setOnClickListener(v -> finish());
        layout.addView(close);
        setContentView(layout);
    }
}
