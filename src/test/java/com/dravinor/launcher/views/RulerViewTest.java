/*
 * Feeds touch events to RulerView after measuring and laying it out at fixed sizes, with a
 * listener that records every string it reports. The first test touches a four-letter strip and
 * lifts, expecting the touched letter, then "removed" and "cancel_ruler" as the last two entries.
 * So lifting calls removeRulerChange and also reports that marker through onRulerChange. The
 * second test fits 28 letters into ten letters' height and checks that a drag both moves the
 * finger across letters and scrolls the strip by the same amount.
 */
package com.dravinor.launcher.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The drawer's A-Z ruler: the letter under the finger is reported, and lifting the finger ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class RulerViewTest {

    @Test
    public void reportsTheTouchedLetterThenTheEnd() {
        Context context = RuntimeEnvironment.getApplication();
        RulerView ruler = new RulerView(context, null);
        // changeValue gives the strip its letters, one per character of the string.
        ruler.changeValue("ABCD");
        ArrayList<String> seen = new ArrayList<>();
        ruler.setOnRulerChangeListener(new RulerView.OnRulerChangeListener() {
            @Override
            public void onRulerChange(String letter) {
                seen.add(letter);
            }

            @Override
            public void removeRulerChange() {
                seen.add("removed");
            }
        });
        ruler.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // The letter slots depend on the measured height, so measure and layout must come before
        // any touch.
        ruler.layout(0, 0, 100, 400);
        long now = SystemClock.uptimeMillis();
        // The third of four letters spread over the height, at the right edge where the ruler is touched.
        assertTrue(ruler.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 98, 250, 0)));
        ruler.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 98, 250, 0));
        assertEquals("C", seen.get(0));
        // The up adds "removed" through removeRulerChange and then "cancel_ruler" through
        // onRulerChange, in that order.
        assertEquals("removed", seen.get(seen.size() - 2));
        assertEquals("cancel_ruler", seen.get(seen.size() - 1));
    }

    @Test
    public void aSteadyDragScrollsTheStripAsFarAsTheFingerMoves() {
        Context context = RuntimeEnvironment.getApplication();
        RulerView ruler = new RulerView(context, null);
        String letters = "@#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        ruler.changeValue(letters);
        ArrayList<String> seen = new ArrayList<>();
        ruler.setOnRulerChangeListener(new RulerView.OnRulerChangeListener() {
            @Override
            public void onRulerChange(String letter) {
                seen.add(letter);
            }

            @Override
            public void removeRulerChange() {
            }
        });
        // Ten letters' height for 28 letters: the strip scrolls under the finger.
        int font = context.getResources().getDimensionPixelSize(com.dravinor.launcher.R.dimen.ruler_view_font_size);
        // A height of 10 * font shows ten of the 28 letters at once.
        ruler.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10 * font, View.MeasureSpec.EXACTLY));
        ruler.layout(0, 0, 100, 10 * font);
        long now = SystemClock.uptimeMillis();
        // font / 2 puts the down in the middle of the first visible slot, index 0, "@".
        ruler.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 98, font / 2f, 0));
        // Each move adds one font height, so the finger ends at slot 3; the strip scrolls another
        // 3, giving index 6, which is 'E' in letters.
        for (int step = 1; step <= 3; step++) {
            ruler.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 98, font / 2f + step * font, 0));
        }
        // Moved three letters down, the strip scrolled three letters too: six letters past the first.
        assertEquals(String.valueOf(letters.charAt(6)), seen.get(seen.size() - 1));
    }
}
