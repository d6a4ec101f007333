/*
 * Sorts Particle objects by currentOffset in ascending order, so particles with lower offsets come
 * first.
 */
package app.effects;

import java.util.Comparator;

/**
 * Orders particles by their current offset, lowest first.
 */
final class DepthComparator implements Comparator {

    DepthComparator() {
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        Particle p1 = (Particle) lhs;
        Particle p2 = (Particle) rhs;
        // Uses explicit comparisons, so equal offsets give 0 and the result never overflows.
        return p1.currentOffset > p2.currentOffset ? 1
                : p1.currentOffset < p2.currentOffset ? -1 : 0;
    }
}
