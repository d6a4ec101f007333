/*
 * Combines Source and Listener for one value type and adds a get method that returns a String.
 */
package app.types;

import events.Listener;

public interface NamedSource<V> extends Source<V>, Listener<V> {
    String get();
}
