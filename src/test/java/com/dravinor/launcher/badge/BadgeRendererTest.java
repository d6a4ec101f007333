/*
 * Draws badges with BadgeRenderer onto a blank 200 px bitmap and compares how many pixels each
 * covers. The dots-only switch is set through a static call before the renderer that should follow
 * it is built, and a null BadgeInfo gives the plain dot every other badge is measured against.
 */
package com.dravinor.launcher.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.dravinor.launcher.graphics.IconPalette;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Badges on icons: a count when counts are chosen, a dot otherwise, and Gmail's unread count even
 * with dots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BadgeRendererTest {

    /** How many pixels the badge covers on a 200 px icon. */
    private static int drawnPixels(BadgeRenderer renderer, BadgeInfo info) {
        // The bitmap starts fully transparent, so counting pixels with alpha above 128 measures
        // only what the renderer painted inside the 200 by 200 bounds.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        renderer.draw(new Canvas(bitmap), new IconPalette(Color.rgb(200, 40, 40)), info,
                new Rect(0, 0, 200, 200), 1f, new Point(0, 0));
        int count = 0;
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 128) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Each notification gets its own key, package slash index, with count 1, so the badge count
     * equals the loop count, 12 here.
     */
    private static BadgeInfo badge(String pkg, int notifications) {
        BadgeInfo info = new BadgeInfo(pkg);
        for (int i = 0; i < notifications; i++) {
            info.addNotification(pkg + "/" + i, 1);
        }
        return info;
    }

    @Test
    public void countsDotsAndGmailsUnreadCount() {
        Context context = RuntimeEnvironment.getApplication();
        BadgeRenderer renderer = new BadgeRenderer(context, 200);
        BadgeInfo chat = badge("org.example.chat", 12);
        assertEquals(12, chat.getNotificationCount());

        BadgeRenderer.setDotsOnly(false);
        int countBadge = drawnPixels(renderer, chat);
        // A null info draws the plain dot, the baseline every badge is compared with.
        int dot = drawnPixels(renderer, null);
        assertTrue(countBadge + " > " + dot, countBadge > dot);

        // A new renderer, as after the badge style changes: its badge backgrounds are cached by
        // digit count.
        BadgeRenderer.setDotsOnly(true);
        BadgeRenderer dots = new BadgeRenderer(context, 200);
        int dotOnly = drawnPixels(dots, null);
        // With dots only, twelve notifications draw exactly the same pixels as the plain dot.
        assertEquals(dotOnly, drawnPixels(dots, chat));
        // Gmail keeps its unread count with dots.
        assertTrue(drawnPixels(dots, badge(BadgeInfo.GMAIL_PACKAGE, 12)) > dotOnly);
    }
}
