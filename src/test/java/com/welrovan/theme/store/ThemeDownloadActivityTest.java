/*
 * Tests theme downloading. A zip served by StandInServer from a temporary folder is fetched on a
 * click and unpacked under IconShapeUtils.cachePath in a folder named after the theme, including
 * entries inside folders. A file that is not a zip is extracted without an installed-theme
 * broadcast. A like raises the shown count and starts an animation on the heart. Downloads finish
 * off the main thread, so the tests poll for the unpacked file while idling the main looper.
 */
package com.welrovan.theme.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.iconshape.IconShapeUtils;
import app.theme.ThemeDataBeans;
import app.wallpaper4.ZipExtractTask;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadActivityTest {
    /**
     * A fresh temporary folder for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadUnpacksTheThemeZipIntoTheThemeFolder() throws Exception {
        File root = tmp.newFolder("server");
        // A one-entry zip named after the theme, served from the root folder.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(root, "Blue.zip")))) {
            out.putNextEntry(new ZipEntry("wallpaper.jpg"));
            out.write(new byte[]{1, 2, 3});
        }
        StandInServer server = new StandInServer(root, 0);
        try {
            // The static path gets a trailing slash because the expected file path below is built
            // by plain concatenation.
            IconShapeUtils.cachePath = tmp.newFolder("themes").getPath() + "/";
            ThemeDataBeans theme = new ThemeDataBeans();
            theme.themeName = "Blue";
            theme.themePackageName = "com.welrovan.theme.Blue";
            theme.imgZipUrl = server.base() + "/Blue.zip";
            theme.isNewStyleTheme = true;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeDownloadActivity.class).putExtra("theme_data", theme);
            ThemeDownloadActivity activity = Robolectric.buildActivity(ThemeDownloadActivity.class, intent).setup().get();

            activity.findViewById(com.dravinor.launcher.R.id.theme_download_button).performClick();
            File unpacked = new File(IconShapeUtils.cachePath + "Blue/wallpaper.jpg");
            // Polls up to 100 times with 50 ms sleeps, about five seconds, and idles the main
            // looper so posted completion work runs.
            for (int i = 0; i < 100 && !unpacked.exists(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(unpacked.exists());
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void filesInsideFoldersOfTheThemeZipAreUnpacked() throws Exception {
        File root = tmp.newFolder("server");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(root, "Red.zip")))) {
            // A directory entry, then a file inside it, so extraction must create the folder.
            out.putNextEntry(new ZipEntry("icons/"));
            out.putNextEntry(new ZipEntry("icons/phone.png"));
            out.write(new byte[]{1, 2, 3});
        }
        StandInServer server = new StandInServer(root, 0);
        try {
            IconShapeUtils.cachePath = tmp.newFolder("themes").getPath() + "/";
            ThemeDataBeans theme = new ThemeDataBeans();
            theme.themeName = "Red";
            theme.imgZipUrl = server.base() + "/Red.zip";
            theme.isNewStyleTheme = true;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeDownloadActivity.class).putExtra("theme_data", theme);
            ThemeDownloadActivity activity = Robolectric.buildActivity(ThemeDownloadActivity.class, intent).setup().get();

            activity.findViewById(com.dravinor.launcher.R.id.theme_download_button).performClick();
            File unpacked = new File(IconShapeUtils.cachePath + "Red/icons/phone.png");
            for (int i = 0; i < 100 && !unpacked.exists(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(unpacked.exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aThemeZipThatIsNoArchiveIsNotAnnouncedAsInstalled() throws Exception {
        File zip = tmp.newFile("Gray.zip");
        // An HTML error page saved under a zip name, so it is not a valid archive.
        Files.write(zip.toPath(), "<html>Not Found</html>".getBytes());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZipExtractTask task = new ZipExtractTask(activity, zip.getPath(), tmp.newFolder("Gray").getPath());
        task.execute();
        // get blocks until the background extraction ends; the idle below then runs work posted to
        // the main looper.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent sent : shadowOf(activity).getBroadcastIntents()) {
            // None of the broadcasts sent may carry the installed-theme action.
            assertNotEquals("com.welrovan.themeaction_installed_theme", sent.getAction());
        }
    }

    @Test
    public void aLikeCountsAndTheHeartBeats() {
        ThemeDataBeans theme = new ThemeDataBeans();
        theme.themeName = "Green";
        // Starts at 5 likes, so one click must show 6.
        theme.themeLike = 5;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeDownloadActivity.class).putExtra("theme_data", theme);
        ThemeDownloadActivity activity = Robolectric.buildActivity(ThemeDownloadActivity.class, intent).setup().get();

        activity.findViewById(com.dravinor.launcher.R.id.theme_download_like).performClick();
        assertEquals("6", activity.likeCountView.getText().toString());
        // A non-null animation on the icon shows that the heart animation was started.
        assertNotNull(activity.likeIcon.getAnimation());
    }
}
