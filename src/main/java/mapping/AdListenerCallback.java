/*
 * One fixed table: INDEX[0] to INDEX[3] hold cases 1 to 4.
 */
package mapping;

/** The switch map of the sliding-tab styles: the case number of each style, by its ordinal. */
public final class AdListenerCallback {
    public static final int[] INDEX = {1, 2, 3, 4};

    private AdListenerCallback() {
    }
}
