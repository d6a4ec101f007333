package app.icon;

/**
 * Samples along one side of an icon, with their min and max.
 */
final class EdgeProfile {
	float minValue = 0f;
	float maxValue = 0f;
	float[] values;

	EdgeProfile(int size) {
		values = new float[size];
	}

	/**
	 * Counts the samples along the edge that reach the given strength.
	 * @param strength Test value
	 * @return The number of samples at or above {@code strength} along the edge.
	 */
	final int countAtLeast(float strength) {
		int count = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i] >= strength) {
				count++;
			}
		}
		return count;
	}

	final void addSample(float value, int i) {
		// While both bounds are still zero, the sample becomes both bounds.
		if (minValue == 0f && maxValue == 0f) {
			minValue = value;
			maxValue = value;
		}
		if (value < minValue) {
			minValue = value;
		}
		if (value > maxValue) {
			maxValue = value;
		}

		values[i] = value;
	}
}
