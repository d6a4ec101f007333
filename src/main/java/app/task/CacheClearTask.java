/*
 * Empties the wallpaper folder under the app's external files directory on a background thread and
 * reports the outcome to a Handler. The constructor resolves the folder; if no external directory
 * is available, cacheDir stays null and the task reports failure. doInBackground yields 1 or 0,
 * which onPostExecute sends as message 5 or 6.
 */
package app.task;

import android.os.AsyncTask;
import android.os.Handler;

import app.wallpaper.WallpaperPaths;

import com.evmeria.store.wallpaper3dStoreMain;

import java.io.File;

public final class CacheClearTask extends AsyncTask<Void, Void, Integer> {

    private Handler handler;
    private File cacheDir;

    public CacheClearTask(wallpaper3dStoreMain context, Handler handler) {
        this.handler = handler;
        File externalDir = context.getExternalFilesDir(null);
        if (externalDir != null) {
            this.cacheDir = new File(externalDir + File.separator + WallpaperPaths.wallpaperDir);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Check if the task has been cancelled
        if (isCancelled()) {
            // Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so this null
            // never reaches the switch.
            return null;
        }

        if (cacheDir != null) {
            try {
                if (cacheDir.isDirectory()) {
                    File[] files = cacheDir.listFiles();
                    for (File file : files) {
                        // Only direct entries go; File.delete removes a directory only when empty,
                        // and its result is ignored.
                        file.delete();
                    }
                } else if (cacheDir.exists()) {
                    cacheDir.delete();
                }
                // 1 means no exception was thrown, not that every delete worked.
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        switch (result) {
            case 1:
                handler.sendEmptyMessage(5);
                break;
            case 0:
                handler.sendEmptyMessage(6);
                break;
            default:
                break;
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }
}
