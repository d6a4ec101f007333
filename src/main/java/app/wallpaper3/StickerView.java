/*
 * Models one sticker on an editing canvas. The source image is rendered into a square bitmap 120
 * dp on each side, and the sticker keeps a center position, scale, rotation, flips and four corner
 * icons. updateBounds turns the scaled bitmap size into a radius and a corner angle. rotatedCorner
 * combines those with rotation and position to find the corners used by containsPoint,
 * drawControls and hitsControl. The constructor leaves radius at 0, so corner queries return the
 * center until updateBounds runs; fromJson, setScale and translate call it. draw renders onto the
 * editor canvas, drawScaled maps the same layout onto a differently sized canvas through baseSize,
 * and toJson and fromJson share the JSON keys.
 */
package app.wallpaper3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dravinor.launcher.R;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.diy.RenmeRiaFiles;
import app.diy.FileUriHelper;
import app.diy.PolygonHitTester;

public final class StickerView {
    /**
     * Boxed Boolean, stored under the isLiveSticker key.
     */
    private Boolean liveSticker = Boolean.valueOf(false);
    private String name;
    /**
     * Center of the sticker in canvas coordinates; getPosition and getCenter both return this same
     * mutable object.
     */
    private Point position = new Point();
    protected Bitmap bottomLeftIcon;
    protected Bitmap bottomRightIcon;
    /**
     * The 120 dp square built in the constructor, not the source image, so getWidth and getHeight
     * report that square's size.
     */
    Bitmap bitmap;
    /**
     * Set to the constructor's centerX. drawScaled divides by it, treating it as half the width of
     * the editor canvas.
     */
    int baseSize;
    protected int contentHeight;
    protected int contentWidth;
    private Context context;
    protected float rotation;
    protected boolean flipHorizontal;
    protected boolean flipVertical;
    /**
     * Angle in degrees between the horizontal axis and the line from the center to a corner of the
     * scaled box, before rotation is applied.
     */
    private float centerRotation;
    /**
     * Half of the scaled diagonal, which is the distance from position to each corner.
     */
    private float radius;
    protected float scale = 1.0f;
    protected Bitmap topLeftIcon;
    protected Bitmap topRightIcon;
    protected boolean locked;
    Paint strokePaint = new Paint();
    private Paint borderPaint = new Paint();

    // Corner of the rotated bounding box, at the given angle from the sticker's rotation around its center.
    private PointF rotatedCorner(float anglePivot) {
        PointF point = new PointF();
        double angle = (double) (this.rotation + anglePivot);
        // Degrees are converted to radians. For example, rotation 0, pivot 45 and radius 100 put
        // the point about 70.7 px right of and 70.7 px below position, since canvas y grows
        // downward.
        point.x = ((float) (Math.cos((angle * Math.PI) / 180.0d) * ((double) this.radius))) + this.position.x;
        point.y = ((float) (Math.sin((angle * Math.PI) / 180.0d) * ((double) this.radius))) + this.position.y;
        return point;
    }

    /**
     * Missing keys fall back to org.json defaults: 0, false, an empty name, or NaN for the double
     * fields.
     */
    public static StickerView fromJson(Context context, JSONObject data, int canvasWidth, int canvasHeight) {
        Boolean adaptedSticker = Boolean.valueOf(data.optBoolean("isLiveSticker"));
        String name = data.optString("name");
        int x = data.optInt("position_x");
        int y = data.optInt("position_y");
        double rotation = data.optDouble("rotation");
        double scale = data.optDouble("scale");
        double centerRotation = data.optDouble("center_rotation");
        boolean flipHorizontal = data.optBoolean("flip_horizontal");
        boolean flipVertical = data.optBoolean("flip_vertical");
        int width = data.optInt("width");
        int height = data.optInt("height");
        int contentWidth = data.optInt("contentWidth");
        int contentHeight = data.optInt("contentHeight");
        // Tries the bare name under stickerDir, then the name plus ".png", then a 1x1 empty
        // bitmap, so the constructor never receives null.
        Bitmap bitmap = BitmapFactory.decodeFile(new StringBuilder(RenmeRiaFiles.stickerDir + File.separator).append(name).toString());
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(new StringBuilder(RenmeRiaFiles.stickerDir + File.separator).append(name + ".png").toString());
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Bitmap flipIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.store_drawable_07ac);
        // Centering on the canvas middle sets baseSize to canvasWidth / 2; the stored position
        // then replaces that center. The flip icon goes top-right, store_drawable_07af
        // bottom-right and store_drawable_07ad bottom-left.
        StickerView sticker = new StickerView(context, bitmap, canvasWidth / 2, canvasHeight / 2, BitmapFactory.decodeResource(context.getResources(), R.drawable.store_drawable_07af), BitmapFactory.decodeResource(context.getResources(), R.drawable.store_drawable_07ad), flipIcon);
        sticker.name = name;
        Point point = new Point(x, y);
        sticker.position.x = point.x;
        sticker.position.y = point.y;
        sticker.liveSticker = adaptedSticker;
        sticker.scale = (float) scale;
        // This stored value is replaced when updateBounds runs below.
        sticker.centerRotation = (float) centerRotation;
        sticker.flipHorizontal = flipHorizontal;
        sticker.rotation = (float) rotation;
        sticker.flipVertical = flipVertical;
        sticker.contentHeight = contentHeight;
        sticker.contentWidth = contentWidth;
        // Recomputes radius and centerRotation from the bitmap size and the restored scale, so
        // corner queries work right away.
        sticker.updateBounds();
        return sticker;
    }

    /**
     * Corners are built in ring order: top-left, top-right, bottom-right, bottom-left. With
     * rotation 0, the pivot centerRotation - 180 gives negative x and y offsets, which is the
     * top-left corner. The resulting polygon and the point go to PolygonHitTester.
     */
    public final boolean containsPoint(float x, float y) {
        ArrayList<PointF> dst = new ArrayList();
        dst.add(rotatedCorner(this.centerRotation - 180.0f));
        dst.add(rotatedCorner(-this.centerRotation));
        dst.add(rotatedCorner(this.centerRotation));
        dst.add(rotatedCorner((-this.centerRotation) + 180.0f));
        return new PolygonHitTester(dst).containsPoint(x, y);
    }

    /**
     * The outline follows the rotated box. Each icon is centered on its corner at its own pixel
     * size, unscaled and unrotated.
     */
    public final void drawControls(Canvas canvas) {
        PointF topLeft = rotatedCorner(this.centerRotation - 180.0f);
        PointF topRight = rotatedCorner(-this.centerRotation);
        PointF bottomRight = rotatedCorner(this.centerRotation);
        PointF bottomLeft = rotatedCorner((-this.centerRotation) + 180.0f);
        canvas.drawLine(topLeft.x, topLeft.y, topRight.x, topRight.y, this.borderPaint);
        canvas.drawLine(topRight.x, topRight.y, bottomRight.x, bottomRight.y, this.borderPaint);
        canvas.drawLine(bottomRight.x, bottomRight.y, bottomLeft.x, bottomLeft.y, this.borderPaint);
        canvas.drawLine(bottomLeft.x, bottomLeft.y, topLeft.x, topLeft.y, this.borderPaint);
        canvas.drawBitmap(this.topLeftIcon, topLeft.x - ((float) (this.topLeftIcon.getWidth() / 2)), topLeft.y - ((float) (this.topLeftIcon.getHeight() / 2)), this.strokePaint);
        canvas.drawBitmap(this.topRightIcon, topRight.x - ((float) (this.topRightIcon.getWidth() / 2)), topRight.y - ((float) (this.topRightIcon.getHeight() / 2)), this.strokePaint);
        canvas.drawBitmap(this.bottomRightIcon, bottomRight.x - ((float) (this.bottomRightIcon.getWidth() / 2)), bottomRight.y - ((float) (this.bottomRightIcon.getHeight() / 2)), this.strokePaint);
        canvas.drawBitmap(this.bottomLeftIcon, bottomLeft.x - ((float) (this.bottomLeftIcon.getWidth() / 2)), bottomLeft.y - ((float) (this.bottomLeftIcon.getHeight() / 2)), this.strokePaint);
    }

    /**
     * Control 2 is the top-right corner, 3 bottom-right and 4 bottom-left. For 2 and 4, distance
     * is measured to the corner shifted up-left by half the icon; for 3, to the corner shifted
     * down-right. Any other control value leaves x and y at 0, so the method returns true.
     */
    public final boolean hitsControl(float touchX, float touchY, int control) {
        float x = 0.0f;
        float y = 0.0f;
        PointF corner;
        if (2 == control) {
            corner = rotatedCorner(-this.centerRotation);
            x = touchX - (corner.x - ((float) (this.topRightIcon.getWidth() / 2)));
            y = touchY - (corner.y - ((float) (this.topRightIcon.getHeight() / 2)));
        } else if (4 == control) {
            corner = rotatedCorner((-this.centerRotation) + 180.0f);
            x = touchX - (corner.x - ((float) (this.bottomLeftIcon.getWidth() / 2)));
            y = touchY - (corner.y - ((float) (this.bottomLeftIcon.getHeight() / 2)));
        } else if (3 == control) {
            corner = rotatedCorner(this.centerRotation);
            x = touchX - (corner.x + ((float) (this.bottomRightIcon.getWidth() / 2)));
            y = touchY - (corner.y + ((float) (this.bottomRightIcon.getHeight() / 2)));
        }
        float distance = (float) Math.sqrt((double) ((x * x) + (y * y)));
        if (distance < 0.0f) {
            distance *= -1.0f;
        }
        // A touch 50 px across and 40 px down from the reference point is about 64 px away, so it
        // hits.
        return distance <= 70.0f;
    }

    /**
     * The topLeft icon always comes from a fixed resource; the other three come from the
     * arguments.
     */
    public StickerView(Context context, Bitmap stickerBitmap, int centerX, int centerY, Bitmap scaleIcon, Bitmap rotateIcon, Bitmap flipIcon) {
        this.context = context;
        this.strokePaint.setColor(-1);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeWidth(2.0f);
        this.borderPaint.setColor(Color.parseColor("#ff048cff"));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setStrokeWidth(1.0f);
        int bitmap_size = FileUriHelper.dpToPx(context, 120.0f);
        this.bitmap = Bitmap.createBitmap(bitmap_size, bitmap_size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        // If either side of the image reaches the square's size, the image is stretched to fill
        // the square without keeping its aspect ratio. Otherwise it is drawn centered at its own
        // size: with a 360 px square, a 100x200 image lands at (130, 80).
        if (bitmap_size <= stickerBitmap.getWidth() || bitmap_size <= stickerBitmap.getHeight()) {
            canvas.drawBitmap(stickerBitmap, null, new RectF(0.0f, 0.0f, (float) bitmap_size, (float) bitmap_size), null);
        } else {
            canvas.drawBitmap(stickerBitmap, (float) ((bitmap_size - stickerBitmap.getWidth()) / 2), (float) ((bitmap_size - stickerBitmap.getHeight()) / 2), null);
        }
        this.baseSize = centerX;
        this.position.x = centerX;
        this.position.y = centerY;
        this.topLeftIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.store_drawable_07ab);
        this.topRightIcon = flipIcon;
        this.bottomRightIcon = scaleIcon;
        this.bottomLeftIcon = rotateIcon;
    }

    /**
     * width and height record the square bitmap's size; contentWidth and contentHeight are not
     * written. On a JSONException, the object is returned with whatever keys were already set.
     */
    public static JSONObject toJson(StickerView instance) {
        JSONObject data = new JSONObject();
        try {
            data.put("isLiveSticker", instance.liveSticker);
            data.put("name", instance.name);
            data.put("position_x", instance.position.x);
            data.put("position_y", instance.position.y);
            data.put("rotation", (double) instance.rotation);
            data.put("scale", (double) instance.scale);
            data.put("center_rotation", (double) instance.centerRotation);
            data.put("flip_horizontal", instance.flipHorizontal);
            data.put("flip_vertical", instance.flipVertical);
            data.put("width", instance.getWidth());
            data.put("height", instance.getHeight());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public final void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Ignores any scale that would make either side shorter than 35 px. For a 360 px bitmap, 0.09
     * gives 32.4 and leaves the scale unchanged.
     */
    public final void setScale(float scale) {
        if (getWidth() * scale >= 35.0f && getHeight() * scale >= 35.0f) {
            this.scale = scale;
            updateBounds();
        }
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * xval and yval are the half extents of the scaled box. A 360x360 bitmap at scale 1 gives
     * radius about 254.6 and centerRotation 45.
     */
    public final void updateBounds() {
        double xval = getWidth() * this.scale / 2.0f;
        double yval = getHeight() * this.scale / 2.0f;
        this.radius = (float) Math.sqrt((xval * xval) + (yval * yval));
        this.centerRotation = (float) Math.toDegrees(Math.atan(yval / xval));
    }

    /**
     * The outer save records the canvas state. restoreToCount after the catch undoes the
     * translation and scale even if drawing throws.
     */
    public final void draw(Canvas canvas) {
        int save = canvas.save();
        try {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            canvas.translate(this.position.x, this.position.y);
            canvas.scale(this.scale, this.scale);
            int save1 = canvas.save();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            canvas.rotate(this.rotation);
            // Flipping after rotate mirrors the sticker in its own rotated frame. The bitmap is
            // then drawn centered on the origin; integer division drops half a pixel for odd
            // sizes.
            canvas.scale(this.flipHorizontal ? -1.0f : 1.0f, this.flipVertical ? -1.0f : 1.0f);
            canvas.drawBitmap(this.bitmap, (float) ((-getWidth()) / 2), (float) ((-getHeight()) / 2), null);
            canvas.restoreToCount(save1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        canvas.restoreToCount(save);
    }

    public final void drawScaled(Bitmap bitmap, Canvas canvas) {
        int save = canvas.save();
        try {
            // The target bitmap is used only for its width. If the editor canvas was 1080 px wide,
            // baseSize is 540, so a 2160 px target gives ratio 2: position (300, 400) maps to
            // (600, 800) and the scale doubles.
            float ratio = bitmap.getWidth() / 2.0f / this.baseSize;
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            canvas.translate(this.position.x * ratio, this.position.y * ratio);
            canvas.scale(this.scale * ratio, this.scale * ratio);
            int save1 = canvas.save();
            canvas.rotate(this.rotation);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            canvas.scale(this.flipHorizontal ? -1.0f : 1.0f, this.flipVertical ? -1.0f : 1.0f);
            canvas.drawBitmap(this.bitmap, (float) ((-getWidth()) / 2), (float) ((-getHeight()) / 2), null);
            canvas.restoreToCount(save1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        canvas.restoreToCount(save);
    }

    public final int getContentHeight() {
        return this.contentHeight;
    }

    public final int getContentWidth() {
        return this.contentWidth;
    }

    public final int getHeight() {
        if (this.bitmap != null) {
            return this.bitmap.getHeight();
        }
        return 0;
    }

    public final Boolean getLiveSticker() {
        return this.liveSticker;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Callers that change the returned Point move the sticker directly.
     */
    public final Point getPosition() {
        return this.position;
    }

    public final Point getCenter() {
        return this.position;
    }

    public final float getRotation() {
        return this.rotation;
    }

    public final float getScale() {
        return this.scale;
    }

    public final int getWidth() {
        if (this.bitmap != null) {
            return this.bitmap.getWidth();
        }
        return 0;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final boolean isFlipHorizontal() {
        return this.flipHorizontal;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    /**
     * The corners follow the move because rotatedCorner adds position; updateBounds itself does
     * not read position.
     */
    public final void translate(int dx, int dy) {
        this.position.x +=  dx;
        this.position.y += dy;
        updateBounds();
    }

    public final void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

    public final void setLiveSticker(Boolean liveSticker) {
        this.liveSticker = liveSticker;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
