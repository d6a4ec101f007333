/*
 * Tests the Live2D assistant. A two-finger spread scales the model and stores the scale in
 * AssistantSetting, and a new view restores that scale and multiplies it further. The lock
 * preference blocks scaling, and a tap inside the model area loads the model's voice into
 * SoundManager. The standalone MainActivity keeps a GLSurfaceView as its content through a full
 * lifecycle. eventAt builds multi-pointer MotionEvents from x, y pairs for pinch to feed to
 * handleTouchEvent.
 */
package com.welrovan.live2dndk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.welrovan.live2dndk.setting.AssistantSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Live2dSurfaceViewTest {

    /**
     * Down time and event time are both the current uptime.
     */
    public static MotionEvent event(int action, float... xy) {
        long now = SystemClock.uptimeMillis();
        return eventAt(now, now, action, xy);
    }

    /** One event of fingers at xy (x, y pairs), pressed at down, at time. */
    public static MotionEvent eventAt(long down, long time, int action, float... xy) {
        // xy is read in pairs, so n is the pointer count, and an odd trailing value is dropped by
        // the integer division. Pointer ids run 0..n-1 in order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // After the pointer arrays come metaState 0, buttonState 0, x and y precision 1, deviceId
        // 0, edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(down, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * One finger stays at (100,100) while a second moves from x 200 to x 300 on the same row. The
     * spread therefore goes from 100 to 200 px, so each call doubles the scale. The MOVE events
     * carry both pointers without a separate POINTER_DOWN.
     */
    private static void pinch(Live2dSurfaceView view) {
        view.handleTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        view.handleTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 200, 100));
        view.handleTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        view.handleTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));
    }

    @Test
    public void twoFingersScaleTheModelAndTheNextViewStartsThere() {
        Context context = RuntimeEnvironment.getApplication();
        pinch(new Live2dSurfaceView(context));
        // the spread went from 100 to 200 px: twice the size, saved with the gesture
        assertEquals(2f, AssistantSetting.getPrefAssistantScale(context), 1e-4f);

        // a new view restores the saved scale in its bridge, and pinches from there
        pinch(new Live2dSurfaceView(context));
        // The second pinch starts from the restored 2 and doubles it, so 2 x 2 = 4.
        assertEquals(4f, AssistantSetting.getPrefAssistantScale(context), 1e-4f);
    }

    @Test
    public void aLockedAssistantKeepsItsPlace() {
        Context context = RuntimeEnvironment.getApplication();
        // With the lock on, the gesture leaves the scale at 1, its value before any pinch.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_lock_assistant", true).commit();
        pinch(new Live2dSurfaceView(context));
        assertEquals(1f, AssistantSetting.getPrefAssistantScale(context), 1e-4f);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTapOnTheModelPlaysItsVoiceAndModelFilesGetNoKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The bridge's static context is set first. onSurfaceChanged gives the bridge a 100x200
        // surface, so (50,100) is the centre and falls inside the model while (5,100) near the
        // left edge does not.
        JniBridgeJava.setContext(context);
        JniBridgeJava bridge = new JniBridgeJava();
        new GLRenderer(bridge).onSurfaceChanged(null, 100, 200);
        bridge.changeModel("YOYO", true);
        assertTrue(bridge.nativeIsInModelArea(50, 100));
        assertFalse(bridge.nativeIsInModelArea(5, 100));

        // A tap inside the model area plays its voice, which registers YOYO/voice.wav in
        // SoundManager's private static soundList map; reflection reads that map here.
        bridge.nativeOnTouchesBegan(50, 100);
        bridge.nativeOnTouchesEnded(50, 100);
        Field sounds = SoundManager.class.getDeclaredField("soundList");
        sounds.setAccessible(true);
        assertTrue(((Map<String, Integer>) sounds.get(null)).containsKey("YOYO/voice.wav"));

        // built-in model files come from the assets as they are; downloaded ones stay encoded
        assertEquals(302, JniBridgeJava.LoadFile("profile1.json", true).length);
        // profile1.json is read from the assets with the built-in flag true and comes back as its
        // 302 bytes unchanged; nativeStartLoadFile returns null for this context.
        assertNull(JniBridgeJava.nativeStartLoadFile(context));
    }

    @Test
    public void theStandaloneScreenRunsTheBridge() {
        // Building through destroy runs the whole lifecycle, and the content view set up on
        // creation is still a GLSurfaceView afterwards.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof android.opengl.GLSurfaceView);
    }
}
