/*
 * Runs the DIY wallpaper editor. onCreate builds a StickerLoader over the current wallpaper, or a
 * white screen-sized bitmap, and wires the strip adapters to listener classes that work on this
 * activity's package-visible fields and static helpers. A gallery pick returns through
 * onActivityResult with request code 300 and replaces the background; stickers come from a cached
 * file or from Glide. Every edit sets hasUnsavedChanges and save clears it, and back asks for
 * confirmation while it is set. save writes three PNGs and the sticker JSON under one timestamped
 * name, then opens the save screen.
 */
package com.renmeria;

import com.dravinor.launcher.R;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renmeria.config.DiyWpaperConfigService;
import com.renmeria.ui.TabRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import app.diy.RenmeRiaFiles;
import app.diy.StickerBitmapTransform;
import app.wallpaper.ui.CachedImageAdapter;
import app.wallpaper.ui.PhotoAdapter;
import app.wallpaper.ui.ResourceAdapter;
import app.wallpaper.ui.ThemeAdapter;
import app.wallpaper3.RenmeRiaBean;
import app.wallpaper3.StickerView;
import sticker.StickerLoader;

/**
 * The DIY wallpaper editor: a background (gallery, current wallpaper or a DIY wallpaper from the
 * config) with stickers and dynamic pictures on it; saving writes the picture files and the JSON
 * that the launcher reads back, then opens the save screen.
 */
public class RenmeRiaEdit extends AppCompatActivity {
    String stickerListPath;
    String gifListPath;
    String[] tabTitles;
    String[] categoryNames;
    TabRecyclerView wallpaperRecycler;
    RecyclerView tabRecycler;
    ImageView toggleIcon;
    View stickerContainer;
    RadioGroup tabGroup;
    View bottomPanel;
    ThemeAdapter stickerAdapter;
    ResourceAdapter frameAdapter;
    CachedImageAdapter wallpaperAdapter;
    ArrayList<RenmeRiaBean> wallpaperBeans;
    /**
     * The editing surface; BitmapLoadTarget reaches it through the listener's editor to replace
     * the background.
     */
    StickerLoader editorView;
    /**
     * Set when a sticker is added or a gallery picture becomes the background, and cleared in
     * save; onBackPressed checks it.
     */
    boolean hasUnsavedChanges;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renmeria_edit);
        DiyWpaperConfigService.requestUpdate(this);
        stickerListPath = RenmeRiaFiles.stickerConfigPath;
        gifListPath = RenmeRiaFiles.dynamicPicDir;
        tabTitles = getResources().getStringArray(R.array.store_array_003b);
        categoryNames = getResources().getStringArray(R.array.store_array_0023);
        wallpaperRecycler = findViewById(R.id.diy_wallpaper_list);
        tabRecycler = findViewById(R.id.diy_tab_list);
        toggleIcon = findViewById(R.id.diy_toggle);
        stickerContainer = findViewById(R.id.diy_sticker_container);
        tabGroup = findViewById(R.id.diy_tab_group);
        bottomPanel = findViewById(R.id.diy_bottom_panel);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Bitmap background = RenmeRiaFiles.getCurrentWallpaperBitmap(this);
        // Without a current wallpaper bitmap, a white bitmap of display size is used, so the
        // editor always starts with a background.
        if (background == null) {
            background = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            background.eraseColor(Color.WHITE);
        }
        // The editor works at full display pixel size, and putSticker and the save screen use the
        // same width and height.
        editorView = new StickerLoader(this, background, metrics.widthPixels, metrics.heightPixels);
        ((ViewGroup) stickerContainer).addView(editorView);

        // The config text goes straight to the parser; malformed JSON yields an empty list rather
        // than an exception here.
        wallpaperBeans = parseDiyWallpapers(RenmeRiaFiles.readFileToString(RenmeRiaFiles.configPath));
        wallpaperAdapter = new CachedImageAdapter(this, wallpaperBeans);
        // Each listener is given this activity and works on its fields, so every field they use is
        // assigned above before any tap can arrive.
        wallpaperAdapter.setListener(new WallpaperPickListener(this));
        stickerAdapter = new ThemeAdapter(this);
        stickerAdapter.setListener(new CategoryClickListener(this));
        frameAdapter = new ResourceAdapter(this);
        frameAdapter.setListener(new SecondCategoryClickListener(this));
        tabGroup.setOnCheckedChangeListener(new TabCheckedListener(this));

        toggleIcon.setImageResource(R.drawable.store_drawable_0191);
        // Closes the sticker panel and brings the tabs back.
        toggleIcon.setOnClickListener(v -> {
            bottomPanel.setVisibility(View.GONE);
            wallpaperRecycler.setVisibility(View.GONE);
            tabGroup.setVisibility(View.VISIBLE);
        });
        findViewById(R.id.diy_save).setOnClickListener(v -> save());
    }

    /**
     * The DIY wallpapers of the config: {"diy_wallpapers":[{name, url, preview_url}]}.
     */
    private static ArrayList<RenmeRiaBean> parseDiyWallpapers(String text) {
        ArrayList<RenmeRiaBean> list = new ArrayList<>();
        try {
            // A malformed text, a missing diy_wallpapers key or a non-object entry throws and ends
            // the loop, but keeps the entries already added: a bad third entry still leaves the
            // first two.
            JSONArray array = new JSONObject(text).getJSONArray("diy_wallpapers");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                RenmeRiaBean bean = new RenmeRiaBean();
                bean.name = item.optString("name");
                bean.uri = item.optString("url");
                bean.thumbUri = item.optString("preview_url");
                // An entry with no url key has an empty uri and is skipped, so every bean in the
                // list has a uri.
                if (!TextUtils.isEmpty(bean.uri)) {
                    list.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Shows the stickers (or dynamic pictures) of one category in the strip; a tap puts one on
     * the wallpaper.
     */
    static void loadStickerList(RenmeRiaEdit editor, String category, ArrayList beans, Boolean dynamic) {
        // Only beans whose path equals the category are kept, so path acts as the category key in
        // this strip.
        final ArrayList<RenmeRiaBean> list = new ArrayList<>();
        for (Object bean : beans) {
            if (TextUtils.equals(((RenmeRiaBean) bean).path, category)) {
                list.add((RenmeRiaBean) bean);
            }
        }
        PhotoAdapter adapter = new PhotoAdapter(editor, list);
        // dynamic is passed on to addSticker and ends up in setLiveSticker on the new sticker.
        adapter.setListener((position, view) -> editor.addSticker(list.get(position), dynamic));
        // A span of 1 with orientation 0, which is horizontal, lays the strip out as a single row.
        editor.wallpaperRecycler.setLayoutManager(new GridLayoutManager(editor, 1, 0, false));
        editor.wallpaperRecycler.setAdapter(adapter);
    }

    /**
     * Returns, without starting it, an animator that fades the bottom panel from transparent to
     * opaque in 300 ms.
     */
    static Animator createFadeAnimator(RenmeRiaEdit editor) {
        return ObjectAnimator.ofFloat(editor.bottomPanel, View.ALPHA, 0.0f, 1.0f).setDuration(300);
    }

    /**
     * A sticker already kept in the sticker folder is used from there; otherwise it is fetched
     * and kept there, where the saved JSON finds it by name.
     */
    void addSticker(RenmeRiaBean bean, boolean dynamic) {
        // decodeFile returns null when the file is absent or unreadable, and the sticker is then
        // fetched through Glide.
        Bitmap kept = BitmapFactory.decodeFile(bean.thumbPath);
        if (kept != null) {
            putSticker(bean, kept, dynamic);
            return;
        }
        // The fetched bitmap is written to thumbPath before use, so the next add of the same
        // sticker decodes it from file. A failed load calls neither method and adds nothing.
        Glide.with(this).asBitmap().load(bean.uri).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                writePng(bitmap, bean.thumbPath);
                putSticker(bean, bitmap, dynamic);
            }

            @Override
            public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
            }
        });
    }

    private void putSticker(RenmeRiaBean bean, Bitmap bitmap, boolean dynamic) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // StickerBitmapTransform turns the bitmap into a StickerView, given the display width and
        // height.
        StickerView sticker = new StickerBitmapTransform(this).transform(this, bitmap, metrics.widthPixels, metrics.heightPixels);
        sticker.setName(RenmeRiaFiles.getFileNameWithoutExt(bean.thumbPath));
        sticker.setLiveSticker(dynamic);
        editorView.addSticker(sticker);
        hasUnsavedChanges = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 300 with RESULT_OK and non-null data is handled; a cancelled pick changes
        // nothing.
        if (requestCode != 300 || resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        // Some pickers return the picture only in ClipData; the first item is used then.
        if (uri == null && data.getClipData() != null && data.getClipData().getItemCount() > 0) {
            uri = data.getClipData().getItemAt(0).getUri();
        }
        if (uri == null) {
            return;
        }
        // try-with-resources closes the stream. A stream that does not decode leaves the
        // background and the flag unchanged, and any exception is only logged.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                editorView.setBackground(bitmap);
                hasUnsavedChanges = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the background (original), the picture without live stickers (static, what becomes
     * the wallpaper), the whole picture (thumbnail) and the sticker JSON under one name.
     */
    void save() {
        // All four outputs share this name, which lets the save screen derive the JSON path from
        // the static picture's file name.
        String name = "diy_" + System.currentTimeMillis();
        String staticPath = RenmeRiaFiles.staticWallpaperDir + File.separator + name + ".png";
        // Each of the three folders gets one PNG: originalDir the bare background,
        // staticWallpaperDir the unflagged render, wallpaperDir the full render.
        writePng(editorView.getBackgroundBitmap(), RenmeRiaFiles.originalDir + File.separator + name + ".png");
        writePng(editorView.renderUnflagged(), staticPath);
        writePng(editorView.renderAll(), RenmeRiaFiles.wallpaperDir + File.separator + name + ".png");
        try {
            // A failure writing the JSON is logged and does not stop the save; the PNGs already
            // written stay.
            editorView.saveToFile(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is cleared before leaving, and the save screen receives the static picture's
        // path to select it.
        hasUnsavedChanges = false;
        Intent intent = new Intent(this, RenmeRiaSaveActivity.class);
        intent.putExtra("path", staticPath);
        startActivity(intent);
        finish();
    }

    static void writePng(Bitmap bitmap, String path) {
        File file = new File(path);
        // mkdirs creates any missing folders. PNG is lossless, so the quality value of 100 is
        // ignored. Write failures are only logged, leaving no file or a partial one.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, back opens a dialog: OK goes to FinishOnClickListener and cancel
        // only dismisses. With no changes, back acts as usual.
        if (hasUnsavedChanges) {
            new AlertDialog.Builder(this).setMessage(R.string.renmeria_discard)
                    .setPositiveButton(android.R.string.ok, new FinishOnClickListener(this))
                    .setNegativeButton(R.string.delete_cancel, new DialogDismissOnClickListener())
                    .show();
        } else {
            super.onBackPressed();
        }
    }
}
