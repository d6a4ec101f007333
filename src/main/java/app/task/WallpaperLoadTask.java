/*
 * Loads the 3D wallpaper catalogue off the main thread. doInBackground fetches the configuration
 * text through ConfigFetcher, parses its wallpaper_3d array into ImageItem objects, and saves the
 * raw text when the context is still reachable. onPostExecute then signals the Handler, and the
 * list is read through getWallpapers.
 */
package app.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.wallpaper.ConfigFetcher;

import com.evmeria.store.wallpaper3dStoreMain;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wallpaper.ImageItem;

public final class WallpaperLoadTask extends AsyncTask<Void, Void, Integer> {

    public static final int RESULT_FAILURE = 0;

    private Handler handler;
    private ArrayList wallpapers;
    /**
     * Held weakly so the pending task does not keep the activity alive.
     */
    WeakReference<Context> contextRef;
    private int configVersion;

    public WallpaperLoadTask(wallpaper3dStoreMain context, Handler handler) {
        this.handler = handler;
        this.contextRef = new WeakReference<>(context);
    }

    // Getter for wallpapers
    public ArrayList getWallpapers() {
        return wallpapers;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (isCancelled()) {
            return RESULT_FAILURE;
        }

        // Each run starts a fresh list.
        this.wallpapers = new ArrayList();
        try {
            Context context;
            String config = ConfigFetcher.fetchConfig(new Bundle());
            JSONObject jsonResponse = new JSONObject(config);
            // A missing wallpaper_3d array or config_version throws JSONException and the whole
            // load returns failure.
            JSONArray wallpaperArray = jsonResponse.getJSONArray("wallpaper_3d");

            configVersion = jsonResponse.getInt("config_version");
            for (int i = 0; i < wallpaperArray.length(); i++) {
                ImageItem wallpaper = new ImageItem();
                JSONObject wallpaperObject = wallpaperArray.getJSONObject(i);
                wallpaper.setWallpaperName(wallpaperObject.getString("wallpaper_name"));
                // Characters in the allowed set stay literal and the rest are percent-encoded, so
                // a space becomes %20 while an existing %20 is kept.
                wallpaper.setUrl(Uri.encode(wallpaperObject.optString("wallpaper_url"), "-![.:/,%?&=]"));
                // A missing prime_tag defaults to 0, leaving the item unselected.
                wallpaper.setSelected(wallpaperObject.optInt("prime_tag", 0) > 0);
                wallpaper.loadTags(wallpaperObject.optJSONArray("tab"));
                wallpaper.setPreviewUrl(Uri.encode(wallpaperObject.optString("wallpaper_preview"), "-![.:/,%?&=]"));
                // A missing id in any item aborts the load, discarding items already added.
                wallpaper.setWallpaperID(wallpaperObject.getInt("wallpaper_3d_id"));
                this.wallpapers.add(wallpaper);
            }

            // Store the fetched configuration
            if ((context = contextRef.get()) != null) {
                wallpaper3dStoreMain.saveConfig(context, config);
            }

            return 1;
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            return RESULT_FAILURE;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (result == 1) {
            // A successful but empty array sends 2; failure sends nothing.
            if (wallpapers != null && wallpapers.size() > 0) {
                Message message = handler.obtainMessage();
                message.what = 1;
                message.arg1 = configVersion;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    }
}
