package dispatch;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates a ConcurrentHashMap in a static initializer, which runs once when the class is first
 * initialized.
 */
final class Registry {

    static {
        new ConcurrentHashMap<>();
    }
}
