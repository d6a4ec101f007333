/*
 * Lazily maps a source Sequence through a UnaryFunction: each iterator() call asks the source for
 * an iterator, and each next() applies the function to the next source element, so nothing is
 * computed until an element is requested. hasNext simply defers to the source iterator.
 */
package sequences;

import functions.UnaryFunction;

import java.util.Iterator;

public final class TransformingSequence<T, R> implements Sequence<R> {
   private final Sequence<T> source;
   private final UnaryFunction<T, R> transform;

   public TransformingSequence(Sequence<? extends T> source, UnaryFunction<? super T, ? extends R> transform) {
      this.source = (Sequence<T>) source;
      this.transform = (UnaryFunction<T, R>) transform;
   }

   public final Iterator<R> iterator() {
      return new Iterator<R>() {
         private final Iterator<T> sourceIterator;

         {
            // Runs when the returned iterator is created, so each call to iterator() requests its
            // own source iterator.
            this.sourceIterator = getSource(TransformingSequence.this).iterator();
         }

         public boolean hasNext() {
            return this.sourceIterator.hasNext();
         }

         public R next() {
            UnaryFunction transform = getTransform(TransformingSequence.this);
            Object next = this.sourceIterator.next();
            return (R) transform.invoke(next);
         }

         // Removal is rejected, so this view never modifies the source through its iterator.
         public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
         }
      };
   }

   public static final Sequence getSource(TransformingSequence sequence) {
      return sequence.source;
   }

   public static final UnaryFunction getTransform(TransformingSequence sequence) {
      return sequence.transform;
   }
}
