/*
 * Collects one package's notifications for its badge. addNotification and removeNotification keep
 * two parallel lists, with key and count at the same index, plus a running total, so showing the
 * count needs no sum. A notification icon may be set; it is then drawn into a square bitmap and
 * wrapped as a shader centred on the origin for the badge to paint with.
 */
package com.dravinor.launcher.badge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications of one app that its icon's badge shows: their keys and count, and the
 * notification icon a badge may show instead of the count.
 */
public class BadgeInfo {
    public static final String GMAIL_PACKAGE = "com.google.android.gm";

    private final String mPackageName;
    /**
     * Index i of this list and of mNotificationCounts describe one notification; both always
     * change together.
     */
    private final ArrayList<String> mNotificationKeys = new ArrayList<>();
    private final ArrayList<Integer> mNotificationCounts = new ArrayList<>();
    private int mTotalCount;
    private Drawable mNotificationIcon;
    private boolean mIconLarge;

    public BadgeInfo(String packageName) {
        mPackageName = packageName;
    }

    /** Adds a notification with its count (0 counts as one). */
    public void addNotification(String key, int count) {
        // A key already present is ignored, even with a new count. Example: a new key with count 0
        // adds 1 to the total, and with count 5 adds 5.
        if (!mNotificationKeys.contains(key)) {
            mNotificationKeys.add(key);
            mNotificationCounts.add(Math.max(count, 1));
            mTotalCount += Math.max(count, 1);
        }
    }

    /** Takes a notification and its count off again. */
    public void removeNotification(String key) {
        int index = mNotificationKeys.indexOf(key);
        if (index >= 0) {
            mNotificationKeys.remove(index);
            // index is an int, so remove(int) removes by position rather than by value, and
            // returns the count that comes off the total.
            mTotalCount -= mNotificationCounts.remove(index);
        }
    }

    public void setNotificationIcon(Drawable icon, boolean large) {
        mNotificationIcon = icon;
        mIconLarge = large;
    }

    public List<String> getNotificationKeys() {
        // The list itself is returned, not a copy; it changes as notifications are added and
        // removed.
        return mNotificationKeys;
    }

    public int getNotificationCount() {
        // Example: a total of 1200 shows as 999.
        return Math.min(mTotalCount, 999);
    }

    public boolean isIconLarge() {
        return mIconLarge;
    }

    public boolean isGmailBadge() {
        return GMAIL_PACKAGE.equals(mPackageName);
    }

    /** The notification icon inset by padding in a size-pixel square, as a shader; null without an icon. */
    public Shader getNotificationIconForBadge(Context context, int backgroundColor, int size, int padding) {
        if (mNotificationIcon == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        // Example: size 48 and padding 8 draw the icon in (8, 8, 40, 40) over the background
        // colour.
        mNotificationIcon.setBounds(padding, padding, size - padding, size - padding);
        mNotificationIcon.draw(canvas);
        Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // The translation puts the bitmap's centre at the shader's origin; CLAMP repeats the edge
        // pixels outside the bitmap.
        matrix.setTranslate(-size / 2f, -size / 2f);
        shader.setLocalMatrix(matrix);
        return shader;
    }
}
