/*
 * Backs a list of theme cards, each showing a preview image, the theme name and a like counter
 * with a toggle. getView chooses the preview source. A downloaded image file is decoded by
 * decodeThemeBitmap, a remote URL or bundled drawable is loaded through Glide, and an installed
 * theme package's preview drawable is found by loadPreviewBitmap. Decoded bitmaps share one
 * LruCache keyed by package name, or by package name plus file path for files. Each cache value is
 * a one-slot array, so the slot can be reserved before the decode fills it. Like counts and liked
 * state are read and written through IconThemeManager and mirrored into the ThemeDataBeans of the
 * row.
 */
package app.theme.ui;

import com.dravinor.launcher.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.welrovan.theme.store.ThemeDownloadActivity;
import com.welrovan.theme.store.ThemeTabActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.badge.BadgeDrawable;
import display.ScreenMetrics;
import app.iconshape.IconShapeUtils;
import app.sort.IconThemeManager;
import app.theme.ThemeDataBeans;
import app.wallpaper4.BitmapUtils;
import app.wallpaper4.DeviceUtils;

public final class ThemeListAdapter extends BaseAdapter {

    /**
     * Drawable names tried in this order inside a theme package when its "theme_preview1" string
     * resource does not name a usable drawable.
     */
    public static final String[] PREVIEW_RESOURCE_NAMES = {"theme_preview1", "theme_preview", "preview", "preview1", "themepreview"};
    private final BadgeDrawable placeholderDrawable;
    protected LayoutInflater inflater;
    /**
     * Each value is a one-element array that is put in the cache first and filled later. A failed
     * decode therefore leaves an empty slot that the next call tries again.
     */
    private LruCache<String, Bitmap[]> bitmapCache;
    private List<ThemeDataBeans> themes;
    private Activity activity;
    private int previewWidth;
    private int previewHeight;

    /**
     * Shared by all rows and overwritten on every bind and every like click, so these only hold
     * the last computed values. The click handler rereads them before use.
     */
    private int likeCount;
    private Boolean isLiked;

    public ThemeListAdapter(Context context, ArrayList<ThemeDataBeans> themeList) {
        this.activity = (Activity) context;
        placeholderDrawable = new BadgeDrawable(context);
        int cacheSize = 10;
        if (ThemeTabActivity.isSmallScreen) {
            Resources res = this.activity.getResources();
        }
        // With the default size of one per entry, the cache holds at most ten arrays of bitmaps.
        this.bitmapCache = new LruCache<String, Bitmap[]>(cacheSize);
        this.themes = themeList;

        Resources resources = activity.getResources();
        int columns = resources.getInteger(R.integer.theme_detail_preview_column);
        // Width is the screen width minus 14dp gutters on columns + 1 sides, split among the
        // columns. For example, a 1080px screen at density 3 with 3 columns gives (1080 - 14*4*3)
        // / 3 = 304px, and tablets double that to 608px.
        previewWidth = (int) ((ScreenMetrics.screenWidth - 14 * ((columns + 1)) * ScreenMetrics.density) / columns);
        boolean isTablet = activity.getResources().getBoolean(R.bool.tablet);
        if (isTablet) {
            previewWidth *= 2;
        }
        // Height keeps a 1.78 ratio to width, truncated, so 304px wide gives 541px high.
        previewHeight = (int) (previewWidth * 1.78f);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Decodes the image file at preview size and caches it under package name plus file path. With
     * a null package name nothing is cached and the file is decoded on every call.
     */
    private Bitmap decodeThemeBitmap(int position, String imgFilePath) {
        String packageName = themes.get(position).themePackageName;
        Bitmap[] cacheArray = null;
        if (packageName != null) {
            cacheArray = this.bitmapCache.get(packageName + imgFilePath);
        }
        if (cacheArray == null) {
            cacheArray = new Bitmap[1];
            if (packageName != null) {
                this.bitmapCache.put(packageName + imgFilePath, cacheArray);
            }
        }
        if (cacheArray[0] == null) {
            cacheArray[0] = BitmapUtils.decodeSampledFile(this.previewWidth, this.previewHeight, imgFilePath);
            if (cacheArray[0] == null) {
                try {
                    // A file that cannot be decoded is removed. Any failure to delete it is
                    // ignored, and the empty slot stays in the cache.
                    new File(imgFilePath).delete();
                } catch (Exception e) {
                }
            }
        }
        return cacheArray[0];
    }

    /**
     * Returns the preview bitmap for a theme package, decoding it once and then serving it from
     * the cache under the bare package name. A missing or empty cache slot causes a fresh context
     * lookup and a new slot replacing the old one.
     */
    private Bitmap loadPreviewBitmap(String packageName) {
        Bitmap previewBitmap = null;
        Bitmap[] cacheArray = null;
        Context themeContext = this.activity;
        Context context = null;

        if (packageName != null) {
            cacheArray = this.bitmapCache.get(packageName);
        }
        if (cacheArray == null || cacheArray[0] == null) {
            if (this.themes == null) {
                return null;
            }
            Context tmpContext = null;
            try {
                // Flag 0x2 is CONTEXT_IGNORE_SECURITY. If the package is not installed, the
                // activity's own context is used instead, which is how the built-in names below
                // resolve.
                tmpContext = activity.createPackageContext(packageName, 0x2);
            } catch (PackageManager.NameNotFoundException e) {
                tmpContext = themeContext;

            }
            context = tmpContext;
            if (context == null) {
                return null;
            }
            cacheArray = new Bitmap[1];
            if (packageName != null) {
                bitmapCache.put(packageName, cacheArray);
            }
        }

        if (cacheArray[0] == null) {
            Resources resources = context.getResources();
            int i = 0;
            // Built-in names look up a drawable under the launcher's own package name in the
            // resources of the context found above. Any other package is searched for its own
            // preview drawable.
            switch (packageName) {
                case "com.oro.launcher.Native":
                    i = resources.getIdentifier("theme_preview_native", "drawable", this.activity.getPackageName());
                    break;
                case "com.oro.launcher.o":
                    i = resources.getIdentifier("theme_preview_android_o", "drawable", this.activity.getPackageName());
                    break;
                case "com.oro.launcher.o.round":
                    i = resources.getIdentifier("theme_preview_android_o_round", "drawable", this.activity.getPackageName());
                    break;
                case "com.oro.launcher.o.teardrop":
                    i = resources.getIdentifier("theme_preview_android_o_teardrop", "drawable", this.activity.getPackageName());
                    break;
                case "com.oro.launcher.o.square":
                    i = resources.getIdentifier("theme_preview_android_square", "drawable", this.activity.getPackageName());
                    break;
                case "com.oro.launcher.o.ios":
                    i = resources.getIdentifier("theme_preview_android_ios", "drawable", this.activity.getPackageName());
                    break;
                case "com.oro.launcher.o.s8":
                    i = resources.getIdentifier("theme_preview_android_s8", "drawable", this.activity.getPackageName());
                    break;
                case "com.oro.launcher.o.s8_no_unity":
                    i = resources.getIdentifier("theme_preview_android_s8_no_unity", "drawable", this.activity.getPackageName());
                    break;
                default:
                    Resources themeResources = context.getResources();
                    // A theme can name its preview drawable through a string resource called
                    // "theme_preview1". Only when that gives no id are the fixed names tried.
                    int nameId = themeResources.getIdentifier("theme_preview1", "string", context.getPackageName());
                    if (nameId > 0) {
                        String resourceName = themeResources.getString(nameId);
                        i = themeResources.getIdentifier(resourceName, "drawable", context.getPackageName());
                    }
                    if (i == 0) {
                        // Stops at the first positive id. If only "preview" exists, the loop ends
                        // on the third name.
                        for (String name : PREVIEW_RESOURCE_NAMES) {
                            i = themeResources.getIdentifier(name, "drawable", context.getPackageName());
                            if (i > 0)
                                break;
                        }
                    }
                    break;
            }
            // The decoded result fills the cached slot, so later binds for the same package skip
            // the resource lookup.
            cacheArray[0] = BitmapUtils.decodeSampledResource(resources, i, previewWidth, previewHeight);
        }
        previewBitmap = cacheArray[0];
        return previewBitmap;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled row view when the list supplies one and inflates a new card only
        // otherwise.
        if (view == null) {
            view = this.inflater.inflate(R.layout.theme_item_new, viewGroup, false);
        }

        LinearLayout cellLayout = view.findViewById(R.id.cell_layout);
        TextView themeName = view.findViewById(R.id.theme_name_tv);

        ImageView likeIcon = view.findViewById(R.id.image_like);
        TextView likeNumber = view.findViewById(R.id.like_number_tv);
        LinearLayout likeLayout = view.findViewById(R.id.like_layout);

        ImageView previewImage = view.findViewById(R.id.theme_preview_img);
        // Forces every preview to the size computed in the constructor, so cards line up
        // regardless of image size.
        ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
        layoutParams.width = previewWidth;
        layoutParams.height = previewHeight;
        previewImage.setLayoutParams(layoutParams);

        final ThemeDataBeans theme = this.themes.get(i);
        // New-style themes open the download screen with the bean passed as a Serializable extra.
        // Other themes open the market detail page for their package name.
        previewImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (theme.isNewStyleTheme) {
                    Intent intent = new Intent(activity, ThemeDownloadActivity.class);
                    intent.putExtra("theme_data", (Serializable) theme);
                    activity.startActivity(intent);
                } else {
                    DeviceUtils.openMarketDetail(activity, theme.themePackageName);
                }
            }
        });
        try {
            // Cancels any Glide request still aimed at this recycled view, so a late load for an
            // earlier row cannot overwrite this one. The placeholder is then shown until a real
            // image is set.
            Glide.with(this.activity).clear(previewImage);
            previewImage.setImageDrawable(this.placeholderDrawable);
            // Older themes first show the installed package's preview. The branches below may then
            // replace it with a file image or a Glide load.
            if (!theme.isNewStyleTheme) {
                Bitmap previewBitmap = this.loadPreviewBitmap(theme.themePackageName);
                if (previewBitmap != null) {
                    previewImage.setImageBitmap(previewBitmap);
                }
            }

            // A local file is used only for older themes whose file exists. Everything else goes
            // to the URL when one is set, and otherwise to a bundled drawable chosen by package
            // name.
            if (IconShapeUtils.fileExists(theme.imgFilePath) && !theme.isNewStyleTheme) {
                this.loadThemeImage(previewImage, theme, i);
            } else {
                int previewResId = 0;
                if (theme.imgUrl != null) {
                    Glide.with(this.activity).load(theme.imgUrl).placeholder(this.placeholderDrawable).priority(Priority.HIGH).into(previewImage);
                } else {

                    switch (theme.themePackageName) {
                        case "com.oro.launcher.Native":
                            previewResId = this.activity.getResources().getIdentifier("theme_preview_native", "drawable", this.activity.getPackageName());
                            break;
                        case "com.oro.launcher.o":
                            previewResId = this.activity.getResources().getIdentifier("theme_preview_android_o", "drawable", this.activity.getPackageName());
                            break;
                        case "com.oro.launcher.o.round":
                            previewResId = this.activity.getResources().getIdentifier("theme_preview_android_o_round", "drawable", this.activity.getPackageName());
                            break;
                        case "com.oro.launcher.o.teardrop":
                            previewResId = this.activity.getResources().getIdentifier("theme_preview_android_o_teardrop", "drawable", this.activity.getPackageName());
                            break;
                        case "com.oro.launcher.o.square":
                            previewResId = this.activity.getResources().getIdentifier("theme_preview_android_square", "drawable", this.activity.getPackageName());
                            break;
                        case "com.oro.launcher.o.ios":
                            previewResId = this.activity.getResources().getIdentifier("theme_preview_android_ios", "drawable", this.activity.getPackageName());
                            break;
                        case "com.oro.launcher.o.s8":
                            previewResId = this.activity.getResources().getIdentifier("theme_preview_android_s8", "drawable", this.activity.getPackageName());
                            break;
                        case "com.oro.launcher.o.s8_no_unity":
                            previewResId = this.activity.getResources().getIdentifier("theme_preview_android_s8_no_unity", "drawable", this.activity.getPackageName());
                            break;
                        default:
                            // unknown built-in package: nothing is loaded
                            previewResId = -1;
                            break;
                    }
                    // -1 marks an unknown package; the view then keeps the package preview or
                    // placeholder set above.
                    if (previewResId != -1) {
                        Glide.with(this.activity).load(previewResId).placeholder(this.placeholderDrawable).into(previewImage);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            previewImage.setImageDrawable(this.placeholderDrawable);
        } catch (Exception e) {
            previewImage.setImageDrawable(this.placeholderDrawable);
        }
        themeName.setText(theme.themeName);

        // The stored count is kept only when it is the server count or one above it, to allow for
        // this user's own like. With themeLike 20, a stored 21 is shown, while a stored 23 or 19
        // is reset to 20 and written back.
        this.likeCount = IconThemeManager.getThemeLikeNum(activity, theme.themeLike, theme.themeName);
        this.isLiked = IconThemeManager.getThemeIsLike(activity, theme.themeName);
        if (likeCount - theme.themeLike > 1 || likeCount - theme.themeLike < 0) {
            this.likeCount = theme.themeLike;

            IconThemeManager.setThemeLikeNum(activity, theme.themeLike, theme.themeName);
        }
        likeNumber.setText(new StringBuilder().append("").append(likeCount).toString());
        theme.isLike = isLiked;
        likeIcon.setImageResource(isLiked ? R.drawable.like_red : R.drawable.like_gray);
        // Rereads the stored count and flag at tap time so the toggle works from the latest
        // persisted values, not those from bind time. A like adds one and an unlike subtracts one.
        // The text, stored count, bean, icon and stored flag are all updated together, and then
        // the icon animation plays.
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeCount = IconThemeManager.getThemeLikeNum(activity, theme.themeLike, theme.themeName);
                isLiked = IconThemeManager.getThemeIsLike(activity, theme.themeName);
                if (!isLiked) {
                    IconThemeManager.setLikeNumAdd(theme);
                    likeNumber.setText("" + (likeCount + 1));
                    IconThemeManager.setThemeLikeNum(activity, likeCount + 1, theme.themeName);
                    theme.themeLike = likeCount + 1;
                    likeIcon.setImageResource(R.drawable.like_red);
                    IconThemeManager.setThemeIsLike(activity, theme.themeName, true);
                    theme.isLike = true;
                } else {
                    IconThemeManager.setLikeNumMin(theme);
                    likeNumber.setText("" + (likeCount - 1));
                    IconThemeManager.setThemeLikeNum(activity, likeCount - 1, theme.themeName);
                    theme.themeLike = likeCount - 1;
                    likeIcon.setImageResource(R.drawable.like_gray);
                    IconThemeManager.setThemeIsLike(activity, theme.themeName, false);
                    theme.isLike = false;
                }
                likeIcon.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.like_icon_anim));
            }
        });
        // The row carries its bean as a tag so code holding only the view can find its theme.
        view.setTag(theme);
        return view;
    }

    /**
     * On a failed decode the file is deleted as well, so the next bind sees no file and falls
     * through to the URL or drawable path.
     */
    private void loadThemeImage(ImageView imageView, ThemeDataBeans theme, int position) {
        try {
            Bitmap bitmap = this.decodeThemeBitmap(position, theme.imgFilePath);
            if (bitmap == null) {
                imageView.setImageDrawable(this.placeholderDrawable);
                IconShapeUtils.deleteFile(theme.imgFilePath);
                return;
            }
            imageView.setImageDrawable(new BitmapDrawable(bitmap));
        } catch (OutOfMemoryError e) {
            System.gc();
            imageView.setImageDrawable(this.placeholderDrawable);
        }
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows instead of failing.
        return this.themes != null ? this.themes.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return this.themes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids are not stable when the list changes.
        return i;
    }

}
