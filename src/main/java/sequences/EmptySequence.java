/*
 * Singleton Sequence; the private constructor makes instance the only object, and iterator()
 * returns NeonLightEffectInfo's shared emptyIterator.
 */
package sequences;

import app.util.mapping.NeonLightEffectInfo;

import java.util.Iterator;

final class EmptySequence implements Sequence {
   public static final EmptySequence instance = new EmptySequence();

   private EmptySequence() {}

   public final Iterator iterator() {
      return NeonLightEffectInfo.emptyIterator;
   }
}
