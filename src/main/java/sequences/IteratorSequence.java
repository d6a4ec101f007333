/*
 * Adapts one Iterator to Sequence; every iterator() call returns that same object, not a fresh
 * one.
 */
package sequences;

import java.util.Iterator;

public final class IteratorSequence implements Sequence<Object> {
   final Iterator source;

   public IteratorSequence(Iterator iterator) {
      this.source = iterator;
   }

   public Iterator<Object> iterator() {
      return this.source;
   }
}
