/*
 * Supplies the grid cells for a list of themes, each with a preview image sized from the screen
 * width, the theme's name and a like counter that toggles on tap. getView picks one of three
 * preview sources: a remote URL or a built-in drawable loaded through Glide, a preview drawable
 * read from the installed theme package, or a local image file decoded to the cell size. Decoded
 * bitmaps are held in an LRU cache of one-element arrays, keyed by package name, or by package
 * name plus file path for file previews. release() drops the context, the themes and the cache,
 * after which getCount reports zero.
 */
package app.theme.list;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.dravinor.launcher.R;
import com.welrovan.theme.store.ThemeDownloadActivity;
import com.welrovan.theme.store.ThemeTabActivity;

import app.badge.BadgeDrawable;
import app.iconshape.IconShapeUtils;
import display.ScreenMetrics;
import app.sort.IconThemeManager;
import app.theme.ThemeDataBeans;
import app.wallpaper4.DeviceUtils;
import app.wallpaper4.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that displays all themes in grid. Their bitmaps are cached in bitmapCache.
 * 
 */
public final class ThemeListAdapter extends BaseAdapter {
    /**
     * Fallback drawable names, tried in this order inside a theme package when the string-resource
     * lookup finds nothing; the first name with a nonzero id is used.
     */
    public static final String[] previewNames = new String[] { "theme_preview1", "theme_preview", "preview", "preview1", "themepreview" };
    /**
     * One instance is shared by every cell. It is shown while a remote preview loads, and again
     * whenever a decode fails or memory runs out.
     */
    private final BadgeDrawable placeholder;
    private Context context;
    /**
     * Pixel size of every preview cell, computed once in the constructor. It is used both as the
     * view's layout size and as the target size when bitmaps are decoded.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Values are one-element arrays so an empty slot can be put in the cache before decoding and
     * filled in afterwards. LruCache's default sizeOf counts each entry as 1, so the limit of 20
     * is a count of entries, not of bytes.
     */
    private LruCache<String, Bitmap[]> bitmapCache;
    /**
     * Holds the same list object the caller passed in, so clearing it in release() also empties
     * the caller's list.
     */
    private List<ThemeDataBeans> themes;
    protected LayoutInflater inflater;// The instance of LayoutInflater

    public ThemeListAdapter(Context context, ArrayList arraylist) {
        super();
        this.context = context;
        placeholder = new BadgeDrawable(context);
        if (ThemeTabActivity.isSmallScreen){
            this.context.getResources();
        }
        bitmapCache = new LruCache<>(20);
        themes = arraylist;
        int itemCount = this.context.getResources().getInteger(R.integer.appdrawer_item_columns_count);
        int columnsGap = 14;
        // There is one gap of 14dp on each side of every column, so a grid of c columns has c+1
        // gaps. Example: screen width 1080, density 3 and 3 columns give (1080 - 4*14*3) / 3 = 912
        // / 3 = 304 px, and the height is then 304 * 1.78 = 541 px after truncation.
        itemWidth = (int) ((ScreenMetrics.screenWidth - (itemCount+1) * columnsGap * ScreenMetrics.density)
                / itemCount);
        itemHeight = (int) (itemWidth * 1.78f);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Decodes the preview file at bitmapPath for the theme at index and caches it under package
     * name plus path. When the package name is null, nothing is cached and the file is decoded
     * again on every call.
     */
    private Bitmap loadCachedBitmap(int index, String bitmapPath) {
        Bitmap bitmap;
        ThemeDataBeans theme = themes.get(index);
        String key = theme.themePackageName;
        Bitmap[] bitmapArray;
        if (key != null) {
            bitmapArray = bitmapCache.get(key + bitmapPath);
        } else {
            bitmapArray = null;
        }

        // A new empty slot is cached before decoding. A failed decode leaves it empty, so the next
        // call tries again.
        if (bitmapArray == null) {
            bitmapArray = new Bitmap[1];
            if (key != null) {
                bitmapCache.put(key + bitmapPath, bitmapArray);
            }
        }

        if (bitmapArray[0] == null) {
            bitmap = BitmapUtils.decodeFile(itemWidth, itemHeight, bitmapPath);

            bitmapArray[0] = bitmap;
            // An undecodable file is deleted so that a later bind finds no file and loads the
            // preview through Glide instead. Failures of the delete are only logged.
            if (bitmapArray[0] == null) {
                try {
                    File bitmapFile = new File(bitmapPath);
                    bitmapFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmapArray[0];
    }

    // Resolves a drawable whose name is stored in the string resource called name.
    private int getDrawableIdFromResourceName(Context themeContext, Resources themeRes,
            String name) {
        // Two-step lookup: the value of the string resource names the drawable. The result is 0
        // when either step finds nothing, since getIdentifier returns 0 for an unknown name.
        int id = themeRes.getIdentifier(name, "string", themeContext.getPackageName());
        if (id > 0) {
            id = themeRes.getIdentifier(themeRes.getString(id), "drawable",
                    themeContext.getPackageName());
        }
        return id;
    }

    /**
     * Loads the package (theme) preview bitmap from its resources. The fetched bitmap is stored in {@code bitmapCache} for future use. Load the bitmap from cache if possible.
     * 
     * @param packageName
     *            The package name of theme of whom preview we want to fetch.
     * @return The preview bitmap of theme referenced by packageName.
     */
    private Bitmap loadPackageBitmap(String packageName) {
        Bitmap theThemeBitmap;

        Bitmap[] bitmapArray;
        if (packageName != null) {
            bitmapArray = bitmapCache.get(packageName);
        } else {
            bitmapArray = null;
        }

        Context themeContext = null;
        // The slot counts as a miss both when it is absent and when it is present but still empty.
        // Only on a miss is a context for the theme package created; on a hit themeContext stays
        // null, but the decode block below is then skipped.
        if ((bitmapArray == null) || (bitmapArray[0] == null)) {// No cached bitmap yet.
            if (themes == null){
                return null;
            }
            try {
                // CONTEXT_IGNORE_SECURITY lets this app read the resources of another installed
                // package.
                themeContext = context.createPackageContext(packageName,
                        Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                // Fall back to the adapter's own context.
                e.printStackTrace();
                // When the package is not installed, this app's own context is used, so the
                // resource lookups below search this app's resources.
                themeContext = context;
            }
            if (themeContext == null){
                return null;
            }
            bitmapArray = new Bitmap[1];
            if (packageName != null) {
                // The empty slot is cached before decoding, the same pattern as in
                // loadCachedBitmap.
                bitmapCache.put(packageName, bitmapArray);// Insert new shit in the cache.
            }
        }

        if (bitmapArray[0] == null) {
            Resources themeRes = null;
            int resId = 0;
            themeRes = themeContext.getResources();
            // Built-in theme package names map to fixed drawable names, which are looked up under
            // this app's own package name.
            if (packageName.equals("com.oro.launcher.Native")) {
                resId = themeRes.getIdentifier("theme_preview_native", "drawable",
                        context.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o")) {
                resId = themeRes.getIdentifier("theme_preview_android_o", "drawable",
                        context.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.round")) {
                resId = themeRes.getIdentifier("theme_preview_android_o_round", "drawable",
                        context.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.teardrop")) {
                resId = themeRes.getIdentifier("theme_preview_android_o_teardrop", "drawable",
                        context.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.square")) {
                resId = themeRes.getIdentifier("theme_preview_android_square", "drawable",
                        context.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.ios")) {
                resId = themeRes.getIdentifier("theme_preview_android_ios", "drawable",
                        context.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.s8")) {
                resId = themeRes.getIdentifier("theme_preview_android_s8", "drawable",
                        context.getPackageName());
            } else if (packageName.equals("com.oro.launcher.o.s8_no_unity")) {
                resId = themeRes.getIdentifier("theme_preview_android_s8_no_unity", "drawable",
                        context.getPackageName());
            } else {
                // For any other package, the string-resource indirection is tried first, then each
                // name in previewNames under the theme package's name.
                resId = getDrawableIdFromResourceName(themeContext,
                        themeContext.getResources(), "theme_preview1");
                if (resId == 0) {
                    // The loop bound covers all five entries of previewNames. If none of them
                    // matches, resId stays 0.
                    for (int i = 0; i < 5; i++) {
                        resId = themeRes.getIdentifier(previewNames[i], "drawable",
                                themeContext.getPackageName());
                        if (resId > 0) {
                            break;
                        }
                    }

                }
            }
            // resId may still be 0 here. Whatever decodeResource returns, null included, is stored
            // in the slot.
            bitmapArray[0] = BitmapUtils.decodeResource(themeRes, resId, itemWidth, itemHeight);
        }
        theThemeBitmap = bitmapArray[0]; // may be null here.

        return theThemeBitmap;
    }

    /**
     * Sets a bitmap (preview of theme) into preview imageView.
     * 
     * @param previewView
     *            The imageView that will containt the theme preview.
     * @param theme
     *            The theme whose preview file is shown.
     * @param position
     *            The position of the theme in the list.
     */
    private void bindThemeImage(ImageView previewView, ThemeDataBeans theme, int position) {
        try {
            Bitmap origBitmap = loadCachedBitmap(position, theme.imgFilePath);
            // On failure the cell shows the placeholder, and the file is also passed to
            // IconShapeUtils.deleteFile.
            if (origBitmap == null) {
                previewView.setImageDrawable(placeholder);
                IconShapeUtils.deleteFile(theme.imgFilePath);
            } else {
                previewView.setImageDrawable(new BitmapDrawable(origBitmap));
            }
        } catch (OutOfMemoryError e) {
            // Catching the error keeps the cell rendering with the placeholder instead of ending
            // the bind.
            System.gc();
            previewView.setImageDrawable(placeholder);
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // themes is null after release(), and the grid then sees no items.
        if(themes != null) {
            return themes.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    /**
     * These two fields are shared by every cell and every click listener. Each use reloads them
     * from IconThemeManager first, so they act as scratch values, not per-row state.
     */
    private int likeCount;
    private boolean isLiked;

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so an id follows the slot, not the theme, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row keeps its inflated views; the texts, listeners and images are set again
        // below.
        if (convertView == null) {
            v = inflater.inflate(R.layout.store_item_themelist_layout, parent, false);
        }

        final ThemeDataBeans theme = themes.get(position);
        TextView themeName = ((TextView) v.findViewById(R.id.themelist_item_theme_name));
        ImageView previewView = ((ImageView) v.findViewById(R.id.themelist_item_theme_preview));
        ImageView themeTypeIcon = v.findViewById(R.id.themelist_item_theme_type_icon);
        // The layout may not contain a type icon, so its absence is tolerated.
        if (themeTypeIcon != null) {
            if (theme.isVisible) {
                themeTypeIcon.setVisibility(View.VISIBLE);
            } else {
                themeTypeIcon.setVisibility(View.GONE);
            }
        }

        // Set the item size.
        ViewGroup.LayoutParams params = previewView.getLayoutParams();
        // Forces the preview view to the computed cell size, the same size the bitmaps are decoded
        // to.
        params.width = itemWidth;
        params.height = itemHeight;
        previewView.setLayoutParams(params);

        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New-style themes open the download screen with the whole theme object as an
                // extra. All other themes go to DeviceUtils.openMarketDetail with their package
                // name.
                if(theme.isNewStyleTheme){
                    Intent intent = new Intent(context, ThemeDownloadActivity.class);
                    intent.putExtra("theme_data", theme);
                    context.startActivity(intent);
                }else{
                    DeviceUtils.openMarketDetail(context, theme.themePackageName);
                }
            }
        });

        ImageView likeImageView = (ImageView) v.findViewById(R.id.action_like_image_appdrawer_customer);
        final TextView likeTextView = (TextView) v.findViewById(R.id.action_like_num_textview);
        final LinearLayout likeLayout = (LinearLayout) v.findViewById(R.id.action_like_layout);

        try {
            // Cancels any Glide request still aimed at this recycled view, so an earlier row's
            // image cannot land in it later.
            Glide.with(context).clear(previewView);
            // For package-based themes the package's own preview is set first. The branch below
            // may then replace it with a Glide load or the local file.
            if (!theme.isNewStyleTheme) {
                Bitmap bitmap = loadPackageBitmap(theme.themePackageName);
                if (bitmap != null) {
                    previewView.setImageBitmap(bitmap);
                }
            }

            // Glide is used when there is no local preview file or when the theme is new-style.
            // Otherwise the local file is decoded by bindThemeImage, replacing any package preview
            // set just above.
            if (!IconShapeUtils.fileExists(theme.imgFilePath) || theme.isNewStyleTheme) {
                // No local preview file, or a new-style theme.
                RequestBuilder<Drawable> requestOptions = null;
                // A URL takes priority. Without one, only the built-in package names below map to
                // drawables in this app.
                if (theme.imgUrl != null) {
                    requestOptions = Glide.with(context).load(theme.imgUrl).placeholder(placeholder).priority(Priority.HIGH);
                } else {
                    // A null package name makes this switch throw, which the Exception handler
                    // below turns into the placeholder. A name that matches no case leaves
                    // requestOptions null.
                    switch (theme.themePackageName) {
                        case "com.oro.launcher.Native":
                            int resIdNative = context.getResources().getIdentifier("theme_preview_native", "drawable", context.getPackageName());
                            requestOptions = Glide.with(context).load(resIdNative).placeholder(placeholder);
                            break;
                        case "com.oro.launcher.o":
                            int resIdO = context.getResources().getIdentifier("theme_preview_android_o", "drawable", context.getPackageName());
                            requestOptions = Glide.with(context).load(resIdO).placeholder(placeholder);
                            break;
                        case "com.oro.launcher.o.round":
                            int resIdRound = context.getResources().getIdentifier("theme_preview_android_o_round", "drawable", context.getPackageName());
                            requestOptions = Glide.with(context).load(resIdRound).placeholder(placeholder);
                            break;
                        case "com.oro.launcher.o.teardrop":
                            int resIdTear = context.getResources().getIdentifier("theme_preview_android_o_teardrop", "drawable", context.getPackageName());
                            requestOptions = Glide.with(context).load(resIdTear).placeholder(placeholder);
                            break;
                        case "com.oro.launcher.o.square":
                            int resIdSquare = context.getResources().getIdentifier("theme_preview_android_square", "drawable", context.getPackageName());
                            requestOptions = Glide.with(context).load(resIdSquare).placeholder(placeholder);
                            break;
                        case "com.oro.launcher.o.ios":
                            int resIdIos = context.getResources().getIdentifier("theme_preview_android_ios", "drawable", context.getPackageName());
                            requestOptions = Glide.with(context).load(resIdIos).placeholder(placeholder);
                            break;
                        case "com.oro.launcher.o.s8":
                            int resIdS8 = context.getResources().getIdentifier("theme_preview_android_s8", "drawable", context.getPackageName());
                            requestOptions = Glide.with(context).load(resIdS8).placeholder(placeholder);
                            break;
                        case "com.oro.launcher.o.s8_no_unity":
                            int resIdS8Unity = context.getResources().getIdentifier("theme_preview_android_s8_no_unity", "drawable", context.getPackageName());
                            requestOptions = Glide.with(context).load(resIdS8Unity).placeholder(placeholder);
                            break;
                    }
                }
                // When no request was built, the view keeps whatever image was set earlier in this
                // bind.
                if (requestOptions != null) {
                    requestOptions.into(previewView);
                }
            } else {
                bindThemeImage(previewView, theme, position);
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            previewView.setImageDrawable(placeholder);
            e.printStackTrace();
        } catch (Exception ex) {
            previewView.setImageDrawable(placeholder);
            ex.printStackTrace();
        }

        themeName.setText(theme.themeName);

        likeCount = IconThemeManager.getThemeLikeNum(context, theme.themeLike, theme.themeName);
        isLiked = IconThemeManager.getThemeIsLike(context, theme.themeName);
        // The stored count is kept only when it equals theme.themeLike or is one above it.
        // Example: themeLike 10 with a stored 11 gives diff 1 and keeps 11. A stored 13 (diff 3)
        // or 9 (diff -1) is reset to 10 and written back.
        int diff = likeCount - theme.themeLike;
        if (diff > 1 || diff < 0){
            likeCount = theme.themeLike;
            IconThemeManager.setThemeLikeNum(context, theme.themeLike, theme.themeName);
        }
        String num = likeCount + "";
        likeTextView.setText(num);

        // The bean's flag mirrors the stored like state on every bind.
        theme.isLike = isLiked;
        likeImageView.setImageResource(isLiked ? R.drawable.lock_screen_share_icon_sc_s : R.drawable.lock_screen_share_icon_s);

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read again at click time because the shared fields may by now hold
                // another row's values from a later bind.
                likeCount = IconThemeManager.getThemeLikeNum(context, theme.themeLike, theme.themeName);
                isLiked = IconThemeManager.getThemeIsLike(context, theme.themeName);
                // The toggle moves the count by one either way. The stored count, the bean's
                // themeLike, the icon and the stored flag are all updated together, so the next
                // bind's diff check finds 0. Example: stored 11 with themeLike 10 while liked; a
                // click writes 10 to both.
                if (!isLiked) {
                    IconThemeManager.setLikeNumAdd(theme);
                    likeTextView.setText(String.format("%s", likeCount + 1));
                    IconThemeManager.setThemeLikeNum(context, likeCount + 1, theme.themeName);
                    theme.themeLike = likeCount + 1;
                    likeImageView.setImageResource(R.drawable.lock_screen_share_icon_sc_s);
                    IconThemeManager.setThemeIsLike(context, theme.themeName, true);
                    theme.isLike = true;
                } else {
                    IconThemeManager.setLikeNumMin(theme);
                    likeTextView.setText(String.format("%s", likeCount - 1));
                    IconThemeManager.setThemeLikeNum(context, likeCount - 1, theme.themeName);
                    theme.themeLike = likeCount - 1;
                    likeImageView.setImageResource(R.drawable.lock_screen_share_icon_s);
                    IconThemeManager.setThemeIsLike(context, theme.themeName, false);
                    theme.isLike = false;
                }

                // The animation plays for both like and unlike.
                likeImageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_icon));

            }
        });

        // The theme is attached to the row so code holding the view can reach its data.
        v.setTag(theme);
        return v;
    }

    /**
     * For releasing the {@code bitmapCache} to reduce the memory.
     */
    public void release() {
        // Resets each theme and clears the list passed in at construction, then empties the cache.
        // After this getCount returns 0.
        context = null;
        inflater = null;
        for (ThemeDataBeans theTheme : themes) {
            theTheme.reset();
        }
        themes.clear();
        themes = null;
        if (bitmapCache != null) bitmapCache.evictAll();
    }
}
