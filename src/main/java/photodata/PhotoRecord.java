/*
 * A mutable holder that PhotoStore saves and restores; widgetId is the key it is stored under.
 */
package photodata;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * What one photo-frame widget shows: its frame type, the photo picked for it, and the names of
 * the cropped PNGs in the app's files.
 */
public final class PhotoRecord {
    private int widgetId;
    private String frameType;
    private String photoPath;
    private Uri photoUri;
    /**
     * Starts as an empty list so that readers such as PhotoStore.getRecord can add to it without a
     * null check.
     */
    private List<String> photoFiles = new ArrayList<>();

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public String getFrameType() {
        return frameType;
    }

    public void setFrameType(String frameType) {
        this.frameType = frameType;
    }

    public String getPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public Uri getUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    public List<String> getPhotoFiles() {
        // Returns the live list, not a copy, so changes made through it change the record.
        return photoFiles;
    }

    public void setPhotoFiles(List<String> photoFiles) {
        // Stores the given list itself, replacing the initial one.
        this.photoFiles = photoFiles;
    }
}
