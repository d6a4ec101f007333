/*
 * Keeps per-app launch records (component, package, installed flag, count, last access) in a
 * SQLite table named favorite and mirrors them in an in-memory list of entries. reload replaces
 * the list from the table, recordLaunch and recordInstall insert or update a row and its entry,
 * and removePackage deletes a package's rows and entries. Each of these ends by notifying the
 * registered listeners or by scheduling work through HttpTasks. Readers get filtered, sorted
 * copies of the list. One instance is created lazily by getInstance, and reload and removePackage
 * lock on the list while changing it.
 */
package favorites;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.activity.a_2;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.net.HttpTasks;
import app.net.ResultCallback;

public final class FavoriteStore {

   /**
    * Single shared instance, created on the first getInstance call.
    */
   private static FavoriteStore instance;
   private final FavoriteStore.FavoriteDbHelper dbHelper;
   /**
    * In-memory copy of the table's rows as FavoriteEntry objects; readers copy it before
    * filtering.
    */
   private final ArrayList favorites = new ArrayList();
   /**
    * FavoriteChangeListener objects called after reloads, removals and installs.
    */
   private final ArrayList listeners = new ArrayList();
   private static final RecentFirstComparator recentComparator = new RecentFirstComparator();


   /**
    * The helper is built on the application context, so the statically held store keeps no
    * reference to the caller's context.
    */
   private FavoriteStore(Context context) {
      this.dbHelper = new FavoriteStore.FavoriteDbHelper(context.getApplicationContext());
   }

   /**
    * Reloads every row into the list. If the query throws, the cursor is null, so the list is just
    * cleared and listeners are still notified.
    */
   public static void reload(FavoriteStore store) {
      Object openCursor = null;

      Cursor cursor;
      try {
         cursor = store.dbHelper.getReadableDatabase().query("favorite", (String[])null, (String)null, (String[])null, (String)null, (String)null, (String)null);
      } catch (Exception e) {
         e.printStackTrace();
         cursor = null;
      }

      if(cursor != null) {
         openCursor = cursor;
      }

      ArrayList lock = store.favorites;
      synchronized(lock) {
         store.favorites.clear();
         if(cursor != null && cursor.moveToFirst()) {
            do {
               // Column indices are looked up per row. A componentname that cannot be unflattened
               // skips the row rather than adding a null entry.
               int idIndex = cursor.getColumnIndex("_id");
               int componentIndex = cursor.getColumnIndex("componentname");
               int packageIndex = cursor.getColumnIndex("package");
               int installedIndex = cursor.getColumnIndex("installed");
               int countIndex = cursor.getColumnIndex("count");
               int lastAccessIndex = cursor.getColumnIndex("lastAccess");
               String flattenedName = cursor.getString(componentIndex);
               ComponentName name = ComponentName.unflattenFromString(flattenedName);
               if(name != null) {
                  FavoriteStore.FavoriteEntry entry = new FavoriteStore.FavoriteEntry(name);
                  entry.rowId = cursor.getInt(idIndex);
                  entry.componentName = ComponentName.unflattenFromString(flattenedName);
                  entry.packageName = cursor.getString(packageIndex);
                  entry.count = cursor.getInt(countIndex);
                  entry.installed = cursor.getLong(installedIndex);
                  entry.lastAccess = cursor.getLong(lastAccessIndex);
                  store.favorites.add(entry);
               }
            } while(cursor.moveToNext());
         }

         // The cursor is closed inside the lock, and a failure while closing is ignored.
         if(openCursor != null) {
            Cursor toClose;
            try {
               toClose = (Cursor)openCursor;
               toClose.close();
            } catch (Exception ignored) {
               ;
            }
         }
      }

      Iterator iterator = store.listeners.iterator();

      // Each listener hears onRecentChange and then onAppInstallChange, outside the lock.
      while(iterator.hasNext()) {
         FavoriteStore.FavoriteChangeListener listener = (FavoriteStore.FavoriteChangeListener)iterator.next();
         listener.onRecentChange();
         listener.onAppInstallChange();
      }

   }

   /**
    * Counts one launch of name. An unknown component gets a new row and entry with installed 1,
    * count 1 and the current time. A known one gets its count raised, for example from 4 to 5, and
    * installed 1 and the current time are written to its row.
    */
   public static void recordLaunch(FavoriteStore store, ComponentName name) {
      try {
         FavoriteStore.FavoriteEntry entry = store.findEntry(name);
         ContentValues values = new ContentValues();
         if(entry == null) {
            long now = System.currentTimeMillis();
            values.put("componentname", name.flattenToString());
            values.put("package", name.getPackageName());
            values.put("installed", Integer.valueOf(1));
            values.put("count", Integer.valueOf(1));
            values.put("lastAccess", Long.valueOf(now));
            // The new row id from insert is narrowed to int and kept so later updates can match
            // the row by _id.
            long rowId = store.dbHelper.getWritableDatabase().insert("favorite", (String)null, values);
            entry = new FavoriteStore.FavoriteEntry(name);
            entry.rowId = (int)rowId;
            entry.packageName = name.getPackageName();
            entry.count = 1;
            entry.installed = 1L;
            entry.lastAccess = now;
            store.favorites.add(entry);
         } else {
            entry.installed = 1L;
            int count = entry.count + 1;
            entry.count = count;
            values.put("installed", Integer.valueOf(1));
            values.put("count", Integer.valueOf(count));
            values.put("lastAccess", Long.valueOf(System.currentTimeMillis()));
            store.dbHelper.getWritableDatabase().update("favorite", values, "_id=?", new String[]{entry.rowId + ""});
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      HttpTasks.runThen(new a_2(store, 9), (ResultCallback)null);
   }

   /**
    * Deletes every row and entry of packageName. A failed delete is ignored, so the in-memory list
    * is still pruned and listeners are still told.
    */
   public static void removePackage(FavoriteStore store, String packageName) {
      try {
         store.dbHelper.getWritableDatabase().delete("favorite", "package=?", new String[]{packageName});
      } catch (Exception ignored) {
         ;
      }

      ArrayList lock = store.favorites;
      synchronized(lock) {
         // Walks from the end so removing an entry does not shift the ones still to be checked.
         int index = store.favorites.size() - 1;

         while(true) {
            if(index < 0) {
               break;
            }

            FavoriteStore.FavoriteEntry entry = (FavoriteStore.FavoriteEntry)store.favorites.get(index);
            if(TextUtils.equals(packageName, entry.packageName)) {
               store.favorites.remove(entry);
            }

            --index;
         }
      }

      Iterator iterator = store.listeners.iterator();

      while(iterator.hasNext()) {
         FavoriteStore.FavoriteChangeListener listener = (FavoriteStore.FavoriteChangeListener)iterator.next();
         listener.onRecentChange();
         listener.onAppInstallChange();
      }

   }

   /**
    * The first call creates the store and schedules a_2 with it through HttpTasks. Later calls
    * return the same object and ignore context.
    */
   public static FavoriteStore getInstance(Context context) {
      if(instance == null) {
         FavoriteStore store = new FavoriteStore(context);
         instance = store;
         HttpTasks.runThen(new a_2(store, 9), (ResultCallback)null);
      }

      return instance;
   }

   /**
    * Scans from the last entry back and returns the first whose component equals name, or null
    * when name is null or nothing matches.
    */
   private FavoriteStore.FavoriteEntry findEntry(ComponentName name) {
      for(int index = this.favorites.size() - 1; index >= 0; --index) {
         FavoriteStore.FavoriteEntry entry = (FavoriteStore.FavoriteEntry)this.favorites.get(index);
         if(name != null && entry != null && name.equals(entry.componentName)) {
            return entry;
         }
      }

      return null;
   }

   public final void addListener(FavoriteStore.FavoriteChangeListener listener) {
      this.listeners.add(listener);
   }

   /**
    * Returns a copy holding only non-null entries whose installed flag is not 1, ordered by
    * FrequencyComparator: lowest count first, with ties broken by latest access.
    */
   public final ArrayList<FavoriteStore.FavoriteEntry> getRecentApps() {
      ArrayList result = new ArrayList(this.favorites);

      for(int index = result.size() - 1; index >= 0; --index) {
         FavoriteStore.FavoriteEntry entry = (FavoriteStore.FavoriteEntry)result.get(index);
         if(entry == null || entry.installed == 1L) {
            result.remove(index);
         }
      }

      Collections.sort(result, new FrequencyComparator());
      return result;
   }

   /**
    * Returns a copy holding only entries whose installed flag equals 1, most recently accessed
    * first.
    */
   public final List getSortedFavorites() {
      ArrayList result = new ArrayList(this.favorites);

      for(int remaining = result.size(); remaining - 1 >= 0; --remaining) {
         FavoriteStore.FavoriteEntry entry = (FavoriteStore.FavoriteEntry)result.get(remaining - 1);
         if(entry == null || entry.installed != 1L) {
            result.remove(remaining - 1);
         }
      }

      Collections.sort(result, recentComparator);
      return result;
   }

   /**
    * Sends only onAppInstallChange, not onRecentChange.
    */
   public final void notifyListeners() {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ((FavoriteStore.FavoriteChangeListener)iterator.next()).onAppInstallChange();
      }

   }

   /**
    * Runs the insert-or-update on HttpTasks.runThen and, once the callback fires, sends
    * onAppInstallChange to each listener. The given installed value is stored as is, and a new
    * record starts at count 1.
    */
   public final void recordInstall(ComponentName name, long installed) {
      FavoriteStore store = this;
      HttpTasks.runThen(() -> {
         try {
            FavoriteStore.FavoriteEntry entry = store.findEntry(name);
            ContentValues values = new ContentValues();
            if(entry == null) {
               long now = System.currentTimeMillis();
               values.put("componentname", name.flattenToString());
               values.put("package", name.getPackageName());
               values.put("installed", Long.valueOf(installed));
               values.put("count", Integer.valueOf(1));
               values.put("lastAccess", Long.valueOf(now));
               long rowId = store.dbHelper.getWritableDatabase().insert("favorite", (String)null, values);
               entry = new FavoriteStore.FavoriteEntry(name);
               entry.rowId = (int)rowId;
               entry.packageName = name.getPackageName();
               entry.count = 1;
               entry.installed = installed;
               entry.lastAccess = now;
               store.favorites.add(entry);
            } else {
               // As in recordLaunch, the in-memory installed flag is updated along with the row.
               entry.installed = installed;
               int count = entry.count + 1;
               entry.count = count;
               values.put("installed", Long.valueOf(installed));
               values.put("count", Integer.valueOf(count));
               values.put("lastAccess", Long.valueOf(System.currentTimeMillis()));
               store.dbHelper.getWritableDatabase().update("favorite", values, "_id=?", new String[]{entry.rowId + ""});
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }, new ResultCallback() {
         @Override
         public final void back(String result) {
            Iterator iterator = FavoriteStore.this.listeners.iterator();

            while(iterator.hasNext()) {
               ((FavoriteStore.FavoriteChangeListener)iterator.next()).onAppInstallChange();
            }

         }
      });
   }

   /**
    * One row of the table held in memory; equality depends only on the component.
    */
   public static final class FavoriteEntry {

      public int count;
      /**
       * Flag compared against 1: getSortedFavorites keeps entries equal to 1 and getRecentApps
       * keeps the rest.
       */
      public long installed;
      public long lastAccess;
      public String packageName;
      public int rowId;
      @NonNull
      public ComponentName componentName;


      FavoriteEntry(@NonNull ComponentName componentName) {
         this.componentName = componentName;
      }

      @Override
      public final boolean equals(Object other) {
         if(other instanceof FavoriteStore.FavoriteEntry) {
            FavoriteStore.FavoriteEntry otherEntry = (FavoriteStore.FavoriteEntry)other;
            return this.componentName.equals(otherEntry.componentName);
         } else {
            return false;
         }
      }
   }

   /**
    * Opens sort_favorite.db at schema version 2 and creates the favorite table with an index on
    * componentname.
    */
   static final class FavoriteDbHelper extends SQLiteOpenHelper {

      public FavoriteDbHelper(Context context) {
         super(context, "sort_favorite.db", (SQLiteDatabase.CursorFactory)null, 2);
      }

      private static void createIndex(SQLiteDatabase database) {
         database.execSQL(String.format("CREATE INDEX IF NOT EXISTS index_component_name on %s (%s);", new Object[]{"favorite", "componentname"}));
      }

      @Override
      public final void onCreate(SQLiteDatabase database) {
         database.execSQL("create table if not exists favorite (_id integer not null primary key autoincrement, componentname text not null, package text not null, installed long not null, count int not null, lastAccess long not null );");
         createIndex(database);
      }

      /**
       * Any version change drops the table and recreates it empty, so all stored launch records
       * are lost.
       */
      @Override
      public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
         database.execSQL("DROP TABLE IF EXISTS favorite");
         database.execSQL("create table if not exists favorite (_id integer not null primary key autoincrement, componentname text not null, package text not null, installed long not null, count int not null, lastAccess long not null );");
         createIndex(database);
         createIndex(database);
      }
   }

   /**
    * Callbacks marked for worker threads. onRecentChange follows reloads and removals;
    * onAppInstallChange follows those plus installs and notifyListeners.
    */
   public interface FavoriteChangeListener {

      @WorkerThread
      void onAppInstallChange();

      @WorkerThread
      void onRecentChange();
   }
}
