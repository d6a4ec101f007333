/*
 * Has a single method, so a lambda can implement it.
 */
package download;

/**
 * Told how far the download of a picture has got, in percent.
 */
public interface ProgressCallback {
    void onProgress(int progress);
}
