/*
 * Screen for tuning the clock live effect: a surface view previews the effect while the user edits
 * it through a size list, a grid of preset colors with a color-picker cell, and two seek bars for
 * horizontal and vertical position. Starting values come from the default shared preferences. Each
 * listener class in this package writes its value into the activity's package-private fields and
 * pushes it straight to the preview through surfaceView.getFirstAlternateInfo(). Nothing is stored
 * until OK, which writes the values through PrefsHelper, selects the clock as the live effect and
 * broadcasts the change inside the app before closing; Cancel only closes.
 */
package com.lib.liveeffect.bezierclock;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;
import com.lib.liveeffect.LiveEffectSurfaceView;
import com.lib.liveeffect.OptionListAdapter;
import com.lib.liveeffect.views.GridView;

import java.util.ArrayList;

import app.effect.EffectItem;
import app.effect.ThemeRegistry;

import app.net.DisplayUtils;

import prefs.PrefsHelper;

public class ClockSettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tab index sent as extra_tab in the change broadcast.
     */
    public static final int DEFAULT_TAB = 0;
    /**
     * Twelve fully opaque ARGB colors (alpha ff); the grid shows entries 0 to 10 and gives cell 11
     * to the color picker.
     */
    final static int[] PRESET_COLORS = new int[]{
            0xffff0000,
            0xffffff2e,
            0xff31ff31,
            0xff27ffff,
            0xff2f27ff,
            0xffff7200,
            0xffff5d5d,
            0xffff22fe,
            0xff000000,
            0xff565656,
            0xffffffff,
            0xff001285

    };
    /**
     * Working values, package-private because the listener classes write them directly; they reach
     * storage only when OK is pressed.
     */
    int clockColor;
    int clockSize;
    float positionX;
    float positionY;
    /**
     * Preview surface, set to the clock effect in onCreate before any listener is attached.
     */
    LiveEffectSurfaceView surfaceView;
    private OptionListAdapter sizeAdapter;
    private RecyclerView recyclerView;
    private ArrayList<OptionListAdapter.OptionItem> sizeItems;
    private GridView presetGrid;
    private SeekBar positionXSeekBar;
    private SeekBar positionYSeekBar;
    private View confirmButton;
    private View cancelButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Saves the effect name and the four edited values, then sends the broadcast; there is
            // no break, so control falls into the cancel case and the activity finishes.
            case R.id.ok:
                PrefsHelper.getInstance(ClockSettingActivity.this).putString(PrefsHelper.getPrefName(ClockSettingActivity.this),
                        "pref_live_effect_name", "Clock");
                PrefsHelper.getInstance(ClockSettingActivity.this).putInt(clockColor,
                        PrefsHelper.getPrefName(ClockSettingActivity.this), "pref_live_effect_clock_color");
                PrefsHelper.getInstance(ClockSettingActivity.this).putInt(clockSize,
                        PrefsHelper.getPrefName(ClockSettingActivity.this), "pref_live_effect_clock_size");
                PrefsHelper.getInstance(ClockSettingActivity.this).putFloat(PrefsHelper.getPrefName(ClockSettingActivity.this), "pref_live_effect_clock_position_x", positionX);
                PrefsHelper.getInstance(ClockSettingActivity.this).putFloat(PrefsHelper.getPrefName(ClockSettingActivity.this), "pref_live_effect_clock_position_y", positionY);

                // setPackage limits delivery to receivers inside this app.
                Intent intent = new Intent("action_change_live_effect_item");
                intent.setPackage(getPackageName());
                intent.putExtra("extra_tab", DEFAULT_TAB);
                sendBroadcast(intent);
            case R.id.cancel:
                finish();
                break;
        }
    }

    /**
     * Back is swallowed, so the screen closes only through OK or Cancel.
     */
    @Override
    public final void onBackPressed() {
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays the content out under the status and navigation bars with stable insets.
        getWindow().getDecorView().setSystemUiVisibility
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Draw behind transparent system bars
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Color 0 is fully transparent, and it shows only because the bar-background flag was
        // added just above.
        if (DisplayUtils.ATLEAST_LOLLIPOP) {
            window.setStatusBarColor(0);
            window.setNavigationBarColor(0);
        }

        setContentView(R.layout.activity_bezier_clock_setings);

        // Defaults when nothing is stored: -1 is opaque white, size 1 matches the "1" (small)
        // option, and x 0.50 and y 0.08 are fractions in the 0..1 range the seek bars map to.
        clockColor = PreferenceManager.getDefaultSharedPreferences(this).getInt("pref_live_effect_clock_color", -1);
        clockSize = PreferenceManager.getDefaultSharedPreferences(this).getInt("pref_live_effect_clock_size", 1);
        positionX = PreferenceManager.getDefaultSharedPreferences(this).getFloat("pref_live_effect_clock_position_x", 0.50f);
        positionY = PreferenceManager.getDefaultSharedPreferences(this).getFloat("pref_live_effect_clock_position_y", 0.08f);

        sizeItems = new ArrayList<>();
        String tiny = getResources().getString(R.string.clock_size_tiny);
        // Option values are the size numbers as strings; ClockSizeListener parses them with
        // Integer.parseInt, so they must stay numeric.
        OptionListAdapter.OptionItem tinyItem = new OptionListAdapter.OptionItem(R.drawable.clock_size_tiny, tiny, "0");
        sizeItems.add(tinyItem);

        String small = getResources().getString(R.string.clock_size_small);
        OptionListAdapter.OptionItem smallItem = new OptionListAdapter.OptionItem(R.drawable.clock_size_small, small, "1");
        sizeItems.add(smallItem);

        String normal = getResources().getString(R.string.clock_size_normal);
        OptionListAdapter.OptionItem normalItem = new OptionListAdapter.OptionItem(R.drawable.clock_size_normal, normal, "2");
        sizeItems.add(normalItem);

        // Passes the stored size in the same string form as the option values, e.g. 1 becomes "1".
        sizeAdapter = new OptionListAdapter(clockSize + "", sizeItems);
        sizeAdapter.setOnOptionSelectedListener(new ClockSizeListener(this));

        surfaceView = findViewById(R.id.live_effect_surface_view);

        presetGrid = findViewById(R.id.preset_grid);
        recyclerView = findViewById(R.id.clock_size_option);
        positionXSeekBar = findViewById(R.id.position_x);
        positionYSeekBar = findViewById(R.id.position_y);

        confirmButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);

        // The preview runs the registered clock effect, so each edit shows at once.
        EffectItem clockEffectItem = ThemeRegistry.findThemeByName("Clock");
        surfaceView.setEffect(clockEffectItem);

        // Seek bars work in hundredths: a stored 0.50 becomes progress 50, and the listeners
        // divide progress by 100 to get back a fraction.
        positionXSeekBar.setMax(100);
        positionXSeekBar.setProgress((int) (positionX * 100));
        // The listener is attached after setProgress, so setting the starting value does not
        // trigger a preview update.
        positionXSeekBar.setOnSeekBarChangeListener(new PositionXSeekListener(this));

        positionYSeekBar.setMax(100);
        positionYSeekBar.setProgress((int) (positionY * 100));
        positionYSeekBar.setOnSeekBarChangeListener(new PositionYSeekListener(this));

        //create selector grid
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(sizeAdapter);

        final Resources res = getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        final int width = metrics.widthPixels;
        DisplayUtils.dpToPx(100, metrics);
        final int cellSize = DisplayUtils.dpToPx(42, metrics);

        // 12 cells over 2 rows gives 6 columns.
        int columnCount = 12 / 2;
        presetGrid.setGridSize(2, columnCount);

        final LinearLayout.LayoutParams gridViewLp =
                (LinearLayout.LayoutParams) presetGrid.getLayoutParams();
        // Two rows of 42dp cells fix the grid height.
        gridViewLp.height = cellSize * 2;

        // Clears any existing children before the 12 cells are added.
        presetGrid.removeAllViews();

        final LayoutInflater layoutInflater = getLayoutInflater();
        for (int i = 0; i < 12; i++) {
            View presetCellView = layoutInflater.inflate(R.layout.layout_bezier_clock_color_picker_item, null, false);
            ImageView flowerSelectorImage = presetCellView.findViewById(R.id.image);
            //insert custom color
            //show colorpicker
            View.OnClickListener ocl;
            // The last cell opens the color picker instead of showing a preset.
            if (i == 11) {
                flowerSelectorImage.setImageDrawable(getResources().getDrawable(R.drawable.color_picker_collage));
                ocl = new ColorPickClickListener(this);
            } else {
                int color = PRESET_COLORS[i];
                flowerSelectorImage.setImageDrawable(new ColorDrawable(color));
                // Each preset listener keeps its index and reads PRESET_COLORS when clicked.
                ocl = new PresetColorClickListener(this, i);
            }
            flowerSelectorImage.setOnClickListener(ocl);

            // Add to the preset grid
            presetGrid.addView(presetCellView);
        }

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Guarded because surfaceView is assigned only partway through onCreate.
        if (surfaceView != null) {
            surfaceView.release();
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // The preview pauses and resumes along with the activity.
        surfaceView.pauseEffects();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        surfaceView.resumeEffects();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ClockSettingActivity.class);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start one.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
