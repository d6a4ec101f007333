/*
 * Abstract base whose subclasses implement two Continuation-taking operations, one accepting an
 * Iterator and one accepting a View.
 */
package sequences;

import android.view.View;

import coroutines.Continuation;
import core.Unit;

import java.util.Iterator;

public abstract class Collector<T> {
   public abstract Object yieldAll(Iterator<? extends T> iterator, Continuation<? super Unit> continuation);

   public abstract void bindView(View view, Continuation continuation);
}
