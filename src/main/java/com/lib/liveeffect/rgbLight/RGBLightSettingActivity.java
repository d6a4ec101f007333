/*
 * Edits the marquee edge-light settings and previews them live. onCreate loads every value from
 * the default shared preferences into package-visible fields and builds the border-style and
 * marquee-preset lists. It then wires each slider, switch, swatch and list to small listener
 * classes that write those fields and restyle the preview's first path. Nothing is saved until the
 * apply button, which writes all fields through PrefsHelper, broadcasts a change within this app
 * and finishes; cancel finishes without saving.
 */
package com.lib.liveeffect.rgbLight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.breath.GradientConfig;
import app.breath.Point2;
import app.effect.EffectItem;
import app.effect.ThemeRegistry;
import app.net.DisplayUtils;
import app.util.WallpaperUtils;
import com.dravinor.launcher.R;
import com.lib.liveeffect.LiveEffectSurfaceView;
import com.lib.liveeffect.views.GridView;
import prefs.PrefsHelper;

import java.util.ArrayList;

public class RGBLightSettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared with MarqueePresetAdapter, which indexes it by clicked position.
     */
    ArrayList<GradientConfig> marqueePresets;
    /**
     * Name of the chosen preset; it is saved on apply and used to mark the preset list.
     */
    private String presetStyleName;
    /**
     * A Point2 y value from presetIcons, set by the icon list or by applyMarqueePreset.
     */
    int borderType;
    public static final int NONE = 0;

    /**
     * Live preview; every listener restyles its first path info directly.
     */
    LiveEffectSurfaceView effectView;
    private GridView colorGrid;

    private SeekBar topRadiusSeekBar;
    private SeekBar bottomRadiusSeekBar;
    private SeekBar borderWidthSeekBar;
    private SeekBar cycleTimeSeekBar;

    View notchLayout;
    private Switch notchSwitch;
    private SeekBar notchHeightSeekBar;
    private SeekBar notchTopWidthSeekBar;
    private SeekBar notchBottomWidthSeekBar;
    private SeekBar notchTopRadiusSeekBar;
    private SeekBar notchBottomRadiusSeekBar;
    private RecyclerView presetRecycler;
    private RecyclerView marqueeRecycler;
    private View applyButton, cancelButton;

    private MarqueePresetAdapter marqueePresetAdapter;
    private PresetIconAdapter presetAdapter;

    private ArrayList<Point2> presetIcons;
    /**
     * The last entry repeats the first, so updateColorGrid draws no swatch for it and the color
     * callback keeps the two in step.
     */
    int[] colors;
    /**
     * Package-visible so the slider listeners can write them; onClick saves all of them.
     */
    int topRadius, bottomRadius, borderWidth, cycleTime, notchTopWidth,
            notchBottomWidth, notchHeight, notchTopRadius, notchBottomRadius;
    boolean notchEnabled;

    @Override
    protected final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View decor = getWindow().getDecorView();

        // Lets content lay out behind the status and navigation bars, which are made transparent
        // below.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION flags:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the bar colors set below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor and setNavigationBarColor exist only from Lollipop on.
        if (DisplayUtils.ATLEAST_LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_rgb_light_setting);

        colors = WallpaperUtils.getMarqueeColors(this);
        // Defaults apply when a key was never saved; on a first run the Marquee1 preset is
        // checked, with border width 10 and cycle time 2500.
        presetStyleName = PreferenceManager.getDefaultSharedPreferences(this).
                getString("pref_marquee_preset_style_name", "Marquee1");
        borderType = PreferenceManager.getDefaultSharedPreferences(this).
                getInt("pref_marquee_border_type", 0);
        borderWidth = PreferenceManager.getDefaultSharedPreferences(this).
                getInt("pref_marquee_border_width", 10);
        topRadius = PreferenceManager.getDefaultSharedPreferences(this).
                getInt("pref_marquee_top_radius", 30);
        bottomRadius = PreferenceManager.getDefaultSharedPreferences(this).
                getInt("pref_marquee_bottom_radius", 30);
        cycleTime = PreferenceManager.getDefaultSharedPreferences(this).
                getInt("pref_marquee_cycle_time", 2500);
        notchEnabled = PreferenceManager.getDefaultSharedPreferences(this).
                getBoolean("pref_marquee_notch_enable", false);
        notchTopWidth = PreferenceManager.getDefaultSharedPreferences(this).
                getInt("pref_marquee_notch_top_width", 300);
        notchBottomWidth = PreferenceManager.getDefaultSharedPreferences(this).
                getInt("pref_marquee_notch_bottom_width", 300);
        notchHeight = PreferenceManager.getDefaultSharedPreferences(this).
                getInt("pref_marquee_notch_height", 100);
        notchTopRadius = PreferenceManager.getDefaultSharedPreferences(this).
                getInt("pref_marquee_notch_top_radius", 50);
        notchBottomRadius = PreferenceManager.getDefaultSharedPreferences(this).
                getInt("pref_marquee_notch_bottom_radius", 50);

        // Each Point2 pairs an icon drawable (x) with a border type (y), and y is the value stored
        // as borderType.
        presetIcons = new ArrayList<>();
        presetIcons.add(new Point2(R.drawable.ic_default, 0));
        presetIcons.add(new Point2(R.drawable.ic_0, 1));
        presetIcons.add(new Point2(R.drawable.ic_1, 2));
        presetIcons.add(new Point2(R.drawable.ic_2, 3));
        presetIcons.add(new Point2(R.drawable.ic_triangle, 4));
        presetIcons.add(new Point2(R.drawable.ic_square, 5));
        presetIcons.add(new Point2(R.drawable.ic_hort, 6));
        presetIcons.add(new Point2(R.drawable.ic_circle, 7));
        presetAdapter = new PresetIconAdapter(borderType, presetIcons);
        //选中预设的边缘样式事件
        presetAdapter.setPresetChangeListener(new PresetSelectionListener(this));
        // Each preset's colors start and end with the same value, matching the repeated last slot
        // that updateColorGrid skips. applyMarqueePreset takes borderType, borderWidth and
        // cycleTime from a preset's getHeight, getDuration and getCount.
        marqueePresets = new ArrayList<>();
        marqueePresets.add(new GradientConfig(
                R.drawable.ic_marquee1,
                R.string.pick_preset_1,
                "Marquee1",
                new int[]{0xfffd0000, 0xffffff01, 0xff01ff01, 0xff01ffff, 0xff0101fe, 0xffff01fe, 0xfffd0000},
                2500,
                0,
                10 //边缘宽度
        ));
        marqueePresets.add(new GradientConfig(
                R.drawable.ic_marquee2,
                R.string.pick_preset_2,
                "Marquee2",
                new int[]{0xfffd0000, 0xffffff01, 0xff01ff01, 0xff01ffff, 0xff0101fe, 0xffff01fe, 0xfffd0000},
                2500,
                1,
                20
        ));
        marqueePresets.add(new GradientConfig(
                R.drawable.ic_marquee3,
                R.string.pick_preset_3,
                "Marquee3",
                new int[]{0xfffe1825, 0xfffe30f5, 0xff56f2fe, 0xfffe1825},
                2500,
                0,
                10
        ));
        marqueePresets.add(new GradientConfig(
                R.drawable.ic_marquee4,
                R.string.pick_preset_4,
                "Marquee4",
                new int[]{0xfff8b542, 0xff8d5202, 0xffdd8807, 0xffdd8807, 0xffffff63, 0xfff8b542},
                2500,
                0,
                10
        ));
        marqueePresets.add(new GradientConfig(
                R.drawable.ic_marquee5,
                R.string.pick_preset_5,
                "Marquee5",
                new int[]{0xffffd2f3, 0xfffea1da, 0xfffe5dad, 0xffff18e2, 0xffffd2f3},
                2500,
                2,
                40
        ));
        marqueePresets.add(new GradientConfig(
                R.drawable.ic_marquee6,
                R.string.pick_preset_6,
                "Marquee6",
                new int[]{0xfffd0000, 0x00ffffff, 0x00ffffff, 0xff01ffff, 0x00ffffff, 0x00ffffff, 0xfffd0000},
                3000,
                0,
                10
        ));
        marqueePresets.add(new GradientConfig(
                R.drawable.ic_marquee7,
                R.string.pick_preset_7,
                "Marquee7",
                new int[]{0xfff3ffe9, 0xffa8ff8c, 0xff76e366, 0xff17f167, 0xfff3ffe9},
                2000,
                3,
                40
        ));
        // Starts with the stored name checked; a stored name missing from this list checks none.
        marqueePresetAdapter = new MarqueePresetAdapter(presetStyleName, marqueePresets);
        marqueePresetAdapter.setSelectionListener(new MarqueeSelectionListener(this));

        effectView = findViewById(R.id.marquee_preview);
        colorGrid = findViewById(R.id.marquee_color_grid);
        topRadiusSeekBar = findViewById(R.id.sb_top_radius);
        bottomRadiusSeekBar = findViewById(R.id.sb_bottom_radius);
        borderWidthSeekBar = findViewById(R.id.sb_border_width);
        cycleTimeSeekBar = findViewById(R.id.sb_cycle_time);

        notchLayout = findViewById(R.id.layout_notch);
        notchSwitch = findViewById(R.id.cb_notch_enable);
        notchHeightSeekBar = findViewById(R.id.sb_notch_height);
        notchTopWidthSeekBar = findViewById(R.id.sb_notch_top_width);
        notchBottomWidthSeekBar = findViewById(R.id.sb_notch_bottom_width);
        notchTopRadiusSeekBar = findViewById(R.id.sb_notch_top_radius);
        notchBottomRadiusSeekBar = findViewById(R.id.sb_notch_bottom_radius);

        presetRecycler = findViewById(R.id.recycler_presets);
        marqueeRecycler = findViewById(R.id.recycler_marquees);
        applyButton = findViewById(R.id.applyButton);
        cancelButton = findViewById(R.id.cancelButton);

        // Seven columns for the eight style icons, so the last icon wraps to a second row.
        final GridLayoutManager presetLayoutManager = new GridLayoutManager(this, 7, GridLayoutManager.VERTICAL, false);
        presetRecycler.setLayoutManager(presetLayoutManager);
        presetRecycler.setAdapter(presetAdapter);

        // Four columns for the seven presets, giving two rows.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        marqueeRecycler.setLayoutManager(layoutManager);
        marqueeRecycler.setAdapter(marqueePresetAdapter);

        // The preview runs the effect registered as Marquee, the same name the apply button saves
        // as the edge effect.
        EffectItem effect = ThemeRegistry.findThemeByName("Marquee");
        effectView.setEffect(effect);

        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Radius and notch-width ranges scale with the screen width in pixels; a 1080 px width
        // gives a radius max of 216.
        final int width = displayMetrics.widthPixels;
        topRadiusSeekBar.setMax(width / 5); //最大的 radius值设为屏幕的1/5
        // setMax comes before setProgress so a stored value above the default max of 100 is not
        // clamped. The listener is attached after, so the initial value triggers nothing.
        topRadiusSeekBar.setProgress(topRadius);
        topRadiusSeekBar.setOnSeekBarChangeListener(new TopRadiusListener(this));

        bottomRadiusSeekBar.setMax(width / 5);
        bottomRadiusSeekBar.setProgress(bottomRadius);
        bottomRadiusSeekBar.setOnSeekBarChangeListener(new BottomRadiusListener(this));

        borderWidthSeekBar.setMax(100);
        borderWidthSeekBar.setProgress(borderWidth); //边缘宽度
        borderWidthSeekBar.setOnSeekBarChangeListener(new BorderWidthListener(this));

        // Progress runs opposite to cycleTime as pos = 100 - cycleTime / 100: 2500 gives 75 and
        // 9000 gives 10, 0 gives 0, and anything above 9000 falls back to 50.
        cycleTimeSeekBar.setMax(100);
        int pos = 50;
        if (cycleTime == 0) {
            pos = 0;
        } else if (cycleTime <= 9000) {
            pos = 100 - cycleTime / 100;
        }
        cycleTimeSeekBar.setProgress(pos);
        cycleTimeSeekBar.setOnSeekBarChangeListener(new CycleTimeListener(this));
        // The notch controls are visible only while notch mode is on.
        notchLayout.setVisibility(notchEnabled ? View.VISIBLE : View.GONE);
        notchSwitch.setChecked(notchEnabled);
        notchSwitch.setOnCheckedChangeListener(new NotchSwitchListener(this));

        // Integer division comes first, so a 1081 px width gives 216 * 3 = 648.
        notchTopWidthSeekBar.setMax(width / 5 * 3);
        notchTopWidthSeekBar.setProgress(notchTopWidth);
        notchTopWidthSeekBar.setOnSeekBarChangeListener(new NotchTopWidthListener(this));

        notchBottomWidthSeekBar.setMax(width / 5 * 3);
        notchBottomWidthSeekBar.setProgress(notchBottomWidth);
        notchBottomWidthSeekBar.setOnSeekBarChangeListener(new NotchBottomWidthListener(this));

        notchHeightSeekBar.setMax(300);
        notchHeightSeekBar.setProgress(notchHeight);
        notchHeightSeekBar.setOnSeekBarChangeListener(new NotchHeightListener(this));

        notchTopRadiusSeekBar.setMax(200);
        notchTopRadiusSeekBar.setProgress(notchTopRadius);
        notchTopRadiusSeekBar.setOnSeekBarChangeListener(new NotchTopRadiusListener(this));

        notchBottomRadiusSeekBar.setMax(200);
        notchBottomRadiusSeekBar.setProgress(notchBottomRadius);
        notchBottomRadiusSeekBar.setOnSeekBarChangeListener(new NotchBottomRadiusListener(this));

        // Builds the swatches now that the grid view is found and the colors are loaded.
        updateColorGrid();

        applyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.applyButton) {
            // Marks Marquee as the active edge effect before the marquee values are written.
            PrefsHelper.getInstance(this).putString(PrefsHelper.getPrefsName(this), "pref_edge_effect_name", "Marquee");
            PrefsHelper.getInstance(this).putString(PrefsHelper.getPrefsName(this), "pref_marquee_preset_style_name", presetStyleName);
            // colors are stored as "c1;c2;...;cn;"
            StringBuilder colorsBuilder = new StringBuilder();
            // Each int is written in signed decimal, so opaque colors, whose alpha sets the top
            // bit, come out negative; the separator after the last value is kept.
            for (int i = 0; i < colors.length; i++) {
                colorsBuilder.append(colors[i]);
                colorsBuilder.append(";");
            }
            PrefsHelper.getInstance(this).putString(PrefsHelper.getPrefsName(this), "pref_marquee_colors", colorsBuilder.toString());
            PrefsHelper.getInstance(this).putInt(borderType, PrefsHelper.getPrefsName(this), "pref_marquee_border_type");
            PrefsHelper.getInstance(this).putInt(borderWidth, PrefsHelper.getPrefsName(this), "pref_marquee_border_width");
            PrefsHelper.getInstance(this).putInt(cycleTime, PrefsHelper.getPrefsName(this), "pref_marquee_cycle_time");
            PrefsHelper.getInstance(this).putInt(topRadius, PrefsHelper.getPrefsName(this), "pref_marquee_top_radius");
            PrefsHelper.getInstance(this).putInt(bottomRadius, PrefsHelper.getPrefsName(this), "pref_marquee_bottom_radius");
            PrefsHelper.getInstance(this).putBoolean(PrefsHelper.getPrefsName(this), "pref_marquee_notch_enable", notchEnabled);
            PrefsHelper.getInstance(this).putInt(notchTopWidth, PrefsHelper.getPrefsName(this), "pref_marquee_notch_top_width");
            PrefsHelper.getInstance(this).putInt(notchBottomWidth, PrefsHelper.getPrefsName(this), "pref_marquee_notch_bottom_width");
            PrefsHelper.getInstance(this).putInt(notchHeight, PrefsHelper.getPrefsName(this), "pref_marquee_notch_height");
            PrefsHelper.getInstance(this).putInt(notchTopRadius, PrefsHelper.getPrefsName(this), "pref_marquee_notch_top_radius");
            PrefsHelper.getInstance(this).putInt(notchBottomRadius, PrefsHelper.getPrefsName(this), "pref_marquee_notch_bottom_radius");

            final Intent intent = new Intent("action_change_live_effect_item");
            // setPackage limits the broadcast to receivers in this app.
            intent.setPackage(getPackageName());
            intent.putExtra("extra_tab", 1);
            sendBroadcast(intent);
        } else if (id != R.id.cancelButton) {
            return;
        }
        // Reached by apply after saving, and by cancel.
        finish();
    }

    @Override
    public final void onBackPressed() { //屏蔽返回键
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();

        if (effectView != null) {
            effectView.release();
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();

        // Preview effects pause with the activity and resume in onResume.
        effectView.pauseEffects();
    }

    @Override
    protected final void onResume() {
        super.onResume();

        effectView.resumeEffects();
    }

    /**
     * Copies a chosen preset into the fields, redraws the swatches, repaints the preview, and
     * moves the sliders and the icon check to match. Radius and notch values are left as they are,
     * and nothing is saved until apply.
     */
    public final void applyMarqueePreset(final GradientConfig preset) {
        presetStyleName = preset.getName();
        colors = preset.getColors();
        borderType = preset.getHeight();
        borderWidth = preset.getDuration();
        cycleTime = preset.getCount();
        updateColorGrid();

        effectView.getFirstPathInfo().setColors(colors);

        // Same mapping as onCreate: 3000 gives 70 and 2000 gives 80.
        int cycleTimeProgress;
        if (cycleTime == 0) {
            cycleTimeProgress = 0;
        } else if (cycleTime <= 9000) {
            cycleTimeProgress = 100 - cycleTime / 100;
        } else {
            cycleTimeProgress = 50;
        }
        // These setProgress calls run the slider listeners when the value changes, because those
        // listeners ignore the user flag; the border-width listener skips widths of 5 or less.
        cycleTimeSeekBar.setProgress(cycleTimeProgress);
        borderWidthSeekBar.setProgress(borderWidth);
        // Applied directly as well, so a width the border-width listener would skip still reaches
        // the preview; getDuration is the value just stored in borderWidth.
        effectView.getFirstPathInfo().setBorderStyle(preset.getDuration(), borderType);

        // Moves the icon check without restyling the preview again.
        presetAdapter.setSelectedType(borderType);
    }

    private void updateColorGrid() {
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // The grid width is the screen width less 100 dp, split into 42 dp cells; an 800 px grid
        // with 120 px cells gives 6 columns.
        int screenWidth = displayMetrics.widthPixels - DisplayUtils.dpToPx(100f, displayMetrics);
        int cellWidth = DisplayUtils.dpToPx(42f, displayMetrics);

        int columns = screenWidth / cellWidth;
        // Rows cover colors.length - 1 swatches. With 6 swatches and 6 columns, 6 / 6 + 1 = 2 is
        // cut back to 1 because 6 % 6 is 0. With 6 swatches and 4 columns it stays 6 / 4 + 1 = 2.
        // With one color there are no swatches and rows becomes 0.
        int rows = (colors.length - 1) / columns + 1;
        if ((colors.length - 1) % columns == 0) {
            rows--;
        }

        // The cast needs the grid to sit in a LinearLayout; its height is set to rows times the
        // cell width.
        colorGrid.setGridSize(rows, columns);
        ((LinearLayout.LayoutParams) colorGrid.getLayoutParams()).height = cellWidth * rows;

        // Clears the earlier swatches so that loading a preset does not stack them.
        colorGrid.removeAllViews();

        // the last color repeats the first one, so it gets no swatch
        for (int i = 0, stop = colors.length - 1; i < stop; ++i) {
            View swatchContainer = getLayoutInflater().inflate(R.layout.lib_color_swatch, null, false);
            ImageView swatch = swatchContainer.findViewById(R.id.image);
            swatch.setImageDrawable(new ColorDrawable(colors[i]));
            // Each swatch gets its own listener holding its index, so picking a color edits that
            // slot only.
            swatch.setOnClickListener(new RGBLightSettingActivity$ColorSwatchClickListener(this, i, swatch));
            colorGrid.addView(swatchContainer);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RGBLightSettingActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
