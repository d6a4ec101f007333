/*
 * Starts the launcher with test apps installed, prints a text summary of the home screen and
 * writes a PNG render of the whole window. start prints the summary first, then paints a solid
 * background and draws the decor view over it, because the launcher's window lets the wallpaper
 * show through. describe walks the workspace pages, the dock and the page indicator, and
 * appendIcons formats the children of one container.
 */
package com.dravinor.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runner (README "Start"): starts the application and the launcher under Robolectric with a few
 * installed apps, writes a picture of the home screen to target/start-launcher.png and prints
 * what is on screen. Run with: mvn -B test -Dtest=StartLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartLauncher {

    @Test
    public void start() throws IOException {
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        View root = launcher.getWindow().getDecorView();
        System.out.println(describe(launcher));
        // The bitmap takes the decor view's laid-out size, so the window must be laid out, or
        // createBitmap throws on a zero size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The wallpaper the launcher shows through: a plain dark blue here.
        canvas.drawColor(0xFF1E3A5F);
        root.draw(canvas);
        File out = new File("target/start-launcher.png");
        // Creates the target folder if it is missing. Its result is ignored because an existing
        // folder also returns false.
        out.getParentFile().mkdirs();
        // try-with-resources closes the stream even if compress throws. PNG is lossless, so the
        // quality argument of 100 has no effect.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture of the home screen: " + out.getAbsolutePath());
    }

    /** The pages, the dock and the page indicator, with each icon's title and cell. */
    static String describe(Launcher launcher) {
        StringBuilder sb = new StringBuilder("Home screen\n");
        Workspace workspace = launcher.getWorkspace();
        // getCurrentPage is zero-based, so one is added to print page numbers from 1, as the page
        // lines do.
        sb.append("  workspace: ").append(workspace.getChildCount()).append(" page(s), showing page ")
                .append(workspace.getCurrentPage() + 1).append('\n');
        for (int i = 0; i < workspace.getChildCount(); i++) {
            sb.append("  page ").append(i + 1).append(":");
            appendIcons(sb, ((CellLayout) workspace.getChildAt(i)).getShortcutsAndWidgets());
        }
        // The dock is described by its cell count across, followed by its icons.
        sb.append("  dock (").append(launcher.getHotseat().getCountX()).append(" cells):");
        appendIcons(sb, launcher.getHotseat().getShortcutsAndWidgets());
        // The indicator field is cast to View so its class name and visibility can be printed.
        View indicator = (View) launcher.mPageIndicator;
        sb.append("  page indicator: ").append(indicator.getClass().getSimpleName())
                .append(indicator.getVisibility() == View.VISIBLE ? ", shown" : ", hidden").append('\n');
        return sb.toString();
    }

    private static void appendIcons(StringBuilder sb, ViewGroup icons) {
        for (int i = 0; i < icons.getChildCount(); i++) {
            View v = icons.getChildAt(i);
            // Every child must have CellLayout.LayoutParams, or the cast throws.
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
            // Icons print their label, and any other view, such as a widget, prints its class
            // name, giving entries like [Phone @0,3].
            CharSequence title = v instanceof BubbleTextView ? ((BubbleTextView) v).getText() : v.getClass().getSimpleName();
            sb.append(" [").append(title).append(" @").append(lp.cellX).append(',').append(lp.cellY).append(']');
        }
        sb.append('\n');
    }
}
