/*
 * Shows one image as a wallpaper preview and applies it. The image comes from the intent's data
 * URI, decoded with subsampling, or from a WallpaperDataBeans extra loaded through Glide while its
 * download progress drives the progress bar. The slide button and TransformSetImageView report to
 * each other through this activity. ApplyWallpaperTask scales the shown bitmap, saves it for the
 * chosen target, broadcasts the change and posts toasts through UiHandler. It then stores either
 * the original URI file or the scaled bitmap, depending on dataUri and wallpaperData.
 */
package com.welrovan.theme.store;

import com.dravinor.launcher.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.welrovan.theme.store.progress.MyProgressBar;
import com.umeng.analytics.MobclickAgent;

import display.ScreenMetrics;
import download.AssetCleaner;
import download.ProgressCallback;
import app.net.NetUtils;
import app.theme.WallpaperDataBeans;
import app.util.WallpaperUtils;
import app.wallpaper4.DeviceUtils;
import app.wallpaper4.ToastUtils;
import app.diy.UriPathUtil;
import app.wallpaper4.WallpaperCache;
import app.wallpaper4.WallpaperStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class WallpaperSetActivity extends Activity implements SlideButton.OnSlideListener, ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener, TransformSetImageView.ProgressListener {
	public static final int DEFAULT_INDEX = 0;
    /**
     * Source given as intent data. When it is non-null, applying copies this file into the
     * wallpaper directory. It is cleared when the cropper opens while wallpaperData is set.
     */
    private Uri dataUri;
    private FrameLayout rootLayout;
	private TransformSetImageView transformImageView;
    private SlideButton slideButton;
    private String imagePath;
    /**
     * Created in onCreate on the main thread, so messages sent from the background task are
     * handled where toasts and views may be touched.
     */
    private UiHandler messageHandler;
	/**
	 * Wallpaper from the "wallpaper_data" extra. Its uri keys the progress listener, and its name
	 * names the saved files when dataUri is null.
	 */
	private WallpaperDataBeans wallpaperData;
    MyProgressBar progressBar;
	
	/** The wallpaper's download progress, shown on this screen's bar (ProgressUpdateTask). */
	abstract class ProgressHandler implements ProgressCallback {
		final WallpaperSetActivity owner = WallpaperSetActivity.this;
	}

	/**
	 * Code 1001 hides the progress view store_id_068e and shows one toast; code 1002 shows another
	 * toast with a different duration argument.
	 */
	final class UiHandler extends Handler {
		public final void handleMessage(Message message) {
            if (message.what == 1001) {
                findViewById(R.id.store_id_068e).setVisibility(View.INVISIBLE);
                ToastUtils.makeToast(getApplicationContext(), R.string.store_string_0183, 0).show();
			}
            if (message.what == 1002) {
                ToastUtils.makeToast(getApplicationContext(), R.string.store_string_04ad, 1).show();
			}
            super.handleMessage(message);
		}
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG into wallpaperDir, then decodes a sampled copy from
	 * that file and saves it as the thumbnail name + ".png". Errors while opening or compressing
	 * are only logged, but an IOException from flush or close reaches the caller.
	 */
	public static void saveBitmap(Bitmap bitmap, String name) throws IOException {
		File file = new File(WallpaperStorage.wallpaperDir);
		if (!file.exists()) {
			file.mkdir();
		}
		String jpgName = androidx.appcompat.view.a_2.h(name, ".jpg");
		File file2 = new File(file, jpgName);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file2);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			fOut.flush();
			fOut.close();
		}
		bitmap = WallpaperStorage.decodeSampledBitmap(file2.getPath());
		WallpaperStorage.saveThumb(bitmap, name + ".png", true);
	}
	
	/**
	 * Copies the file behind uri into wallpaperDir under its own name and saves a thumbnail as the
	 * base name + ".png". Nothing happens when uri is null, when the path cannot be resolved or
	 * when the copy already exists.
	 */
	public static void cacheWallpaper(final Activity context, final Uri uri) {
		if(uri == null) {
			return;
		}
		String path = null;
		// Xiaomi devices resolve the path with UriPathUtil and all others with
		// WallpaperStorage.getPathFromUri, the same choice onCreate makes.
		if (TextUtils.equals("Xiaomi", Build.BRAND)){
			path = UriPathUtil.getPath(context, uri);
		} else {
			path = WallpaperStorage.getPathFromUri(context, uri);
		}
		if(path == null) {
			return;
		}
		// Example: "/sdcard/Pictures/sea.jpg" gives fileName "sea" and dirName "/sea.jpg". dirName
		// keeps its leading slash so it can be appended directly to wallpaperDir.
		String fileName = path.substring(path.lastIndexOf("/")+1, path.lastIndexOf("."));
		String dirName = path.substring(path.lastIndexOf("/"));

		File bmpFile = new File(androidx.appcompat.view.a_2.i(new StringBuilder(), WallpaperStorage.wallpaperDir, dirName));
		// An existing copy returns before any decoding, so its thumbnail is not rewritten either.
		if(bmpFile.exists()) {
			return;
		}
		Bitmap thumb = WallpaperStorage.decodeSampledBitmap(path);

		InputStream in = null;
		HttpURLConnection urlConnection = null;
		// The stream is picked by scheme. Content goes through the ContentResolver, file reads
		// from the APK assets or the file system, and http uses a connection with a 6-second
		// connect timeout; other schemes leave in null.
		String scheme = uri.getScheme();
		if ("content".equals(scheme)) {
			try {
				in = context.getContentResolver().openInputStream(uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("file".equals(scheme)) {
			List<String> segments = uri.getPathSegments();
			if (segments != null && segments.size() > 1 && "android_asset".equals(segments.get(0))) {
				AssetManager assetManager = context.getAssets();
				StringBuilder assetPath = new StringBuilder();
				for (int i = 1; i < segments.size(); i++) {
					if (i > 1) {
						assetPath.append("/");
					}
					assetPath.append(segments.get(i));
				}
				try {
					in = assetManager.open(assetPath.toString());
                } catch (IOException e) {
                    e.printStackTrace();
				}
			} else {
				try {
					in = new FileInputStream(new File(uri.getPath()));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
				}
			}
		} else if ("http".equals(scheme)) {
			try {
				URL url = new URL(uri.toString());
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoInput(true);
				urlConnection.setConnectTimeout(6000);
				urlConnection.connect();
				in = urlConnection.getInputStream();
            } catch (Exception e) {
				e.printStackTrace();
			}
		}
        Pair<InputStream, HttpURLConnection> connPair = new Pair<>(in, urlConnection);
		in = connPair.first;
        FileOutputStream fOutputStream = null;
		try {
			File file = new File(WallpaperStorage.wallpaperDir + dirName);
			// Existence is checked again right before writing. The copy goes in 2048-byte chunks
			// until read returns -1 at end of stream.
			if (!file.exists()) {
				fOutputStream = new FileOutputStream(file);
				byte[] buffer = new byte[2048];
				int count = -1;
				while ((count = in.read(buffer)) > 0) {
					fOutputStream.write(buffer, 0, count);
				}
				fOutputStream.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			WallpaperUtils.closeOutputQuietly(fOutputStream);
			WallpaperUtils.closeInputQuietly(in);
		}
		HttpURLConnection connection = connPair.second;
		if (null != connection) {
			connection.disconnect();
		}
		//保存Thumb
		WallpaperStorage.saveThumb(thumb, fileName + ".png", false);
	}

	/**
	 * Applies the displayed image off the UI thread. onPreExecute shows store_id_068e and takes
	 * the bitmap, doInBackground scales and saves it, and onPostExecute hides the view whatever
	 * the result. Target 3 saves for both 1 and 2.
	 */
	final class ApplyWallpaperTask extends AsyncTask<Void, Void, Boolean> {
		Bitmap bitmap = null;
		public Context context;
		public int target;
		
		public ApplyWallpaperTask(Context context, final int target) {
			this.context = context;
			this.target = target;
		}
		
		protected final void onPreExecute() {
			super.onPreExecute();
            findViewById(R.id.store_id_068e).setVisibility(View.VISIBLE);
            try {
				// The bitmap is read here on the UI thread. A drawable that is not a
				// BitmapDrawable makes the cast fail, which is logged and leaves bitmap null.
				bitmap = ((BitmapDrawable)transformImageView.getDrawable()).getBitmap();
            } catch (Exception e) {
				e.printStackTrace();
			}
		}

        protected final Boolean doInBackground(Void[] paramArrayOfVoid) {
			boolean result = true;
			try {
				// The target size is twice the screen width by the screen height; for example, a
				// 1080×2340 screen gives 2160×2340.
				PointF size = new PointF(ScreenMetrics.screenWidth*2, ScreenMetrics.screenHeight);
				Bitmap applyBitmap = WallpaperCache.scaleToFit(bitmap, size);
				if (target == 3) {
					WallpaperCache.saveWallpaperForPage(WallpaperSetActivity.this, applyBitmap, size, 1);
					WallpaperCache.saveWallpaperForPage(WallpaperSetActivity.this, applyBitmap, size, 2);
                } else {
					WallpaperCache.saveWallpaperForPage(WallpaperSetActivity.this, applyBitmap, size, target);
				}
				WallpaperCache.sendWallpaperChangedBroadcast(WallpaperSetActivity.this);

				// The success toast is queued before the source is cached, so it appears even if
				// caching then fails.
				if(messageHandler != null) {
					messageHandler.sendEmptyMessage(1002);
				}
				// If both sources are set, only the URI source is cached. The scaled bitmap is
				// saved only for a wallpaperData source.
				if (dataUri != null) {
					cacheWallpaper(WallpaperSetActivity.this, dataUri);
				} else if (wallpaperData != null) {
					saveBitmap(applyBitmap, wallpaperData.name);
				}
			} catch(OutOfMemoryError e) {
				result = false;
				System.gc();
				e.printStackTrace();
			} catch(IOException e) {
				result = false;
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
				// Only this branch shows the failure toast; the progress view is hidden in
				// onPostExecute for every outcome.
				messageHandler.sendEmptyMessage(1001);
			}
			return result;
        }

        @Override
        protected final void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            findViewById(R.id.store_id_068e).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onSlideChanged(float f) {
		// Sets the slide button to the given progress value, the float counterpart of the pixel
		// offset handled in onPositionChanged.
		slideButton.setProgress(f);
	}
	
	@Override
	public final void onPositionChanged(int x1) {
		if (null != transformImageView) {
			// Gives the offset as a fraction of maxOffset; for example, 150 of 300 gives 0.5. The
			// 1.0F makes this float division, where int division would give 0.
			transformImageView.setProgress(x1 * 1.0F / slideButton.maxOffset);
		}
	}

	@Override
	public final void onGlobalLayout() {
    }
	
	@Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results other than RESULT_OK (-1) go to super. An OK result with null data returns
        // without calling super.
        if (resultCode != -1) {
            super.onActivityResult(requestCode, resultCode, data);
        	return;
        }
		if (data == null) {
            return;
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(final View button) {
		int id = button.getId();
		// set wallpaper
        if (id == R.id.store_id_0689) {
            // When supportsWallpaperFile holds, a dialog from store_array_0040 maps item 0 to
            // target 1, item 1 to 2, and item 2 or any other item to 3. Otherwise target 1 is
            // applied at once.
            if (DeviceUtils.supportsWallpaperFile()) {
				new AlertDialog.Builder(this, 5)
						.setTitle(R.string.store_string_055a)
                        .setItems(R.array.store_array_0040, new DialogInterface.OnClickListener() {

                            public final void onClick(DialogInterface dialog, int which) {
								int target = 1;
                                switch (which) {
								case 0:
                                    target = 1;
                                    break;
                                case 1:
                                    target = 2;
									break;
								case 2:
                                    target = 3;
									break;
                                default:
                                    target = 3;
									break;
								}
                                new ApplyWallpaperTask(WallpaperSetActivity.this, target).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
                        })
                        .show();
            } else {
                new ApplyWallpaperTask(WallpaperSetActivity.this, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else if (id == R.id.store_id_0096) {
			finish();
        } else if (id == R.id.store_id_01cc) {
			// The cropper gets one source, with wallpaperData taking precedence. The other field
			// is cleared so later applies use the same source. The request code is 1.
			Intent intent = new Intent(this, WallpaperCropperActivity.class);
			if (wallpaperData != null) {
				intent.putExtra("wallpaper_data", wallpaperData);
				dataUri = null;
			}
			if (dataUri != null) {
				intent.setData(dataUri);
				wallpaperData = null;
			}
			startActivityForResult(intent, 1);
		}
	}
	
	@Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (DeviceUtils.isPOrLater) {
			Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
        	layoutParams.layoutInDisplayCutoutMode = 1;
            window.setAttributes(layoutParams);
		}
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the transparent bar colors below take effect.
        // With the layout flags above, content extends under both bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(0);
		if (TextUtils.equals("HUAWEI TAG-AL00", Build.MODEL)){
         	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.store_layout_01e7);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		WallpaperManager.getInstance(this);
        transformImageView = findViewById(R.id.store_id_04f2);
        View applyView = findViewById(R.id.store_id_0096);
        View cutView = findViewById(R.id.store_id_01cc);
        progressBar = findViewById(R.id.store_id_042c);
		slideButton = findViewById(R.id.store_id_0547);
		((ViewGroup.MarginLayoutParams)findViewById(R.id.action_bar).getLayoutParams()).topMargin =  DeviceUtils.getStatusBarHeight(this);
		messageHandler = new UiHandler();
        dataUri = getIntent().getData();
        wallpaperData = (WallpaperDataBeans) getIntent().getSerializableExtra("wallpaper_data");
        boolean isLoadedFromUri = false;
		if (dataUri != null) {
			try {
                if (progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
                imagePath = TextUtils.equals("Xiaomi", Build.BRAND) ? UriPathUtil.getPath(this, dataUri) : WallpaperStorage.getPathFromUri(this, dataUri);
				Bitmap bmpWallpaper = null;
                BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// A bounds-only decode fills outWidth and outHeight without allocating pixels.
				BitmapFactory.decodeFile(imagePath, opts);
				int originWidth = opts.outWidth;
                int originHeight = opts.outHeight;
				int wallpaperWidth = ScreenMetrics.screenWidth * 2;
                // Example on a 1080×2340 screen, where wallpaperWidth is 2160: a 6000×5000 image
                // gives ratios 2 and 2, so the sample size is 2. Integer division makes a
                // 4000×3000 image give 1, so it decodes at full size.
                if (originWidth > wallpaperWidth || originHeight > ScreenMetrics.screenHeight) {
					int widthRatio = originWidth / wallpaperWidth;
                    int heightRatio = originHeight / ScreenMetrics.screenHeight;
					int sampleSize = Math.max(widthRatio, heightRatio);
                    opts.inSampleSize = sampleSize;
				} else {
					opts.inSampleSize = 1;
				}
                opts.inJustDecodeBounds = false;
                bmpWallpaper = BitmapFactory.decodeFile(imagePath, opts);
                // If the path decode fails, the URI's file descriptor is decoded without sampling,
                // and errors there are ignored.
                if (bmpWallpaper == null) {
                    try {
						bmpWallpaper = BitmapFactory.decodeFileDescriptor(getContentResolver().openFileDescriptor(dataUri, "r").getFileDescriptor(), null, null);
					} catch (Exception e) {}
				}
                if (bmpWallpaper != null) {
					transformImageView.setImageBitmap(bmpWallpaper);
				}
				// This is set even when no bitmap was decoded; only a throw before this point
				// makes the activity finish.
				isLoadedFromUri = true;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!isLoadedFromUri) {
				finish();
			}
		}

		if (this.wallpaperData != null) {
            if (progressBar.getVisibility() == View.GONE) {
				progressBar.setVisibility(View.VISIBLE);
			}
            // The stored thumbnail shows first, and the full image requested below replaces it
            // once loaded.
            if (!TextUtils.isEmpty(wallpaperData.thumbPath)) {
				Glide.with(this).load(wallpaperData.thumbPath).into(transformImageView);
			}
			// Progress updates are posted to the UI thread as a ProgressUpdateTask. The listener
			// is removed under the same uri in onDestroy.
			AssetCleaner.addProgressListener(wallpaperData.uri, new ProgressHandler() {
				@Override
				public void onProgress(int progress) {
					final int progress1 = progress;
					runOnUiThread(new ProgressUpdateTask(this, progress1));
				}
			});
            // SIZE_ORIGINAL stops Glide from downscaling to the view, so ApplyWallpaperTask gets
            // the full bitmap. The progress bar is hidden only on success.
            RequestBuilder<Drawable> req = Glide.with(this).load(this.wallpaperData.uri).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
			req.addListener(new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(@Nullable GlideException e, Object object, Target<Drawable> target, boolean isFirstResource) {
					return false;
				}
				@Override
				public boolean onResourceReady(final Drawable drawable, final Object object, final Target<Drawable> target, final DataSource dataSource, final boolean b) {
					progressBar.setVisibility(View.GONE);
					return false;
				}
            })
			.into(new BitmapImageViewTarget(transformImageView).getView());
		}

        ((Button)this.findViewById(R.id.store_id_0689)).setOnClickListener(this);
        applyView.setOnClickListener(this);
        cutView.setOnClickListener(this);
        // The image and the slide button each report to this activity, which forwards to the
        // other.
        transformImageView.setProgressListener(this);
        slideButton.setListener(this);
		rootLayout = findViewById(android.R.id.content);
		rootLayout.post(new Runnable() {
			@Override
			public final void run() {
				WallpaperSetActivity activity = WallpaperSetActivity.this;
				int index = WallpaperSetActivity.DEFAULT_INDEX;
				activity.getClass();
            }
		});
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
		rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (wallpaperData != null) {
			AssetCleaner.removeProgressListener(wallpaperData.uri);
		}
		NetUtils.fixInputMethodLeak(this);
		System.gc();
    }

    protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
	}
	
	protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
	}
}
