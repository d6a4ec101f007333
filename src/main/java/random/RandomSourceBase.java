package random;

import java.util.Random;

/**
 * Adapts java.util.Random to RandomSource: each nextInt call asks the subclass's getRandom for an
 * instance and draws the value from it.
 */
abstract public class RandomSourceBase extends RandomSource  {
    @Override
    public final int nextInt() {
        return getRandom().nextInt();
    }
    abstract public Random getRandom();
}
