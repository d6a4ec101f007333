/*
 * Downloads a preview image and a video for one entry into a GardeLia folder under the app's
 * external files directory, off the main thread, and reports the outcome on a progress button and
 * in toasts. onPreExecute resets the button, doInBackground fetches the image and then the video
 * while publishing percentages that onProgressUpdate shows, and onPostExecute maps the returned
 * code to a toast. Video bytes go to a .part file that is renamed on completion, and both target
 * paths must resolve inside the GardeLia folder.
 */
package app.gardelia;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import app.wallpaper4.ToastUtils;

import com.dravinor.launcher.R;
import com.welrovan.theme.store.livewallpaper.gardelia.DownloadProgressButton;
import com.welrovan.theme.store.livewallpaper.gardelia.VideoPreviewActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

public final class DownloadTask extends AsyncTask {
    /**
     * Read only to check that the activity is still alive before the work starts and before the
     * result is reported; every other call uses previewActivity directly.
     */
    private WeakReference<VideoPreviewActivity> activityRef;
    private String fileName;
    private String imageUrl;
    private DownloadProgressButton progressButton;
    private VideoPreviewActivity previewActivity;
    private String videoUrl;

    /**
     * Returns null when the activity is gone or finishing or the task was cancelled, -1 when the
     * video path leaves the folder or the download fails, 0 when the video file already exists and
     * 1 after a new download; the image step never changes this code.
     */
    @Override
    protected final Object doInBackground(Object[] objArr) {
        Integer num;
        String[] strArr = (String[]) objArr;
        VideoPreviewActivity activity = this.activityRef.get();
        if (activity == null || activity.isFinishing() || isCancelled()) {
            num = null;
        } else {
            String videoUrl2 = this.videoUrl;
            String imageUrl2 = this.imageUrl;
            // Base path with a trailing slash; the relative paths GardeLia/<fileName>.mp4 and
            // GardeLia/<fileName>.jpg are appended to it below.
            String stringBuilder = this.previewActivity.getExternalFilesDir(null) + "/";
            StringBuilder videoFileInfo = new StringBuilder();
            videoFileInfo.append("GardeLia/");
            videoFileInfo.append(this.fileName);
            videoFileInfo.append(".mp4");
            String videoPath = videoFileInfo.toString();
            StringBuilder imageFileInfo = new StringBuilder();
            imageFileInfo.append("GardeLia/");
            imageFileInfo.append(this.fileName);
            imageFileInfo.append(".jpg");
            String imagePath = imageFileInfo.toString();
            StringBuilder tempStr = new StringBuilder();
            tempStr.append(stringBuilder);
            tempStr.append("GardeLia/");
            // Both files live under GardeLia/ in the app's external files directory; mkdir
            // creates only this last level.
            File videoDirFile = new File(tempStr.toString());
            if (!videoDirFile.exists()) {
                videoDirFile.mkdir();
            }

            tempStr = new StringBuilder();
            tempStr.append(stringBuilder);
            tempStr.append(imagePath);
            File imagePreviewFile = new File(tempStr.toString());
            // The image is fetched only when its path stays inside the folder and no file exists
            // yet; any error here is just logged and the video step still runs, so a broken image
            // link never fails the task.
            if (isInsideDirectory(videoDirFile, imagePreviewFile) && !imagePreviewFile.exists()) {
                try {
                    URL urlImagePreview = new URL(imageUrl2);
                    urlImagePreview.openConnection().connect();
                    InputStream inputFile = new BufferedInputStream(urlImagePreview.openStream(), 8192);
                    imagePreviewFile.createNewFile();
                    OutputStream outputFile = new FileOutputStream(imagePreviewFile);
                    byte[] buffer = new byte[1024];

                    while (true) {
                        int bytesRead = inputFile.read(buffer);
                        if (bytesRead == -1) {
                            break;
                        }
                        outputFile.write(buffer, 0, bytesRead);
                    }

                    outputFile.flush();
                    outputFile.close();
                    inputFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            tempStr = new StringBuilder();
            tempStr.append(stringBuilder);
            tempStr.append(videoPath);
            File videoFile = new File(tempStr.toString());
            // A fileName such as ../x resolves to the base directory itself, outside GardeLia/, so
            // the image step is skipped and the task reports -1 before opening any connection.
            if (!isInsideDirectory(videoDirFile, videoFile)) {
                return -1;
            }
            // An existing file is kept as is and reported as 0; a download is written to a side
            // file that takes the final name only once it is complete.
            if (!videoFile.exists()) {
                File partFile = new File(videoFile.getPath() + ".part");
                try {
                    URL urlVideo = new URL(videoUrl2);
                    URLConnection connection = urlVideo.openConnection();
                    connection.connect();
                    int totalSize = connection.getContentLength();
                    InputStream inputDownloadFile = new BufferedInputStream(urlVideo.openStream(), 8192);
                    OutputStream videoOutputStream = new FileOutputStream(partFile);
                    long downloadTotalByte = 0;
                    byte[] buffer = new byte[1024];

                    while (true) {
                        int bytesRead = inputDownloadFile.read(buffer);
                        if (bytesRead == -1) {
                            break;
                        }
                        downloadTotalByte += (long) bytesRead;
                        // Percent of bytes read so far over the reported length, computed in long
                        // so the multiplication by 100 cannot overflow; for example 500000 of
                        // 2000000 bytes gives 50000000 / 2000000 = 25.
                        int progress = (int) ((downloadTotalByte * 100) / (long) totalSize);
                        // Publishes a one-element array, which onProgressUpdate writes into the
                        // button text.
                        publishProgress(new Integer[]{progress});
                        videoOutputStream.write(buffer, 0, bytesRead);
                    }

                    videoOutputStream.flush();
                    videoOutputStream.close();
                    inputDownloadFile.close();
                    // Only a complete download gets the .mp4 name, so a later run that finds the
                    // file treats it as finished; if the rename fails the partial file is removed
                    // and -1 is returned.
                    if (!partFile.renameTo(videoFile)) {
                        partFile.delete();
                        return -1;
                    }

                    // Asks the media scanner to index the new file; setPackage limits delivery of
                    // the broadcast to this app's own package.
                    Intent scanFile = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    scanFile.setData(Uri.fromFile(videoFile));
                    scanFile.setPackage(this.previewActivity.getPackageName());
                    this.previewActivity.sendBroadcast(scanFile);
                    return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    partFile.delete();
                    return -1;
                }
            }
            num = 0;
        }
        return num;
    }

    /**
     * The trailing separator makes "/x/GardeLia2" fail for base "/x/GardeLia";
     * canonical paths resolve ".." and links first. A resolution error counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * str is the video URL, str2 the preview image URL and str3 the base file name without
     * extension; the activity is kept both directly and through the weak reference.
     */
    public DownloadTask(VideoPreviewActivity videoPreviewActivity, String str, String str2, String str3, DownloadProgressButton downloadProgressButton) {
        this.previewActivity = videoPreviewActivity;
        this.videoUrl = str;
        this.imageUrl = str2;
        this.fileName = str3;
        this.progressButton = downloadProgressButton;
        this.activityRef = new WeakReference<>(videoPreviewActivity);
    }

    /**
     * Runs on the main thread and shows nothing when the activity is gone or finishing; code 1
     * also sends a download_video broadcast restricted to this package.
     */
    @Override
    protected final void onPostExecute(Object obj) {
        Integer result = (Integer) obj;
        VideoPreviewActivity activity = this.activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            switch (result) {
                case 0:
                    ToastUtils.makeText(this.previewActivity, R.string.video_download_exists, 1).show();
                    break;
                case 1:
                    ToastUtils.makeText(this.previewActivity, R.string.video_download_done, 1).show();
                    Intent i = new Intent("download_video");
                    i.setPackage(previewActivity.getPackageName());
                    previewActivity.sendBroadcast(i);
                    break;
                case -1:
                    ToastUtils.makeText(this.previewActivity, R.string.video_download_failed, 1).show();
                    break;
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Runs on the main thread before doInBackground, setting the button to state 1 with zero
     * progress.
     */
    @Override
    protected final void onPreExecute() {
        this.progressButton.setState(1);
        this.progressButton.setProgressText("Downloading ", 0.0f);
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Object[] objArr) {
        Integer[] progress = (Integer[]) objArr;
        if (!isCancelled()) {
            // An array of more than one element never changes the text and returns early when its
            // second value is -1; the one-element arrays published by doInBackground set the text
            // to the percentage.
            if (progress.length > 1) {
                if (progress[1] == -1) {
                    return;
                }
            } else {
                DownloadProgressButton downloadProgressButton = this.progressButton;
                downloadProgressButton.setProgressText("Downloading ", (float) progress[0]);
            }

            super.onProgressUpdate(progress);
        }
    }
}
