/*
 * Draws a background bitmap stretched into a fixed bounds Rect, with a list of StickerView items
 * over it. List order is paint order, and the locked flag marks the selected sticker. A touch
 * picks the topmost hit, moves it to the end of the list and clears every other flag. One finger
 * drags the selection, or uses its controls to delete, flip, or rotate and scale it; two fingers
 * pinch it. Static loaders rebuild state from a one-line JSON file, saveToFile writes that file on
 * a background thread, and the render methods flatten stickers onto a copy of the background.
 */
package sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;

import com.dravinor.launcher.R;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.diy.RenmeRiaFiles;
import app.diy.ToastUtil;
import app.wallpaper3.StickerView;

public final class StickerLoader extends View {
    private Context context;
    /**
     * Paint order runs first to last, so the end of the list is on top. addSticker caps the list
     * at ten entries; the loaders and removeSticker go through the same list.
     */
    private ArrayList stickers = new ArrayList();
    private Bitmap background;
    /**
     * Area the background is stretched into, and the region a dragged sticker's centre must stay
     * inside.
     */
    private Rect bounds;
    private Paint paint = new Paint();
    /**
     * addSticker clears the list before adding only while this is false; allowClear sets it to
     * true.
     */
    private boolean keepStickers = true;
    /**
     * When true, onTouchEvent consumes every event without changing anything.
     */
    private Boolean locked = false;
    /**
     * Both flags are cleared on ACTION_DOWN, and at most one is then set; both are cleared on
     * ACTION_UP. Together they decide what a single-finger ACTION_MOVE does.
     */
    private boolean dragging = false;
    private boolean rotating = false;
    /**
     * Gesture baseline captured on ACTION_DOWN at the rotate control or on ACTION_POINTER_DOWN.
     * Each move scales and rotates against these values, not against the previous event.
     */
    private float startDistance = 0.0f;
    private float startScale = 0.0f;
    private float startRotation = 0.0f;
    private float startAngle = 0.0f;
    /**
     * Last integer touch point of a drag; each move applies only the difference since this point.
     */
    private Point lastTouch = new Point(0, 0);
    float lastDistance;

    /**
     * Bounds start at the origin with the given size, which need not match the bitmap's own size.
     */
    public StickerLoader(Context context, Bitmap background, int width, int height) {
        super(context);
        this.context = context;
        this.background = background;
        this.bounds = new Rect(0, 0, width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming to this View while it is ignored.
        if (locked) return true;

        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = false;
                    rotating = false;
                    int idx = -1;
                    // Scans from the end so the topmost sticker under the finger wins. A hit on
                    // the body or on control 3, 2 or 4 selects it. Moving it to the end both
                    // raises it to the top and gives idx its new index.
                    for (int i = stickers.size() - 1; i >= 0; i--) {
                        StickerView sticker = (StickerView) stickers.get(i);
                        if (sticker.containsPoint(event.getX(), event.getY()) ||
                                sticker.hitsControl(event.getX(), event.getY(), 3) ||
                                sticker.hitsControl(event.getX(), event.getY(), 2) ||
                                sticker.hitsControl(event.getX(), event.getY(), 4)) {
                            sticker.setLocked(true);
                            stickers.remove(i);
                            stickers.add(sticker);
                            idx = stickers.size() - 1;
                            System.currentTimeMillis();
                            break;
                        }
                    }
                    if (idx < 0) {
                        for (int i = stickers.size() - 1; i >= 0; i--) {
                            StickerView sticker = (StickerView) stickers.get(i);
                            if (sticker.containsPoint(event.getX(), event.getY()) ||
                                    sticker.hitsControl(event.getX(), event.getY(), 3) ||
                                    sticker.hitsControl(event.getX(), event.getY(), 2) ||
                                    sticker.hitsControl(event.getX(), event.getY(), 4)) {
                                sticker.setLocked(true);
                                stickers.remove(i);
                                stickers.add(sticker);
                                idx = stickers.size() - 1;
                                break;
                            }
                        }
                    }

                    // After this loop at most one sticker, the one just raised, is locked. A touch
                    // on empty space leaves none locked.
                    for (int i = 0; i < stickers.size(); i++) {
                        StickerView sticker = (StickerView) stickers.get(i);
                        if (i != idx) {
                            sticker.setLocked(false);
                        }
                    }

                    StickerView selected = getSelectedSticker();
                    if (selected != null) {
                        // Checks run in the order control 2, control 4, control 3, then the body,
                        // so a point hitting several takes the first. Control 2 removes the
                        // sticker, 4 toggles its horizontal flip, 3 starts a rotate-and-scale, and
                        // the body starts a drag.
                        if (selected.hitsControl(event.getX(), event.getY(), 2)) {
                            stickers.remove(selected);
                        } else if (selected.hitsControl(event.getX(), event.getY(), 4)) {
                            selected.setFlipHorizontal(!selected.isFlipHorizontal());
                        } else if (selected.hitsControl(event.getX(), event.getY(), 3)) {
                            rotating = true;
                            float dx = event.getX() - selected.getPosition().x;
                            float dy = event.getY() - selected.getPosition().y;
                            // Arguments are swapped relative to the usual atan2(y, x), so this
                            // angle is measured from the y axis. The move handler uses the same
                            // form, so only differences between the two angles matter.
                            startAngle = (float) Math.toDegrees(Math.atan2(dx, dy));
                            startRotation = selected.getRotation();
                            startDistance = lastDistance = (float) Math.sqrt(dx * dx + dy * dy);
                            startScale = selected.getScale();
                        } else if (selected.containsPoint(event.getX(), event.getY())) {
                            dragging = true;
                            lastTouch.x = (int) event.getX();
                            lastTouch.y = (int) event.getY();
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    dragging = false;
                    rotating = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        // Deltas come from truncated integer coordinates. lastTouch advances on
                        // every move, even when the step below is refused.
                        int dx = (int) event.getX() - lastTouch.x;
                        int dy = (int) event.getY() - lastTouch.y;
                        lastTouch.x = (int) event.getX();
                        lastTouch.y = (int) event.getY();

                        StickerView sticker = getSelectedSticker();
                        Point pos = sticker.getCenter();
                        int newX = pos.x + dx;
                        int newY = pos.y + dy;
                        // The step is applied only if the new centre stays within bounds,
                        // inclusive. A refused step is dropped, not clipped: with bounds right
                        // 1080, a centre at 1075 and dx 10 gives 1085, so nothing moves.
                        if (newX >= bounds.left && newX <= bounds.right &&
                                newY >= bounds.top && newY <= bounds.bottom) {
                            sticker.translate(dx, dy);
                        }
                    }
                    if (rotating) {
                        StickerView sticker = getSelectedSticker();
                        float dx = event.getX() - sticker.getPosition().x;
                        float dy = event.getY() - sticker.getPosition().y;
                        lastDistance = (float) Math.sqrt(dx * dx + dy * dy);
                        float angle = (float) Math.toDegrees(Math.atan2(dx, dy));
                        // Scale is proportional to the finger's distance from the sticker's
                        // position compared with the start. For example, 100 growing to 150 pixels
                        // with start scale 1 gives 1.5.
                        float scale = (lastDistance / startDistance) * startScale;
                        float rotation = Math.round((startRotation + (startAngle - angle)) / 1.0f);
                        sticker.setScale(scale);
                        // Rotation is rounded to whole degrees, and % keeps the sign of its left
                        // operand, so stored rotations fall between -359 and 359.
                        sticker.setRotation(rotation % 360);
                    }
                    break;
            }
            // Cancels any pending long-press detection on this View after every single-finger
            // event.
            cancelLongPress();
        } else {
            // Masking strips the pointer-index bits, so ACTION_POINTER_DOWN matches whichever
            // finger arrives second.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Only pointers 0 and 1 are read; a third finger does not affect distance or
                    // angle.
                    float dx5 = event.getX(1) - event.getX(0);
                    float dy5 = event.getY(1) - event.getY(0);
                    startDistance = lastDistance = (float) Math.sqrt(dx5 * dx5 + dy5 * dy5);
                    startAngle = (float) Math.toDegrees(Math.atan2(dx5, dy5));

                    // The baseline comes from the first locked sticker. If none is locked,
                    // startScale and startRotation keep their previous values.
                    for (StickerView s : (ArrayList<StickerView>) stickers) {
                        if (s.isLocked()) {
                            startScale = s.getScale();
                            startRotation = s.getRotation();
                            break;
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    float dx6 = event.getX(1) - event.getX(0);
                    float dy6 = event.getY(1) - event.getY(0);
                    lastDistance = (float) Math.sqrt(dx6 * dx6 + dy6 * dy6);
                    float scale2 = (lastDistance / startDistance) * startScale;
                    float angle2 = (float) Math.toDegrees(Math.atan2(dx6, dy6));
                    float rot = Math.round((startRotation + (startAngle - angle2)) / 1.0f);

                    // Only the first selected sticker follows the pinch gesture.
                    for (StickerView s : (ArrayList<StickerView>) stickers) {
                        // A pinch scale outside the open range 0.1 to 10 leaves the sticker
                        // unchanged for that event.
                        if (s.isLocked() && scale2 < 10.0f && scale2 > 0.1f) {
                            // Each event applies either scale or rotation, never both. The scale
                            // change doubled is compared with the rotation change in degrees:
                            // scale 1 to 1.3 gives 0.6, so any turn over 0.6 degrees wins and only
                            // rotation is set.
                            if (Math.abs((scale2 - s.getScale()) * 2.0) > Math.abs(rot - s.getRotation())) {
                                s.setScale(scale2);
                            } else {
                                s.setRotation(rot % 360.0f);
                            }
                            break;
                        }
                    }
                    break;
            }
        }
        // Every event triggers a redraw. Returning true keeps the rest of the gesture coming to
        // this View.
        invalidate();
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Returns the first locked sticker in list order, or null. The move handlers use the result
     * without a null check, since dragging and rotating are only set after a sticker was found
     * here.
     */
    private StickerView getSelectedSticker() {
        for (StickerView sticker : (ArrayList<StickerView>) stickers) {
            if (sticker.isLocked()) {
                return sticker;
            }
        }
        return null;
    }

    /**
     * Reads only the first line of the file, which matches what saveToFile writes, since
     * JSONObject.toString puts everything on one line. Read errors are swallowed and leave
     * jsonLine null for the JSONObject constructor.
     */
    public static StickerLoader loadFromFile(Context context, int width, int height, String jsonName) throws Exception {
        File file = new File(jsonName);
        String jsonLine = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            jsonLine = reader.readLine();
        } catch (Exception ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {}
            }
        }

        JSONObject jsonObject = new JSONObject(jsonLine);
        String imgPath = androidx.appcompat.view.a_2.h(jsonObject.optString("imgPath"), ".png");
        Bitmap bitmap = null;

        String cacheDir = RenmeRiaFiles.ROOT_DIR;
        File imgFile = new File(imgPath);
        // decodeFile returns null on a bad image, so the current wallpaper is used both when the
        // file is missing and when it fails to decode.
        if (imgFile.exists()) {
            bitmap = BitmapFactory.decodeFile(imgPath);
        }

        if (bitmap == null) {
            bitmap = RenmeRiaFiles.getCurrentWallpaperBitmap(context);
        }

        context.getResources().getDisplayMetrics();
        StickerLoader loader = new StickerLoader(context, bitmap, width, height);
        JSONArray stickersArray = jsonObject.optJSONArray("stickers");
        // Each sticker goes through addSticker, so only the first ten are kept and the last one
        // added ends up selected.
        for (int i = 0; i < stickersArray.length(); i++) {
            StickerView sticker = StickerView.fromJson(context, stickersArray.optJSONObject(i), width, height);
            loader.addSticker(sticker);
        }
        return loader;
    }

    /**
     * Same one-line read as loadFromFile, but this loads no background and returns only stickers
     * whose getLiveSticker is true. There is no ten-sticker limit here.
     */
    public static ArrayList loadStickers(Context context, int width, int height, String jsonName) throws Exception {
        ArrayList list = new ArrayList();
        File file = new File(jsonName);
        String jsonLine = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            jsonLine = reader.readLine();
        } catch (Exception ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {}
            }
        }

        JSONObject jsonObject = new JSONObject(jsonLine);
        JSONArray stickersArray = jsonObject.optJSONArray("stickers");
        for (int i = 0; i < stickersArray.length(); i++) {
            StickerView sticker = StickerView.fromJson(context, stickersArray.optJSONObject(i), width, height);
            if (sticker.getLiveSticker()) {
                list.add(sticker);
            }
        }
        return list;
    }

    /**
     * The new sticker goes on top and becomes the only locked one. With ten already present, a
     * toast is shown and the sticker is not added.
     */
    public void addSticker(StickerView sticker) {
        if (!keepStickers && stickers != null) {
            stickers.clear();
        }
        if (stickers.size() >= 10) {
            ToastUtil.makeToast(getContext(), R.string.store_string_04df, 0).show();
            return;
        }
        sticker.setLocked(true);
        for (int i = 0; i < stickers.size(); i++) {
            StickerView s = (StickerView) stickers.get(i);
            s.setLocked(false);
        }
        stickers.add(sticker);
        invalidate();
    }

    @SuppressLint("StaticFieldLeak")
    public void saveToFile(String fileName) throws IOException {
        // Runs on the thread pool. This method returns before the file is written, and failures
        // are only printed. The sticker list is copied first so later edits do not affect the save.
        final ArrayList snapshot = new ArrayList(stickers);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                JSONObject json = new JSONObject();
                JSONArray stickersJson = new JSONArray();
                Iterator it = snapshot.iterator();
                while (it.hasNext()) {
                    StickerView sticker = (StickerView) it.next();
                    JSONObject stickerJson = StickerView.toJson(sticker);
                    try {
                        // Every entry records the current bounds size alongside the fields
                        // StickerView.toJson writes.
                        stickerJson.put("contentWidth", bounds.width());
                        stickerJson.put("contentHeight", bounds.height());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    stickersJson.put(stickerJson);
                }

                try {
                    // name and imgPath put the same fileName under two different directories.
                    // loadFromFile reads imgPath back, together with ".png", to find the
                    // background.
                    json.put("name", RenmeRiaFiles.diyJsonDir + File.separator + fileName);
                    json.put("imgPath", RenmeRiaFiles.originalDir + File.separator + fileName);
                    json.put("stickers", stickersJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An existing file is deleted and recreated; otherwise its parent directories are
                // created first.
                File jsonFile = new File(RenmeRiaFiles.diyJsonDir + File.separator + fileName);
                if (!jsonFile.exists()) {
                    jsonFile.getParentFile().mkdirs();
                } else {
                    jsonFile.delete();
                }

                try {
                    jsonFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    FileOutputStream fos = new FileOutputStream(jsonFile);
                    // getBytes uses the platform default charset. A write failure is only printed,
                    // and the method still returns null.
                    fos.write(json.toString().getBytes());
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public Bitmap getBackgroundBitmap() {
        return background;
    }

    public void setBackground(Bitmap background) {
        this.background = background;
        invalidate();
    }

    public ArrayList getStickers() {
        return stickers;
    }

    public Bitmap renderAll() {
        // Draws on a mutable ARGB_8888 copy, so the background bitmap itself is unchanged. The
        // copy keeps the bitmap's own size, not the bounds size.
        Bitmap renderBitmap = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(renderBitmap);
        getResources().getDisplayMetrics();
        canvas.clipRect(new Rect(0, 0, renderBitmap.getWidth(), renderBitmap.getHeight()));

        for (StickerView sticker : (ArrayList<StickerView>) stickers) {
            if (sticker != null) {
                // Each sticker's selection flag is cleared before drawing, so the on-screen
                // selection is gone after rendering.
                sticker.setLocked(false);
                sticker.drawScaled(renderBitmap, canvas);
            }
        }
        return renderBitmap;
    }

    /**
     * Returns stickers whose getLiveSticker is true, in paint order; renderUnflagged draws exactly
     * the others.
     */
    public ArrayList getFlaggedStickers() {
        ArrayList flagged = new ArrayList();
        for (StickerView sticker : (ArrayList<StickerView>) stickers) {
            if (sticker != null && sticker.getLiveSticker()) {
                flagged.add(sticker);
            }
        }
        return flagged;
    }

    /**
     * Complement of getFlaggedStickers: only stickers whose getLiveSticker is false are painted,
     * also clearing their selection.
     */
    public Bitmap renderUnflagged() {
        Bitmap renderBitmap = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(renderBitmap);
        getResources().getDisplayMetrics();
        canvas.clipRect(new Rect(0, 0, renderBitmap.getWidth(), renderBitmap.getHeight()));

        for (StickerView sticker : (ArrayList<StickerView>) stickers) {
            if (sticker != null && !sticker.getLiveSticker()) {
                sticker.setLocked(false);
                sticker.drawScaled(renderBitmap, canvas);
            }
        }
        return renderBitmap;
    }

    public void removeSticker(StickerView sticker) {
        // A sticker not in the list leaves it unchanged, though the View still redraws.
        stickers.remove(sticker);
        invalidate();
    }

    public void allowClear() {
        keepStickers = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(background, 0.0f, 0.0f, paint);
        canvas.drawBitmap(background, null, bounds, null);

        // Stickers are drawn in list order, so later ones cover earlier ones.
        for (StickerView sticker : (ArrayList<StickerView>) stickers) {
            if (sticker != null) {
                sticker.draw(canvas);
            }
        }

        // Controls are drawn in a second pass, so they stay above every sticker, not just the ones
        // before the selection.
        for (StickerView sticker : (ArrayList<StickerView>) stickers) {
            if (sticker != null && sticker.isLocked()) {
                sticker.setLocked(true);
                sticker.drawControls(canvas);
            }
        }
    }
}
