/*
 * Downloads one URL to saveDir/fileName on an AsyncTask worker thread and returns TRUE when that
 * file is present afterwards. The constructor creates the directory. doInBackground then rejects a
 * name that resolves outside the directory, skips the network when the file already exists, and
 * deletes a partly written file on any failure. Progress is published as a percentage, but the
 * progress and result callbacks only pass on to AsyncTask.
 */
package app.wallpaper.store;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class FileDownloadTask extends AsyncTask<Void, Integer, Boolean> {
    @Override
    protected final void onPostExecute(Boolean bool) {
        super.onPostExecute(bool);
    }

    private String fileName;
    private String saveDir;
    private String url;

    /**
     * Creates saveDir up front so the target file can later be created inside it.
     */
    public FileDownloadTask(String url, String saveDir, String fileName) {
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
        File file = new File(saveDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    protected final Boolean doInBackground(Void[] voidArr) {
        File file = new File(this.saveDir + File.separator + this.fileName);
        try {
            // A fileName such as ../x would leave saveDir, so the task returns FALSE before
            // touching the network.
            if (!isInside(new File(this.saveDir), file)) {
                return Boolean.FALSE;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
        // An existing file counts as done and is never downloaded again or checked.
        if (!file.exists()) {
            try {
                URL url2 = new URL(this.url);
                URLConnection openConnection = url2.openConnection();
                openConnection.connect();
                InputStream bufferedInputStream = new BufferedInputStream(url2.openStream(), 8192);
                int contentLength = openConnection.getContentLength();
                file.createNewFile();
                OutputStream fileOutputStream = new FileOutputStream(file);
                byte[] bArr = new byte[1024];
                int i = 0;
                while (true) {
                    int read = bufferedInputStream.read(bArr);
                    if (read == -1) {
                        break;
                    }
                    i += read;
                    fileOutputStream.write(bArr, 0, read);
                    // Percentage of the reported length, e.g. 300 of 1200 bytes gives 25.
                    publishProgress(i * 100 / contentLength);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                bufferedInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Removes the partial file so a later run does not take it for a finished
                // download, which the existence check above would otherwise do.
                file.delete();
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }

    @Override
    protected final void onProgressUpdate(Integer[] numArr) {
        super.onProgressUpdate(numArr);
    }

    /**
     * Compares canonical paths with a trailing separator, so /data/a/b.zip is inside /data/a but
     * /data/ab.zip is not.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }
}
