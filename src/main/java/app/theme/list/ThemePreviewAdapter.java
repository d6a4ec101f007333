/*
 * Binds theme records to grid cells that show a preview image, the theme name and an applied-state
 * decoration, and opens ThemeApplyActivity when a preview is tapped. getView picks the image in
 * stages: an old-style theme first gets a preview drawable from its package or, failing that, its
 * app icon on a random colored tile. A preview file, a remote URL or a bundled drawable may then
 * replace that image. Bitmaps, icons and tile colors stay cached in maps for the adapter's life,
 * and release has to be the last call because it empties and drops the theme list.
 */
package app.theme.list;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.dravinor.launcher.R;
import com.welrovan.theme.store.ThemeApplyActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.badge.BadgeDrawable;
import app.wallpaper4.BitmapUtils;
import app.iconshape.IconShapeUtils;
import display.ScreenMetrics;
import app.theme.ThemeDataBeans;

public final class ThemePreviewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each value is a one-slot array, so a key is registered before its bitmap is decoded and
     * filled in afterwards; keys are a package name (loadPreviewBitmap) or a package name joined
     * with a file path (loadPreviewFromFile).
     */
    private HashMap<String, Bitmap[]> previewCache;
    private HashMap<String, Bitmap> iconCache;
    /**
     * A tile color is chosen once per package, so a cell keeps the same color across rebinds and
     * the same color is passed to ThemeApplyActivity on tap.
     */
    private HashMap<String, Integer> colorCache;
    /**
     * Four ARGB tile colors; getView picks one at random for each package.
     */
    private final Integer[] bgColors = {0xFF74CDFF, 0xFFEAF48D, 0xFFFEC44B, 0xFFEAA3FF};
    private PackageManager packageManager;
    private final BadgeDrawable placeholder;
    // Drawable names tried in order when a theme package declares no preview name of its own
    public final static String[] previewResourceNames = {
            "theme_preview1", "theme_preview", "preview", "preview1", "themepreview"
    };
    private int itemWidth;
    private int itemHeight;
    private ThemeDataBeans selectedTheme;
    /**
     * Stays -1 until getView binds a theme whose isApply is set; replaceTheme compares against it.
     */
    private int selectedPosition = -1;
    private List<ThemeDataBeans> themes;
    protected LayoutInflater inflater;

    public ThemePreviewAdapter(Context context, ArrayList themes) {
        this.context = context;
        this.previewCache = new HashMap<>();
        this.placeholder = new BadgeDrawable(context);
        this.iconCache = new HashMap<>();
        this.colorCache = new HashMap<>();
        this.packageManager = context.getPackageManager();
        this.themes = themes;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int columns = this.context.getResources().getInteger(R.integer.num_of_columns);
        // Same cell width as the icon-shape grid: screen width minus (columns + 1) gaps of 14 dp,
        // split across columns; with width 1080, density 3 and 3 columns that is 304, and the
        // height 304 * 1.78 becomes 541.
        itemWidth = (int) ((ScreenMetrics.screenWidth - (columns + 1) * 14 * ScreenMetrics.density) / columns);
        itemHeight = (int) (itemWidth * 1.78f);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.theme_item, parent, false);
        }

        final ThemeDataBeans theme = themes.get(position);
        ImageView preview = (ImageView) convertView.findViewById(R.id.img);
        // Sizes are reapplied on every bind because a recycled view can arrive from any position.
        ViewGroup.LayoutParams layoutParams = preview.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        preview.setLayoutParams(layoutParams);
        TextView themeName = (TextView) convertView.findViewById(R.id.title);
        RelativeLayout decor = (RelativeLayout) convertView.findViewById(R.id.decor);
        ViewGroup.LayoutParams layoutParams1 = decor.getLayoutParams();
        layoutParams1.width = itemWidth;
        layoutParams1.height = itemHeight;
        decor.setLayoutParams(layoutParams1);

        try {
            // Clears a colored tile left on a recycled view before this theme's image is chosen.
            preview.setBackgroundDrawable(null);
            // New-style themes skip the package lookup; their image comes only from the URL, the
            // bundled drawables or the placeholder further down.
            if (!theme.isNewStyleTheme) {
                Bitmap bitmap = loadPreviewBitmap(theme.themePackageName);
                if (bitmap != null) {
                    preview.setScaleType(ImageView.ScaleType.FIT_XY);
                    preview.setImageBitmap(bitmap);
                } else {
                    Bitmap bitmap1 = iconCache.get(theme.themePackageName);
                    if (bitmap1 == null && packageManager != null) {
                        try {
                            // Any failure here, such as a missing package or an icon that is not a
                            // BitmapDrawable, is swallowed and leaves bitmap1 null, which leads to
                            // the placeholder.
                            Drawable drawable = packageManager.getPackageInfo(theme.themePackageName, 0).applicationInfo.loadIcon(packageManager);
                            if (drawable != null) {
                                bitmap1 = ((BitmapDrawable) drawable).getBitmap();
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (bitmap1 != null) {
                        Integer color = colorCache.get(theme.themePackageName);
                        if (color == null) {
                            // Math.random() * 4 lies in [0, 4), so the truncated index is 0 to 3
                            // and always inside bgColors.
                            color = bgColors[(int) (Math.random() * 4)];
                            colorCache.put(theme.themePackageName, color);
                        }
                        // theme_icon_bg has to inflate to a GradientDrawable for the cast on the
                        // next line; if the cast throws, the outer catch shows the placeholder.
                        preview.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.theme_icon_bg));
                        ((GradientDrawable) preview.getBackground()).setColor(color.intValue());
                        preview.setImageBitmap(bitmap1);
                        preview.setScaleType(ImageView.ScaleType.CENTER);
                        // Stored even when it was just loaded, so later binds skip the package
                        // manager call.
                        iconCache.put(theme.themePackageName, bitmap1);
                    } else {
                        preview.setImageDrawable(placeholder);
                    }
                }
            }

            RequestBuilder<Drawable> builder;
            // A downloaded preview file overrides whatever the first stage set, but only for
            // old-style themes.
            if (IconShapeUtils.fileExists(theme.imgFilePath) && !theme.isNewStyleTheme) {
                preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                this.bindPreview(preview, theme, position);
            } else if (theme.imgUrl != null) {
                preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide loads asynchronously and shows the placeholder meanwhile; HIGH priority
                // ranks this request ahead of normal ones.
                builder = Glide.with(context).load(theme.imgUrl).placeholder(placeholder).priority(Priority.HIGH);
                builder.into(preview);
            } else {
                // Built-in themes map to drawables bundled in this app. A package not listed here
                // keeps the image the earlier branch set, or shows the placeholder when no
                // earlier branch ran.
                switch (theme.themePackageName) {
                    case "com.oro.launcher.Native":
                        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // Each case resolves a drawable bundled in this app by name at run time
                        // and has Glide load it, with the placeholder shown until it arrives.
                        builder = Glide.with(context).load(context.getResources()
                                .getIdentifier("theme_preview_native", "drawable",
                                        context.getPackageName()))
                                .placeholder(placeholder);
                        builder.into(preview);
                        break;
                    case "com.oro.launcher.o":
                        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        builder = Glide.with(context).load(context.getResources()
                                .getIdentifier("theme_preview_android_o", "drawable",
                                        context.getPackageName()))
                                .placeholder(placeholder);
                        builder.into(preview);
                        break;
                    case "com.oro.launcher.o.emui":
                        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        builder = Glide.with(context).load(context.getResources()
                                .getIdentifier("theme_preview_android_emui", "drawable",
                                        context.getPackageName()))
                                .placeholder(placeholder);
                        builder.into(preview);
                        break;
                    case "com.oro.launcher.o.round":
                        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        builder = Glide.with(context).load(context.getResources()
                                .getIdentifier("theme_preview_android_o_round", "drawable",
                                        context.getPackageName()))
                                .placeholder(placeholder);
                        builder.into(preview);
                        break;
                    case "com.oro.launcher.o.teardrop":
                        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        builder = Glide.with(context).load(context.getResources()
                                .getIdentifier("theme_preview_android_o_teardrop", "drawable",
                                        context.getPackageName()))
                                .placeholder(placeholder);
                        builder.into(preview);
                        break;
                    case "com.oro.launcher.o.square":
                        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        builder = Glide.with(context).load(context.getResources()
                                .getIdentifier("theme_preview_android_square", "drawable",
                                        context.getPackageName()))
                                .placeholder(placeholder);
                        builder.into(preview);
                        break;
                    case "com.oro.launcher.o.s8":
                        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        builder = Glide.with(context).load(context.getResources()
                                .getIdentifier("theme_preview_android_s8", "drawable",
                                        context.getPackageName()))
                                .placeholder(placeholder);
                        builder.into(preview);
                        break;
                    case "com.oro.launcher.o.s8_no_unity":
                        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        builder = Glide.with(context).load(context.getResources()
                                .getIdentifier("theme_preview_android_s8_no_unity",
                                        "drawable", context.getPackageName()))
                                .placeholder(placeholder);
                        builder.into(preview);
                        break;
                    case "com.oro.launcher.o.ios":
                        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        builder = Glide.with(context).load(context.getResources()
                                .getIdentifier("theme_preview_android_ios", "drawable",
                                        context.getPackageName()))
                                .placeholder(placeholder);
                        builder.into(preview);
                        break;
                    case "com.oro.launcher.wallpaper_adapter_samsung":
                        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        builder = Glide.with(context).load(context.getResources()
                                .getIdentifier("theme_preview_android_wp_samsung", "drawable",
                                        context.getPackageName()))
                                .placeholder(placeholder);
                        builder.into(preview);
                        break;
                    case "com.oro.launcher.wallpaper_adapter_ios":
                        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        builder = Glide.with(context).load(context.getResources()
                                .getIdentifier("theme_preview_android_wp_ios", "drawable",
                                        context.getPackageName()))
                                .placeholder(placeholder);
                        builder.into(preview);
                        break;
                    case "com.oro.launcher.wallpaper_adapter_circle":
                        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        builder = Glide.with(context).load(context.getResources()
                                .getIdentifier("theme_preview_android_wp_circle", "drawable",
                                        context.getPackageName()))
                                .placeholder(placeholder);
                        builder.into(preview);
                        break;
                    case "com.oro.launcher.wallpaper_adapter_native":
                        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        builder = Glide.with(context).load(context.getResources()
                                .getIdentifier("theme_preview_android_wp_native", "drawable",
                                        context.getPackageName()))
                                .placeholder(placeholder);
                        builder.into(preview);
                        break;
                    default:
                        // Captures the image before clearing: an old-style theme keeps what the
                        // first stage set, a new-style one gets the placeholder.
                        Drawable current = theme.isNewStyleTheme ? placeholder : preview.getDrawable();
                        // Cancels any Glide request left on this recycled view by an earlier
                        // position, so its late result cannot overwrite this cell.
                        Glide.with(context).clear(preview);
                        preview.setImageDrawable(current);
                        break;
                }
            }
        } catch (OutOfMemoryError e) {
            // On out-of-memory a collection is requested and the cell falls back to the
            // placeholder instead of the error leaving getView.
            System.gc();
            preview.setImageDrawable(placeholder);
        } catch (Exception ex) {
            // Other failures, including a null package name reaching the switch, also end on the
            // placeholder.
            preview.setImageDrawable(placeholder);
        }

        // A new listener per bind captures this position's theme, so a recycled view opens the
        // theme it currently shows.
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ThemeApplyActivity.class);
                i.putExtra("theme_data", theme);
                i.putExtra("position", position);
                if (TextUtils.equals(theme.themePackageName, "com.welrovan.theme.wallpaper_adapter")) {
                    i.putExtra("extra_color_wallpaper", true);
                } else {
                    i.putExtra("extra_color_wallpaper", false);
                }
                // Null when no tile color was cached, which is the case whenever the theme showed
                // a preview image rather than an icon tile.
                i.putExtra("theme_icon_bg_color", colorCache.get(theme.themePackageName));
                context.startActivity(i);
            }
        });

        themeName.setText(theme.themeName);
        convertView.setTag(theme.themePackageName);
        // Binding an applied theme records it as the selection; if several are marked applied, the
        // last one bound wins.
        if (theme.isApply) {
            decor.setVisibility(View.VISIBLE);
            selectedPosition = position;
            selectedTheme = theme;
        } else {
            decor.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Returns the preview bitmap shipped inside a theme package, decoding it once and keeping it
     * in previewCache. A package context is created only on a cache miss; if the package is not
     * found the app's own context is used, so the names are then searched in this app's resources.
     * Because ctx stays null when an entry already exists, a stored null result is returned as is
     * and never decoded again.
     */
    private final Bitmap loadPreviewBitmap(String packageName) {
        Bitmap[] cacheBitmaps = previewCache.get(packageName);
        Context ctx = null;
        if (cacheBitmaps == null) {
            // A null list means release has already run.
            if (themes == null) {
                return null;
            }
            try {
                ctx = context.createPackageContext(packageName, 2);
            } catch (PackageManager.NameNotFoundException e) {
                ctx = context;
            }

            if (ctx == null) {
                return null;
            }

            cacheBitmaps = new Bitmap[1];
            previewCache.put(packageName, cacheBitmaps);
        }

        if (cacheBitmaps[0] == null && ctx != null) {
            Resources res = ctx.getResources();
            Resources localizedRes = ctx.getResources();
            // A theme can name its preview drawable through a string resource called
            // theme_preview1; that name is resolved to a drawable id first.
            int previewNameId = localizedRes.getIdentifier("theme_preview1", "string", ctx.getPackageName());
            int previewId = 0;
            if (previewNameId > 0) {
                String previewName = localizedRes.getString(previewNameId);
                previewId = localizedRes.getIdentifier(previewName, "drawable", ctx.getPackageName());
            }

            if (previewId == 0) {
                // Otherwise each fixed name is tried in order and the first that resolves wins;
                // e.g. a package that has only "preview" stops at the third entry.
                for (int i = 0; i < previewResourceNames.length; ++i) {
                    previewId = localizedRes.getIdentifier(previewResourceNames[i], "drawable", ctx.getPackageName());
                    if (previewId > 0) {
                        break;
                    }
                }
            }

            // Decoded with the cell's width and height as targets.
            cacheBitmaps[0] = BitmapUtils.decodeSampledResource(res, previewId, this.itemWidth, this.itemHeight);
        }

        return cacheBitmaps[0];
    }

    /**
     * Caches under the package name joined with the file path, apart from loadPreviewBitmap's
     * entries.
     */
    private final Bitmap loadPreviewFromFile(int position, String path) {
        // position has to be inside themes; including the package name in the key keeps the same
        // file path under different themes cached apart.
        ThemeDataBeans info = (ThemeDataBeans) themes.get(position);
        String name = info.themePackageName;
        Bitmap[] cacheBitmaps = previewCache.get(name + path);
        if (cacheBitmaps == null) {
            cacheBitmaps = new Bitmap[1];
            previewCache.put(name + path, cacheBitmaps);
        }

        // A failed decode leaves the slot null, so a later call tries again; the file is deleted
        // first, so on the next bind fileExists is false and getView moves on to the URL or
        // bundled image.
        if (cacheBitmaps[0] == null) {
            cacheBitmaps[0] = BitmapUtils.decodeSampledFile(this.itemWidth, this.itemHeight, path);
            if (cacheBitmaps[0] == null) {
                try {
                    new File(path).delete();
                } catch (Exception ex) {
                }
            }
        }

        return cacheBitmaps[0];
    }

    /**
     * Shows the file-based preview for the theme at position; when no bitmap comes back it shows
     * the placeholder and also deletes the file through IconShapeUtils.
     */
    private final void bindPreview(ImageView imgView, ThemeDataBeans info, int position) {
        try {
            String imageFilePath = info.imgFilePath;
            Bitmap bitmap = this.loadPreviewFromFile(position, imageFilePath);
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                imgView.setImageDrawable(drawable);
            } else {
                imgView.setImageDrawable(placeholder);
                IconShapeUtils.deleteFile(info.imgFilePath);
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            imgView.setImageDrawable(placeholder);
        }
    }

    /**
     * Each theme is reset and the list passed to the constructor is emptied and dropped, after
     * which getCount returns 0; getView cannot run afterwards because context and inflater are
     * null.
     */
    public final void release() {
        this.context = null;
        this.inflater = null;
        Iterator iterator = this.themes.iterator();

        while (iterator.hasNext()) {
            ThemeDataBeans t = (ThemeDataBeans) iterator.next();
            t.reset();
        }

        this.themes.clear();
        this.themes = null;
    }

    /**
     * Stores newtheme at index requestCode, clears isApply on the theme last bound as applied and
     * redraws; nothing happens when requestCode equals the current selection. A null theme or an
     * index at or past the list size skips the store but still clears and redraws.
     */
    public final void replaceTheme(int requestCode, ThemeDataBeans newtheme) {
        if (requestCode != this.selectedPosition) {
            if (newtheme != null && requestCode < this.themes.size()) {
                this.themes.set(requestCode, newtheme);
            }

            // selectedTheme is set whenever selectedPosition is not -1, since getView assigns both
            // together; selectedPosition is not reset here, and the next bind of an applied theme
            // sets it again.
            if (selectedPosition != -1) {
                this.selectedTheme.isApply = false;
            }

            this.notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        // After release themes is null, so the grid shows no cells.
        return themes != null ? themes.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return (ThemeDataBeans) themes.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
}
