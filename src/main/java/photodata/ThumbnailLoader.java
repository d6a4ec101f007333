/*
 * load decodes the photo into a field and setFrameType records the frame; getBitmap then combines
 * them, so load must run first, while the frame type may be set before or after it. Without a
 * frame type, or without a mask for that frame, getBitmap hands back the plain decoded photo.
 */
package photodata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;

import com.midelor.photoframe.CropPhotoActivity;

import java.io.InputStream;

/**
 * Decodes a picked photo at about the screen's size and, once the frame type is known, cuts it
 * to that frame's mask.
 */
public final class ThumbnailLoader {
    private Context context;
    private Bitmap bitmap;
    private String frameType;

    public void load(Uri uri, int width, int height, Context context) {
        this.context = context;
        // The first stream only reads the image's size; a second stream is opened for the real
        // decode because the first has been consumed.
        try (InputStream bounds = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bounds, null, options);
            options.inSampleSize = 1;
            // Doubles the sample size while halving once more would still cover width and height:
            // a 4000 x 3000 photo for 1000 x 700 goes 1, 2, 4 and stops, since at 8 the width of
            // 500 falls short, and it decodes at 1000 x 750.
            while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            bitmap = null;
        }
    }

    public void setFrameType(String frameType) {
        this.frameType = frameType;
    }

    public Bitmap getBitmap() {
        // Each masked call decodes the mask again and builds a new bitmap, so repeated calls
        // repeat that work.
        if (bitmap == null || frameType == null) {
            return bitmap;
        }
        // The second entry from findFrameIds is taken as the mask resource; 0 means the frame has
        // no mask.
        int maskRes = CropPhotoActivity.findFrameIds(context, frameType)[1];
        Bitmap mask = maskRes == 0 ? null : BitmapFactory.decodeResource(context.getResources(), maskRes);
        if (mask == null) {
            return bitmap;
        }
        // The result has the mask's size, not the photo's.
        Bitmap out = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(mask, 0, 0, null);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // SRC_IN keeps the photo only where the mask is opaque, with the photo stretched over the
        // whole mask area.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
        return out;
    }
}
