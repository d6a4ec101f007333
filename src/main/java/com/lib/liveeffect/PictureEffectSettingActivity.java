/*
 * Loads one named effect's saved choices from the default preferences and WallpaperUtils, builds
 * five horizontal option rows whose handlers are given this activity, then renders. Each source
 * picture is cut to a square PNG under files/picture_effect (generatePreviews), and those files,
 * not the sources, drive the live preview (refreshEffect). Picked pictures come back through
 * ImageSelectorActivity's static selectedImages in onActivityResult. OK writes every choice under
 * a key ending in the effect name and broadcasts action_change_live_effect_item inside this
 * package.
 */
package com.lib.liveeffect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;
import com.gallery.imageselector.ImageSelectorActivity;
import com.gallery.imageselector.entry.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.effect.ThemeRegistry;
import app.effects.PictureEffectSettings;
import app.pendulum.PendulumConfig;
import app.util.WallpaperUtils;

/**
 * Settings of one photo effect (picture_paper, picture_disc, picture_bubbles, pendulums): the
 * pictures, their shape, edge and size, and the pages it shows on, previewed live and saved on
 * OK as the photo effect.
 */
public class PictureEffectSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String EXTRA_NAME = "extra_name";
    private static final String EXTRA_PAGE_COUNT = "extra_page_count";
    private static final String EXTRA_HOME_INDEX = "extra_home_index";
    /**
     * Scale for size levels 0..2; refreshEffect clamps paperSize into this range before indexing.
     */
    private static final float[] PAPER_SCALES = {0.8f, 1.0f, 1.2f};
    /**
     * Border width in pixels for edge levels 0..2; level 0 draws no border.
     */
    private static final int[] EDGE_WIDTHS = {0, 4, 10};

    /**
     * -2 shows on all screens, -1 on the last screen, any other value is a zero-based page index,
     * matching the screen row's item values.
     */
    int displayScreen;
    int edge;
    int shape;
    int paperSize;
    /**
     * -1 stands for the saved pictures (the first number item) and makes refreshEffect call
     * setUseDefault; otherwise 1, 3, 6 or 9.
     */
    int pictureNumber;
    int scaledSize;
    private String name;
    /**
     * Source picture paths; previews holds the shaped PNG copies in the same order, minus any
     * picture that failed to decode or write.
     */
    private final ArrayList<String> pictures = new ArrayList<>();
    private final ArrayList<String> previews = new ArrayList<>();
    private LiveEffectGLSurfaceView glView;
    private LiveEffectSurfaceView surfaceView;

    public static void start(Context context, String name, int pageCount, int homeIndex) {
        Intent intent = new Intent(context, PictureEffectSettingActivity.class);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_PAGE_COUNT, pageCount);
        intent.putExtra(EXTRA_HOME_INDEX, homeIndex);
        // A context that is not an Activity has no task to join, so without NEW_TASK startActivity
        // would fail from an application or service context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_effect_setting);
        name = getIntent().getStringExtra(EXTRA_NAME);
        // The page count only sizes the screen row; without the extra it is one page.
        int pageCount = getIntent().getIntExtra(EXTRA_PAGE_COUNT, 1);
        // Side in pixels of every shaped picture: 160 dp at the screen density, e.g. 480 px at
        // density 3.0.
        scaledSize = (int) (160 * getResources().getDisplayMetrics().density);
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        edge = sp.getInt("pref_picture_effect_edge_" + name, 0);
        shape = sp.getInt("pref_picture_effect_shape_" + name, 0);
        // Default -1 selects the saved-pictures item when nothing is stored yet.
        pictureNumber = sp.getInt("pref_picture_effect_picture_number_" + name, -1);
        paperSize = WallpaperUtils.getPictureEffectSize(this, name);
        displayScreen = WallpaperUtils.getPictureEffectDisplayScreen(this, name);
        // Saved paths are loaded as sources and shaped again below; a null answer leaves the list
        // empty.
        String[] saved = WallpaperUtils.getPictureEffectPaths(this, name);
        if (saved != null) {
            for (String path : saved) {
                pictures.add(path);
            }
        }

        glView = findViewById(R.id.gl_surface);
        surfaceView = findViewById(R.id.live_effect_surface);

        ArrayList<OptionListAdapter.OptionItem> numbers = new ArrayList<>();
        numbers.add(new OptionListAdapter.OptionItem(R.drawable.live_effect_icon_picture_paper, getString(R.string.picture_effect_saved), "-1"));
        for (int n : new int[]{1, 3, 6, 9}) {
            numbers.add(new OptionListAdapter.OptionItem(R.drawable.live_effect_icon_picture_paper, String.valueOf(n), String.valueOf(n)));
        }
        // Rows take their current choice as a string, the same form as each item's value string,
        // so the stored int is converted first.
        bindOptions(R.id.picture_number_option, String.valueOf(pictureNumber), numbers, new ImagePickHandler(this));

        ArrayList<OptionListAdapter.OptionItem> screens = new ArrayList<>();
        screens.add(new OptionListAdapter.OptionItem(R.drawable.live_effect_icon_none, getString(R.string.picture_effect_all_screens), "-2"));
        screens.add(new OptionListAdapter.OptionItem(R.drawable.live_effect_icon_none, getString(R.string.picture_effect_last_screen), "-1"));
        // Pages read 1-based but carry zero-based values: with pageCount 3 the items read 1, 2, 3
        // and hold 0, 1, 2.
        for (int i = 0; i < pageCount; i++) {
            screens.add(new OptionListAdapter.OptionItem(R.drawable.live_effect_icon_none, String.valueOf(i + 1), String.valueOf(i)));
        }
        bindOptions(R.id.display_screen_option, String.valueOf(displayScreen), screens, new DisplayScreenHandler(this));

        bindOptions(R.id.edge_option, String.valueOf(edge), levels(R.string.picture_effect_edge), new EdgeHandler(this));
        bindOptions(R.id.shape_option, String.valueOf(shape), levels(R.string.picture_effect_shape), new ShapeHandler(this));
        bindOptions(R.id.paper_size_option, String.valueOf(paperSize), levels(R.string.picture_effect_size), new PaperSizeHandler(this));

        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        // The previews must be built first, since refreshEffect reads only the previews list.
        generatePreviews();
        refreshEffect();
    }

    /**
     * Three items titled with the resource text plus 1..3 and valued 0..2, the level range that
     * PAPER_SCALES and EDGE_WIDTHS are indexed by.
     */
    private ArrayList<OptionListAdapter.OptionItem> levels(int titleRes) {
        ArrayList<OptionListAdapter.OptionItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            items.add(new OptionListAdapter.OptionItem(R.drawable.live_effect_icon_none, getString(titleRes) + " " + (i + 1), String.valueOf(i)));
        }
        return items;
    }

    private void bindOptions(int id, String selected, ArrayList<OptionListAdapter.OptionItem> items,
                             OptionListAdapter.OnOptionSelectedListener listener) {
        RecyclerView recycler = findViewById(id);
        recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        OptionListAdapter adapter = new OptionListAdapter(selected, items);
        adapter.setOnOptionSelectedListener(listener);
        recycler.setAdapter(adapter);
    }

    /** The pictures picked in the image selector replace the ones before. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or an empty static selection keeps the current pictures; the intent data is not
        // read, since the selection arrives through the static field.
        if (resultCode != RESULT_OK || ImageSelectorActivity.selectedImages == null) {
            return;
        }
        pictures.clear();
        for (Image image : ImageSelectorActivity.selectedImages) {
            // Entries with a null or empty path are dropped, so the picture list may be shorter
            // than the selection.
            if (!TextUtils.isEmpty(image.getPath())) {
                pictures.add(image.getPath());
            }
        }
        generatePreviews();
        refreshEffect();
    }

    /** Cuts each picture to the chosen shape with the chosen edge, as the effect shows it. */
    final void generatePreviews() {
        // Previews are rebuilt from scratch each time; file names follow the source index, so a
        // skipped picture leaves a gap in the numbering and a rerun overwrites files of the same
        // name.
        previews.clear();
        File dir = new File(getFilesDir(), "picture_effect");
        // If the directory cannot be made, each write below throws and is skipped by the catch.
        dir.mkdirs();
        for (int i = 0; i < pictures.size(); i++) {
            // Decodes at full size; null for unreadable or non-image files, which are skipped.
            Bitmap source = BitmapFactory.decodeFile(pictures.get(i));
            if (source == null) {
                continue;
            }
            // The edge level is clamped to 0..2 first, so a stored out-of-range level uses the
            // nearest end instead of throwing.
            Bitmap shaped = shapePicture(source, scaledSize, shape, EDGE_WIDTHS[Math.max(0, Math.min(edge, 2))]);
            File file = new File(dir, name + "_" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Only paths written without an IOException are added to previews.
                shaped.compress(Bitmap.CompressFormat.PNG, 100, out);
                previews.add(file.getAbsolutePath());
            } catch (IOException ignored) {
            }
        }
    }

    /** Shape 0 is a square, 1 a circle, 2 a rounded square; the edge is a white border. */
    static Bitmap shapePicture(Bitmap source, int size, int shape, int edgeWidth) {
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Path path = new Path();
        RectF bounds = new RectF(0, 0, size, size);
        if (shape == 1) {
            path.addOval(bounds, Path.Direction.CW);
        } else if (shape == 2) {
            // The corner radius is a sixth of the side, e.g. 80 px on a 480 px bitmap.
            path.addRoundRect(bounds, size / 6f, size / 6f, Path.Direction.CW);
        } else {
            path.addRect(bounds, Path.Direction.CW);
        }
        // The shape is painted opaque first, so the SRC_IN picture below keeps pixels only inside
        // it and the rest stays transparent.
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centre crop to a square: a 400x300 source gives side 300, left 50, top 0, so columns
        // 50..350 of all rows are scaled into size x size.
        int side = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - side) / 2;
        int top = (source.getHeight() - side) / 2;
        canvas.drawBitmap(source, new Rect(left, top, left + side, top + side), new Rect(0, 0, size, size), paint);
        if (edgeWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            // A stroke is centred on the path and the clip removes its outer half, so doubling the
            // width leaves edgeWidth pixels visible inside the shape.
            border.setStrokeWidth(edgeWidth * 2);
            border.setColor(Color.WHITE);
            // save and restore keep the clip to the border stroke alone.
            canvas.save();
            canvas.clipPath(path);
            canvas.drawPath(path, border);
            canvas.restore();
        }
        return out;
    }

    /** Shows the effect as it would be with the current choices. */
    final void refreshEffect() {
        String[] paths = previews.toArray(new String[0]);
        // Clamped like the edge: paperSize 1 gives scale 1.0, a stored 5 gives 1.2.
        float scale = PAPER_SCALES[Math.max(0, Math.min(paperSize, 2))];
        // Only one view gets an effect: pendulums run on the canvas surface view and every other
        // effect on the GL view, while the other view is handed null.
        if ("pendulums".equals(name)) {
            PendulumConfig config = new PendulumConfig(true, name, 0, 0);
            config.setPicturePaths(paths);
            config.setScale(scale);
            glView.setEffect(null);
            surfaceView.setEffect(config);
        } else {
            // Only the edge type is taken from the registered theme; the pictures, number and
            // strength come from this screen.
            PictureEffectSettings base = (PictureEffectSettings) ThemeRegistry.findThemeByNameIn(name, ThemeRegistry.getPictureThemes());
            PictureEffectSettings settings = new PictureEffectSettings(0, 0, base.getEdgeType(), true, name);
            settings.setPictureNames(paths);
            settings.setPictureNumber(edge);
            settings.setStrength(scale);
            if (pictureNumber == -1) {
                settings.setUseDefault();
            }
            surfaceView.setEffect(null);
            glView.setEffect(settings);
        }
    }

    @Override
    public void onClick(View v) {
        // Any other click, such as cancel, closes without saving anything.
        if (v.getId() == R.id.ok) {
            android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            // The shaped preview files are stored, not the source pictures, joined with ';'.
            editor.putString("pref_picture_effect_picture_path_" + name, TextUtils.join(";", previews));
            editor.putInt("pref_picture_effect_size_paper" + name, paperSize);
            editor.putInt("pref_picture_effect_display_screen_" + name, displayScreen);
            editor.putInt("pref_picture_effect_edge_" + name, edge);
            editor.putInt("pref_picture_effect_shape_" + name, shape);
            editor.putInt("pref_picture_effect_picture_number_" + name, pictureNumber);
            // Marks this effect as the current photo effect.
            editor.putString("pref_photo_effect_name", name);
            editor.apply();
            Intent intent = new Intent("action_change_live_effect_item");
            // setPackage keeps the broadcast inside this app; extra_tab 2 goes to the receiver as
            // is.
            intent.setPackage(getPackageName());
            intent.putExtra("extra_tab", 2);
            sendBroadcast(intent);
        }
        finish();
    }

    @Override
    protected void onPause() {
        // Both views pause and resume with the activity, so the preview does not render while the
        // screen is hidden.
        surfaceView.pauseEffects();
        glView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        surfaceView.resumeEffects();
        glView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        surfaceView.release();
        glView.release();
    }
}
