/*
 * Computes where a bitmap lands when it is fitted inside a view with its aspect ratio kept and
 * centered, and builds the stroke paint for the crop border. Both getBitmapRect overloads call
 * calculateBitmapRect. That method only scales down, so a bitmap smaller than the view on both
 * axes keeps its own size.
 */
package app.diy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

public final class CropRectHelper {

    private static final int BORDER_COLOR = Color.parseColor("#fffdb801");

    public static final int CROP_MODE;

    static {
        CROP_MODE = 0;
    }

    public static Rect getBitmapRect(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
        return calculateBitmapRect(bitmapWidth, bitmapHeight, viewWidth, viewHeight);
    }

    // Fits the bitmap into the view keeping its aspect ratio and centers it
    private static Rect calculateBitmapRect(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
        double widthScale;
        double heightScale;
        double width;
        double height;
        int left;
        // A scale is computed only for an axis that overflows the view. Infinity marks an axis
        // that already fits, so it never wins the smaller-scale test below.
        if (viewWidth < bitmapWidth) {
            widthScale = (double) viewWidth / bitmapWidth;
        } else {
            widthScale = Double.POSITIVE_INFINITY;
        }
        if (viewHeight < bitmapHeight) {
            heightScale = (double) viewHeight / bitmapHeight;
        } else {
            heightScale = Double.POSITIVE_INFINITY;
        }
        if (widthScale != Double.POSITIVE_INFINITY || heightScale != Double.POSITIVE_INFINITY) {
            // The smaller scale is the tighter limit. Example: a 2000x1000 bitmap in a 1000x800
            // view gives scales 0.5 and 0.8, so width is 1000 and height is 500.
            if (widthScale <= heightScale) {
                width = viewWidth;
                height = bitmapHeight * width / bitmapWidth;
            } else {
                height = viewHeight;
                width = bitmapWidth * height / bitmapHeight;
            }
        } else {
            height = bitmapHeight;
            width = bitmapWidth;
        }
        // The exact double comparison holds because the width-limited branch assigns viewWidth
        // directly. In the example, left is 0 and top is round(300/2) = 150, giving Rect(0, 150,
        // 1000, 650).
        boolean fillsWidth = ((double) viewWidth) == width;
        int top = 0;
        if (fillsWidth) {
            left = 0;
            top = (int) Math.round((viewHeight - height) / 2.0d);
        } else if (height == viewHeight) {
            left = (int) Math.round((viewWidth - width) / 2.0d);
        } else {
            left = (int) Math.round((viewWidth - width) / 2.0d);
            top = (int) Math.round((viewHeight - height) / 2.0d);
        }
        // Ceil rounds fractional scaled sizes up, so the rect is never smaller than the scaled
        // size.
        int right = ((int) Math.ceil(width)) + left;
        return new Rect(left, top, right, ((int) Math.ceil(height)) + top);
    }

    public static Rect getBitmapRect(Bitmap bitmap, View view) {
        return calculateBitmapRect(bitmap.getWidth(), bitmap.getHeight(), view.getWidth(), view.getHeight());
    }

    public static Paint getBorderPaint(Context context) {
        // The stroke width of 4 is converted through the display metrics, so it scales with screen
        // density.
        float applyDimension = TypedValue.applyDimension(1, 4.0f, context.getResources().getDisplayMetrics());
        Paint paint = new Paint();
        paint.setColor(BORDER_COLOR);
        paint.setStrokeWidth(applyDimension);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }
}
