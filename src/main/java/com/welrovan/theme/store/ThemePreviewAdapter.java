/*
 * Grid adapter with one cell for each theme in items, plus a trailing cell that leads to the
 * online theme page. Each theme cell first shows the BadgeDrawable placeholder. For older themes
 * it then shows a bitmap decoded from the theme package, which a local image file, a Glide URL
 * load or a built-in drawable can replace. Decoded bitmaps live in an LruCache keyed by package
 * name, which loadThemePreview and loadCachedBitmap share. Like counts and like state are read and
 * written through IconThemeManager.
 */
package com.welrovan.theme.store;

import com.dravinor.launcher.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.LruCache;

import app.badge.BadgeDrawable;
import app.theme.ThemeDataBeans;
import app.iconshape.IconShapeUtils;
import display.ScreenMetrics;
import app.sort.IconThemeManager;
import app.wallpaper4.BitmapUtils;
import app.wallpaper4.DeviceUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ThemePreviewAdapter extends BaseAdapter {
    /**
     * Drawable names tried in this order when a theme package names no preview in a theme_preview1
     * string.
     */
    public static final String[] previewNames;
    private Activity activity;
    /**
     * Each package maps to a one-slot array. With LruCache's default size of one per entry, at
     * most ten packages stay cached.
     */
    private LruCache<String, Bitmap[]> bitmapCache;
    private final BadgeDrawable placeholder;
    private List<ThemeDataBeans> items;
    /**
     * Pixel size of each preview, fixed in the constructor. It is used both for the layout params
     * and as the decode target size.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Read from a resource. It divides the screen width, so it must not be zero. It also decides
     * how the trailing cell is hidden.
     */
    private int columns;
    protected LayoutInflater inflater;
    /**
     * Only lowers the Glide priority of URL previews. Within this class, only the constructor
     * clears it.
     */
    private boolean imagesPaused;
    /**
     * Shared by all rows and rewritten by every bind and every like click, so these hold only the
     * last row touched.
     */
    private Boolean liked;
    private int likeCount;

    /**
     * Returns the cached or newly decoded package preview. It returns null when items is unset or
     * no context can be made. A cache hit whose slot is still empty counts as a miss, so the slot
     * array is replaced and the decode is tried again.
     */
    private Bitmap loadThemePreview(String packageName) {
        Context context = null;
        Bitmap[] bitmaps;
        if(packageName != null) {
            bitmaps = this.bitmapCache.get(packageName);
        }
        else {
            bitmaps = null;
        }

        if(bitmaps == null || bitmaps[0] == null) {
            if(this.items == null) {
                return null;
            }

            try {
                // Flag 2 is CONTEXT_IGNORE_SECURITY. A package that is not installed falls back to
                // the activity's own context and resources.
                context = this.activity.createPackageContext(packageName, 2);
            }
            catch(PackageManager.NameNotFoundException e) {
                context = this.activity;
            }

            if(context == null) {
                return null;
            }

            bitmaps = new Bitmap[1];
            if(packageName != null) {
                this.bitmapCache.put(packageName, bitmaps);
            }
        }

        // context is always set when this runs, since an empty slot means the block above ran.
        if(bitmaps[0] == null) {
            Resources resources = context.getResources();
            int identifier;
            // Built-in package names map to fixed drawable names, looked up under the activity's
            // own package name.
            if(packageName.equals("com.oro.launcher.Native")) {
                identifier = resources.getIdentifier("theme_preview_native", "drawable", this.activity.getPackageName());
            }
            else if(packageName.equals("com.oro.launcher.o")) {
                identifier = resources.getIdentifier("theme_preview_android_o", "drawable", this.activity.getPackageName());
            }
            else if(packageName.equals("com.oro.launcher.o.round")) {
                identifier = resources.getIdentifier("theme_preview_android_o_round", "drawable", this.activity.getPackageName());
            }
            else if(packageName.equals("com.oro.launcher.o.teardrop")) {
                identifier = resources.getIdentifier("theme_preview_android_o_teardrop", "drawable", this.activity.getPackageName());
            }
            else if(packageName.equals("com.oro.launcher.o.square")) {
                identifier = resources.getIdentifier("theme_preview_android_square", "drawable", this.activity.getPackageName());
            }
            else if(packageName.equals("com.oro.launcher.o.ios")) {
                identifier = resources.getIdentifier("theme_preview_android_ios", "drawable", this.activity.getPackageName());
            }
            else if(packageName.equals("com.oro.launcher.o.s8")) {
                identifier = resources.getIdentifier("theme_preview_android_s8", "drawable", this.activity.getPackageName());
            }
            else if(packageName.equals("com.oro.launcher.o.s8_no_unity")) {
                identifier = resources.getIdentifier("theme_preview_android_s8_no_unity", "drawable", this.activity.getPackageName());
            }
            else {
                // The theme package may name its preview drawable in a string resource
                Resources themeResources = context.getResources();
                int nameId = themeResources.getIdentifier("theme_preview1", "string", context.getPackageName());
                int index = 0;
                if(nameId > 0) {
                    identifier = themeResources.getIdentifier(themeResources.getString(nameId), "drawable", context.getPackageName());
                }
                else {
                    identifier = 0;
                }

                // If no name string exists or the named drawable is missing, identifier is 0 and
                // the list is tried. The bound 5 is the length of previewNames, and the first name
                // that resolves wins. For example, a package that holds only "preview" stops at
                // index 2.
                if(identifier == 0) {
                    while(true) {
                        if(index >= 5) {
                            break;
                        }

                        identifier = themeResources.getIdentifier(ThemePreviewAdapter.previewNames[index], "drawable", context.getPackageName());
                        if(identifier > 0) {
                            break;
                        }

                        ++index;
                    }
                }
            }

            // The decode is sized to itemWidth by itemHeight and stored in the slot, so later
            // calls for this package return it without decoding again.
            bitmaps[0] = BitmapUtils.decodeResource(resources, identifier, this.itemWidth, this.itemHeight);
        }

        return bitmaps[0];
    }

    /**
     * Binds one cell. Positions below items.size() are theme cells; position items.size() is the
     * trailing cell that getCount adds. Recycled views keep whatever the previous bind set, so
     * each branch sets the properties it depends on.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.store_layout_0226, parent, false);
        }

        LinearLayout itemLayout = (LinearLayout)convertView.findViewById(R.id.store_id_0182);
        TextView nameView = (TextView)convertView.findViewById(R.id.store_id_05ce);
        final ImageView likeIcon = (ImageView)convertView.findViewById(R.id.store_id_05cc);
        final TextView likeCountView = (TextView)convertView.findViewById(R.id.store_id_05cd);
        LinearLayout likeLayout = (LinearLayout)convertView.findViewById(R.id.store_id_05cb);
        ImageView previewView = (ImageView)convertView.findViewById(R.id.store_id_02aa);
        ImageView markView = (ImageView)convertView.findViewById(R.id.store_id_0427);
        // Reapplied on every bind, including recycled views, so every preview matches itemWidth
        // and itemHeight.
        ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
        layoutParams.width = this.itemWidth;
        layoutParams.height = this.itemHeight;
        previewView.setLayoutParams(layoutParams);
        if(position == this.items.size()) {
            // Trailing cell that leads to the online theme page
            if(this.columns == 2) {
                int column = position % 2;
                if(column != 0) {
                    if(column == 1) {
                        itemLayout.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    itemLayout.setVisibility(View.GONE);
                }
            }
            else if(this.columns == 3) {
                int column = position % 3;
                if(column == 0) {
                    itemLayout.setVisibility(View.GONE);
                }
                else if((column == 1) || (column == 2)) {
                    itemLayout.setVisibility(View.INVISIBLE);
                }
            }

            Glide.with(this.activity).load(Integer.valueOf(R.drawable.store_drawable_0754)).into(previewView);
            previewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Only a ThemeTabActivity host switches pages; any other host ignores the
                    // click.
                    if((ThemePreviewAdapter.this.activity instanceof ThemeTabActivity)) {
                        ((ThemeTabActivity)ThemePreviewAdapter.this.activity).selectPage(1);
                    }
                }
            });
        }
        else if(position < this.items.size()) {
            // Reset because a recycled view may be a trailing cell that was hidden.
            itemLayout.setVisibility(View.VISIBLE);
            final ThemeDataBeans item = this.items.get(position);
            // The mark view is checked for null before use. The item's isVisible flag decides
            // whether it shows.
            if(markView != null) {
                if(item.isVisible) {
                    markView.setVisibility(View.VISIBLE);
                }
                else {
                    markView.setVisibility(View.GONE);
                }
            }

            previewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // New-style themes open ThemeDownloadActivity with the item as the theme_data
                    // extra. Other themes open the market detail page for their package through
                    // DeviceUtils.
                    if(item.isNewStyleTheme) {
                        Intent intent = new Intent(ThemePreviewAdapter.this.activity, ThemeDownloadActivity.class);
                        intent.putExtra("theme_data", item);
                        ThemePreviewAdapter.this.activity.startActivity(intent);
                    }
                    else {
                        DeviceUtils.openMarketDetail(ThemePreviewAdapter.this.activity, item.themePackageName);
                    }
                }
            });
            // Each break skips the placeholder reset at the end of this block. That reset is
            // reached only after a caught error.
            loadPreview: {
                try {
                    // Clearing first cancels any Glide load still bound to this recycled view, so
                    // it cannot later overwrite this item's image.
                    Glide.with(this.activity).clear(previewView);
                    previewView.setImageDrawable(this.placeholder);
                    // Older themes show their package preview at once, and the local file below
                    // may replace it.
                    if(!item.isNewStyleTheme) {
                        Bitmap bitmap = this.loadThemePreview(item.themePackageName);
                        if(bitmap != null) {
                            previewView.setImageBitmap(bitmap);
                        }
                    }

                    // A local file is used only for older themes. setPreviewImage reads it through
                    // the same per-package cache.
                    if(IconShapeUtils.fileExists(item.imgFilePath) && !item.isNewStyleTheme) {
                        this.setPreviewImage(previewView, item, position);
                        break loadPreview;
                    }

                    RequestBuilder<Drawable> request;
                    if(item.imgUrl != null) {
                        // After pauseImageLoading, new URL loads get LOW priority instead of HIGH.
                        request = Glide.with(this.activity).load(item.imgUrl).placeholder(this.placeholder).priority((this.imagesPaused ? Priority.LOW : Priority.HIGH));
                    }
                    else {
                        int identifier;
                        // A null package name makes this string switch throw, and the catch below
                        // then shows the placeholder.
                        switch(item.themePackageName) {
                            case "com.oro.launcher.Native":
                                identifier = this.activity.getResources().getIdentifier("theme_preview_native", "drawable", this.activity.getPackageName());
                                break;
                            case "com.oro.launcher.o":
                                identifier = this.activity.getResources().getIdentifier("theme_preview_android_o", "drawable", this.activity.getPackageName());
                                break;
                            case "com.oro.launcher.o.round":
                                identifier = this.activity.getResources().getIdentifier("theme_preview_android_o_round", "drawable", this.activity.getPackageName());
                                break;
                            case "com.oro.launcher.o.teardrop":
                                identifier = this.activity.getResources().getIdentifier("theme_preview_android_o_teardrop", "drawable", this.activity.getPackageName());
                                break;
                            case "com.oro.launcher.o.square":
                                identifier = this.activity.getResources().getIdentifier("theme_preview_android_square", "drawable", this.activity.getPackageName());
                                break;
                            case "com.oro.launcher.o.s8":
                                identifier = this.activity.getResources().getIdentifier("theme_preview_android_s8", "drawable", this.activity.getPackageName());
                                break;
                            case "com.oro.launcher.o.s8_no_unity":
                                identifier = this.activity.getResources().getIdentifier("theme_preview_android_s8_no_unity", "drawable", this.activity.getPackageName());
                                break;
                            case "com.oro.launcher.o.ios":
                                identifier = this.activity.getResources().getIdentifier("theme_preview_android_ios", "drawable", this.activity.getPackageName());
                                break;
                            // Packages without a URL or a built-in preview keep the package
                            // preview or the placeholder set above.
                            default:
                                break loadPreview;
                        }

                        request = Glide.with(this.activity).load(Integer.valueOf(identifier)).placeholder(this.placeholder);
                    }

                    request.into(previewView);
                    break loadPreview;
                }
                catch(OutOfMemoryError e) {
                    System.gc();
                }
                catch(Exception e) {
                }

                previewView.setImageDrawable(this.placeholder);
            }

            nameView.setText(item.themeName);
            this.likeCount = IconThemeManager.getThemeLikeNum(this.activity, item.themeLike, item.themeName);
            this.liked = IconThemeManager.getThemeIsLike(this.activity, item.themeName);
            // The stored count may exceed the item's count by at most one; any other difference is
            // reset to the item's value and saved. With themeLike 120, a stored 121 is kept, while
            // 119 or 123 become 120.
            int likeDiff = this.likeCount - item.themeLike;
            if(likeDiff > 1 || likeDiff < 0) {
                this.likeCount = item.themeLike;
                IconThemeManager.setThemeLikeNum(this.activity, item.themeLike, item.themeName);
            }

            likeCountView.setText(android.support.v4.media.j_2.g("").append(this.likeCount).toString());
            item.isLike = this.liked;
            likeIcon.setImageResource(this.liked.booleanValue() ? R.drawable.store_drawable_036a : R.drawable.store_drawable_0368);
            // likeCount and liked are adapter-wide, so the click reads them again for this item
            // rather than using values left by whichever row was bound last. Toggling from not
            // liked with a stored 42 shows and saves 43, sets themeLike to 43 and stores liked as
            // true.
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ThemePreviewAdapter.this.likeCount = IconThemeManager.getThemeLikeNum(ThemePreviewAdapter.this.activity, item.themeLike, item.themeName);
                    ThemePreviewAdapter.this.liked = IconThemeManager.getThemeIsLike(ThemePreviewAdapter.this.activity, item.themeName);
                    boolean nowLiked = true;
                    if(ThemePreviewAdapter.this.liked.booleanValue()) {
                        IconThemeManager.setLikeNumMin(item);
                        likeCountView.setText(android.support.v4.media.j_2.g("").append(ThemePreviewAdapter.this.likeCount - 1).toString());
                        IconThemeManager.setThemeLikeNum(ThemePreviewAdapter.this.activity, ThemePreviewAdapter.this.likeCount - 1, item.themeName);
                        item.themeLike = ThemePreviewAdapter.this.likeCount - 1;
                        likeIcon.setImageResource(R.drawable.store_drawable_0368);
                        nowLiked = false;
                    }
                    else {
                        IconThemeManager.setLikeNumAdd(item);
                        likeCountView.setText(android.support.v4.media.j_2.g("").append(ThemePreviewAdapter.this.likeCount + 1).toString());
                        IconThemeManager.setThemeLikeNum(ThemePreviewAdapter.this.activity, ThemePreviewAdapter.this.likeCount + 1, item.themeName);
                        item.themeLike = ThemePreviewAdapter.this.likeCount + 1;
                        likeIcon.setImageResource(R.drawable.store_drawable_036a);
                    }

                    IconThemeManager.setThemeIsLike(ThemePreviewAdapter.this.activity, item.themeName, nowLiked);
                    item.isLike = nowLiked;
                    likeIcon.startAnimation(AnimationUtils.loadAnimation(ThemePreviewAdapter.this.activity, R.anim.like_icon_anim));
                }
            });
            // The tag carries the bound item for any code that reads it back from the view.
            convertView.setTag(item);
        }

        return convertView;
    }

    static {
        // Order matters: the loop in loadThemePreview stops at the first name the package
        // resolves.
        previewNames = new String[]{"theme_preview1", "theme_preview", "preview", "preview1", "themepreview"};
    }

    /**
     * items is kept by reference, so changes to the caller's list show on the next bind.
     */
    public ThemePreviewAdapter(Activity activity, ArrayList items) {
        super();
        this.imagesPaused = false;
        this.activity = activity;
        this.placeholder = new BadgeDrawable(activity);
        this.activity.getResources();
        this.bitmapCache = new LruCache<>(10);
        this.items = items;
        this.columns = this.activity.getResources().getInteger(R.integer.store_integer_0046);
        // Splits the screen width into columns after columns+1 gutters of 14 dp each. With width
        // 1080, density 3 and 3 columns: (1080 - 4*14*3)/3 = 304. itemHeight is then 304*1.78,
        // which truncates to 541.
        this.itemWidth = ((int)((ScreenMetrics.screenWidth - (this.columns + 1) * 14 * ScreenMetrics.density) / this.columns));
        this.itemHeight = ((int)(((float)this.itemWidth) * 1.78f));
        // "layout_inflater" is Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
    }

    /**
     * Decodes path only when the package's slot is empty. Because the slot is shared with
     * loadThemePreview, a package preview already decoded there is returned instead of the file. A
     * null package name gets a fresh slot on each call that is never cached.
     */
    private Bitmap loadCachedBitmap(int position, String path) {
        Bitmap[] bitmaps;
        String packageName = this.items.get(position).themePackageName;
        if(packageName != null) {
            bitmaps = this.bitmapCache.get(packageName);
        }
        else {
            bitmaps = null;
        }

        if(bitmaps == null) {
            bitmaps = new Bitmap[1];
            if(packageName != null) {
                this.bitmapCache.put(packageName, bitmaps);
            }
        }

        if(bitmaps[0] == null) {
            bitmaps[0] = BitmapUtils.decodeFile(this.itemWidth, this.itemHeight, path);
            // A file that fails to decode is deleted, so the next bind falls through to the URL or
            // built-in preview. A failed delete is ignored.
            if(bitmaps[0] == null) {
                // Remove the unreadable cached file
                try {
                    new File(path).delete();
                }
                catch(Exception e) {
                }
            }
        }

        return bitmaps[0];
    }

    /**
     * Shows the file's bitmap. On a null result or an OutOfMemoryError it shows the placeholder
     * instead, and a null result also deletes the file through IconShapeUtils.
     */
    private void setPreviewImage(ImageView imageView, ThemeDataBeans item, int position) {
        try {
            Bitmap bitmap = this.loadCachedBitmap(position, item.imgFilePath);
            if(bitmap == null) {
                imageView.setImageDrawable(this.placeholder);
                IconShapeUtils.deleteFile(item.imgFilePath);
            }
            else {
                imageView.setImageDrawable(new BitmapDrawable(bitmap));
            }
        }
        catch(OutOfMemoryError e) {
            System.gc();
            imageView.setImageDrawable(this.placeholder);
        }
    }

    @Override
    public final int getCount() {
        // One extra cell for the trailing entry. A null list yields no cells at all, not even the
        // trailing one.
        int count = this.items != null ? this.items.size() + 1 : 0;
        return count;
    }

    @Override
    public final Object getItem(int position) {
        // Valid only below items.size(), since the trailing position has no item.
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return ((long)position);
    }

    /**
     * getView and both loaders use the activity, so the adapter must not bind cells after this
     * call.
     */
    public final void release() {
        this.activity = null;
        this.inflater = null;
    }

    public final void pauseImageLoading() {
        this.imagesPaused = true;
    }
}
