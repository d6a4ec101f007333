/*
 * Settings screen for one live-effect category, chosen by the "extra_type" extra (0 weather, 1
 * flower, 2 leaves, 3 animals, 4 neon light, 5 footprint). onCreate reads the stored theme name
 * for that category and fills a four-column grid with its themes. It previews the current theme on
 * both a GL view and an effect surface view. saveEffect writes the selected name at once so the
 * preview can use it. Apply marks the category active, broadcasts "action_change_live_effect_item"
 * and finishes, while leaving without applying puts back the name read at start in onDestroy. Type
 * 4 also shows a breath-light panel whose colors, width and length are saved on apply.
 */
package com.lib.liveeffect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.breath.BreathLightConfig;
import app.effect.EffectItem;
import app.effect.ThemeRegistry;
import app.iconshape.PreferenceStyleable;
import app.net.DisplayUtils;
import app.util.WallpaperUtils;

import com.dravinor.launcher.R;
import com.lib.liveeffect.views.GridView;
import com.midelor.colorpicker.ColorPickerLayout;

import java.util.ArrayList;

import prefs.PrefsHelper;

public class LiveEffectSettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Second preview next to glView; paused, resumed and released together with it.
     */
    LiveEffectSurfaceView effectView;

    /**
     * Theme list for the current type; stays null for a type outside 0 to 5.
     */
    private ArrayList<EffectItem> effects;
    private String title = "";
    /**
     * tab is never used here except to be echoed back in the apply broadcast.
     */
    private int type, tab;

    private RecyclerView recycler;
    private View confirmButton;
    private View cancelButton;

    private View breathPanel;
    private GridView colorGrid;
    private SeekBar widthSeekBar;
    private SeekBar lengthSeekBar;

    private LiveEffectGLSurfaceView glView;

    /**
     * Set only on a successful apply; onDestroy reads it to decide whether to restore
     * originalName.
     */
    private boolean applied = false;
    EffectItem currentEffect;
    private LiveEffectAdapter adapter;
    /**
     * Name of the theme currently selected; saveEffect stores it under the key for this type.
     */
    String currentName;
    /**
     * Name stored when the screen opened, written back in onDestroy if the user leaves without
     * applying.
     */
    private String originalName;
    /**
     * Breath-light colors, loaded only for type 4; apply and populateColors use it only in that
     * case.
     */
    int[] colors;
    int breathWidth;
    /**
     * Stored as a fraction, shown as seekbar progress times 100, so the default 0.8 appears as 80.
     */
    float breathLength;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        // Lets content lay out under the status and navigation bars.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (DisplayUtils.SUPPORT_32BIT_ICONS) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.layout_live_effect_settings);

        type = getIntent().getIntExtra("extra_type", 0);
        tab = getIntent().getIntExtra("extra_tab", 0);
        // Each branch reads the name saved for one category, with its own default, and resolves it
        // in that category's theme list. An unknown type leaves currentName, currentEffect and
        // effects null.
        if (type == 0) {
            currentName = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_weather_live_effect_name", "rain");
            currentEffect = ThemeRegistry.findThemeByNameIn(currentName, ThemeRegistry.getMeteorThemes());
            effects = ThemeRegistry.getMeteorThemes();
            title = getResources().getString(R.string.weathers_effect);
            originalName = currentName;
        } else if (type == 1) {
            currentName = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_flower_live_effect_name", getResources().getString(R.string.maple_leaf));
            currentEffect = ThemeRegistry.findThemeByNameIn(currentName, ThemeRegistry.getFlowerThemes());
            effects = ThemeRegistry.getFlowerThemes();
            title = getResources().getString(R.string.flower_effect);
            originalName = currentName;
        } else if (type == 2) {
            currentName = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_leaves_live_effect_name", "leaves0");
            currentEffect = ThemeRegistry.findThemeByNameIn(currentName, ThemeRegistry.getLeafThemes());
            effects = ThemeRegistry.getLeafThemes();
            title = getResources().getString(R.string.leaves_effect);
            originalName = currentName;
        } else if (type == 3) {
            currentName = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_animals_live_effect_name", "firefly");
            currentEffect = ThemeRegistry.findThemeByNameIn(currentName, ThemeRegistry.getBirdThemes());
            effects = ThemeRegistry.getBirdThemes();
            title = getResources().getString(R.string.animals_effect);
            originalName = currentName;
        } else if (type == 4) {
            currentName = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_neon_light_live_effect_name", "lamb1");
            currentEffect = ThemeRegistry.findThemeByNameIn(currentName, ThemeRegistry.getLampThemes());
            effects = ThemeRegistry.getLampThemes();
            title = getResources().getString(R.string.menu_edge_effect);
            originalName = currentName;
            // Only the neon-light category has extra settings: the color list plus width (default
            // 32) and length (default 0.8).
            colors = WallpaperUtils.getBreathLightColors(this);
            breathWidth = PreferenceManager.getDefaultSharedPreferences(this).getInt("pref_breath_light_width", 32);
            breathLength = PreferenceManager.getDefaultSharedPreferences(this).getFloat("pref_breath_light_length", 0.8f);
        } else if (type == 5) {
            currentName = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_footprint_live_effect_name", "footprint_default");
            currentEffect = ThemeRegistry.findThemeByNameIn(currentName, ThemeRegistry.getFootprintThemes());
            effects = ThemeRegistry.getFootprintThemes();
            title = getResources().getString(R.string.velvet_footprint);
            originalName = currentName;
        }
        // The adapter gets currentName so it can mark the selected theme; selections come back
        // through LiveEffectSettingCallback.
        adapter = new LiveEffectAdapter(this, currentName, effects);
        adapter.setOnItemSelectedListener(new LiveEffectSettingCallback(this));

        glView = findViewById(R.id.gl_surface);
        effectView = findViewById(R.id.live_effect_surface);

        recycler = findViewById(R.id.recyclerView);
        recycler.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        recycler.setAdapter(adapter);

        confirmButton = findViewById(R.id.iv_apply);
        confirmButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.iv_cancel);
        cancelButton.setOnClickListener(this);

        TextView text = findViewById(R.id.tv_title);
        text.setText(title);

        breathPanel = findViewById(R.id.breath_panel);
        widthSeekBar = findViewById(R.id.width_seekbar);
        lengthSeekBar = findViewById(R.id.length_seekbar);

        // The breath panel is shown only for type 4; every other type hides it and never looks up
        // colorGrid.
        if (type == 4) {
            colorGrid = findViewById(R.id.color_grid);
            breathPanel.setVisibility(View.VISIBLE);

            // Width can range from 0 to 150.
            widthSeekBar.setMax(150);
            widthSeekBar.setProgress(breathWidth);
            widthSeekBar.setOnSeekBarChangeListener(new IntSeekBarListener(this));

            lengthSeekBar.setMax(100);
            lengthSeekBar.setProgress((int) (breathLength * 100));
            lengthSeekBar.setOnSeekBarChangeListener(new FloatSeekBarListener(this));

            populateColors(colors);
        } else {
            breathPanel.setVisibility(View.GONE);
        }

        // Runs after both preview views are found, because saveEffect uses them. It writes the
        // name back and starts the preview of the current theme.
        saveEffect();
    }

    /**
     * Writes currentName under this type's key, then shows currentEffect on both previews. With a
     * null effect both previews get null, and the GL view hides itself.
     */
    final void saveEffect(){
        if(type == 0) {
            PrefsHelper.getInstance(this).putString(PrefsHelper.getDefaultPrefsName(this), "pref_weather_live_effect_name", currentName);
        } else if(type == 1) {
            PrefsHelper.getInstance(this).putString(PrefsHelper.getDefaultPrefsName(this), "pref_flower_live_effect_name", currentName);
        } else if(type == 2) {
            PrefsHelper.getInstance(this).putString(PrefsHelper.getDefaultPrefsName(this), "pref_leaves_live_effect_name", currentName);
        } else if(type == 3) {
            PrefsHelper.getInstance(this).putString(PrefsHelper.getDefaultPrefsName(this), "pref_animals_live_effect_name", currentName);
        } else if(type == 4) {
            PrefsHelper.getInstance(this).putString(PrefsHelper.getDefaultPrefsName(this), "pref_neon_light_live_effect_name", currentName);
        } else if(type == 5) {
            PrefsHelper.getInstance(this).putString(PrefsHelper.getDefaultPrefsName(this), "pref_footprint_live_effect_name", currentName);
        }
        glView.setEffect(currentEffect);
        effectView.setEffect(currentEffect);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_apply) {
            // Apply needs the isPrime flag for every type except 4. Without it, the user is sent
            // to the "PrimeActivity" action in this package and the screen stays open with applied
            // still false. A failed start is ignored.
            if (type != 4 && !PreferenceStyleable.isPrime) {
                Intent intent = new Intent("PrimeActivity");
                intent.setPackage(getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (Exception ignored){

                }
                return;
            }
            // Records which category is the active live effect. Type 4 writes a separate
            // edge-effect key, so it does not replace the live-effect choice.
            if(type == 0) {
                PrefsHelper.getInstance(this).putString(PrefsHelper.getDefaultPrefsName(this), "pref_live_effect_name", "weathers");
            } else if(type == 1) {
                PrefsHelper.getInstance(this).putString(PrefsHelper.getDefaultPrefsName(this), "pref_live_effect_name", "flower");
            } else if(type == 2) {
                PrefsHelper.getInstance(this).putString(PrefsHelper.getDefaultPrefsName(this), "pref_live_effect_name", "leaves");
            } else if(type == 3) {
                PrefsHelper.getInstance(this).putString(PrefsHelper.getDefaultPrefsName(this), "pref_live_effect_name", "animals");
            } else if(type == 4) {
                PrefsHelper.getInstance(this).putString(PrefsHelper.getDefaultPrefsName(this), "pref_edge_effect_name", "neon_light");
                // Breath-light settings are saved only when the chosen neon theme is a
                // BreathLightConfig.
                if(currentEffect instanceof BreathLightConfig){
                    PrefsHelper helper = PrefsHelper.getInstance(this);
                    String prefsName = PrefsHelper.getDefaultPrefsName(this);
                    // colors are stored as a ';'-terminated list
                    StringBuilder builder = new StringBuilder();
                    // Each color is written as a signed int followed by ';', so {-1, -16777216}
                    // becomes "-1;-16777216;".
                    for (int i = 0; i < colors.length; i++) {
                        builder.append(colors[i]);
                        builder.append(";");
                    }
                    helper.putString(prefsName, "pref_breath_light_colors", builder.toString());
                    // putInt takes its value first, unlike putString and putFloat.
                    PrefsHelper.getInstance(this).putInt(breathWidth, PrefsHelper.getDefaultPrefsName(this), "pref_breath_light_width");
                    PrefsHelper.getInstance(this).putFloat(PrefsHelper.getDefaultPrefsName(this), "pref_breath_light_length", breathLength);
                }
            } else if(type == 5) {
                PrefsHelper.getInstance(this).putString(PrefsHelper.getDefaultPrefsName(this), "pref_live_effect_name", "footprint");
            }
            // Must be set before finish so that onDestroy keeps the applied name instead of
            // reverting it.
            applied = true;
            Intent intent = new Intent("action_change_live_effect_item");
            intent.setPackage(getPackageName());
            intent.putExtra("extra_tab", tab);
            sendBroadcast(intent);
            finish();
        }else if(viewId == R.id.iv_cancel){
            finish();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (effectView != null) {
            effectView.release();
        }
        if (glView != null) {
            glView.release();
        }
        // Cancelling, or being destroyed without applying, restores the name read in onCreate,
        // undoing what saveEffect wrote during previews.
        if (!applied) {
            if (type == 0) {
                PrefsHelper.getInstance(this).putString(PrefsHelper.getDefaultPrefsName(this), "pref_weather_live_effect_name", originalName);
            } else if (type == 1) {
                PrefsHelper.getInstance(this).putString(PrefsHelper.getDefaultPrefsName(this), "pref_flower_live_effect_name", originalName);
            } else if (type == 2) {
                PrefsHelper.getInstance(this).putString(PrefsHelper.getDefaultPrefsName(this), "pref_leaves_live_effect_name", originalName);
            } else if (type == 3) {
                PrefsHelper.getInstance(this).putString(PrefsHelper.getDefaultPrefsName(this), "pref_animals_live_effect_name", originalName);
            } else if (type == 4) {
                PrefsHelper.getInstance(this).putString(PrefsHelper.getDefaultPrefsName(this), "pref_neon_light_live_effect_name", originalName);
            } else if (type == 5) {
                PrefsHelper.getInstance(this).putString(PrefsHelper.getDefaultPrefsName(this), "pref_footprint_live_effect_name", originalName);
            }
        }
    }

    /**
     * Empty on purpose: back does nothing, so the screen closes only through apply or cancel.
     */
    @Override
    public final void onBackPressed() {

    }

    @Override
    protected final void onPause() {
        // Stops both previews before the activity pauses; onResume restarts them. The GL view
        // restarts only if it holds effects.
        effectView.pauseEffects();
        glView.onPause();
        super.onPause();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        effectView.resumeEffects();
        glView.onResume();
    }

    /**
     * Sizes the grid from screen width. For example, at density 3, 42dp is 126px, and 1080px minus
     * 100dp (300px) leaves 780px. That gives 780/126 = 6 swatches per row, so 8 colors need 1 full
     * row plus 1 partial row, 2 rows in all, and a height of 252px.
     */
    final void populateColors(final int[] colorValues) {
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final int colorWidth = DisplayUtils.dpToPx(42, displayMetrics);
        final int availableWidth = displayMetrics.widthPixels - DisplayUtils.dpToPx(100, displayMetrics);
        final int colorPerRow = availableWidth / colorWidth;
        final int rows = colorValues.length / colorPerRow + (colorValues.length % colorPerRow == 0 ? 0 : 1);
        colorGrid.setGridSize(rows, colorPerRow);

        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) colorGrid.getLayoutParams();
        layoutParams.height = colorWidth * rows;
        // Clears old swatches so calling this again does not add duplicates.
        colorGrid.removeAllViews();

        for (int i = 0; i < colorValues.length; i++) {
            final View view = getLayoutInflater().inflate(R.layout.item_edge_light_colors, null, false);
            final ImageView imageView = view.findViewById(R.id.image);
            imageView.setImageDrawable(new ColorDrawable(colorValues[i]));
            // The index is copied into a final local so the click listener can tell which slot in
            // colorValues it edits.
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    // Opens the picker on the swatch's current color and passes the swatch view,
                    // the shared array and the index to the callback.
                    ColorPickerLayout.showColorPicker(LiveEffectSettingActivity.this, colorValues[position], false, new ColorPickerCallback(LiveEffectSettingActivity.this, imageView, colorValues, position));
                }

            });
            colorGrid.addView(view);
        }
    }

    /**
     * Starts this screen for a category type; the tab value is carried through and returned in the
     * apply broadcast.
     */
    public static void start(final Context context, final int type, final int tab){
        final Intent intent = new Intent(context, LiveEffectSettingActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_tab", tab);
        context.startActivity(intent);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the activity goes to the GL effects first, so they react even to touches
        // over other views; normal dispatch then runs as usual.
        if (glView != null) {
            glView.dispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
