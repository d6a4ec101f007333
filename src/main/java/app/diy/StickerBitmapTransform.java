/*
 * Wraps a bitmap in a StickerView centred in a width-by-height area, handing it copy, rotate and
 * delete handle icons decoded from the activity given at construction rather than from the context
 * argument; each call decodes the three icons afresh.
 */
package app.diy;

import com.dravinor.launcher.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import app.wallpaper3.StickerView;

public final class StickerBitmapTransform {
    private Activity activity;

    public StickerBitmapTransform(@NonNull Activity activity) {
        this.activity = activity;
    }

    @NonNull
    public final StickerView transform(@NonNull Context context, @NonNull Bitmap bitmap, final int width, final int height) {
        Activity host = this.activity;
        Bitmap deleteIcon = BitmapFactory.decodeResource(host.getResources(), R.drawable.ic_sticker_del);
        Bitmap rotateIcon = BitmapFactory.decodeResource(host.getResources(), R.drawable.ic_sticker_rotate);
        Bitmap copyIcon = BitmapFactory.decodeResource(host.getResources(), R.drawable.ic_sticker_copy);
        // Integer halving picks the centre, so a 1081 x 1921 area gives (540, 960); the icons go
        // in copy, rotate, delete order.
        final StickerView stickerView = new StickerView(context, bitmap, width / 2, height / 2, copyIcon, rotateIcon, deleteIcon);
        stickerView.updateBounds();
        return stickerView;
    }
}
