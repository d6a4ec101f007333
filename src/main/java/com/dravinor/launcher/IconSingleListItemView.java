/*
 * A list row that inflates a layout of FrameLayout cells, each holding an ImageView, and fills
 * those cells with icons taken from another package's resources on an AsyncTask. The constructor
 * reads the layout and column count from XML attributes and picks the density to ask icons for.
 * bind starts a new ImageLoaderTask only when the row id changes. The task turns each name into a
 * resource id, reuses bitmaps from the weakly held mBitmapList shared by all tasks of this view,
 * and hands the results to onPostExecute, which fills or disables each cell. Before loading, a
 * task waits while mPauseWork is true.
 */
package com.dravinor.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class IconSingleListItemView extends LinearLayout {

    private int mResourceLayoutId = R.layout.common_icon_single_list_item_view;
    private int mColumnNum = 5;
    /**
     * Cache keyed by drawable name, shared by every task of this view; weak references let the
     * bitmaps be collected, and a failed load stores an empty reference, so the next lookup gets
     * null and loads again.
     */
    private HashMap<String, WeakReference<Bitmap>> mBitmapList = new HashMap<String, WeakReference<Bitmap>>();
    private Context mContext;
    private LinearLayout mLayout;
    private ImageLoaderTask mTask;
    private Resources mResources;
    private int mIconDpi;
    public IconSingleListItemView(Context context, AttributeSet atts) {
        this(context, atts, 0);
    }



    public IconSingleListItemView(Context context, AttributeSet atts, int defstyle) {

        super(context, atts, defstyle);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(atts, R.styleable.IconSingleListItemView, defstyle, 0);
        // Styleable index 1 gives the layout to inflate and index 0 gives the column count; each
        // keeps its field default when the attribute is absent.
        mResourceLayoutId = typedArray.getResourceId(1, mResourceLayoutId);
        mColumnNum = typedArray.getInt(0, mColumnNum);
        typedArray.recycle();
        LayoutInflater _LayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //为ListView行添加布局，根目录为LinearLayout,加载view的布局管理按照此根目录
        _LayoutInflater.inflate(mResourceLayoutId, this);
        // The inflated root is the first child of this view, and bind walks that root's children
        // as the icon cells.
        mLayout = (LinearLayout) this.getChildAt(0);

        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        int iconDpi = metrics.densityDpi;
        res= context.getResources();

        int smallestWidthDp ;    //得到最小宽度
        int width =res.getDisplayMetrics().widthPixels;
        int height = res.getDisplayMetrics().heightPixels;
        // Smallest width in dp is the shorter pixel side divided by density, e.g. 1200x1920 px at
        // density 2.0 gives 1200 / 2 = 600 dp, which counts as a large screen.
        int swdp =width>=height?height:width;
        smallestWidthDp = (int) (swdp / res.getDisplayMetrics().density);
            if (smallestWidthDp >= 600) {// 大屏设备使用更高一级密度的图标
                // Each known density moves one step up, so a large screen gets icons drawn for a
                // denser bucket.
                switch (iconDpi) {
                    case DisplayMetrics.DENSITY_LOW:
                        iconDpi = DisplayMetrics.DENSITY_MEDIUM;
                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        iconDpi = DisplayMetrics.DENSITY_HIGH;
                        break;
                    case DisplayMetrics.DENSITY_TV:
                    case DisplayMetrics.DENSITY_HIGH:
                        iconDpi = DisplayMetrics.DENSITY_XHIGH;
                        break;
                    case DisplayMetrics.DENSITY_XHIGH:
                        iconDpi = 480;
                        break;
                    case DisplayMetrics.DENSITY_XXHIGH:
                        iconDpi = 640;
                        break;
                    default:
                        // Any other density is scaled by 1.5 and rounded, e.g. 560 becomes
                        // (int)(840 + 0.5) = 840.
                        iconDpi = (int) (iconDpi * 1.5f + 0.5f);
                        break;
                }
            }
        mIconDpi = iconDpi;
    }

    /**
     * The id tells which data the row shows: a repeat bind with the last task's id does nothing,
     * while a new id cancels the running task with interruption before loading again.
     */
    public void bind(int id, ArrayList<String> drawableNameList, String themePkgName, View.OnClickListener listener) {
        boolean isNeedLoad = false;
        if (mTask != null) {
            // bind不同于上次的id一定需要重新加载，如果是同一个id的bind则不需要
            if (id != mTask.mId) {
                isNeedLoad = true;
                mTask.cancel(true);
            }
        } else {
            isNeedLoad = true;
        }

        if (isNeedLoad) {
            final int node_num = mLayout.getChildCount();
            // When the layout has fewer cells than names, no cell is touched and no task starts.
            if (node_num >= drawableNameList.size()) {
                ArrayList<WeakReference<ImageView>> viewList = new ArrayList<WeakReference<ImageView>>(node_num);
                for (int i = 0; i < node_num; i++) {
                    View child = mLayout.getChildAt(i);
                    if (child instanceof FrameLayout) {
                        FrameLayout layout = (FrameLayout) child;
                        // Each FrameLayout cell must hold an ImageView as its first child, or this
                        // cast throws.
                        ImageView itemView = (ImageView) layout.getChildAt(0);
                        if (i < drawableNameList.size()) {
                            itemView.setOnClickListener(listener);
                            // A placeholder icon shows until the task delivers the real bitmap.
                            itemView.setImageResource(R.drawable.common_icon_toolemo);
                        } else {
                            itemView.setImageBitmap(null);
                        }
                        viewList.add(new WeakReference<ImageView>(itemView));
                    }
                }

                // mTask is replaced, so its mId becomes the value the next bind compares against.
                mTask = new ImageLoaderTask(id, drawableNameList, viewList, themePkgName);
                mTask.execute();

            }
        }
    }

    /**
     * Loads the bitmaps in the background and applies them on the UI thread; its views are held
     * weakly so a detached row can be collected while loading runs.
     */
    class ImageLoaderTask extends AsyncTask<String, Void, Object> {
        int mId;
        ArrayList<WeakReference<ImageView>> mViewList;
        ArrayList<String> drawableNameList;

        String mThemePkgName;

        public ImageLoaderTask(int id, ArrayList<String> drawableNameList, ArrayList<WeakReference<ImageView>> viewList,
                               String themePkgName) {
            mId = id;
            mViewList = viewList;
            this.drawableNameList = drawableNameList;
            mThemePkgName = themePkgName;
            // The theme package's Resources are looked up once and kept in the outer field, so
            // later tasks reuse them even if a different package name is passed; if the lookup
            // fails the field stays null and the next task tries again.
            if (IconSingleListItemView.this.mResources == null) {
                PackageManager pm = mContext.getPackageManager();
                try {
                    mResources = pm.getResourcesForApplication(mThemePkgName);
                } catch (PackageManager.NameNotFoundException e) {
                }
            }

        }

        @Override
        protected Object doInBackground(String... arg0) {
            // Waits while paused, but stops waiting as soon as the task is cancelled; wait() gives
            // up the lock while blocked.
            synchronized (mPauseWorkLock) {
                while (mPauseWork && !isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            HashMap<String, Bitmap> map = null;
            // A null name list, or a task cancelled during the pause, returns null, and
            // onPostExecute then leaves the views as they are.
            if (drawableNameList != null && !isCancelled()) {
                int size = drawableNameList.size();
                map = new HashMap<String, Bitmap>(size);
                for (int i = 0; i < size; i++) {
                    String drawableName = drawableNameList.get(i);

                    // 首先判断是否已被缓存
                    WeakReference<Bitmap> cachedRef = mBitmapList.get(drawableName);
                    Bitmap cached = cachedRef != null ? cachedRef.get() : null;
                    // A live bitmap from the cache is reused only if it has not been recycled.
                    if (cached != null && !cached.isRecycled()) {
                        map.put(drawableName, cached);
                    } else {
                        Bitmap bitmap = null;
                        try {
                            if (mResources != null && drawableName != null) {
                                mContext.getResources().getDimension(R.dimen.shortcut_item_height);
                                // Each name must be a decimal resource id; a non-numeric name
                                // throws NumberFormatException, which is caught below and leaves
                                // bitmap null, and an id of 0 is skipped.
                                int xid = Integer.parseInt(drawableName);
                                if (xid != 0) {
                                    Drawable drawable = null;
                                    try {
                                        // The drawable is requested at the density chosen in the
                                        // constructor; if it is missing, null is passed on to
                                        // createIconBitmap.
                                        drawable = mResources.getDrawableForDensity(xid, mIconDpi);
                                    } catch (Resources.NotFoundException e) {
                                        // do nothing
                                    }
                                    bitmap = Utilities.createIconBitmap(drawable, mContext);
                                }
                            }
                        } catch (Exception e) {

                        } catch (Error e) {

                        }
                        if (bitmap != null && !bitmap.isRecycled()) {
                            mBitmapList.put(drawableName, new WeakReference<Bitmap>(bitmap));
                        } else {
                            mBitmapList.put(drawableName, new WeakReference<Bitmap>(null));
                            // One failed name ends the whole task with null, so no cell is updated
                            // even if earlier names loaded; for names ["12","0"], "0" gives no
                            // bitmap and the result is null, and the cells keep their
                            // placeholders.
                            return null;
                        }

                        map.put(drawableName, bitmap);
                    }
                }
            }
            return map;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Results of a cancelled task are dropped so they cannot land on views a later bind
            // has taken over.
            HashMap<String, Bitmap> map = (HashMap<String, Bitmap>) result;
            if (isCancelled()) {
                map = null;
            }
            if (map != null) {
                if (mViewList != null) {
                    for (int i = 0; i < mViewList.size(); i++) {
                        WeakReference<ImageView> imageViewRef = mViewList.get(i);
                        // A view that has already been collected is skipped.
                        if (imageViewRef != null && imageViewRef.get() != null) {
                            ImageView imageView = imageViewRef.get();
                            Bitmap bitmap = null;

                            // Cells beyond the name list get no bitmap and fall through to the
                            // branch that disables and clears them.
                            if (i < drawableNameList.size()) {
                                bitmap = map.get(drawableNameList.get(i));
                            }

                            if (imageView != null && bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                                imageView.setEnabled(true);
                            } else {
                                // 多余的view要清空
                                imageView.setEnabled(false);
                                imageView.setOnClickListener(null);
                                imageView.setImageBitmap(null);
                            }
                        }
                    }
                }
            }
            super.onPostExecute(map);
        }
    }

    /**
     * While true, a task waits on mPauseWorkLock before loading anything.
     */
    protected boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();

}
