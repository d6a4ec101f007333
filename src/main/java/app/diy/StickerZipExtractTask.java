/*
 * Unpacks the file entries of a zip archive into an output directory on a background thread while
 * publishing byte progress. doInBackground first sums the declared entry sizes and publishes a
 * two-element array [0, total], then walks the entries again, skips any whose canonical path falls
 * outside the output directory, creates missing parent folders and copies each file through
 * ProgressFileOutputStream. That stream adds every write to the shared progress counter and
 * publishes the running sum as a one-element array. The result is the number of bytes copied, and
 * onPostExecute then renames the output directory if its name holds "%20".
 */
package app.diy;

import android.app.Activity;
import android.content.Context;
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

public final class StickerZipExtractTask extends AsyncTask {
    private Activity activity;
    private File outputDir;
    /**
     * Running byte count over all entries, never reset per entry; only ProgressFileOutputStream
     * changes it.
     */
    private int progress = 0;
    private String tag = "StickerZipExtractorTaskUtil";
    private File zipFile;

    private final class ProgressFileOutputStream extends FileOutputStream {
        public ProgressFileOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        /**
         * Only the three-argument write is overridden; BufferedOutputStream hands its buffer down
         * through this method, so progress arrives in chunks of at most 8192 bytes.
         */
        @Override
        public final void write(byte[] buffer, int offset, int length) throws IOException {
            super.write(buffer, offset, length);
            StickerZipExtractTask task = StickerZipExtractTask.this;
            // Example: two flushes of 8192 and 500 bytes publish 8192, then 8692.
            int written = task.progress + length;
            task.progress = written;
            task.publishProgress(new Integer[]{Integer.valueOf(written)});
        }
    }

    public StickerZipExtractTask(Context context, String zipPath, String outputPath) {
        this.zipFile = new File(zipPath);
        this.outputDir = new File(outputPath);
        // A failed mkdirs is only logged; the task is still built and the later writes then fail.
        if (!this.outputDir.exists() && !this.outputDir.mkdirs()) {
            String logTag = this.tag;
            StringBuilder builder = android.support.v4.media.j_2.g("Failed to make directories:");
            builder.append(this.outputDir.getAbsolutePath());
            String message = builder.toString();
            Log.e(logTag, message);
        }
        // The context must be an Activity or this cast throws ClassCastException; it is kept for
        // error reporting.
        this.activity = (Activity) context;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Void[] voids = (Void[]) params;
        long extracted = 0;
        ZipFile zip = null;
        try {
            // If the archive cannot be opened, the ZipException or IOException is printed and the
            // task returns 0.
            zip = new ZipFile(this.zipFile);
            // The size pass reads the entry list once before extraction so the total is known up
            // front.
            long totalSize = getTotalSize(zip);
            publishProgress(new Integer[]{Integer.valueOf(0), Integer.valueOf((int) totalSize)});
            Enumeration entries = zip.entries();
            while (true) {
                if (!entries.hasMoreElements()) {
                    break;
                }
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                File file = new File(this.outputDir, zipEntry.getName());
                try {
                    String canonicalPath = file.getCanonicalPath();
                    // The trailing separator stops a sibling such as "/data/stk2" from matching
                    // "/data/stk"; with output "/data/stk", entry "../a.png" resolves to
                    // "/data/a.png" and is skipped. An IOException from getCanonicalPath is not
                    // caught here and ends the whole extraction.
                    if (!canonicalPath.startsWith(this.outputDir.getCanonicalPath() + File.separator)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Found Zip Path Traversal Vulnerability with ");
                        sb.append(canonicalPath);
                        throw new SecurityException(sb.toString());
                    }
                } catch (SecurityException e) {
                    // entries that would land outside the output directory are skipped
                    continue;
                }
                // Directory entries create nothing themselves, so empty folders in the archive are
                // not reproduced; folders appear only as parents of files.
                if (!zipEntry.isDirectory()) {
                    File file2 = new File(this.outputDir, zipEntry.getName());
                    if (!file2.getParentFile().exists()) {
                        String logTag = this.tag;
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("make=");
                        sb2.append(file2.getParentFile().getAbsolutePath());
                        String message = sb2.toString();
                        Log.e(logTag, message);
                        // The mkdirs result is ignored; if it fails, the stream constructor throws
                        // FileNotFoundException, which ends extraction through the IOException
                        // handler.
                        file2.getParentFile().mkdirs();
                    }
                    ProgressFileOutputStream outputStream = new ProgressFileOutputStream(file2);
                    // copyStream closes the output stream itself and returns a partial count if
                    // reading or writing fails, so extracted counts only bytes actually copied.
                    extracted += (long) copyStream(zip.getInputStream(zipEntry), outputStream);
                    outputStream.close();
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (IllegalArgumentException e3) {
            try {
                // If the archive never opened, zip is null and getName throws; that failure is
                // caught below and only printed.
                MobclickAgent.reportError((Context) this.activity, "zip格式转换有问题 " + zip.getName());
            } catch (Exception reportError) {
                reportError.printStackTrace();
            }
            e3.printStackTrace();
        } catch (Throwable throwable) {
            // Uncaught throwables close the archive here before rethrowing, while the handled
            // exceptions fall through to the close below, so the archive is closed on every path.
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw throwable;
        }
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException e5) {
                e5.printStackTrace();
            }
        }
        return Long.valueOf(extracted);
    }

    /**
     * Copies in 8192-byte reads, summing each read's length (a 20000-byte entry might read 8192,
     * 8192, 3616), and closes both buffered streams, and with them the given streams, on every
     * path. An IOException is printed and the count so far is returned instead of thrown.
     */
    private static int copyStream(InputStream inputStream, OutputStream outputStream) {
        byte[] buffer = new byte[8192];
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 8192);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream, 8192);
        int count = 0;
        try {
            while (true) {
                int read = bufferedInputStream.read(buffer, 0, 8192);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, read);
                count += read;
            }
            bufferedOutputStream.flush();
            try {
                bufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bufferedInputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return count;
        } catch (IOException e3) {
            e3.printStackTrace();
            try {
                bufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bufferedInputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return count;
        } catch (Throwable throwable) {
            try {
                bufferedOutputStream.close();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
            try {
                bufferedInputStream.close();
            } catch (IOException e5) {
                e5.printStackTrace();
            }
            throw throwable;
        }
    }

    /**
     * Entries reporting size -1 (unknown) are left out, and entries later skipped by the path
     * check are still counted, so the total can differ from the bytes written.
     */
    private static long getTotalSize(ZipFile zipFile2) {
        long total = 0;
        Enumeration entries = zipFile2.entries();
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) entries.nextElement();
            if (zipEntry.getSize() >= 0) {
                total += zipEntry.getSize();
            }
        }
        return total;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Long extracted = (Long) result;
        // Example: ".../My%20Pack" becomes ".../My Pack". The renameTo result is ignored, and
        // outputDir still names the old path afterwards.
        if (this.outputDir.getName().contains("%20")) {
            File file = new File(this.outputDir.getParent(), this.outputDir.getName().replace("%20", " "));
            this.outputDir.renameTo(file);
        }
        isCancelled();
    }
}
