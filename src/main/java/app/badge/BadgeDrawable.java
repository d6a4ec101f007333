/*
 * Paints a filled rounded rectangle over the drawable's bounds and a fixed-size icon bitmap
 * centered in it. Colors and sizes are read from resources once, in the constructor.
 * setBounds(Rect) recomputes both rectangles, and draw computes them lazily if they were never
 * set. One Paint is shared for the background and the icon.
 */
package app.badge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import com.dravinor.launcher.R;

/**
 * Draws a rounded-rect background with an icon centered inside it.
 */
public final class BadgeDrawable extends BitmapDrawable {

  private final RectF backgroundRect = new RectF();
  private final float cornerRadius;
  private final Bitmap icon;
  private final int iconSize;
  private final Rect iconRect = new Rect();
  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

  public BadgeDrawable(Context context) {
    super();
    iconSize = (int) context.getResources().getDimension(R.dimen.theme_placeholder_icon_size);
    cornerRadius = context.getResources().getDimension(R.dimen.theme_placeholder_corner_radius);
    // The resource must resolve to a BitmapDrawable, otherwise this cast throws
    // ClassCastException.
    icon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.theme_placeholder_icon)).getBitmap();
    paint.setAntiAlias(true);
    paint.setColor(context.getResources().getColor(R.color.theme_placeholder_background));
  }

  @Override
  public void draw(final Canvas canvas) {
    super.draw(canvas);
    Rect bounds = getBounds();
    // Fallback for when setBounds(Rect) was not called; an iconRect width of zero marks the
    // rectangles as not yet computed.
    if (bounds.width() > 0 && iconRect.width() == 0) {
      // Centers the icon: bounds 100x60 with iconSize 40 give l=30, t=10, r=70, b=50.
      int l = (bounds.width() - iconSize) / 2;
      int t = (bounds.height() - iconSize) / 2;
      int r = l + iconSize;
      int b = t + iconSize;
      iconRect.set(l, t, r, b);

      backgroundRect.set(bounds);
    }
    canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);
    int color = paint.getColor();
    // Opaque white keeps the icon fully opaque, and the background color is restored afterwards
    // for the next draw.
    paint.setColor(0xFFFFFFFF);
    canvas.drawBitmap(icon, null, iconRect, paint);
    paint.setColor(color);
  }

  @Override
  public void setBounds(@NonNull Rect bounds) {
    super.setBounds(bounds);
    backgroundRect.set(bounds);
    int l = (bounds.width() - iconSize) / 2;
    int t = (bounds.height() - iconSize) / 2;
    int r = l + iconSize;
    int b = t + iconSize;
    iconRect.set(l, t, r, b);
  }
}
