/*
 * Shows wallpaper items in a RecyclerView grid and, when a thumbnail is tapped, applies that item
 * as a live or video wallpaper. onBindViewHolder loads the thumbnail with Glide, formats the title
 * and stores the position as the view tag, which onClick reads back to find the item. onClick
 * branches on the item's style. If the local files the style needs exist, it hands their paths to
 * WallpaperHelper and usually opens the live wallpaper picker. Otherwise it shows the shared
 * progress dialog and starts a ZipDownloadTask, whose DownloadCallback repeats the same check and
 * apply once the archive is fetched and unzipped. The dialog and the latest download task are
 * shared state, and dismissing the dialog cancels that task.
 */
package app.wallpaper.store;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.badge.BadgeDrawable;
import app.gardelia.WallpaperUtils;
import app.wallpaper4.DeviceUtils;
import app.wallpaper4.LoadingDialog;
import display.ScreenMetrics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dravinor.launcher.R;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.welrovan.theme.store.livewallpaper.bezierclock.BezierWallpaperService;
import com.welrovan.theme.store.livewallpaper.gradient.GradientWallpaperService;
import com.welrovan.theme.store.livewallpaper.hypnoclock.Clock2WallpaperService;
import com.welrovan.theme.store.livewallpaper.particle.ParticleWallpaperServices;
import com.welrovan.theme.store.livewallpaper.space.SpaceWallpaperServices;
import com.welrovan.theme.store.livewallpaper.gardelia.VideoPreviewActivity;
import com.welrovan.theme.store.livewallpaper.gardelia.GardeLiaService;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ01WallpaperServices;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ02WallpaperServices;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ03WallpaperServices;

import java.io.File;
import java.util.ArrayList;

/**
 * The adapter itself is the click listener for every thumbnail, so taps from any row end in
 * onClick.
 */
public final class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private String currentVideoPath;
    /**
     * Holds only the most recent download: each startDownload replaces it, and the dialog's
     * dismiss listener cancels whichever task is stored here.
     */
    private ZipDownloadTask downloadTask;
    private Context context;
    /**
     * itemWidth and itemHeight are computed once in the constructor and applied to each holder's
     * thumbnail.
     */
    private int itemHeight;
    private ArrayList<WallpaperPaths> items;
    private int itemWidth;
    /**
     * Last tapped item, set before any branching in onClick and exposed through getSelectedItem.
     */
    private WallpaperPaths selectedItem;
    /**
     * Used only when a downloaded mp4 for the tapped video item already exists.
     */
    private GardeLiaService videoService;
    /**
     * Package-visible because ZipDownloadTask.onPostExecute dismisses it through
     * DownloadCallback.adapter; it is built lazily and reused for every download.
     */
    LoadingDialog progressDialog;

    public final class WallpaperViewHolder extends RecyclerView.ViewHolder {
        LinearLayout videoIcon;
        TextView countText;
        ImageView newBadge;
        TextView titleText;
        ImageView thumbnail;

        public WallpaperViewHolder(@NonNull View v) {
            super(v);
            this.thumbnail = (ImageView) v.findViewById(R.id.image_thumbnail);
            this.videoIcon = (LinearLayout) v.findViewById(R.id.video_icon);
            this.countText = (TextView) v.findViewById(R.id.count);
            this.titleText = (TextView) v.findViewById(R.id.header);
            this.newBadge = (ImageView) v.findViewById(R.id.new_flag);
            // Overrides whatever size the layout gives the thumbnail, so every cell uses the grid
            // size computed in the constructor.
            ViewGroup.LayoutParams params = this.thumbnail.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            this.thumbnail.setLayoutParams(params);
            // Set once per holder; which item a tap refers to comes from the tag that
            // onBindViewHolder sets.
            this.thumbnail.setOnClickListener(WallpaperAdapter.this);
        }
    }

    // Listener giữ adapter và tác vụ chạy sau khi tải xong
    final class DownloadCallback implements ZipDownloadTask.DownloadListener {
        /**
         * ZipDownloadTask.onPostExecute casts its listener to this class and reads both fields: it
         * dismisses this adapter's dialog and then runs callback, the latter only on success.
         */
        final WallpaperAdapter adapter = WallpaperAdapter.this;
        final Runnable callback;

        DownloadCallback(Runnable callback) {
            this.callback = callback;
        }
    }

    // Phương thức hiển thị ProgressDialog
    private void showProgressDialog() {
        // The dialog and its dismiss listener are set up only on the first call; later calls just
        // show the same instance again.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context, R.style.Widget_Theme_Dialog_Alert, R.layout.progress_custom_dialog);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            Window window = progressDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
            }
            // A back press dismisses the dialog and so cancels the download, while touches outside
            // it do nothing.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                // cancel(true) interrupts the worker and makes AsyncTask skip onPostExecute, so
                // the apply callback never runs for a cancelled download.
                @Override
                public final void onDismiss(DialogInterface dialog) {
                    // Khi dialog bị đóng, hủy bỏ tác vụ tải
                    if (downloadTask != null && !downloadTask.isCancelled() && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        downloadTask.cancel(true); // Hủy bỏ tác vụ tải
                    }
                }
            });
        }
        progressDialog.show();
    }


    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        WallpaperViewHolder viewHolder = (WallpaperViewHolder) holder;
        WallpaperPaths item = this.items.get(position);
        ((RequestBuilder) Glide.with(this.context)
                .load(item.displayName)
                .placeholder(new BadgeDrawable(this.context)))
                .into(viewHolder.thumbnail);
        // The adapter position is stored as the view tag and rewritten on every bind, so a
        // recycled view reports its current item to onClick.
        viewHolder.thumbnail.setTag(position);
        TextView titleText = viewHolder.titleText;
        String name = item.getWallpaperName();
        // Capitalises the first character and lowercases the rest: OCEAN BLUE becomes Ocean blue.
        StringBuilder sb = new StringBuilder();
        String substring = name.substring(0, 1);
        String substring2 = name.substring(1);
        sb.append(substring.toUpperCase());
        sb.append(substring2.toLowerCase());
        titleText.setText(sb.toString());

        // Ẩn badge mặc định
        ImageView newBadge = viewHolder.newBadge;
        // Guarded for a layout without new_flag; when the view is present it is always hidden.
        if (newBadge != null) {
            newBadge.setVisibility(View.GONE);
        }
        String style = item.getStyle();
        // Style strings are mapped to 0 to 9 first, and an unknown style keeps -1.
        int type = -1;
        switch (style) {
            case "type_video_wallpaper":
                type = 0;
                break;
            case "xperiaz01":
                type = 1;
                break;
            case "xperiaz02":
                type = 2;
                break;
            case "xperiaz03":
                type = 3;
                break;
            case "hypnotic_clock":
                type = 4;
                break;
            case "type_water_ripple_wallpaper":
                type = 5;
                break;
            case "gradient":
                type = 6;
                break;
            case "space":
                type = 7;
                break;
            case "bezier_clock":
                type = 8;
                break;
            case "particle":
                type = 9;
                break;
            default:
                break;
        }
        // Only video items show the video icon and the sortOrder count. The other known styles
        // hide the icon, and -1 returns without changing it, so a recycled view keeps its previous
        // visibility.
        switch (type) {
            case 0:
                viewHolder.videoIcon.setVisibility(View.VISIBLE);
                viewHolder.countText.setText("" + item.sortOrder);
                return;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                viewHolder.videoIcon.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.image_thumbnail) {
            // The tag is the Integer position set in onBindViewHolder.
            int position = ((Integer) view.getTag()).intValue();
            WallpaperPaths item = this.items.get(position);
            this.selectedItem = item;
            // author is what startDownload receives as the archive URL.
            String author = item.author;
            // Directory the zip is both saved in and extracted to, since startDownload passes it
            // for both roles.
            String str2 = KKStoreTabHostActivity.basePath + File.separator + ".ThemePlay/wallpaper/LiveWallpaper";
            // Archive file name, e.g. an item named ocean is saved as ocean.zip.
            String zipName = item.getWallpaperName() + ".zip";
            // The type_water_ripple_wallpaper style is handled in the final else. Every other
            // style is matched in the chain below, and a style that matches nothing does nothing.
            if (!item.getStyle().equals("type_water_ripple_wallpaper")) {
                if (item.getStyle().equals("type_video_wallpaper")) {
                    String imagePath = item.displayName;
                    String videoUrl = item.version;
                    String videoName = item.getWallpaperName();
                    // When the GardeLia service is already the active live wallpaper, the preview
                    // opens directly without looking for a local file.
                    if (WallpaperHelper.isLiveWallpaperActive(this.context, GardeLiaService.class.getName())) {
                        VideoPreviewActivity.startPreview(this.context, position, imagePath, videoUrl, videoName);
                        return;
                    }
                    // The local video is expected at the app's external files directory plus
                    // /GardeLia/ plus the wallpaper name and .mp4.
                    this.currentVideoPath = this.context.getExternalFilesDir((String) null) + "/GardeLia/" + videoName + ".mp4";
                    // If the file is present, its path and name are saved and the service applies
                    // the wallpaper with no preview; otherwise the preview activity is started
                    // below.
                    if (new File(this.currentVideoPath).exists()) {
                        WallpaperUtils.saveVideoPath(this.context, this.currentVideoPath);
                        WallpaperUtils.saveVideoName(this.context, videoName);
                        this.videoService.applyWallpaper(this.context);
                        return;
                    }
                    VideoPreviewActivity.startPreview(this.context, position, imagePath, videoUrl, videoName);
                } else if (item.getStyle().equals("gradient")) {
                    // The gradient style needs no downloaded files and opens the picker directly.
                    WallpaperHelper.openLiveWallpaperPicker(this.context, GradientWallpaperService.class);
                } else if (item.getStyle().equals("bezier_clock")) {
                    // The bezier clock background path is checked exactly as returned, without the
                    // basePath prefix that the particle and xperiaz branches add.
                    String path = item.getBackgroundPath();
                    if (new File(path).exists()) {
                        Context context2 = this.context;
                        String wallpaperName = item.getWallpaperName();
                        // commit() writes the name synchronously, so it is stored before the
                        // background is set and the picker opens.
                        context2.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).edit().putString("bezier_clock_live_wallpaper_name", wallpaperName).commit();
                        WallpaperHelper.setBezierClockBackground(this.context, path);
                        WallpaperHelper.openLiveWallpaperPicker(this.context, BezierWallpaperService.class);
                    } else {
                        // Hiển thị ProgressDialog khi tải
                        showProgressDialog();
                        // After a successful download and unzip, this runnable repeats the same
                        // check; if the file is still missing, it does nothing and the dialog is
                        // already gone.
                        startDownload(author, str2, zipName, new Runnable() {
                            public final void run() {
                                String path = item.getBackgroundPath();
                                if (new File(path).exists()) {
                                    Context context = WallpaperAdapter.this.context;
                                    String wallpaperName = item.getWallpaperName();
                                    context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).edit().putString("bezier_clock_live_wallpaper_name", wallpaperName).commit();
                                    WallpaperHelper.setBezierClockBackground(WallpaperAdapter.this.context, path);
                                    WallpaperHelper.openLiveWallpaperPicker(WallpaperAdapter.this.context, BezierWallpaperService.class);
                                }
                            }
                        });
                    }
                } else if (item.getStyle().equals("hypnotic_clock")) {
                    // Same flow as the bezier clock branch, but no wallpaper name is stored.
                    String path = item.getBackgroundPath();
                    if (new File(path).exists()) {
                        WallpaperHelper.setHypnoticClockBackground(this.context, path);
                        WallpaperHelper.openLiveWallpaperPicker(this.context, Clock2WallpaperService.class);
                    } else {
                        // Hiển thị ProgressDialog khi tải
                        showProgressDialog();
                        startDownload(author, str2, zipName, new Runnable() {
                            public final void run() {
                                String path = item.getBackgroundPath();
                                if (new File(path).exists()) {
                                    WallpaperHelper.setHypnoticClockBackground(WallpaperAdapter.this.context, path);
                                    WallpaperHelper.openLiveWallpaperPicker(WallpaperAdapter.this.context, Clock2WallpaperService.class);
                                }
                            }
                        });
                    }
                } else if (item.getStyle().equals("particle")) {
                    String background = item.getBackgroundPath();
                    // Here the background path is relative: it is resolved against basePath only
                    // for the existence check, while setParticleBackground receives the relative
                    // form.
                    if (new File(KKStoreTabHostActivity.basePath + File.separator + background).exists()) {
                        Context context3 = this.context;
                        String wallpaperName2 = item.getWallpaperName();
                        context3.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).edit().putString("particle_wallpaper_name", wallpaperName2).commit();
                        WallpaperHelper.setParticleBackground(this.context, background);
                        WallpaperHelper.openLiveWallpaperPicker(this.context, ParticleWallpaperServices.class);
                    } else {
                        // Hiển thị ProgressDialog khi tải
                        showProgressDialog();
                        // The path is read again inside the callback, so the same relative form is
                        // checked after extraction.
                        startDownload(author, str2, zipName, new Runnable() {
                            public final void run() {
                                String background = item.getBackgroundPath();
                                if (new File(KKStoreTabHostActivity.basePath + File.separator + background).exists()) {
                                    Context context = WallpaperAdapter.this.context;
                                    String wallpaperName = item.getWallpaperName();
                                    context.getApplicationContext().getSharedPreferences("live_wallpaper_shared_preferences", 4).edit().putString("particle_wallpaper_name", wallpaperName).commit();
                                    WallpaperHelper.setParticleBackground(WallpaperAdapter.this.context, background);
                                    WallpaperHelper.openLiveWallpaperPicker(WallpaperAdapter.this.context, ParticleWallpaperServices.class);
                                }
                            }
                        });
                    }
                } else if (item.getStyle().equals("xperiaz01")) {
                    String path = item.getBackgroundPath();
                    // The xperiaz01, xperiaz02 and xperiaz03 branches share one pattern: a
                    // relative path is checked under basePath and passed on unchanged, each branch
                    // with its own service class.
                    if (new File(KKStoreTabHostActivity.basePath + File.separator + path).exists()) {
                        WallpaperHelper.setXperiaz01Background(this.context, path);
                        WallpaperHelper.openLiveWallpaperPicker(this.context, XperiaZ01WallpaperServices.class);
                    } else {
                        // Hiển thị ProgressDialog khi tải
                        showProgressDialog();
                        startDownload(author, str2, zipName, new Runnable() {
                            public final void run() {
                                String path = item.getBackgroundPath();
                                if (new File(KKStoreTabHostActivity.basePath + File.separator + path).exists()) {
                                    WallpaperHelper.setXperiaz01Background(WallpaperAdapter.this.context, path);
                                    WallpaperHelper.openLiveWallpaperPicker(WallpaperAdapter.this.context, XperiaZ01WallpaperServices.class);
                                }
                            }
                        });
                    }
                } else if (item.getStyle().equals("xperiaz02")) {
                    String path = item.getBackgroundPath();
                    if (new File(KKStoreTabHostActivity.basePath + File.separator + path).exists()) {
                        WallpaperHelper.setXperiaz02Background(this.context, path);
                        WallpaperHelper.openLiveWallpaperPicker(this.context, XperiaZ02WallpaperServices.class);
                    } else {
                        // Hiển thị ProgressDialog khi tải
                        showProgressDialog();
                        startDownload(author, str2, zipName, new Runnable() {
                            public final void run() {
                                String path = item.getBackgroundPath();
                                if (new File(KKStoreTabHostActivity.basePath + File.separator + path).exists()) {
                                    WallpaperHelper.setXperiaz02Background(WallpaperAdapter.this.context, path);
                                    WallpaperHelper.openLiveWallpaperPicker(WallpaperAdapter.this.context, XperiaZ02WallpaperServices.class);
                                }
                            }
                        });
                    }
                } else if (item.getStyle().equals("xperiaz03")) {
                    String path = item.getBackgroundPath();
                    if (new File(KKStoreTabHostActivity.basePath + File.separator + path).exists()) {
                        WallpaperHelper.setXperiaz03Background(this.context, path);
                        WallpaperHelper.openLiveWallpaperPicker(this.context, XperiaZ03WallpaperServices.class);
                    } else {
                        // Hiển thị ProgressDialog khi tải
                        showProgressDialog();
                        startDownload(author, str2, zipName, new Runnable() {
                            public final void run() {
                                String path = item.getBackgroundPath();
                                if (new File(KKStoreTabHostActivity.basePath + File.separator + path).exists()) {
                                    WallpaperHelper.setXperiaz03Background(WallpaperAdapter.this.context, path);
                                    WallpaperHelper.openLiveWallpaperPicker(WallpaperAdapter.this.context, XperiaZ03WallpaperServices.class);
                                }
                            }
                        });
                    }
                } else if (item.getStyle().equals("space")) {
                    // Existence is tested on the zip path, yet the folder path is what is handed
                    // to setPaceResDirectory.
                    String path = item.getZipPath();
                    if (new File(path).exists()) {
                        String folder = item.getFolderPath();
                        WallpaperHelper.setPaceResDirectory(this.context, folder);
                        WallpaperHelper.openLiveWallpaperPicker(this.context, SpaceWallpaperServices.class);
                    } else {
                        // Hiển thị ProgressDialog khi tải
                        showProgressDialog();
                        // Runs the same test after download; the folder is read and applied only
                        // if the zip path now exists.
                        startDownload(author, str2, zipName, new Runnable() {
                            public final void run() {
                                String path = item.getZipPath();
                                if (new File(path).exists()) {
                                    String folder = item.getFolderPath();
                                    WallpaperHelper.setPaceResDirectory(WallpaperAdapter.this.context, folder);
                                    WallpaperHelper.openLiveWallpaperPicker(WallpaperAdapter.this.context, SpaceWallpaperServices.class);
                                }
                            }
                        });
                    }
                }
            } else {
                // Water ripple needs both a background and a mask under basePath. With both
                // present, only the paths are stored and no picker is opened.
                String backgroundPath = item.getBackgroundPath();
                String maskPath = item.getMaskPath();
                File backgroundFile = new File(KKStoreTabHostActivity.basePath + File.separator + backgroundPath);
                File maskFile = new File(KKStoreTabHostActivity.basePath + File.separator + maskPath);
                if (backgroundFile.exists() && maskFile.exists()) {
                    WallpaperHelper.setWaveWallpaperPaths(this.context, backgroundPath, maskPath);
                    return;
                }
                // Hiển thị ProgressDialog khi tải
                showProgressDialog();
                // Runs only after a successful download, and stores the paths only if extraction
                // produced both files.
                startDownload(author, str2, zipName, new Runnable() {
                    public final void run() {
                        String backgroundPath = item.getBackgroundPath();
                        String maskPath = item.getMaskPath();
                        File backgroundFile = new File(KKStoreTabHostActivity.basePath + File.separator + backgroundPath);
                        File maskFile = new File(KKStoreTabHostActivity.basePath + File.separator + maskPath);
                        if (backgroundFile.exists() && maskFile.exists()) {
                            WallpaperHelper.setWaveWallpaperPaths(WallpaperAdapter.this.context, backgroundPath, maskPath);
                        }
                    }
                });
            }
        }
    }

    public WallpaperAdapter(@NonNull Context context2, @NonNull ArrayList<WallpaperPaths> items2) {
        this.context = context2;
        this.items = items2;
        WallpaperManager.getInstance(context2);
        this.videoService = new GardeLiaService();
        int columns = this.context.getResources().getInteger(R.integer.feature_grid_columns_main);
        // Splits the screen width over the grid columns after removing three spacings for each of
        // the columns + 1 gaps, then subtracts 12dp. E.g. width 1080, 3 columns and spacing 10
        // give (1080 - 120) / 3 = 320, minus 36 at 3x density, so 284.
        this.itemWidth = (int) ((ScreenMetrics.screenWidth - (columns + 1) * 3 * ScreenMetrics.spacing) / columns) - DeviceUtils.dpToPx(context2, 12.0f);
        // Height is width times 1.777, so a width of 284 gives 504 after truncation.
        this.itemHeight = (int) (((float) this.itemWidth) * 1.777f);
    }

    /**
     * Opens no dialog itself; callers show it first. The task is stored before execute so the
     * dismiss listener can cancel it, and the listener is set before execute so onPostExecute
     * finds it.
     */
    private void startDownload(String str, String str2, String str3, Runnable runnable) {
        // str2 is passed as both the unzip and the save directory.
        this.downloadTask = new ZipDownloadTask(str, str2, str2, str3);
        this.downloadTask.setListener(new DownloadCallback(runnable));
        this.downloadTask.execute(new Void[0]);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Null until the first thumbnail tap.
     */
    public final WallpaperPaths getSelectedItem() {
        return this.selectedItem;
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Holders take their thumbnail size when created, which relies on the constructor having
        // set itemWidth and itemHeight.
        return new WallpaperViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image_view_layout, viewGroup, false));
    }
}
