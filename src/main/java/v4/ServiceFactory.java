/*
 * Overrides createRandom so each call returns a new ThreadLocalRandomSource.
 */
package v4;

import app.random.ThreadLocalRandomSource;
import u4.BaseServiceFactory;
import z4.RandomSource;

public class ServiceFactory extends BaseServiceFactory {

   @Override
   public final RandomSource createRandom() {
      return new ThreadLocalRandomSource();
   }
}
