/*
 * Maps input through x / (focal + x), scaled so 0 gives 0 and 1 gives 1; the curve rises fastest
 * near 0.
 */
package com.dravinor.launcher.effect;

public class ZInterpolator {
    private float focalLength;

    public ZInterpolator(float foc) {
        focalLength = foc;
    }

    public float getInterpolation(float input) {
        return (1.0f - focalLength / (focalLength + input)) /
                (1.0f - focalLength / (focalLength + 1.0f));
    }
}
