/*
 * Binds theme entries to grid rows and picks each row's preview from a fallback chain. It tries a
 * preview image resolved for the theme's package, then a downloaded image file, then a remote URL
 * loaded by Glide, then the package's app icon on a coloured tile, and finally a BadgeDrawable
 * placeholder. Decoded previews are cached per package name in mBitmaps, app icons in mLogoBitmaps
 * and tile colours in mLogoBgColors, so a row rebinds to the same image and colour. Rows also show
 * new/hot badges and an applied mark. recycle releases the context and empties the caller's list,
 * so it must be the last call on the adapter.
 */
package app.theme.list;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.dravinor.launcher.R;
import com.welrovan.theme.store.ThemeTabActivity;

import app.badge.BadgeDrawable;
import app.iconshape.IconShapeUtils;
import app.theme.ThemeDataBeans;
import app.wallpaper4.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeListAdapter2 extends BaseAdapter {
    /**
     * Drawable names tried in this order when a theme package has no usable theme_preview1 string;
     * the first one that exists wins.
     */
    public static final String[] THEME_PREVIEW_NAME = new String[]{"theme_preview1", "theme_preview", "preview", "preview1", "themepreview"};

    private Context mContext;
    private PackageManager mPackageManager;
    private final BadgeDrawable mDefaultDrawable;

    /**
     * App icons already extracted, keyed by package name, so later binds of the same theme skip
     * the package manager.
     */
    private HashMap<String, Bitmap> mLogoBitmaps;
    /**
     * Tile colour chosen for each package's icon. It is kept so a package keeps its colour when
     * its row moves to another position.
     */
    public HashMap<String, Integer> mLogoBgColors;
    private final Integer[] PREVIEW_BG_COLOR = new Integer[]{
        0xFF74CDFF,
        0xFFEAF48D,
        0xFFFEC44B,
        0xFFEAA3FF};

    private Resources mResources;

    /**
     * This is the same list object the caller passed in, so recycle clears the caller's list too.
     */
    private final List<ThemeDataBeans> mThemeDataList;
    protected LayoutInflater mInflater;

    /**
     * One-slot arrays keyed by package name, shared by both preview lookups. An empty slot means
     * nothing has decoded yet, and each lookup retries the decode.
     */
    protected HashMap<String, Bitmap[]> mBitmaps;

    /**
     * Decodes the theme's downloaded preview file, sampled toward 360x640, and caches it under the
     * package name of the row at position. A file that fails to decode is deleted, and any error
     * from the deletion is swallowed. The slot stays null, so the next bind tries again.
     */
    private Bitmap getBitmapByFilePath(int position, String filePath) {
        String packageName = mThemeDataList.get(position).themePackageName;
        Bitmap[] sBitmaps = mBitmaps.get(packageName);

        if (sBitmaps == null) {
            sBitmaps = new Bitmap[1];
            mBitmaps.put(packageName, sBitmaps);
        }

        if (sBitmaps[0] == null) {
            sBitmaps[0] = BitmapUtils.decodeSampledFile(360, 640, filePath);

            if (sBitmaps[0] == null) {
                // This is an invalid file; we should delete it.
                try {
                    new File(filePath).delete();
                } catch (Exception e) {
                }
            }
        }

        return sBitmaps[0];
    }

    /**
     * Resolves a preview drawable inside the given context's package. It first tries the drawable
     * named by that package's theme_preview1 string resource, then each name in
     * THEME_PREVIEW_NAME, and returns 0 when none exists.
     */
    protected static int getPreviewDrawableResId(Context context) {
        Resources appResource = context.getResources();

        int resourceId = appResource.getIdentifier("theme_preview1", "string", context.getPackageName());

        int drawable = 0;

        // getIdentifier returns 0 for a missing resource, so a positive id means the string
        // resource exists.
        if (resourceId > 0) {
            drawable = appResource.getIdentifier(appResource.getString(resourceId), "drawable", context.getPackageName());
        }

        if (drawable == 0) {
            for (int i = 0; i < THEME_PREVIEW_NAME.length; i++) {
                drawable = appResource.getIdentifier(THEME_PREVIEW_NAME[i],
                    "drawable", context.getPackageName());

                if (drawable > 0) {
                    break;
                }
            }
        }

        return drawable;
    }

    /**
     * Returns the preview bitmap for a theme package, decoding it once and caching it in mBitmaps.
     * It returns null without caching anything when the data list is null.
     */
    protected Bitmap getBitmapByPkg(String pkgName) {
        Bitmap[] sBitmaps = mBitmaps.get(pkgName);
        Context _context = mContext;

        // Only the first lookup for a package resolves that package's context. A later lookup that
        // finds an empty slot keeps the adapter's own context.
        if (sBitmaps == null) {
            if (this.mThemeDataList == null) {
                return null;
            }
            try {
                // The resources must come from the theme's package. NameNotFoundException means
                // the package is not installed, so the adapter's context stands in.
                _context = mContext.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e1) {
                _context = mContext;
            }

            if (_context == null) {
                return null;
            }

            // The slot is stored before decoding, so a failed decode leaves an empty slot that is
            // retried on the next bind.
            sBitmaps = new Bitmap[1];
            mBitmaps.put(pkgName, sBitmaps);
        }

        if (sBitmaps[0] == null) {
            Resources resources = _context.getResources();
            int resourceId = 0;

            // Known package names are matched exactly first, then by suffix, in this order, and
            // the first match picks a drawable bundled under the adapter's own package name.
            // Because exact names come first, an exact name that also ends in .s8 or .square still
            // gets its own image instead of the suffix one.
            if (pkgName.equals("com.oro.launcher.Native")) {
                resourceId = resources.getIdentifier("theme_preview_native", "drawable", mContext.getPackageName());
            } else if (pkgName.equals("com.oro.launcher.o")) {
                resourceId = resources.getIdentifier("theme_preview_android_o", "drawable", mContext.getPackageName());
            } else if (pkgName.equals("com.oro.launcher.o.round")) {
                resourceId = resources.getIdentifier("theme_preview_android_o_round", "drawable", mContext.getPackageName());
            } else if (pkgName.equals("com.oro.launcher.o.teardrop")) {
                resourceId = resources.getIdentifier("theme_preview_android_o_teardrop", "drawable", mContext.getPackageName());
            } else if (pkgName.equals("com.oro.launcher.o.square")) {
                resourceId = resources.getIdentifier("theme_preview_android_square", "drawable", mContext.getPackageName());
            } else if (pkgName.equals("com.oro.launcher.o.ios")) {
                resourceId = resources.getIdentifier("theme_preview_android_ios", "drawable", mContext.getPackageName());
            } else if (pkgName.equals("com.oro.launcher.o.s8")) {
                resourceId = resources.getIdentifier("theme_preview_android_s8", "drawable", mContext.getPackageName());
            } else if (pkgName.equals("com.oro.launcher.o.s8_no_unity")) {
                resourceId = resources.getIdentifier("theme_preview_android_s8_no_unity", "drawable", mContext.getPackageName());
            } else if (pkgName.equals("native")) {
                resourceId = resources.getIdentifier("theme_preview_native", "drawable", mContext.getPackageName());
            } else if (pkgName.endsWith(".androidO")) {
                resourceId = resources.getIdentifier("theme_preview_up", "drawable", mContext.getPackageName());
            } else if (pkgName.endsWith(".androidO_native")) {
                resourceId = resources.getIdentifier("theme_preview_circle", "drawable", mContext.getPackageName());
            } else if (pkgName.endsWith(".androidO_round")) {
                resourceId = resources.getIdentifier("theme_preview_up_round_icon", "drawable", mContext.getPackageName());
            } else if (pkgName.endsWith(".androidL")) {
                resourceId = resources.getIdentifier("theme_preview_android_n", "drawable", mContext.getPackageName());
            } else if (pkgName.endsWith(".teardrop")) {
                resourceId = resources.getIdentifier("theme_preview_teardrop", "drawable", mContext.getPackageName());
            } else if (pkgName.endsWith(".square")) {
                resourceId = resources.getIdentifier("theme_preview_square", "drawable", mContext.getPackageName());
            } else if (pkgName.endsWith(".colortheme")) {
                resourceId = resources.getIdentifier("theme_preview_color", "drawable", mContext.getPackageName());
            } else if (pkgName.endsWith(".s8")) {
                resourceId = resources.getIdentifier("theme_preview_s8", "drawable", mContext.getPackageName());
            } else if (pkgName.endsWith(".unity")) {
                resourceId = resources.getIdentifier("theme_preview_s8_unity", "drawable", mContext.getPackageName());
            } else if (pkgName.endsWith(".ios")) {
                resourceId = resources.getIdentifier("theme_preview_ios", "drawable", mContext.getPackageName());
            } else if (pkgName.endsWith(".androidP")) {
                resourceId = resources.getIdentifier("theme_preview_p", "drawable", mContext.getPackageName());
            } else {
                // Any other package uses the preview that the theme package ships itself.
                resourceId = getPreviewDrawableResId(_context);
            }

            // An OutOfMemoryError raised by this decode during getView is caught there, and the
            // row shows the placeholder.
            sBitmaps[0] = BitmapUtils.decodeSampledResource(resources, resourceId, 360, 640);
        }

        return sBitmaps[0];
    }

    public ThemeListAdapter2(Context context, ArrayList themeDataList) {
        mContext = context;
        mPackageManager = context.getPackageManager();
        mDefaultDrawable = new BadgeDrawable(mContext);

        // mResources is set only when the small-screen flag is on, and getView reads it only under
        // the same flag. The flag must therefore not switch on after construction.
        if (ThemeTabActivity.isSmallScreen) {
            mResources = mContext.getResources();
        }

        mBitmaps = new HashMap<String, Bitmap[]>();
        mLogoBitmaps = new HashMap<String, Bitmap>();
        mLogoBgColors = new HashMap<>();
        mThemeDataList = themeDataList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // The size is read under the list's lock, but getItem and getView read the list without
        // it.
        synchronized (mThemeDataList) {
            return mThemeDataList.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        return mThemeDataList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.theme_item, parent, false);

            if (ThemeTabActivity.isSmallScreen) {
                FrameLayout frameLayout = (FrameLayout) rowView.findViewById(R.id.iv_thumbnail_container);
                ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
                lp.width = mResources.getDimensionPixelSize(R.dimen.theme_item_preview_width);
                lp.height = mResources.getDimensionPixelSize(R.dimen.theme_item_preview_height);
                frameLayout.setLayoutParams(lp);
            }
        }

        ThemeDataBeans themeData = mThemeDataList.get(position);

        TextView title = (TextView) rowView.findViewById(R.id.title);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
        ImageView isApplierIv = (ImageView) rowView.findViewById(R.id.iv_isApply);

        try {
            // Cancels any Glide load still pending for this recycled ImageView, so it cannot
            // overwrite the image chosen below.
            Glide.with(mContext).clear(imageView);
            Bitmap bitmap = getBitmapByPkg(themeData.themePackageName);

            if (bitmap != null) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(bitmap);
            } else if (IconShapeUtils.fileExists(themeData.imgFilePath) && !themeData.isNewStyleTheme) {
                setThemeViewBitmapNet(imageView, themeData, position);
            } else if (themeData.imgUrl != null) {
                // Glide shows the badge placeholder until the remote image arrives, and the load
                // runs at high priority.
                RequestBuilder<Drawable> builder = Glide.with(mContext).load(themeData.imgUrl).placeholder(mDefaultDrawable);
                builder.priority(Priority.HIGH).into(imageView);
            } else {
                Bitmap logoBitmap = mLogoBitmaps.get(themeData.themePackageName);
                // Only an icon missing from the cache triggers a package-manager query. A package
                // that is not installed throws, which leaves logoBitmap null.
                if (logoBitmap == null && mPackageManager != null) {
                    try {
                        ApplicationInfo applicationInfo = mPackageManager.getPackageInfo(themeData.themePackageName, 0).applicationInfo;
                        if (applicationInfo != null) {
                            Drawable tempDrawable = applicationInfo.loadIcon(mPackageManager);
                            if (tempDrawable != null) {
                                // An icon that is not a BitmapDrawable throws ClassCastException
                                // here. The catch leaves logoBitmap null and the row gets the
                                // placeholder.
                                logoBitmap = ((BitmapDrawable) tempDrawable).getBitmap();
                            }
                        }
                    } catch (Exception e) {
                        // ignore error
                    }
                }
                if (logoBitmap != null) {
                    Integer bgColor = mLogoBgColors.get(themeData.themePackageName);
                    if (bgColor == null) {
                        // position % 3 cycles through indexes 0, 1 and 2; for example, position 7
                        // gives index 1. The colour is stored on first use, so the same package
                        // reuses it at any later position.
                        bgColor = PREVIEW_BG_COLOR[position % 3];
                        mLogoBgColors.put(themeData.themePackageName, bgColor);
                    }
                    imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_lollipop_preview));
                    // The cast requires bg_lollipop_preview to inflate to a GradientDrawable so
                    // its colour can be set.
                    GradientDrawable gradientDrawable = (GradientDrawable) imageView.getBackground();
                    gradientDrawable.setColor(bgColor);
                    imageView.setImageBitmap(logoBitmap);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    mLogoBitmaps.put(themeData.themePackageName, logoBitmap);
                } else {
                    imageView.setImageDrawable(mDefaultDrawable);
                }
            }
        } catch (OutOfMemoryError e) {
            // Any OutOfMemoryError from decoding lands here. A garbage collection is requested and
            // the placeholder is shown instead.
            System.gc();
            imageView.setImageDrawable(mDefaultDrawable);
        } catch (Exception e) {
            imageView.setImageDrawable(mDefaultDrawable);
        }

        title.setText(themeData.themeName);

        // A value of 1 shows the new badge, 2 shows the hot badge and any other value shows
        // neither. Both views are set every time because the row view may be recycled.
        int isNewIndex = themeData.newHotType;

        View viewNew = rowView.findViewById(R.id.iv_new);
        View viewHot = rowView.findViewById(R.id.iv_hot);

        if (isNewIndex == 1) {
            viewNew.setVisibility(View.VISIBLE);
            viewHot.setVisibility(View.GONE);
        } else {
            viewNew.setVisibility(View.GONE);

            if (isNewIndex == 2) {
                viewHot.setVisibility(View.VISIBLE);
            } else {
                viewHot.setVisibility(View.GONE);
            }
        }

        // The tag holds the package name, so code holding the row can tell which theme it shows.
        rowView.setTag(themeData.themePackageName);

        // Visibility is set in both branches because a recycled row may still carry another
        // theme's applied mark.
        if (themeData.isApply) {
            isApplierIv.setVisibility(View.VISIBLE);
            isApplierIv.setImageResource(R.drawable.ic_use);
        } else {
            isApplierIv.setVisibility(View.GONE);
        }
        return rowView;
    }

    /**
     * Nulls the context and inflater, resets each bean and then clears the shared list. getView
     * needs mContext afterwards, so no row should be bound after this call.
     */
    public final void recycle() {
        mContext = null;
        mInflater = null;

        for (ThemeDataBeans e : mThemeDataList)
            e.reset();

        mThemeDataList.clear();
    }

    /**
     * Shows the downloaded preview file for a row. If the file cannot be decoded, it shows the
     * placeholder and also removes the file through IconShapeUtils.
     */
    private void setThemeViewBitmapNet(ImageView imageView, ThemeDataBeans themeData, int position) {
        try {
            Bitmap bitmap = getBitmapByFilePath(position, themeData.imgFilePath);

            if (bitmap == null) {
                imageView.setImageDrawable(mDefaultDrawable);
                IconShapeUtils.deleteFile(themeData.imgFilePath);
            } else {
                imageView.setImageDrawable(new BitmapDrawable(bitmap));
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            imageView.setImageDrawable(mDefaultDrawable);
        }
    }
}
