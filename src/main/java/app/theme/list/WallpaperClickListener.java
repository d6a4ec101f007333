/*
 * Opens a wallpaper screen for the tapped item. A static flag on WallpaperTabActivity picks the
 * cropper or the plain set screen, and the item travels as the wallpaper_data extra. The adapter's
 * context starts the screen for a result with request code 1.
 */
package app.theme.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrovan.theme.store.WallpaperCropperActivity;
import com.welrovan.theme.store.WallpaperSetActivity;
import com.welrovan.theme.store.WallpaperTabActivity;

import app.theme.WallpaperDataBeans;

final class WallpaperClickListener implements View.OnClickListener {
  final WallpaperRecyclerAdapter adapter;
  final WallpaperDataBeans wallpaper;

  WallpaperClickListener(WallpaperRecyclerAdapter adapter, WallpaperDataBeans wallpaper) {
    this.adapter = adapter;
    this.wallpaper = wallpaper;
  }

  @Override
  public final void onClick(View view) {
    Context context;
    Class<?> cls;

    Intent intent = new Intent();

    if (WallpaperTabActivity.useWallpaperCropper) {
      context = adapter.context;
      cls = WallpaperCropperActivity.class;
    } else {
      context = adapter.context;
      cls = WallpaperSetActivity.class;
    }

    intent.setClass(context, cls);

    // This putExtra overload needs WallpaperDataBeans to be Parcelable or Serializable. The
    // Activity cast that follows relies on the adapter being constructed from an Activity.
    intent.putExtra("wallpaper_data", wallpaper);

    ((Activity) adapter.context).startActivityForResult(intent, 1);
  }
}
