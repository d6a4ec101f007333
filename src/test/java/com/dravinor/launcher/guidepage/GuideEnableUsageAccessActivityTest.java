/*
 * Checks the usage-access guide screen: after 700 ms of main-looper time the finger or the image
 * container has moved, and a tap on the guide view finishes the activity.
 */
package com.dravinor.launcher.guidepage;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class GuideEnableUsageAccessActivityTest {
    @Test
    public void hintAnimatesTheFingerAndATapCloses() {
        GuideEnableUsageAccessActivity activity = Robolectric.buildActivity(GuideEnableUsageAccessActivity.class).setup().get();
        View finger = activity.findViewById(R.id.iv_finger);
        // Advances the main looper's clock so the hint animation runs. The assert sums three
        // translations, so movement in any one of them passes.
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNotEquals(0f, finger.getTranslationY() + finger.getTranslationX() + activity.findViewById(R.id.image_container).getTranslationY(), 0f);

        activity.findViewById(R.id.guide_usage_access_view).performClick();
        assertTrue(activity.isFinishing());
    }
}
