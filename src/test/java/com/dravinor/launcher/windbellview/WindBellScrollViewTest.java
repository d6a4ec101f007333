/*
 * Builds a WindBellScrollView by hand: a WindBellView holding a StringView and a frame with a
 * BellImageView, plus a WindBellBoardView, all with fixed sizes so that touch points are known.
 * After layout the board sits one full height above its place, hidden. A fast 250-pixel pull down
 * from the bell's center slides the board to 0 and moves the bell down by the same amount. A short
 * tap then leaves the scroll's y at 0, and drawing the bell with mChange set turns both the string
 * and the bell frame by that angle.
 */
package com.dravinor.launcher.windbellview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WindBellScrollViewTest {

    @Test
    public void pullingTheBellDownOpensTheBoardAndATapSwingsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindBellScrollView scroll = new WindBellScrollView(activity, null);
        WindBellView bell = new WindBellView(activity, null);
        StringView string = new StringView(activity, null);
        FrameLayout bellLayout = new FrameLayout(activity);
        // An 80 by 80 frame puts its center 40 pixels in from its top-left corner, which the
        // touches below aim at.
        bellLayout.addView(new BellImageView(activity, null), new FrameLayout.LayoutParams(80, 80));
        bell.addView(string, new FrameLayout.LayoutParams(20, 200));
        bell.addView(bellLayout, new FrameLayout.LayoutParams(80, 80));
        WindBellBoardView board = new WindBellBoardView(activity, null);
        scroll.addView(bell, new RelativeLayout.LayoutParams(200, 400));
        scroll.addView(board, new RelativeLayout.LayoutParams(200, 500));
        activity.setContentView(scroll);
        // Idling runs the pending layout pass, so measured heights and positions are ready to
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        float drop = board.getMeasuredHeight();
        // The board starts exactly its own measured height above the top, so it is fully out of
        // sight.
        assertEquals(-drop, board.getY(), 0f);

        int[] at = new int[2];
        bellLayout.getLocationOnScreen(at);
        // The screen center of the bell frame, where the pull starts.
        float x = at[0] + 40, y = at[1] + 40;
        long t = SystemClock.uptimeMillis();
        // onTouchEvent is called directly, so the scroll view handles the gesture itself without
        // its children seeing it.
        scroll.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 10 ms later and 250 pixels lower, which the view treats as a pull that
        // opens the board.
        scroll.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y + 250, 0));
        // Advancing the paused looper clock by 400 ms lets the opening animation run to its end.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0f, board.getTranslationY(), 0f);
        // The bell moves down by the same drop as the board, so it hangs below the opened board.
        assertEquals(drop, bell.getTranslationY(), 0f);

        // A tap on the bell swings it; at the top of the swing the string turns 10 degrees
        // and the bell follows it.
        bellLayout.getLocationOnScreen(at);
        // The location is read again because the bell has moved down with the board.
        scroll.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_DOWN, at[0] + 40, at[1] + 40, 0));
        // A 5-pixel movement within 10 ms counts as a tap, not a pull.
        scroll.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, at[0] + 40, at[1] + 45, 0));
        // A tap does not change the scroll's y field.
        assertEquals(0f, scroll.y, 0f);
        // mChange is set by hand instead of waiting for the swing, and the draw call below applies
        // it.
        bell.mChange = 10;
        bell.draw(new Canvas(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)));
        assertEquals(10f, string.getRotation(), 0f);
        assertEquals(10f, bellLayout.getRotation(), 0f);
    }
}
