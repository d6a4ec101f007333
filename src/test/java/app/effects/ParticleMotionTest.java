/*
 * Checks particle geometry after a single update on a 360 by 640 view: the variant-2 effect starts
 * within 0.5 and ends within 1 of the centre vertically, and the path particle's measured length
 * follows its path data.
 */
package app.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Particles after their first step on a 360 by 640 view. */
@RunWith(RobolectricTestRunner.class)
public class ParticleMotionTest {

    @Test
    public void variantTwoStartsAndEndsWithinTheViewHeight() {
        // A hundred fresh particles are checked, and each one must pass.
        for (int i = 0; i < 100; i++) {
            VariantEffect particle = new VariantEffect(null, null, null, 2);
            particle.update(360, 640);
            assertTrue(particle.startY + " starts off centre", Math.abs(particle.startY) <= 0.5f);
            assertTrue(particle.endY + " ends off screen", Math.abs(particle.endY) <= 1f);
        }
    }

    @Test
    public void rootBuildsItsPathFromThePathData() {
        SvgPathParticle root = new SvgPathParticle(null, null, null);
        root.pathData = "M0 0 L100 100";
        // Unit scale on both axes, so the path's length depends only on the path data.
        root.scaleX = root.scaleY = 1;
        root.update(360, 640);
        // The diagonal of a 100 square, shrunk a hundredfold.
        assertEquals(1.414f, root.pathMeasure.getLength(), 0.01f);
    }
}
