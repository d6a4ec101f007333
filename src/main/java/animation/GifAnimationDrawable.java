/*
 * Animates a sprite on a canvas as a live effect. setItem must run first: it decodes every frame
 * into a Bitmap list, either from one GIF or from separate resources, and builds a table of
 * cumulative frame start times plus one PointF per copy to draw. Each draw call derives the
 * elapsed time from the wall clock, looks up the frame whose range covers it, and draws that frame
 * at every point within the surface size stored by onSurfaceChanged. destroy drops the frame and
 * point lists, so no draw or setItem call may follow it.
 */
package animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import app.effect.EffectItem;

import app.effect.LiveEffect;

import pl.droidsonroids.gif.GifDrawable;

public final class GifAnimationDrawable extends LiveEffect {
    private ArrayList<Bitmap> frames;
    private int duration;
    /**
     * Cumulative start time of each frame in ms, plus one extra slot holding the end of the last
     * frame.
     */
    private int[] frameOffsets;
    private int elapsed;
    private int width;
    private int height;
    private float offsetY;
    private RectF destRect;
    private Rect srcRect;
    private ArrayList<PointF> points;
    private Context context;
    private GifAnimationConfig config;
    /**
     * True on the draw that starts a new ten-second cycle; exposed through isRestarting.
     */
    private boolean restarting;
    private boolean finished;
    /**
     * Wall-clock start of the current pass through the frames; 0 makes the next draw start a new
     * pass.
     */
    private long startTime;
    /**
     * Start of the current ten-second cycle; 0 means the next draw starts one.
     */
    private long cycleStartTime;

    @Override
    public final void draw(Canvas canvas) {
        // Timing runs only after setItem has produced a positive duration; otherwise elapsed stays
        // 0 and frame 0 is shown.
        if (this.duration > 0) {
            if (this.startTime == 0L) {
                this.startTime = System.currentTimeMillis();
            }

            this.elapsed = (int) (System.currentTimeMillis() - this.startTime);
            // Wraps the animation: with a 450 ms duration, a draw at 460 ms resets elapsed to 0
            // and shows frame 0, and the next draw restarts the clock.
            if (this.elapsed > this.duration) {
                this.elapsed = 0;
                this.startTime = 0L;
            }

            if (this.cycleStartTime == 0L) {
                this.cycleStartTime = System.currentTimeMillis();
            }

            boolean restart;
            // A restart is flagged only after more than 10,000 ms and only while frame 0 is
            // showing, so the cycle boundary falls at the start of the animation.
            if ((int) (System.currentTimeMillis() - this.cycleStartTime) > 10000 && this.getCurrentFrameIndex() == 0) {
                restart = true;
            } else {
                restart = false;
            }

            this.restarting = restart;
            if (this.restarting) {
                this.cycleStartTime = 0L;
            }
        }

        if (this.frameOffsets != null && this.frames.size() > 0) {
            int frameIndex = this.getCurrentFrameIndex();
            Bitmap bitmap;
            // frames can hold fewer bitmaps than the offset table when decoding stopped on an
            // error, so a missing frame draws nothing.
            if (frameIndex < this.frames.size()) {
                bitmap = this.frames.get(frameIndex);
            } else {
                bitmap = null;
            }

            if (bitmap != null) {
                this.srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Each copy is 130 px wide and keeps the bitmap's aspect ratio: a 260×200 bitmap
                // draws at 130×100.
                float drawWidth = 130;
                float drawHeight = 1.0F * drawWidth / (float) bitmap.getWidth() * (float) bitmap.getHeight();

                int slot = 0;
                for (PointF point : this.points) {
                    // points without both coordinates set fall back to evenly spaced positions
                    ++slot;
                    // Slot k of n sits at width·k/(n+1), so two copies on a 1080 px surface center
                    // at 360 and 720; the default bottom edge is at mid-height.
                    float centerX = (float) this.width * slot / (this.points.size() + 1);
                    float bottomY = (float) this.height / 2.0F;
                    float x = point.x;
                    if (x != 0.0F) {
                        float y = point.y;
                        if (y != 0.0F) {
                            bottomY = y;
                            centerX = x;
                        }
                    }

                    float halfWidth = drawWidth / 2.0F;
                    // The point marks the copy's bottom center, and offsetY shifts the whole rect
                    // down.
                    this.destRect.set(centerX - halfWidth, bottomY - drawHeight + this.offsetY, centerX + halfWidth, bottomY + this.offsetY);
                    // Copies lying wholly left or right of the surface are skipped; before
                    // onSurfaceChanged the width is 0, so nothing is drawn.
                    if (this.destRect.right > 0.0F && this.destRect.left < (float) this.width) {
                        canvas.drawBitmap(bitmap, this.srcRect, this.destRect, null);
                    }
                }
            }
        }

    }

    @Override
    public final void onSurfaceCreated() {
    }

    @Override
    public final void onSurfaceChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final void setItem(EffectItem item) {
        this.config = (GifAnimationConfig) item;
        // One-shot configs supply a single GIF resource; the others supply parallel arrays of
        // resources and durations.
        if (this.config.isOneShot()) {
            int gifResId = this.config.getPlaceholderResId();
            this.frames.clear();

            try {
                GifDrawable gif = new GifDrawable(this.context.getResources(), gifResId);
                int frameCount = gif.getNumberOfFrames();
                // In this branch the total comes from the GIF itself rather than from summing the
                // offset table.
                this.duration = gif.getDuration();
                this.frameOffsets = new int[frameCount + 1];

                int next;
                for (int frame = 0; frame < frameCount; frame = next) {
                    if (frame == 0) {
                        this.frameOffsets[frame] = 0;
                    }

                    int offset = this.frameOffsets[frame];
                    int[] offsets = this.frameOffsets;
                    next = frame + 1;
                    // Each slot is the previous start plus this frame's duration: durations 100,
                    // 150 and 200 give offsets 0, 100, 250 and 450.
                    offsets[next] = offset + gif.getFrameDuration(frame);
                    this.frames.add(gif.seekToFrameAndGet(frame));
                }

                gif.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Error e) {
                // Errors thrown while decoding are reported to Umeng analytics instead of
                // propagating, and the frames decoded so far stay in the list.
                MobclickAgent.reportError(this.context, e);
            }
        } else {
            int[] resIds = this.config.getFrameResIds();
            int[] frameDurations = this.config.getFrameDurations();
            this.frames.clear();
            int length = resIds.length;
            this.frameOffsets = new int[length + 1];

            int next;
            for (int frame = 0; frame < length; frame = next) {
                if (frame == 0) {
                    this.frameOffsets[frame] = 0;
                }

                int offset = this.frameOffsets[frame];
                int[] offsets = this.frameOffsets;
                next = frame + 1;
                offsets[next] = offset + frameDurations[frame];
                Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), resIds[frame]);
                // The decoded resource is replaced by a mutable ARGB_8888 copy.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                this.frames.add(bitmap);
            }

            // Here the duration is the last offset, the sum of all frame durations.
            this.duration = this.frameOffsets[length];
        }

        // Each repeat gets a point at (0,0), which makes draw use the evenly spaced layout until a
        // caller moves it through getPoints.
        int pointCount = this.config.getRepeatCount();
        this.points.clear();

        for (int i = 0; i < pointCount; ++i) {
            this.points.add(new PointF());
        }

        // finished simply mirrors the config's autoPlay flag.
        this.finished = this.config.isAutoPlay();
        // The config's delay becomes the vertical pixel offset that draw adds.
        this.offsetY = (float) this.config.getDelay();
    }

    @Override
    public final void destroy() {
        this.context = null;
        this.config = null;
        this.frames.clear();
        this.frames = null;
        this.points.clear();
        this.points = null;
    }

    public GifAnimationDrawable(Context context) {
        this.context = context;
        this.frames = new ArrayList<>();
        this.destRect = new RectF();
        this.srcRect = new Rect();
        this.points = new ArrayList<>();
    }

    // finds the frame whose time range contains the elapsed time
    private int getCurrentFrameIndex() {
        int index = 0;
        int[] offsets = this.frameOffsets;
        // A table of two or fewer entries (zero or one frame) always yields frame 0.
        if (offsets != null && offsets.length > 2) {
            for (int i = 0; i < this.frameOffsets.length - 1; ++i) {
                offsets = this.frameOffsets;
                if (this.elapsed == offsets[0]) {
                    index = i;
                    break;
                }

                // Because offsets[0] is 0, this picks the first frame whose end is at or past
                // elapsed: with offsets 0, 100, 250, 450, elapsed 100 gives frame 0 and elapsed
                // 120 gives frame 1. If no range matches, the result stays 0.
                if (this.elapsed == offsets[i + 1] || this.elapsed > offsets[0] && this.elapsed < offsets[i + 1]) {
                    index = i;
                    break;
                }
            }

            return index;
        } else {
            return index;
        }
    }

    /**
     * Returns the live list, so giving a point a nonzero x and y moves that copy on the next draw.
     */
    public final ArrayList<PointF> getPoints() {
        return this.points;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final boolean isRestarting() {
        return this.restarting;
    }
}
