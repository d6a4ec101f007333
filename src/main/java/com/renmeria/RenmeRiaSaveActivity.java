/*
 * Previews one saved static DIY wallpaper and applies or deletes it. onCreate lists the static
 * files; when there are none it opens the DIY list instead and finishes. index picks the file
 * whose path came in the intent, falling back to the last entry, and the delete listener receives
 * this activity. apply derives the JSON path from the same file name, sets the unflagged render as
 * the system wallpaper, then broadcasts the JSON path within this app.
 */
package com.renmeria;

import com.dravinor.launcher.R;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import app.diy.RenmeRiaFiles;
import sticker.StickerLoader;

/**
 * Shows a saved DIY wallpaper; apply makes its static picture the wallpaper and hands the sticker
 * JSON to the launcher, which shows the live stickers over it.
 */
public class RenmeRiaSaveActivity extends AppCompatActivity {
    ArrayList<String> paths;
    int index;
    private ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renmeria_save);
        preview = findViewById(R.id.diy_preview);
        paths = RenmeRiaFiles.listStaticWallpapers(true);
        if (paths.isEmpty()) {
            startActivity(new Intent(this, RenmeRiaActivity.class));
            finish();
            return;
        }
        // indexOf compares strings exactly, so the extra must equal a listed path; a missing extra
        // gives null and thus -1.
        index = paths.indexOf(getIntent().getStringExtra("path"));
        if (index < 0) {
            // Oldest first, so the last one is the newest.
            index = paths.size() - 1;
        }
        showWallpaper(paths.get(index));
        findViewById(R.id.diy_delete).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage(R.string.wallpaper_confirm_delete)
                .setPositiveButton(R.string.delete_done, new DeleteConfirmListener(this))
                .setNegativeButton(R.string.delete_cancel, new DialogDismissOnClickListener())
                .show());
        findViewById(R.id.diy_apply).setOnClickListener(v -> apply());
    }

    void showWallpaper(String path) {
        // decodeFile returns null for a missing file, and the preview is then cleared.
        preview.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    private void apply() {
        // The JSON is looked up under diyJsonDir by the static picture's file name without
        // extension, the name the editor gave all of one save's outputs.
        String jsonPath = RenmeRiaFiles.diyJsonDir + File.separator + RenmeRiaFiles.getFileNameWithoutExt(paths.get(index));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        try {
            // A failure loading the JSON or setting the wallpaper is logged and ends apply before
            // the broadcast, so no broadcast is sent for a wallpaper that was not set.
            StickerLoader loader = StickerLoader.loadFromFile(this, metrics.widthPixels, metrics.heightPixels, jsonPath);
            WallpaperManager.getInstance(this).setBitmap(loader.renderUnflagged());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The action and the extra key both start with the package name, and setPackage keeps the
        // broadcast inside this app.
        Intent intent = new Intent(getPackageName() + ".action_apply_live_sticker_wallpaper");
        intent.setPackage(getPackageName());
        intent.putExtra(getPackageName() + ".action_diy_wallpaper_jsonpath", jsonPath);
        sendBroadcast(intent);
        finish();
    }
}
