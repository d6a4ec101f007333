package random;

import java.io.Serializable;

/**
 * An abstract source of random ints. getDefault returns a platform instance obtained from
 * internal.PlatformRandomHolder when the class initializes. defaultSource forwards every nextInt
 * call to that instance. Because defaultSource is created before platform is assigned, its nextInt
 * must not be called during class initialization.
 */
public abstract class RandomSource {

    static final public DefaultRandomSource defaultSource = new DefaultRandomSource(0);

    static final private RandomSource platform = internal.PlatformRandomHolder.implementation.defaultRandom();

    static final public RandomSource getDefault() {
        return platform;
    }

    abstract public int nextInt();

    public static final class DefaultRandomSource extends RandomSource implements Serializable {
        private DefaultRandomSource() {
        }

        /**
         * The int argument is ignored; this constructor just gives public access to the private
         * one.
         */
        public DefaultRandomSource(int marker) {
            this();
        }

        @Override
        public final int nextInt()  {
            return getDefault().nextInt();
        }
    }
}
