/*
 * Lets the user crop an image and apply it as wallpaper. The image comes from the intent's data
 * URI, decoded synchronously in onCreate, or from a WallpaperDataBeans extra loaded asynchronously
 * with Glide. Both paths store the result in originalBitmap and hand it to the CropImageView. A
 * radio group sets the crop aspect ratio from the static ScreenMetrics size. The apply button
 * starts ApplyWallpaperTask, which reads the crop and the checked radio on the UI thread, then
 * scales, applies and caches the image in the background. Results come back to the UI thread as
 * message codes on ResultHandler, which shows toasts.
 */
package com.welrovan.theme.store;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dravinor.launcher.R;
import com.welrovan.cropper.CropImageView;
import com.umeng.analytics.MobclickAgent;

import app.theme.WallpaperDataBeans;
import display.ScreenMetrics;
import app.wallpaper4.DeviceUtils;
import app.wallpaper4.ToastUtils;
import app.diy.UriPathUtil;
import app.wallpaper4.WallpaperCache;
import app.wallpaper4.WallpaperStorage;

import java.io.IOException;

public class WallpaperCropperActivity extends Activity {

    private CropImageView cropView;
    private Uri dataUri;
    private WallpaperDataBeans wallpaperData;
    /**
     * Set only by the URI decode in onCreate; the Glide path leaves it null and uses
     * originalBitmap instead, and onDestroy recycles only this one.
     */
    private Bitmap bitmap = null;
    /**
     * The image that the reload button restores and that is saved under the wallpaper name after
     * applying; it stays null if neither source produced a bitmap.
     */
    private Bitmap originalBitmap;
    private ResultHandler messageHandler;
    private String filePath;
    /**
     * True when the package name equals the literal checked in onCreate; it adds an extra Glide
     * preload and is tested in scaleBitmap.
     */
    private boolean isWinnerApp;
    private WallpaperManager wallpaperManager;
    private RadioGroup radioGroup;
    private RadioButton wideRadio;
    private RadioButton narrowRadio;
    private View resolutionView;

    /**
     * Built in onCreate with the no-argument Handler constructor, so it is bound to the main
     * thread's looper and its toasts run there even though ApplyWallpaperTask sends from a
     * background thread.
     */
    final class ResultHandler extends Handler {

        public final void handleMessage(Message msg) {
            // Code 1001 is sent when applying throws an exception other than out-of-memory or I/O;
            // it hides the progress bar as well as showing its toast.
            if (msg.what == 1001) {
                ((ProgressBar) findViewById(R.id.store_id_042c)).setVisibility(View.INVISIBLE);
                ToastUtils.showToastResource(WallpaperCropperActivity.this.getApplicationContext(), R.string.store_string_0183, Toast.LENGTH_SHORT).show();
            }
            // Code 1002 is sent after the bitmap has been set or saved, before the source image is
            // cached.
            if (msg.what == 1002) {
                ToastUtils.showToastResource(WallpaperCropperActivity.this.getApplicationContext(), R.string.store_string_04ad, Toast.LENGTH_LONG).show();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Maps the checked radio to a crop ratio relative to the screen: store_id_0568 gives
     * width:height, store_id_0567 gives 1.1×width:height and store_id_049f gives 2×width:height.
     * On a 1080×1920 screen these are 1080:1920, 1188:1920 and 2160:1920.
     */
    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

        public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            boolean hasScreenSize;
            // If the cached size is unset, ScreenMetrics.init is retried once; with still no
            // usable size the crop ratio is left unchanged.
            if (ScreenMetrics.width <= 0 || ScreenMetrics.height <= 0) {
                ScreenMetrics.init(WallpaperCropperActivity.this);
                if (ScreenMetrics.width <= 0 || ScreenMetrics.height <= 0) {
                    hasScreenSize = false;
                } else {
                    hasScreenSize = true;
                }
            } else {
                hasScreenSize = true;
            }
            if (hasScreenSize) {
                if (checkedId == R.id.store_id_0568) {
                    cropView.setAspectRatio(ScreenMetrics.width, ScreenMetrics.height);
                } else if (checkedId == R.id.store_id_0567) {
                    cropView.setAspectRatio((int)((float)ScreenMetrics.width * 1.1f), ScreenMetrics.height);
                } else if (checkedId == R.id.store_id_049f) {
                    cropView.setAspectRatio(ScreenMetrics.width * 2, ScreenMetrics.height);
                }
            }
        }
    };

    /**
     * When DeviceUtils.supportsWallpaperFile is true, a list dialog asks where to apply: item 0
     * maps to target 1, item 1 to target 2 and any other item to target 3. Otherwise target 1 is
     * used with no dialog.
     */
    private View.OnClickListener applyListener = new View.OnClickListener() {

        public final void onClick(View view) {
            if (DeviceUtils.supportsWallpaperFile()) {
                new AlertDialog.Builder(WallpaperCropperActivity.this, 5).setTitle(R.string.store_string_055a).setItems(R.array.store_array_0040, new DialogInterface.OnClickListener() {

                    public final void onClick(DialogInterface dialog, int which) {
                        final int value;
                        if (which == 0) {
                            value = 1;
                        } else if (which == 1) {
                            value = 2;
                        } else {
                            value = 3;
                        }

                        // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks
                        // instead of queuing it on the serial default executor.
                        new ApplyWallpaperTask(WallpaperCropperActivity.this, value).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                }).show();
            } else {
                new ApplyWallpaperTask(WallpaperCropperActivity.this, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    };

    private View.OnClickListener finishListener = new View.OnClickListener() {

        public final void onClick(View view) {
            finish();
        }
    };

    private View.OnClickListener reloadListener = new View.OnClickListener() {

        public final void onClick(View view) {
            // Reload restores originalBitmap, which both the URI decode and the Glide load set.
            cropView.setCropBitmap(originalBitmap);
        }
    };

    /**
     * Uses GONE, unlike the INVISIBLE used by ResultHandler and onPostExecute; it is called from
     * the Glide callbacks.
     */
    static void hideProgress(WallpaperCropperActivity activity) {
        ((ProgressBar) activity.findViewById(R.id.store_id_042c)).setVisibility(View.GONE);
    }

    /**
     * Order matters here. Screen size is resolved first because the sampled decode and every
     * aspect ratio depend on it. The radio listener is attached only after the initial radio is
     * checked.
     */
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_layout_01aa);
        setRequestedOrientation(1);
        ScreenMetrics.init(this);
        // If ScreenMetrics.init left a zero dimension, the default display's metrics are used
        // instead, copying only positive values.
        if (ScreenMetrics.width == 0 || ScreenMetrics.height == 0) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            WindowManager windowManager = getWindowManager();
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                if (metrics.widthPixels > 0) {
                    ScreenMetrics.width = metrics.widthPixels;
                }
                if (metrics.heightPixels > 0) {
                    ScreenMetrics.height = metrics.heightPixels;
                }
            }
        }
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0xff3faaef);
        wallpaperManager = WallpaperManager.getInstance(this);
        cropView = (CropImageView) findViewById(R.id.store_id_0004);
        ImageView backButton = (ImageView) findViewById(R.id.store_id_0096);
        ImageView reloadButton = (ImageView) findViewById(R.id.store_id_0229);
        TextView cancelView = (TextView) findViewById(R.id.store_id_062a);
        resolutionView = findViewById(R.id.store_id_0673);
        // Shows the size of the URI-decoded bitmap if there is one, otherwise the size of the
        // Glide-loaded originalBitmap; with neither, the tap does nothing.
        resolutionView.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                final int width;
                final int height;
                if (bitmap != null) {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                    ToastUtils.showToast(WallpaperCropperActivity.this, Toast.LENGTH_SHORT, "Wallpaper resolution: " + width + " x " + height).show();
                } else if (originalBitmap != null) {
                    width = originalBitmap.getWidth();
                    height = originalBitmap.getHeight();
                    ToastUtils.showToast(WallpaperCropperActivity.this, Toast.LENGTH_SHORT, "Wallpaper resolution: " + width + " x " + height).show();
                }
            }
        });
        messageHandler = new ResultHandler();
        // Both the data URI and the serialized extra are read. If both are present, the URI image
        // is shown first and is replaced once Glide delivers its bitmap.
        dataUri = getIntent().getData();
        wallpaperData = (WallpaperDataBeans) getIntent().getSerializableExtra("wallpaper_data");
        if (dataUri != null) {
            BitmapFactory.Options options;
            try {
                // Device brand picks UriPathUtil or WallpaperStorage to get the file path that
                // BitmapFactory.decodeFile reads.
                if (TextUtils.equals("Xiaomi", Build.BRAND)) {
                    filePath = UriPathUtil.getPath(this, dataUri);
                } else {
                    filePath = WallpaperStorage.getPathFromUri(this, dataUri);
                }
                // Below the memoryLimit threshold the file is decoded twice: bounds only, then
                // with a sample size. For example, a 4000×3000 image on a 1080×1920 screen gives
                // max(4000/1080, 3000/1920) = max(3, 1) = 3 in integer division. An image that
                // fits the screen keeps sample size 1.
                if (ScreenMetrics.memoryLimit < 1000000L) {
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, options);
                    int outWidth = options.outWidth;
                    int outHeight = options.outHeight;
                    int sampleSize = 1;
                    if (outWidth > ScreenMetrics.width || outHeight > ScreenMetrics.height) {
                        sampleSize = Math.max(outWidth / ScreenMetrics.width, outHeight / ScreenMetrics.height);
                    }
                    options.inSampleSize = sampleSize;
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(filePath, options);
                } else {
                    bitmap = BitmapFactory.decodeFile(filePath);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            if (bitmap == null) {
                ToastUtils.showToastResource(getApplicationContext(), R.string.store_string_0181, Toast.LENGTH_SHORT).show();
            }
            originalBitmap = bitmap;
            cropView.setCropBitmap(bitmap);
        }
        isWinnerApp = "com.winner.launcher".equals(getPackageName());
        cropView.initCropOverlay();
        // If either dimension is still zero, the values are reported to the analytics agent and
        // the activity finishes; the lines below still execute.
        if (ScreenMetrics.width == 0 || ScreenMetrics.height == 0) {
            MobclickAgent.reportError(this, "WallpaperCropper_width_height == 0 " + ScreenMetrics.width + " " + ScreenMetrics.height);
            finish();
            ToastUtils.showToastResource(getApplicationContext(), R.string.store_string_0181, Toast.LENGTH_SHORT).show();
        }
        // The default is the wide 2×screen-width ratio, which stays in effect while no bitmap has
        // been decoded, as on the Glide path.
        cropView.setAspectRatio(ScreenMetrics.width * 2, ScreenMetrics.height);
        cropView.refreshCropWindow();
        radioGroup = (RadioGroup) findViewById(R.id.store_id_0140);
        RadioButton fitRadio = (RadioButton) findViewById(R.id.store_id_0568);
        wideRadio = (RadioButton) findViewById(R.id.store_id_049f);
        narrowRadio = (RadioButton) findViewById(R.id.store_id_0567);
        // The radio is chosen from the image shape. Width/height below 0.667 picks the narrow
        // setting, so a 1080×1920 image (0.5625) is narrow and a 1920×1080 image (1.78) is wide.
        // The ratio is set explicitly because the listener is not attached yet, so setChecked here
        // does not reach checkedListener.
        if (bitmap != null) {
            float widthHeightRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            float screenRatio = 0.667f;
            if (widthHeightRatio < screenRatio) {
                narrowRadio.setChecked(true);
                cropView.setAspectRatio((int)((float)ScreenMetrics.width * 1.1f), ScreenMetrics.height);
            } else {
                wideRadio.setChecked(true);
                cropView.setAspectRatio(ScreenMetrics.width * 2, ScreenMetrics.height);
            }
        }
        radioGroup.setOnCheckedChangeListener(checkedListener);
        ((Button) findViewById(R.id.store_id_0689)).setOnClickListener(applyListener);
        backButton.setOnClickListener(finishListener);
        cancelView.setOnClickListener(finishListener);
        reloadButton.setOnClickListener(reloadListener);
        if (wallpaperData != null) {
            if (isWinnerApp) {
                // When the package check is true, an extra original-size preload of the same URI
                // is queued before the displayed load.
                Glide.with(this).load(wallpaperData.uri).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }
            ((ProgressBar) findViewById(R.id.store_id_042c)).setVisibility(View.VISIBLE);
            // SIZE_ORIGINAL stops Glide from downscaling to a view size, so the crop works on the
            // full-resolution image.
            Glide.with(this).load(wallpaperData.uri).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    hideProgress(WallpaperCropperActivity.this);
                    WallpaperCropperActivity.this.finish();
                    ToastUtils.showToast(WallpaperCropperActivity.this, Toast.LENGTH_LONG, "Ooops! Time Out,try agian please!").show();
                }
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // Only a BitmapDrawable result is used. The radio is picked by the same 0.667
                    // rule as the URI path, but here the listener is already attached, so
                    // setChecked alone updates the crop ratio.
                    if (resource instanceof BitmapDrawable) {
                        // This local shadows the bitmap field, so the field stays null and
                        // originalBitmap carries the Glide image.
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        if (bitmap != null) {
                            float ratio = (float)bitmap.getWidth() / (float)bitmap.getHeight();
                            float threshold = 0.667f;
                            if (ratio < threshold) {
                                narrowRadio.setChecked(true);
                            } else {
                                wideRadio.setChecked(true);
                            }
                            WallpaperCropperActivity.this.originalBitmap = bitmap;
                            cropView.setCropBitmap(bitmap);
                            hideProgress(WallpaperCropperActivity.this);
                        } else {
                            WallpaperCropperActivity.this.finish();
                            ToastUtils.showToast(WallpaperCropperActivity.this, Toast.LENGTH_LONG, "Ooops! Time Out,try agian please!").show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Scales the bitmap so its height matches the screen height while keeping its shape: scale is
     * height / screen height, and both sides are divided by it. For example, 2160×3840 on a
     * 1920-high screen gives scale 2 and a 1080×1920 result; a smaller image gets a scale below 1
     * and is enlarged. Null input returns null.
     */
    public final Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        float scale = ((float)bitmap.getHeight() * 1.0f) / (float)ScreenMetrics.height;
        String brand = Build.BRAND;
        if (isWinnerApp && (brand.equalsIgnoreCase("huawei") || brand.equalsIgnoreCase("honor"))) {
            Bitmap.createScaledBitmap(bitmap, ScreenMetrics.width, (int)((float)bitmap.getHeight() / scale), false);
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round((float)bitmap.getWidth() / scale), (int)((float)bitmap.getHeight() / scale), false);
    }

    /**
     * When an action bar exists, it shows the up arrow without the home icon.
     */
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (getActionBar() != null) {
            ActionBar bar = getActionBar();
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowHomeEnabled(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the URI-decoded bitmap is recycled here; the Glide-loaded originalBitmap is not
     * touched.
     */
    protected final void onDestroy() {
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
    }

    /**
     * A match on the fixed item id triggers onBackPressed; every item is still passed on to super.
     */
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 16908332) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pairs with onResume to bracket the analytics session.
     */
    protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Its work is split across threads. onPreExecute captures the cropped bitmap and the checked
     * radio id on the UI thread, doInBackground sizes, applies and caches the image, and
     * onPostExecute hides the progress bar. It reads the outer fields wallpaperManager,
     * messageHandler, dataUri, wallpaperData and originalBitmap.
     */
    final class ApplyWallpaperTask extends AsyncTask {

        Bitmap croppedBitmap = null;
        public Context context;
        /**
         * Stays -1 until onPreExecute reads the group, which also returns -1 when nothing is
         * checked. In that case no branch in doInBackground matches and size stays null.
         */
        int radioId = -1;
        ProgressBar progressBar;
        /**
         * Holds 1, 2 or 3 from the apply dialog, or 1 when no dialog is shown.
         */
        public int target;

        public ApplyWallpaperTask(WallpaperCropperActivity activity, int target) {
            context = activity;
            this.target = target;
        }

        protected final Object doInBackground(Object[] params) {
            boolean result = false;
            try {
                PointF size = null;
                // The suggested dimensions repeat the crop ratio set in checkedListener, and the
                // changed broadcast is sent only when one of the three radios matches.
                if (radioId == R.id.store_id_0568) {
                    size = new PointF(ScreenMetrics.width, ScreenMetrics.height);
                    wallpaperManager.suggestDesiredDimensions(ScreenMetrics.width, ScreenMetrics.height);
                    WallpaperCache.sendWallpaperChangedBroadcast(getApplicationContext());
                } else if (radioId == R.id.store_id_0567) {
                    size = new PointF((float)ScreenMetrics.width * 1.1f, ScreenMetrics.height);
                    wallpaperManager.suggestDesiredDimensions((int)((float)ScreenMetrics.width * 1.1f), ScreenMetrics.height);
                    WallpaperCache.sendWallpaperChangedBroadcast(getApplicationContext());
                } else if (radioId == R.id.store_id_049f) {
                    size = new PointF(ScreenMetrics.width * 2, ScreenMetrics.height);
                    wallpaperManager.suggestDesiredDimensions(ScreenMetrics.width * 2, ScreenMetrics.height);
                    WallpaperCache.sendWallpaperChangedBroadcast(getApplicationContext());
                }
                croppedBitmap = scaleBitmap(croppedBitmap);
                // Target 3 sets the system wallpaper and also saves it through WallpaperCache with
                // page value 2. Target 1 only sets the system wallpaper. Target 2 only saves,
                // again with page value 2.
                if (target == 3) {
                    wallpaperManager.setBitmap(croppedBitmap);
                    WallpaperCache.saveWallpaperForPage(WallpaperCropperActivity.this, croppedBitmap, size, 2);
                } else if (target == 1) {
                    wallpaperManager.setBitmap(croppedBitmap);
                } else {
                    WallpaperCache.saveWallpaperForPage(WallpaperCropperActivity.this, croppedBitmap, size, target);
                }
                // The 1002 message goes out before the source is cached, so an exception while
                // caching can be followed by a 1001 message and leaves result false.
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(1002);
                }
                // A URI source is cached by its URI; otherwise the Glide-loaded originalBitmap is
                // saved under the wallpaper's name.
                if (dataUri != null) {
                    WallpaperSetActivity.cacheWallpaper(WallpaperCropperActivity.this, dataUri);
                } else if (wallpaperData != null) {
                    WallpaperSetActivity.saveBitmap(originalBitmap, wallpaperData.name);
                }
                result = true;
            } catch (OutOfMemoryError oom) {
                System.gc();
                oom.printStackTrace();
            } catch (IOException io) {
                io.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
                messageHandler.sendEmptyMessage(1001);
            }
            return result;
        }

        /**
         * Runs on the UI thread whatever the result; the Boolean is only passed on to super.
         */
        protected final void onPostExecute(Object result) {
            super.onPostExecute((Boolean) result);
            progressBar.setVisibility(View.INVISIBLE);
        }

        /**
         * Reading the crop and the checked radio here keeps view access on the UI thread. A
         * failure leaves croppedBitmap null and radioId at -1.
         */
        protected final void onPreExecute() {
            super.onPreExecute();
            progressBar = (ProgressBar) findViewById(R.id.store_id_042c);
            progressBar.setVisibility(View.VISIBLE);
            try {
                croppedBitmap = cropView.getCroppedImage();
                radioId = radioGroup.getCheckedRadioButtonId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
