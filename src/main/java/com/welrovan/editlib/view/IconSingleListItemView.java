/*
 * Shows one row of icon cells whose images come from another installed package's drawables.
 * loadIcons starts an IconLoadTask only when the request id changes, and puts a placeholder in
 * every cell first. The task resolves the package's resources once for the view. On a worker
 * thread it decodes each key at a density above the screen's own, and shares a weak-reference
 * bitmap cache across tasks. On the UI thread it then sets each cell's bitmap, or disables and
 * clears the cell when no bitmap is available.
 */
package com.welrovan.editlib.view;

import app.util.WallpaperUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.dravinor.launcher.R;
import com.welrovan.editlib.ChangeIconSelectActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import app.net.DisplayUtils;

public class IconSingleListItemView extends LinearLayout {
   private Context context;
   private LinearLayout container;
   private IconLoadTask loadTask;
   /**
    * Default row layout; a styled attribute at index 1 can replace it before inflation.
    */
   private int itemLayoutId = R.layout.store_layout_00f8;
   private int columnCount = 5;
   /**
    * Keyed by the icon key string. Weak values let bitmaps be collected, and an empty reference
    * makes the next load try that key again.
    */
   private HashMap<String, WeakReference<Bitmap>> bitmapCache = new HashMap<>();
   private final Object cacheLock = new Object();
   private Resources packageResources;
   /**
    * Density used to fetch each drawable; set once in the constructor from the screen density.
    */
   private int targetDensity;

   public IconSingleListItemView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public IconSingleListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.context = context;
      // Attribute indices follow the order of WallpaperUtils.themeIds: index 0 is the column count
      // and index 1 is the layout.
      TypedArray array = context.obtainStyledAttributes(attrs, WallpaperUtils.themeIds, defStyleAttr, 0);
      this.itemLayoutId = array.getResourceId(1, this.itemLayoutId);
      this.columnCount = array.getInt(0, this.columnCount);
      array.recycle();
      ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(this.itemLayoutId, this);
      // The inflated layout's first child must be a LinearLayout holding the icon cells.
      this.container = (LinearLayout)this.getChildAt(0);
      // icons are loaded at a density above the screen's own
      int density;
      // Known buckets map to the next bucket up, and 213 is handled like 240. For example, 240
      // gives 320. Any other density is scaled by 1.5 and rounded, so 400 gives 400*1.5+0.5 =
      // 600.5, which becomes 600.
      switch(this.context.getResources().getDisplayMetrics().densityDpi) {
      case 120:
         density = 160;
         break;
      case 160:
         density = 240;
         break;
      case 213:
      case 240:
         density = 320;
         break;
      case 320:
         density = 480;
         break;
      case 480:
         density = 640;
         break;
      default:
         density = (int)((float)this.context.getResources().getDisplayMetrics().densityDpi * 1.5F + 0.5F);
      }

      this.targetDensity = density;
   }

   public final void loadIcons(int requestId, ArrayList keys, String packageName, ChangeIconSelectActivity activity) {
      boolean needsReload;
      // Calling again with the same request id while a task exists does nothing, even if the keys
      // differ.
      if (this.loadTask == null || requestId != this.loadTask.requestId) {
         needsReload = true;
      } else {
         needsReload = false;
      }

      if (needsReload) {
         if (this.loadTask != null) {
            this.loadTask.cancel(true);
         }

         int childCount = this.container.getChildCount();
         // With fewer cells than keys, the old task is still cancelled but no new task starts, so
         // the cells keep their previous images.
         if (childCount >= keys.size()) {
            ArrayList imageViews = new ArrayList(childCount);

            for(int index = 0; index < childCount; ++index) {
               View child = this.container.getChildAt(index);
               if (child instanceof FrameLayout) {
                  // The first child of each FrameLayout cell is taken as its icon; children that
                  // are not frames are skipped.
                  ImageView imageView = (ImageView)((FrameLayout)child).getChildAt(0);
                  if (index < keys.size()) {
                     imageView.setOnClickListener(activity);
                     // The placeholder stays until the task's result arrives. Cells beyond the key
                     // count are blanked straight away.
                     imageView.setImageResource(R.drawable.store_drawable_0345);
                  } else {
                     imageView.setImageBitmap((Bitmap)null);
                  }

                  // Weak references keep a pending task from holding cells that the view has let
                  // go.
                  imageViews.add(new WeakReference(imageView));
               }
            }

            this.loadTask = new IconLoadTask(requestId, keys, imageViews, packageName);
            this.loadTask.execute(new String[0]);
         }
      }

   }

   final class IconLoadTask extends AsyncTask {
      ArrayList<WeakReference<ImageView>> imageViews;
      int requestId;
      ArrayList<String> keys;
      String packageName;

      public IconLoadTask(int requestId, ArrayList<String> keys, ArrayList<WeakReference<ImageView>> imageViews, String packageName) {
         this.requestId = requestId;
         this.imageViews = imageViews;
         this.keys = keys;
         this.packageName = packageName;
         boolean needsResources;
         // Resources are looked up only while the field is null, so a later packageName does not
         // replace them. An unknown package leaves the field null, and the next task tries again.
         if (IconSingleListItemView.this.packageResources == null) {
            needsResources = true;
         } else {
            needsResources = false;
         }

         if (needsResources) {
            PackageManager packageManager = IconSingleListItemView.this.context.getPackageManager();

            try {
               IconSingleListItemView.this.packageResources = packageManager.getResourcesForApplication(this.packageName);
            } catch (PackageManager.NameNotFoundException e) {
               ;
            }
         }

      }

      @Override
      protected final Object doInBackground(Object[] params) {
         String[] args = (String[])params;
         // only waits until no one else holds the cache lock
         synchronized(IconSingleListItemView.this.cacheLock) {
         }

         HashMap<String, Bitmap> result = null;
         // Missing keys or a cancel before work starts give a null result, and onPostExecute then
         // leaves the cells unchanged.
         if (this.keys != null && !this.isCancelled()) {
            int size = this.keys.size();
            HashMap<String, Bitmap> loaded = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
               String key = this.keys.get(i);
               Bitmap bitmap;
               // A cache hit needs a live, unrecycled bitmap; otherwise the key is decoded again.
               if (IconSingleListItemView.this.bitmapCache.get(key) == null
                     || (bitmap = IconSingleListItemView.this.bitmapCache.get(key).get()) == null
                     || bitmap.isRecycled()) {
                  try {
                     if (IconSingleListItemView.this.packageResources != null && key != null) {
                        IconSingleListItemView.this.context.getResources().getDimension(R.dimen.store_dimen_0075);
                        // the key is a drawable resource id of the icon package
                        int resId = Integer.parseInt(key);
                        // A non-numeric key throws NumberFormatException, which the outer catch
                        // turns into a null bitmap. A resource id of 0 counts as no icon.
                        if (resId != 0) {
                           Drawable drawable = null;
                           try {
                              drawable = ResourcesCompat.getDrawableForDensity(IconSingleListItemView.this.packageResources,
                                    resId, IconSingleListItemView.this.targetDensity, null);
                           } catch (Resources.NotFoundException e) {
                           }
                           bitmap = DisplayUtils.drawableToBitmap(IconSingleListItemView.this.context, drawable);
                        } else {
                           bitmap = null;
                        }
                     } else {
                        bitmap = null;
                     }
                  } catch (Exception | Error e) {
                     // Both Exceptions and Errors, such as OutOfMemoryError, end as a null bitmap
                     // for that key.
                     bitmap = null;
                  }

                  // A failed key is skipped, so only its own cell is disabled and cleared; the
                  // cache keeps an empty reference for that key.
                  if (bitmap == null || bitmap.isRecycled()) {
                     IconSingleListItemView.this.bitmapCache.put(key, new WeakReference<>(null));
                     continue;
                  }
                  IconSingleListItemView.this.bitmapCache.put(key, new WeakReference<>(bitmap));
               }
               // Holds either the cached bitmap or the one just decoded.
               loaded.put(key, bitmap);
            }
            result = loaded;
         }

         return result;
      }

      @Override
      protected final void onPostExecute(Object result) {
         HashMap map = (HashMap)result;
         boolean cancelled = this.isCancelled();
         if (cancelled) {
            // A cancelled task discards its result, so cells it started keep the placeholder.
            map = null;
         }

         if (map != null && this.imageViews != null) {
            int index = 0;

            while(true) {
               if (index >= this.imageViews.size()) {
                  break;
               }

               WeakReference reference = (WeakReference)this.imageViews.get(index);
               if (reference != null && reference.get() != null) {
                  ImageView imageView = (ImageView)reference.get();
                  Bitmap bitmap;
                  // Cells past the end of the keys get no bitmap and take the disabled branch.
                  if (index < this.keys.size()) {
                     bitmap = (Bitmap)map.get((String)this.keys.get(index));
                  } else {
                     bitmap = null;
                  }

                  if (imageView != null && bitmap != null) {
                     imageView.setImageBitmap(bitmap);
                     imageView.setEnabled(true);
                  } else {
                     // A cell with no bitmap is disabled and its listener removed, so a click
                     // cannot pick an icon that failed.
                     imageView.setEnabled(false);
                     imageView.setOnClickListener((OnClickListener)null);
                     imageView.setImageBitmap((Bitmap)null);
                  }
               }

               ++index;
            }
         }

         super.onPostExecute(map);
      }
   }
}
