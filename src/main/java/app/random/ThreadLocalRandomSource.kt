package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import platform.RandomSourceBase

/**
 * A random source based on [ThreadLocalRandom]
 */
class ThreadLocalRandomSource : RandomSourceBase() {

    /** Uses [ThreadLocalRandom.current] as the random. */
    override fun getRandom(): Random = ThreadLocalRandom.current()
}
