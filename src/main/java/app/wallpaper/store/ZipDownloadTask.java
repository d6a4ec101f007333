/*
 * Downloads a zip archive to saveDir/fileName on a background thread, extracts it into unzipDir,
 * and then reports back to WallpaperAdapter. doInBackground writes the stream to disk and calls
 * unzip only when the written length matches the server's Content-Length. onPostExecute runs on
 * the UI thread: it dismisses the adapter's progress dialog and, on success, runs the callback
 * held by the listener. The listener given to setListener has to be a
 * WallpaperAdapter.DownloadCallback, because onPostExecute casts it.
 */
package app.wallpaper.store;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipDownloadTask extends AsyncTask<Void, Integer, Boolean> {
    /**
     * Extracts each file entry of the archive into the directory str, creating that directory and
     * any parent folders on the way; directory entries are skipped because parents are made for
     * each file.
     */
    public final void unzip(File file, String str) throws IOException {
        File file2 = new File(str);
        if (!file2.exists()) {
            file2.mkdirs();
        }
        ZipFile zipFile = new ZipFile(file);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        byte[] bArr = new byte[1024];
        while (entries.hasMoreElements()) {
            ZipEntry nextElement = entries.nextElement();
            if (!nextElement.isDirectory()) {
                File file3 = new File(str, nextElement.getName());
                try {
                    String canonicalPath = file3.getCanonicalPath();
                    // An entry whose resolved path leaves str ends the whole extraction: the
                    // exception is caught at once and the method returns, so later entries are not
                    // written.
                    if (!isInside(file2, file3)) {
                        throw new SecurityException(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath));
                    }
                } catch (SecurityException e2) {
                    return;
                }
                // Every accepted entry path is recorded, including files that already existed and
                // are left as they are.
                this.extractedPaths.add(file3.getAbsolutePath());
                if (!file3.getParentFile().exists()) {
                    Log.e("DownLoadAndDecZipTask", "make=" + file3.getParentFile().getAbsolutePath());
                    file3.getParentFile().mkdirs();
                }
                // Existing files are kept; only missing ones are written, 1024 bytes at a time.
                if (!file3.exists()) {
                    OutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file3));
                    InputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(nextElement));
                    while (true) {
                        int read = bufferedInputStream.read(bArr, 0, 1024);
                        if (read == -1) {
                            break;
                        }
                        bufferedOutputStream.write(bArr, 0, read);
                    }
                    bufferedInputStream.close();
                    bufferedOutputStream.close();
                }
            }
        }
        zipFile.close();
    }

    /**
     * Runs on the UI thread; AsyncTask does not call it for a cancelled task.
     */
    @Override
    protected final void onPostExecute(Boolean bool) {
        Boolean bool2 = bool;
        super.onPostExecute(bool2);
        if (this.listener != null) {
            if (bool2.booleanValue()) {
                WallpaperAdapter.DownloadCallback downloadListener = (WallpaperAdapter.DownloadCallback) this.listener;
                WallpaperAdapter adapter = downloadListener.adapter;
                // The dialog is dismissed on both outcomes, and a failing dismiss is ignored so
                // the callback still runs.
                if (adapter.progressDialog != null && adapter.progressDialog.isShowing()) {
                    try {
                        adapter.progressDialog.dismiss();
                    } catch (Exception exception) {
                    }
                }
                // The callback runs after the dialog is dismissed, and only when doInBackground
                // returned true.
                Runnable task = downloadListener.callback;
                if (task != null) {
                    task.run();
                }
            } else {
                WallpaperAdapter.DownloadCallback downloadListener2 = (WallpaperAdapter.DownloadCallback) this.listener;
                WallpaperAdapter adapter2 = downloadListener2.adapter;
                if (adapter2.progressDialog != null && adapter2.progressDialog.isShowing()) {
                    try {
                        adapter2.progressDialog.dismiss();
                    } catch (Exception exception2) {
                    }
                }
            }
        }
    }

    private String fileName;
    private String unzipDir;
    private DownloadListener listener = null;
    /**
     * Absolute paths of the entries unzip accepted, in archive order.
     */
    private ArrayList<String> extractedPaths;
    private String url;
    private String saveDir;

    /**
     * Only saveDir is created here; unzipDir is created by unzip.
     */
    public ZipDownloadTask(String url, String unzipDir, String saveDir, String fileName) {
        this.url = url;
        this.unzipDir = unzipDir;
        this.saveDir = saveDir;
        this.extractedPaths = new ArrayList<>();
        this.fileName = fileName;
        File file = new File(this.saveDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Canonical paths resolve .. segments and links, and the appended separator keeps /x/live from
     * matching /x/lively.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    /**
     * Deletes children first so a directory is empty when its own delete runs; a plain file is
     * deleted by the last line alone.
     */
    private static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null || listFiles.length == 0) {
                file.delete();
            }
            for (int i = 0; i < listFiles.length; i++) {
                deleteRecursively(listFiles[i]);
            }
        }
        file.delete();
    }

    public final void setListener(DownloadListener downloadListener) {
        this.listener = downloadListener;
    }

    @Override
    protected final Boolean doInBackground(Void[] voidArr) {
        // Cancellation is checked only before the transfer starts; the copy loop does not poll it.
        if (!isCancelled()) {
            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
                // Both timeouts are 50000 ms, so a stalled connection ends in an IOException and
                // the task returns false.
                httpURLConnection.setConnectTimeout(50000);
                httpURLConnection.setReadTimeout(50000);
                httpURLConnection.connect();
                InputStream inputStream = httpURLConnection.getInputStream();
                int contentLength = httpURLConnection.getContentLength();
                File file = new File(this.saveDir + File.separator + this.fileName);
                // A fileName that resolves outside saveDir becomes an IOException, which the catch
                // below turns into false.
                if (!isInside(new File(this.saveDir), file)) {
                    inputStream.close();
                    httpURLConnection.disconnect();
                    throw new IOException("Invalid file name: " + this.fileName);
                }
                // An old file of the same name is removed, and the FileOutputStream below creates
                // it anew.
                if (file.exists()) {
                    deleteRecursively(file);
                } else {
                    file.createNewFile();
                }
                file.setReadable(true);
                file.setWritable(true);
                file.setExecutable(true);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                byte[] bArr = new byte[256];
                long read = 0L;
                while (true) {
                    int read2 = inputStream.read(bArr);
                    if (read2 == -1) {
                        break;
                    }
                    read += (long) read2;
                    // The byte count is a long so that read * 100 cannot overflow int on large
                    // archives; e.g. 512 of 2048 bytes gives 25.
                    publishProgress((int) ((read * 100) / ((long) contentLength)));
                    fileOutputStream.write(bArr, 0, read2);
                }
                inputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
                httpURLConnection.disconnect();
                // Extraction runs only when the written size equals Content-Length. On a mismatch
                // the file stays zipped and true is still returned, so the adapter's callback then
                // finds its files missing and does nothing.
                if (((long) contentLength) == file.length()) {
                    unzip(file, this.unzipDir);
                }
                return true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e2) {
                e2.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected final void onProgressUpdate(Integer[] numArr) {
        Integer[] values = numArr;
        super.onProgressUpdate(values);
        if (this.listener != null) {
            values[0].intValue();
        }
    }

    /**
     * Declares no methods; the only shown implementation is WallpaperAdapter.DownloadCallback,
     * which onPostExecute casts the listener to.
     */
    public interface DownloadListener {
    }

}
