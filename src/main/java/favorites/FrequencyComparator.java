/*
 * Orders favorite entries with nulls first, then by ascending launch count, so counts 2 and 5 give
 * -3. Equal counts put the later lastAccess first.
 */
package favorites;

import java.util.Comparator;

public final class FrequencyComparator implements Comparator {

   @Override
   public final int compare(Object first, Object second) {
      FavoriteStore.FavoriteEntry firstEntry = (FavoriteStore.FavoriteEntry)first;
      FavoriteStore.FavoriteEntry secondEntry = (FavoriteStore.FavoriteEntry)second;
      return firstEntry == null && secondEntry == null?0:(firstEntry == null?-1:(secondEntry == null?1:(firstEntry.count == secondEntry.count?Long.compare(secondEntry.lastAccess, firstEntry.lastAccess):firstEntry.count - secondEntry.count)));
   }
}
