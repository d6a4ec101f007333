/*
 * Updates a hundred fresh bubble particles on a 360 by 640 view with a third argument of 1. Each
 * start Y must lie within 0.5 of zero and each end Y within 1.
 */
package com.dravinor.launcher.liveEffect.particle;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PictureBubblesParticleTest {

    @Test
    public void bubblesStartAndEndWithinTheViewHeight() {
        for (int i = 0; i < 100; i++) {
            PictureBubblesParticle bubble = new PictureBubblesParticle(null, null, null);
            bubble.update(360, 640, 1);
            assertTrue(bubble.startY + " starts off centre", Math.abs(bubble.startY) <= 0.5f);
            assertTrue(bubble.endY + " ends off screen", Math.abs(bubble.endY) <= 1f);
        }
    }
}
