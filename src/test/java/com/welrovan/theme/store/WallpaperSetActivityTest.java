/*
 * Feeds WallpaperSetActivity a 40 by 30 PNG in its intent's data, once as a file URI and once as a
 * MediaStore content URI. The first case clicks the view that opens the apply choices and picks
 * item 1. It then sleeps and idles the main looper, round after round, until the shadow
 * WallpaperManager, the latest toast and the progress view show the finished apply, because that
 * apply completes asynchronously. The second case checks only that the activity stays open and
 * shows the decoded bitmap.
 */
package com.welrovan.theme.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * A picture chosen in the store is set as the lock-screen wallpaper only, the toast says so, and
 * the progress overlay goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSetActivityTest {
    /**
     * Holds the picture file for one test; the folder is deleted after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void thePictureBecomesTheLockScreenWallpaperWhenLockIsChosen() throws Exception {
        File picture = tmp.newFile("sea.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank bitmap compressed as PNG gives the activity a real image file to decode; the
            // quality of 100 is ignored because PNG is lossless.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The overview's wallpaper button opens the wallpaper screen without the store's host.
        Robolectric.buildActivity(WallpaperTabActivity.class).setup();
        // The intent carries only the picture's URI, and buildActivity fills in the component.
        Intent intent = new Intent().setData(Uri.fromFile(picture));
        WallpaperSetActivity activity = Robolectric.buildActivity(WallpaperSetActivity.class, intent).setup().get();

        activity.findViewById(2131363465).performClick();
        // Item 1 of the dialog's list is the lock-screen choice, as the FLAG_LOCK and FLAG_SYSTEM
        // checks below confirm.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        Application app = RuntimeEnvironment.getApplication();
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(app));
        // Runs up to 100 rounds of 50 ms, about 5 seconds, and stops as soon as a lock bitmap
        // appears. Idling the main looper runs whatever work was posted back to it in the
        // meantime.
        for (int i = 0; i < 100 && wallpapers.getBitmap(WallpaperManager.FLAG_LOCK) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));
        // With no home-screen bitmap set, the picture went to the lock screen only.
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        // The progress overlay goes away once the apply is done.
        View progress = activity.findViewById(2131363470);
        // Waits while the overlay is VISIBLE. The assert then needs INVISIBLE exactly, so an
        // overlay hidden with GONE would fail it.
        for (int i = 0; i < 100 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }

    @Test
    public void aPicturePickedFromTheGalleryIsShown() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, "hill.png");
        // The row is inserted with only a display name, and the picture's bytes are written
        // through the resolver afterwards, so the activity can reach the image only through this
        // content URI.
        Uri gallery = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = resolver.openOutputStream(gallery)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.buildActivity(WallpaperTabActivity.class).setup();
        WallpaperSetActivity activity = Robolectric.buildActivity(WallpaperSetActivity.class, new Intent().setData(gallery)).setup().get();

        assertFalse(activity.isFinishing());
        // 40 is the width of the bitmap written above, so the image shown is the picked one at its
        // full size.
        assertEquals(40, ((BitmapDrawable) ((ImageView) activity.findViewById(2131363058)).getDrawable()).getBitmap().getWidth());
    }
}
