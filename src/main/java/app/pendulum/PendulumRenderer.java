/*
 * Runs a live wallpaper effect that loads the configured pictures as balls hanging from the top
 * edge and animates them from the wall clock on each draw. setItem decodes the pictures and sets
 * the scale, onSurfaceChanged supplies the size, and initBalls lays out the balls once both are
 * known. Each draw advances a four-second cycle, swings the end balls through keyframe
 * interpolators and rocks the middle ones a little. The whole scene fades in or out as onPageShown
 * decides whether the current page shows it. After destroy drops the context, touches and page
 * changes are ignored.
 */
package app.pendulum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import app.effect.EffectItem;
import app.effect.KeyframeInterpolator;
import app.util.WallpaperUtils;
import app.effect.LiveEffect;

/**
 * The pendulums photo effect: the chosen pictures hang on ropes from the top of the screen and
 * swing like a Newton's cradle; the end balls take turns, the middle ones sway. Tapping a ball
 * opens a picture viewer.
 */
public final class PendulumRenderer extends LiveEffect {
    /**
     * One full swing cycle; draw restarts the clock once more than this has passed.
     */
    private static final int CYCLE_MS = 4000;
    private static final int FADE_MS = 500;

    /**
     * Position and motion of one ball; startY is never assigned, so every rope hangs from y = 0.
     */
    private static final class Ball {
        float startX, startY, centerX, centerY;
        float swingAngle;
        final RectF bound = new RectF();
        /**
         * Degrees a middle ball turns per frame; whenever both end balls are near rest it is
         * re-picked between 0.02 and 0.05.
         */
        float shakeStep = 0.1f;
        /**
         * True while the ball moves right, that is while its angle falls, since a larger angle
         * moves the centre left.
         */
        boolean right;

        void updateShakeAngle() {
            // Past plus or minus 2 degrees the direction flips, so a middle ball rocks between
            // those limits, overshooting by at most one step.
            if (swingAngle > 2.0f) {
                right = false;
            } else if (swingAngle < -2.0f) {
                right = true;
            }
            swingAngle = right ? swingAngle + shakeStep : swingAngle - shakeStep;
        }
    }

    private Context context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<Ball> balls = new ArrayList<>();
    private final ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private final Matrix matrix = new Matrix();
    private final Random random = new Random();
    private final KeyframeInterpolator swing;
    private final KeyframeInterpolator singleSwing;
    private PendulumConfig config;
    private int width, height, lineHeight, count, ballWidth;
    private float scale = 1;
    private long startTime;
    private boolean fadingIn, fadingOut;
    private long fadeStartTime;
    private float fadeAlpha = 1;

    public PendulumRenderer(Context context) {
        this.context = context;
        // draw multiplies this output by 15 to get degrees, so the keyframes of plus or minus 1
        // become swings of plus or minus 15 degrees.
        swing = new KeyframeInterpolator(0f, 1f, 0f, -1f, 0f);
        swing.setInterpolatorAt(new DecelerateInterpolator(), 0);
        swing.setInterpolatorAt(new AccelerateInterpolator(), 1);
        swing.setInterpolatorAt(new DecelerateInterpolator(), 2);
        swing.setInterpolatorAt(new AccelerateInterpolator(), 3);
        // A lone ball swings from one side to the other and back, instead of passing through rest
        // as the cradle curve does.
        singleSwing = new KeyframeInterpolator(-1f, 1f, -1f);
        singleSwing.setInterpolators(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void setItem(EffectItem item) {
        config = (PendulumConfig) item;
        String[] paths = config.getPicturePaths(context);
        // Without pictures the ones loaded before stay.
        if (paths != null && paths.length > 0) {
            bitmaps.clear();
            for (String path : paths) {
                // Missing files and pictures that fail to decode are skipped, so count can be
                // smaller than the number of paths.
                if (path != null && new File(path).exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        bitmaps.add(bitmap);
                    }
                }
            }
            count = bitmaps.size();
        }
        // Scale and layout refresh even when no new pictures came in.
        scale = config.getScale(context);
        initBalls();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Layout is redone only when the size really changes, so repeated calls keep the swing
        // state.
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            initBalls();
        }
    }

    /** Page change: shown on every page (-2), on the last page (-1) or on one page index. */
    @Override
    public void onPageShown(int pageIndex, int lastPageIndex) {
        if (config == null || context == null) {
            return;
        }
        int screen = WallpaperUtils.getPictureEffectDisplayScreen(context, config.getName());
        // With screen 3, the effect shows only on page 3; with screen -1 and last page 4, it shows
        // only on page 4.
        boolean shown = screen == -2 || (screen == -1 ? pageIndex == lastPageIndex : screen == pageIndex);
        if (shown) {
            fadeIn();
        } else {
            fadeOut();
        }
    }

    @Override
    public void onTouchDown(float x, float y, int[] location) {
        // Touches are ignored while the scene is fully faded out or after destroy.
        if (fadeAlpha == 0 || context == null) {
            return;
        }
        // Subtracting location puts the touch in the same coordinates as the ball bounds.
        x -= location[0];
        y -= location[1];
        for (Ball ball : balls) {
            if (ball.bound.contains(x, y)) {
                // The intent names only a type and no picture; any failure to start is swallowed,
                // and the touch still ends here.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (Exception ignored) {
                }
                return;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // A startTime of 0 marks a new cycle: it is set on the first draw and after each restart.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        long time = System.currentTimeMillis() - startTime;
        // Past the cycle, time restarts at 0, so progress stays within 0 to 1.
        if (time > CYCLE_MS) {
            startTime = 0;
            time = 0;
        }
        float progress = (float) time / CYCLE_MS;
        if (!balls.isEmpty()) {
            // updateSwingAngle reads balls.get(0), so it needs at least one ball.
            updateSwingAngle(15 * (count == 1 ? singleSwing : swing).getInterpolation(progress));
        }
        // The fade advances even when there are no pictures to draw.
        updateFade();
        if (bitmaps.isEmpty()) {
            return;
        }
        for (int i = 0; i < balls.size(); i++) {
            Ball ball = balls.get(i);
            paint.setColor(Color.GRAY);
            // The alpha also fades the pictures, since the same paint draws them.
            paint.setAlpha((int) (255 * fadeAlpha));
            canvas.drawLine(ball.startX, ball.startY, ball.centerX, ball.centerY, paint);
            // Pictures are drawn only when every ball has one; otherwise only the ropes show.
            if (bitmaps.size() == balls.size()) {
                Bitmap bitmap = bitmaps.get(i);
                // Both axes scale by the width, keeping the picture's proportions.
                float s = ballWidth / (float) bitmap.getWidth();
                // A 500x400 picture with ballWidth 166 gives s = 0.332 and half sizes of 83 by
                // 66.4.
                float hw = s * bitmap.getWidth() / 2f;
                float hh = s * bitmap.getHeight() / 2f;
                matrix.setScale(s, s);
                // Rotating about the scaled picture's centre and then moving that centre onto the
                // ball turns the picture in place with its rope.
                matrix.postRotate(ball.swingAngle, hw, hh);
                matrix.postTranslate(ball.centerX - hw, ball.centerY - hh);
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
    }

    @Override
    public void destroy() {
        // With a null context, onPageShown and onTouchDown return early from now on.
        context = null;
        bitmaps.clear();
        balls.clear();
    }

    private void updateFade() {
        if (fadingOut) {
            // Both fades compute alpha from elapsed time rather than per frame, so their speed
            // does not depend on the frame rate.
            fadeAlpha = 1 - (System.currentTimeMillis() - fadeStartTime) / (float) FADE_MS;
            if (fadeAlpha < 0) {
                fadeAlpha = 0;
                fadingOut = false;
            }
        }
        if (fadingIn) {
            fadeAlpha = (System.currentTimeMillis() - fadeStartTime) / (float) FADE_MS;
            if (fadeAlpha > 1) {
                fadeAlpha = 1;
                fadingIn = false;
            }
        }
    }

    private void fadeIn() {
        if (fadeAlpha == 1) {
            return;
        }
        // Backdating the start by the alpha already reached continues from it: alpha 0.4 backdates
        // 200 ms, and updateFade then computes 200 / 500 = 0.4.
        fadeStartTime = System.currentTimeMillis() - (long) (FADE_MS * fadeAlpha);
        fadingIn = true;
        fadingOut = false;
    }

    private void fadeOut() {
        if (fadeAlpha == 0) {
            return;
        }
        // The start is backdated by the alpha already lost: alpha 0.4 backdates 300 ms, giving 1 -
        // 300 / 500 = 0.4.
        fadeStartTime = System.currentTimeMillis() - (long) (FADE_MS * (1 - fadeAlpha));
        fadingOut = true;
        fadingIn = false;
    }

    /** The rope is a fifth of the height; balls touch at rest, the row centred. */
    private void initBalls() {
        // Needs a size and at least one picture; until then draw has no balls to swing.
        if (width <= 0 || height <= 0 || count == 0) {
            return;
        }
        lineHeight = height / 5;
        // Height 2000 gives a rope of 400 and, at scale 1, a ball width of (int) 166.67 = 166.
        int newBallWidth = (int) (lineHeight * 0.41666666f * scale);
        // If count and width are unchanged, the existing balls keep their positions and motion.
        if (count == balls.size() && ballWidth == newBallWidth) {
            return;
        }
        ballWidth = newBallWidth;
        balls.clear();
        // Balls sit ballWidth apart in a centred row: width 1080 and three balls of 166 start at
        // (1080 - 332) / 2 = 374, then 540 and 706.
        float startX = count > 1 ? (width - (count - 1) * ballWidth) / 2f : width / 2f;
        for (int i = 0; i < count; i++) {
            Ball ball = new Ball();
            ball.startX = startX + i * ballWidth;
            ball.centerX = ball.startX;
            // Until the first swing update, each ball hangs straight down, one rope length below
            // the top.
            ball.centerY = lineHeight;
            balls.add(ball);
        }
    }

    private void updateSwingAngle(float angle) {
        int last = balls.size() - 1;
        for (int i = 0; i <= last; i++) {
            Ball ball = balls.get(i);
            float a;
            if (count == 1) {
                a = angle;
            } else if (i == 0) {
                // The first ball takes only positive angles, which move it left, and the last
                // takes only negative ones, which move it right, so each end swings outward alone
                // in its half of the cycle.
                a = Math.max(0, angle);
            } else if (i < last) {
                // Middle balls ignore the cycle angle and rock by their own small steps.
                ball.updateShakeAngle();
                a = ball.swingAngle;
            } else {
                a = Math.min(0, angle);
            }
            if (count == 1 || i == 0 || i == last) {
                // Direction comes from the change in angle: a falling angle means the ball is
                // moving right.
                ball.right = ball.swingAngle - a > 0;
                ball.swingAngle = a;
            }
            // The rope pivots at (startX, startY): at 15 degrees with a rope of 400, the centre
            // moves 400 * sin 15 = 103.5 left and sits 386.4 below the pivot.
            ball.centerX = (float) (ball.startX - lineHeight * Math.sin(Math.toRadians(a)));
            ball.centerY = (float) (ball.startY + lineHeight * Math.cos(Math.toRadians(a)));
            // Touch bounds follow the ball as a square of side ballWidth.
            ball.bound.set(ball.centerX - ballWidth / 2f, ball.centerY - ballWidth / 2f,
                    ball.centerX + ballWidth / 2f, ball.centerY + ballWidth / 2f);
        }
        float first = Math.abs(balls.get(0).swingAngle);
        float end = Math.abs(balls.get(last).swingAngle);
        for (int i = 1; i < last; i++) {
            Ball ball = balls.get(i);
            // While both end balls are within 1 degree of rest, each middle ball picks a new
            // random step.
            if (first < 1 && end < 1) {
                ball.shakeStep = 0.02f + random.nextFloat() * 0.03f;
            }
            Ball left = balls.get(i - 1);
            Ball right = balls.get(i + 1);
            // A middle ball touched by a left neighbour moving right is pushed right, or by a
            // right neighbour moving left is pushed left; the left check wins when both apply.
            if (touches(ball, left) && left.right) {
                ball.right = true;
            } else if (touches(ball, right) && !right.right) {
                ball.right = false;
            }
        }
    }

    private boolean touches(Ball a, Ball b) {
        // Neighbours start exactly ballWidth apart, which is right at this limit.
        return Math.hypot(a.centerX - b.centerX, a.centerY - b.centerY) <= ballWidth;
    }
}
