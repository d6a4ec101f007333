/*
 * Orders favorite entries with nulls first, then by lastAccess descending, so the most recently
 * used entry sorts ahead.
 */
package favorites;

import java.util.Comparator;

public final class RecentFirstComparator implements Comparator {

   @Override
   public final int compare(Object first, Object second) {
      FavoriteStore.FavoriteEntry firstEntry = (FavoriteStore.FavoriteEntry)first;
      FavoriteStore.FavoriteEntry secondEntry = (FavoriteStore.FavoriteEntry)second;
      return firstEntry == null && secondEntry == null?0:(firstEntry == null?-1:(secondEntry == null?1:Long.compare(secondEntry.lastAccess, firstEntry.lastAccess)));
   }
}
