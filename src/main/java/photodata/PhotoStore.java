/*
 * Stores each record as a JSON string under its widget id in the photo_frame_records preferences.
 * save writes the string and getRecord parses it back, so both must agree on the keys frame_type,
 * photo_path, photo_uri and photo_files.
 */
package photodata;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each photo-frame widget's record, by widget id, in the app's preferences.
 */
public final class PhotoStore {
    private final SharedPreferences prefs;

    public PhotoStore(Context context) {
        prefs = context.getSharedPreferences("photo_frame_records", Context.MODE_PRIVATE);
    }

    /** The record saved for the widget, or null when there is none. */
    public PhotoRecord getRecord(int widgetId) {
        // The key is the widget id in decimal, the same form that save uses.
        String json = prefs.getString(String.valueOf(widgetId), null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            PhotoRecord record = new PhotoRecord();
            record.setWidgetId(widgetId);
            // A key that is absent reads back as null through the null fallback.
            record.setFrameType(object.optString("frame_type", null));
            record.setPhotoPath(object.optString("photo_path", null));
            String uri = object.optString("photo_uri", null);
            record.setPhotoUri(uri == null ? null : Uri.parse(uri));
            JSONArray files = object.optJSONArray("photo_files");
            for (int i = 0; files != null && i < files.length(); i++) {
                record.getPhotoFiles().add(files.getString(i));
            }
            return record;
        } catch (JSONException e) {
            return null;
        }
    }

    public void save(PhotoRecord record) {
        JSONObject object = new JSONObject();
        try {
            object.put("frame_type", record.getFrameType());
            object.put("photo_path", record.getPath());
            // In Android's JSONObject, putting a null value removes the key, so null fields are
            // left out and read back as null.
            object.put("photo_uri", record.getUri() == null ? null : record.getUri().toString());
            object.put("photo_files", new JSONArray(record.getPhotoFiles()));
        } catch (JSONException e) {
            return;
        }
        // apply writes asynchronously; the new record replaces any earlier one for the same
        // widget.
        prefs.edit().putString(String.valueOf(record.getWidgetId()), object.toString()).apply();
    }

    public void updateRecord(PhotoRecord record) {
        // Same as save: the whole record is rewritten.
        save(record);
    }
}
