/*
 * Blends two DigitPath.digits shapes point by point into points, staying on the first shape until
 * phase passes easeStart and then cosine-easing to the second.
 */
package obdabex;


public final class DigitMorpher {
	public final float points[] = new float[13 * 2];

	private float easeStart;

	public DigitMorpher(float total, float easeEnd) {
		// Total 1000 with easeEnd 300 gives 0.7, so the shape only moves during the last 30% of
		// the phase.
		this.easeStart = (total - easeEnd) / total;
	}

	public final void morph(float phase, int pointsIndex, int pointsIndex2) {
		// ease
		if (phase > easeStart)
			phase = (phase - easeStart) / (1.0f - easeStart);
		else
			phase = 0.0f;
		phase = (1.0f - (float) Math.cos(phase * 3.1415927f)) / 2.0f; // cosine ease

		for (int i = 0; i < 13 * 2; i++)
			points[i] = (DigitPath.digits[pointsIndex2].points[i] - DigitPath.digits[pointsIndex].points[i]) * phase + DigitPath.digits[pointsIndex].points[i];
	}

}
