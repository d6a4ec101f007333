/*
 * Two independent helpers. isBlurAvailable combines a read and a write storage check into one
 * Boolean. StackBlur.blurViewBackground copies the part of a source bitmap that lies behind a view
 * at one eighth size and draws a fixed colour over it. It then blurs the copy with a radius-10
 * stack blur, a horizontal pass followed by a vertical pass, and sets the result as the view's
 * background. Shrinking first cuts the pixel count 64-fold, and every working array is allocated
 * fresh on each call.
 */
package weather.clock.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.annotation.RequiresApi;

import utils.StorageReadPermission;

public final class BlurHelper
{
    @RequiresApi
    public static Boolean isBlurAvailable(final Context context) {
        final int readStorageResult = StorageReadPermission.checkReadExternalStorage(context);
        final int writeStorageResult = AudioStoragePermission.checkWriteExternalStorage(context);
        final boolean b = readStorageResult != 0 || writeStorageResult != 0;
        Boolean b2;
        if (b) {
            b2 = Boolean.TRUE;
        }
        else {
            b2 = Boolean.FALSE;
        }
        return b2;
    }
    
    public static final class StackBlur
    {
        public static void blurViewBackground(final Bitmap bitmap, final View view, final Context context) {
            // Work on an eighth-size copy of the area behind the view
            final Bitmap scaled = Bitmap.createBitmap((int)(view.getWidth() / 8.0f), (int)(view.getHeight() / 8.0f), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(scaled);
            // Translating and then scaling maps source x to (x - left) / 8, so the view's own area
            // lands at the origin. For example, a view at left 80 and 400 wide maps source columns
            // 80 to 480 onto 50 columns. getLeft and getTop are relative to the parent, so the
            // bitmap must use the parent's coordinates.
            canvas.translate(-view.getLeft() / 8.0f, -view.getTop() / 8.0f);
            canvas.scale(0.125f, 0.125f);
            final Paint paint = new Paint();
            // FILTER_BITMAP_FLAG smooths the downscale.
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            // Drawn after the image, so this colour is blended into what gets blurred.
            canvas.drawColor(855638016);
            final int radius = (int)10.0f;
            Bitmap fastBlur;
            if (radius < 1) {
                fastBlur = null;
            }
            else {
                final int width = scaled.getWidth();
                final int height = scaled.getHeight();
                final int pixelCount = width * height;
                final int[] pixels = new int[pixelCount];
                scaled.getPixels(pixels, 0, width, 0, 0, width, height);
                final int widthMax = width - 1;
                final int heightMax = height - 1;
                // With radius 10, each window holds div = 21 samples, and divSum comes to 11.
                final int div = radius + radius + 1;
                final int[] red = new int[pixelCount];
                final int[] green = new int[pixelCount];
                final int[] blue = new int[pixelCount];
                final int[] edge = new int[Math.max(width, height)];
                final int divSum = div + 1 >> 1;
                final int divSumSquared = divSum * divSum;
                // The triangle weights 1 up to 11 and back to 1 add up to 11 squared, which is
                // 121, so each table entry is a weighted sum divided by 121. The largest possible
                // sum, 255 times 121 = 30855, stays below the table size of 30976, so lookups stay
                // in range.
                final int tableSize = divSumSquared * 256;
                final int[] divideTable = new int[tableSize];
                for (int i = 0; i < tableSize; i++) {
                    divideTable[i] = i / divSumSquared;
                }
                // Ring buffer of the 21 colour samples in the current window; stackPointer marks
                // the centre sample.
                final int[][] stack = new int[div][3];
                final int radiusPlusOne = radius + 1;
                int index = 0;
                int rowOffset = 0;
                // Horizontal pass
                for (int y = 0; y < height; y++) {
                    int redSum = 0;
                    int greenSum = 0;
                    int blueSum = 0;
                    int redOut = 0;
                    int greenOut = 0;
                    int blueOut = 0;
                    int redIn = 0;
                    int greenIn = 0;
                    int blueIn = 0;
                    for (int i = -radius; i <= radius; i++) {
                        // Positions left of the row start are clamped to column 0, and Math.min
                        // clamps positions past the row end to the last column, which covers rows
                        // narrower than the window.
                        final int pixel = pixels[index + Math.min(widthMax, Math.max(i, 0))];
                        final int[] entry = stack[i + radius];
                        entry[0] = (pixel & 0xFF0000) >> 16;
                        entry[1] = (pixel & 0xFF00) >> 8;
                        entry[2] = pixel & 0xFF;
                        // The centre sample gets weight 11, falling to 1 at each end of the
                        // window.
                        final int weight = radiusPlusOne - Math.abs(i);
                        redSum += entry[0] * weight;
                        greenSum += entry[1] * weight;
                        blueSum += entry[2] * weight;
                        // The Out sums hold the centre and the left half, the In sums hold the
                        // right half; each step moves the new centre sample from In to Out.
                        if (i > 0) {
                            redIn += entry[0];
                            greenIn += entry[1];
                            blueIn += entry[2];
                        }
                        else {
                            redOut += entry[0];
                            greenOut += entry[1];
                            blueOut += entry[2];
                        }
                    }
                    int stackPointer = radius;
                    for (int x = 0; x < width; x++) {
                        // red, green and blue store the row-blurred values as input for the
                        // vertical pass; pixels stays unchanged until then.
                        red[index] = divideTable[redSum];
                        green[index] = divideTable[greenSum];
                        blue[index] = divideTable[blueSum];
                        redSum -= redOut;
                        greenSum -= greenOut;
                        blueSum -= blueOut;
                        // The oldest slot, the leftmost in the window, is subtracted from Out and
                        // reused for the sample entering on the right.
                        int[] entry = stack[(stackPointer - radius + div) % div];
                        redOut -= entry[0];
                        greenOut -= entry[1];
                        blueOut -= entry[2];
                        if (y == 0) {
                            // The entering column depends only on x, so it is computed on the
                            // first row and reused for every later row.
                            edge[x] = Math.min(x + radius + 1, widthMax);
                        }
                        final int pixel = pixels[rowOffset + edge[x]];
                        entry[0] = (pixel & 0xFF0000) >> 16;
                        entry[1] = (pixel & 0xFF00) >> 8;
                        entry[2] = pixel & 0xFF;
                        redIn += entry[0];
                        greenIn += entry[1];
                        blueIn += entry[2];
                        redSum += redIn;
                        greenSum += greenIn;
                        blueSum += blueIn;
                        stackPointer = (stackPointer + 1) % div;
                        entry = stack[stackPointer];
                        redOut += entry[0];
                        greenOut += entry[1];
                        blueOut += entry[2];
                        redIn -= entry[0];
                        greenIn -= entry[1];
                        blueIn -= entry[2];
                        index++;
                    }
                    rowOffset += width;
                }
                // Vertical pass
                for (int x = 0; x < width; x++) {
                    // Starts radius rows above the top; Math.max clamps those positions to row 0.
                    int offset = -radius * width;
                    int redSum = 0;
                    int greenSum = 0;
                    int blueSum = 0;
                    int redOut = 0;
                    int greenOut = 0;
                    int blueOut = 0;
                    int redIn = 0;
                    int greenIn = 0;
                    int blueIn = 0;
                    for (int i = -radius; i <= radius; i++) {
                        final int position = Math.max(0, offset) + x;
                        final int[] entry = stack[i + radius];
                        entry[0] = red[position];
                        entry[1] = green[position];
                        entry[2] = blue[position];
                        final int weight = radiusPlusOne - Math.abs(i);
                        redSum += red[position] * weight;
                        greenSum += green[position] * weight;
                        blueSum += blue[position] * weight;
                        if (i > 0) {
                            redIn += entry[0];
                            greenIn += entry[1];
                            blueIn += entry[2];
                        }
                        else {
                            redOut += entry[0];
                            greenOut += entry[1];
                            blueOut += entry[2];
                        }
                        // offset stops advancing once i reaches heightMax, which clamps to the
                        // last row: with height 5, the samples for i from 4 to 10 all read row 4.
                        if (i < heightMax) {
                            offset += width;
                        }
                    }
                    int position = x;
                    int stackPointer = radius;
                    for (int y = 0; y < height; y++) {
                        // Keeps each pixel's original alpha and writes only the blurred colour
                        // channels.
                        pixels[position] = (pixels[position] & 0xFF000000) | (divideTable[redSum] << 16) | (divideTable[greenSum] << 8) | divideTable[blueSum];
                        redSum -= redOut;
                        greenSum -= greenOut;
                        blueSum -= blueOut;
                        int[] entry = stack[(stackPointer - radius + div) % div];
                        redOut -= entry[0];
                        greenOut -= entry[1];
                        blueOut -= entry[2];
                        if (x == 0) {
                            // Stores the row offset of the entering sample, computed on the first
                            // column and reused, like edge in the horizontal pass.
                            edge[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                        }
                        final int source = edge[y] + x;
                        entry[0] = red[source];
                        entry[1] = green[source];
                        entry[2] = blue[source];
                        redIn += entry[0];
                        greenIn += entry[1];
                        blueIn += entry[2];
                        redSum += redIn;
                        greenSum += greenIn;
                        blueSum += blueIn;
                        stackPointer = (stackPointer + 1) % div;
                        entry = stack[stackPointer];
                        redOut += entry[0];
                        greenOut += entry[1];
                        blueOut += entry[2];
                        redIn -= entry[0];
                        greenIn -= entry[1];
                        blueIn -= entry[2];
                        position += width;
                    }
                }
                scaled.setPixels(pixels, 0, width, 0, 0, width, height);
                fastBlur = scaled;
            }
            // The background holds the shrunk bitmap, and the BitmapDrawable stretches it to the
            // view's bounds.
            view.setBackground(new BitmapDrawable(context.getResources(), fastBlur));
        }
    }
}
