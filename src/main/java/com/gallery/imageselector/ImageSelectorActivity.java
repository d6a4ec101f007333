/*
 * onCreate builds the image grid and the folder list, then loads folders through MediaLoader.
 * Choosing a folder swaps the grid's images, and each selection change updates the confirm button.
 * Confirming copies the adapter's selection into the static selectedImages, crops the pictures if
 * asked, and returns paths and uris in matching order.
 */
package com.gallery.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;
import com.gallery.imageselector.entry.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.gallery2.ImageFolder;
import app.imageselector.ui.FolderAdapter;
import app.imageselector.ui.SelectableImageAdapter;
import app.media.MediaLoader;

/**
 * Picks pictures from the device, by folder, up to max_select_count of them; the paths and uris
 * picked come back as select_result and select_result_uri, and stay in selectedImages. With
 * extra_enable_crop each pick is first cut to a centred square of extra_crop_bitmap_size pixels.
 */
public class ImageSelectorActivity extends AppCompatActivity {
    /**
     * Static, so it keeps the last result until the next confirm replaces it.
     */
    public static ArrayList<Image> selectedImages;
    private SelectableImageAdapter imageAdapter;
    private RecyclerView folderList;
    private Button confirm;
    private int maxCount;

    /**
     * A cropSize of zero or less turns cropping off; 512, for example, asks for 512-pixel squares.
     */
    public static void launch(Activity activity, int requestCode, int maxCount, int cropSize) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("max_select_count", maxCount);
        intent.putExtra("extra_enable_crop", cropSize > 0);
        intent.putExtra("extra_crop_bitmap_size", cropSize);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        // Without the extra, at most one picture can be picked.
        maxCount = getIntent().getIntExtra("max_select_count", 1);
        RecyclerView imageList = findViewById(R.id.image_selector_images);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new SelectableImageAdapter(this, maxCount);
        imageAdapter.setRecyclerView(imageList);
        // Both listeners pass the new selection count to the button.
        imageAdapter.setOnSelectionChangeListener((image, size) -> updateConfirm(size));
        imageAdapter.setOnImageCheckedListener((image, checked, size) -> updateConfirm(size));
        imageList.setAdapter(imageAdapter);
        folderList = findViewById(R.id.image_selector_folders);
        folderList.setLayoutManager(new LinearLayoutManager(this));
        confirm = findViewById(R.id.image_selector_confirm);
        confirm.setOnClickListener(v -> finishWithSelection());
        // The button starts disabled with a count of zero, before any picture has loaded.
        updateConfirm(0);
        // The folders arrive in a callback, and views are touched only after posting to the UI
        // thread.
        MediaLoader.loadImages(this, folders -> runOnUiThread(() -> showFolders(folders)));
    }

    private void showFolders(ArrayList<ImageFolder> folders) {
        FolderAdapter folderAdapter = new FolderAdapter(this, folders, false);
        // A folder with no image list shows an empty grid instead of failing.
        folderAdapter.setOnFolderSelectListener(folder -> imageAdapter.setImages(
                folder.getImages() == null ? new ArrayList<>() : folder.getImages()));
        folderList.setAdapter(folderAdapter);
        // The first folder is shown by default; with no folders the grid stays empty.
        if (!folders.isEmpty() && folders.get(0).getImages() != null) {
            imageAdapter.setImages(folders.get(0).getImages());
        }
    }

    private void updateConfirm(int count) {
        confirm.setEnabled(count > 0);
        // The string is formatted with the current count and maxCount.
        confirm.setText(getString(R.string.image_selector_confirm, count, maxCount));
    }

    private void finishWithSelection() {
        // A copy, so later changes in the adapter do not alter the result.
        selectedImages = new ArrayList<>(imageAdapter.selectedImages);
        int cropSize = getIntent().getIntExtra("extra_crop_bitmap_size", 0);
        // Cropping needs both the flag and a positive size.
        boolean crop = getIntent().getBooleanExtra("extra_enable_crop", false) && cropSize > 0;
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < selectedImages.size(); i++) {
            Image image = selectedImages.get(i);
            if (crop) {
                String cropped = cropSquare(image.getPath(), cropSize, i);
                // A failed crop keeps the original picture in the result.
                if (cropped != null) {
                    // The replacement keeps the time, name and duration but points at the cached
                    // file and its file uri.
                    image = new Image(cropped, image.getTime(), image.getName(), image.getDuration(), Uri.fromFile(new File(cropped)));
                    selectedImages.set(i, image);
                }
            }
            // Paths and uris are added in the same loop, so index i in each list refers to the
            // same picture.
            paths.add(image.getPath());
            uris.add(image.getUri());
        }
        Intent result = new Intent();
        result.putStringArrayListExtra("select_result", paths);
        result.putParcelableArrayListExtra("select_result_uri", uris);
        setResult(RESULT_OK, result);
        finish();
    }

    /** Writes a centred square of the picture, size pixels a side, to the cache; null if unreadable. */
    private String cropSquare(String path, int size, int index) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // For example, a 4000 by 3000 picture gives a side of 3000 and offsets of 500 and 0; that
        // square is then scaled to size by size.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(square, size, size, true);
        // Files are named by position, so each confirm overwrites the earlier crop at the same
        // index.
        File out = new File(getCacheDir(), "image_selector_crop_" + index + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return out.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
