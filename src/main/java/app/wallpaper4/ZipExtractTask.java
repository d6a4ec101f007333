/*
 * The constructor resolves both paths, creates the target directory and keeps the caller as an
 * Activity for broadcasts and error reports. doInBackground opens the archive, publishes the
 * summed entry sizes as a total, then streams each file entry through copyStream into a
 * ProgressFileOutputStream, which adds every written chunk to the shared progress field and
 * publishes it. onPostExecute runs afterwards and renames the target directory before checking the
 * result.
 */
package app.wallpaper4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Extracts a zip archive into a target directory in the background. When it finishes, it
 * broadcasts theme uninstalled and then installed events to this package. The result is the number
 * of bytes written, or null when the archive could not be read or written in full; then nothing
 * is broadcast.
 */
public final class ZipExtractTask extends AsyncTask<Void, Integer, Long> {
    private String TAG = "ZipExtractorTaskUtil";
    private File sourceFile;
    private File targetDir;
    private Activity activity;
    /**
     * Running count of bytes written across all entries, updated only by ProgressFileOutputStream.
     */
    private int progress = 0;

    public ZipExtractTask(Context context, String zipPath, String targetPath) {
        sourceFile = new File(zipPath);
        targetDir = new File(targetPath);
        if (!targetDir.exists()) {
            boolean created = this.targetDir.mkdirs();
            if (!created) {
                Log.e(TAG, "Failed to make directories:" + this.targetDir.getAbsolutePath());
            }
        }
        // The cast throws ClassCastException when the context is not an Activity; a failed mkdirs
        // above is only logged and shows up later as write failures.
        this.activity = (Activity) context;
    }

    /**
     * Copies until end of stream and closes both streams, including the caller's output. An
     * IOException is passed on to the caller.
     */
    private static int copyStream(InputStream input, OutputStream output) throws IOException {
        // Both streams are closed here, so the caller's later close is a second close of the same
        // stream.
        byte[] buffer = new byte[8192];
        BufferedInputStream bufferedInput = new BufferedInputStream(input, 8192);
        BufferedOutputStream bufferedOutput = new BufferedOutputStream(output, 8192);
        int total = 0;
        try {
            while (true) {
                int read = bufferedInput.read(buffer, 0, 8192);
                if (read == -1) {
                    break;
                }
                bufferedOutput.write(buffer, 0, read);
                total += read;
            }
            bufferedOutput.flush();
        } finally {
            try {
                bufferedOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bufferedInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return total;
    }

    private static long getTotalSize(ZipFile zipFile) {
        long total = 0L;
        Enumeration entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            // Entries reporting an unknown size (-1) add nothing to the total.
            long size = entry.getSize();
            long counted = 0L;
            if (size >= 0L) counted = entry.getSize();
            total += counted;
        }
        return total;
    }

    @Override
    protected final Long doInBackground(Void[] params) {
        ZipFile zipFile = null;
        long total = 0L;
        try {
            zipFile = new ZipFile(this.sourceFile);
            // The summed size is cast to int; onProgressUpdate ignores every published value.
            publishProgress(0, (int) getTotalSize(zipFile));
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                File file = new File(this.targetDir, entry.getName());
                try {
                    String canonicalPath = file.getCanonicalPath();
                    // Appending the separator stops a sibling directory whose name only starts
                    // with the target's name from passing the prefix test.
                    String targetPath = this.targetDir.getCanonicalPath() + File.separator;
                    if (!canonicalPath.startsWith(targetPath)) {
                        throw new SecurityException(String.format("Found Zip Path Traversal Vulnerability with %s", new Object[]{canonicalPath}));
                    }
                } catch (SecurityException e) {
                    // Entries pointing outside the target directory are skipped
                    continue;
                }
                // Directory entries are not created directly; the parents of each file are created
                // instead.
                if (entry.isDirectory()) {
                    continue;
                }
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                ProgressFileOutputStream output = new ProgressFileOutputStream(file);
                // One failing entry aborts the whole extraction with null, leaving already written
                // files in place.
                total += copyStream(zipFile.getInputStream(entry), output);
                output.close();
            }
        } catch (ZipException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            // The error report is guarded on its own, since zipFile is still null when the ZipFile
            // constructor itself threw.
            try {
                MobclickAgent.reportError(this.activity, "zip格式转换有问题 " + zipFile.getName());
            } catch (Exception reportException) {
                reportException.printStackTrace();
            }
            e.printStackTrace();
            return null;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return total;
    }

    @Override
    protected final void onPostExecute(Long result) {
        // The rename runs even after failure or cancellation, and targetDir keeps the old name
        // afterwards.
        if (this.targetDir.getName().contains("%20")) {
            String name = this.targetDir.getName().replace("%20", " ");
            File renamed = new File(this.targetDir.getParent(), name);
            this.targetDir.renameTo(renamed);
        }
        // The uninstalled event is sent before the installed event.
        if (!this.isCancelled() && result != null) {
            Intent intent = new Intent();
            intent.setAction("com.welrovan.themeaction_uninstalled_theme");
            intent.setPackage(this.activity.getPackageName());
            this.activity.sendBroadcast(intent);
            intent = new Intent();
            intent.setAction("com.welrovan.themeaction_installed_theme");
            intent.setPackage(this.activity.getPackageName());
            this.activity.sendBroadcast(intent);
        }
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final void onProgressUpdate(Integer[] values) {
    }


    /**
     * Behind copyStream's BufferedOutputStream, writes arrive in chunks of at most 8192 bytes,
     * each adding to progress and publishing the running total.
     */
    private final class ProgressFileOutputStream extends FileOutputStream {
        public ProgressFileOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        @Override
        public final void write(byte[] buffer, int offset, int count) throws IOException {
            super.write(buffer, offset, count);
            ZipExtractTask.this.progress += count;
            ZipExtractTask task = ZipExtractTask.this;
            Integer[] values = new Integer[1];
            values[0] = Integer.valueOf(ZipExtractTask.this.progress);
            task.publishProgress(values);
        }
    }
}
