/*
 * Minimal contract for anything that can hand out an Iterator of T.
 */
package sequences;

import java.util.Iterator;

public interface Sequence<T> {
   Iterator<T> iterator();
}
