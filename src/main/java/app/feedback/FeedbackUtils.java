/*
 * Converts feedback messages between JSON arrays and ThemeRecord lists, keeps a per-install user
 * id in a file, and launches the feedback screen. Local JSON stores "time" as a ready display
 * string. Server JSON carries epoch milliseconds, which are formatted into the same field. Both
 * parsers catch JSONException and return whatever records were built before the error.
 */
package app.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.iconshape.IconShapeUtils;
import app.message.ThemeRecord;

import com.example.feedback_client.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackUtils {
    /**
     * Maps content→title, source→position, time→path unchanged and read→selected. Given "[]" or
     * malformed JSON, it returns an empty list or a partial one.
     */
    public static ArrayList parseMessages(String json) {
        ArrayList feedbackMessages = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jSONObject = jsonArray.getJSONObject(i);
                ThemeRecord feedbackMessage = new ThemeRecord();
                feedbackMessage.title = jSONObject.getString("content");
                // "source" must hold an integer. A NumberFormatException is not a JSONException,
                // so it escapes this method.
                feedbackMessage.position = Integer.valueOf(jSONObject.getString("source"));
                feedbackMessage.path = jSONObject.getString("time");
                feedbackMessage.selected = jSONObject.getBoolean("read");
                feedbackMessages.add(feedbackMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return feedbackMessages;
    }

    /**
     * Keeps the raw milliseconds in timestamp and puts a local-time-zone display string in path.
     * For example, time "0" in a UTC zone gives path "1970-01-01 00:00:00". Server messages always
     * arrive unread.
     */
    public static ArrayList parseServerMessages(String json) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ArrayList feedbackMessages = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jSONObject = jsonArray.getJSONObject(i);
                ThemeRecord feedbackMessage = new ThemeRecord();
                feedbackMessage.title = jSONObject.getString("content");
                feedbackMessage.position = Integer.valueOf(jSONObject.getString("source"));
                long j = Long.parseLong(jSONObject.getString("time"));
                feedbackMessage.timestamp = j;
                feedbackMessage.path = simpleDateFormat.format(new Date(j));
                new Date(feedbackMessage.timestamp).toString();
                feedbackMessage.selected = false;
                feedbackMessages.add(feedbackMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return feedbackMessages;
    }

    /**
     * Inverse of parseMessages. Source is written as a number, which getString coerces back to a
     * string on reading. The timestamp field is not written, so server-parsed records lose it on a
     * round trip.
     */
    public static JSONArray toJsonArray(List<ThemeRecord> list) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("content", list.get(i).title);
                jSONObject.put("time", list.get(i).path);
                jSONObject.put("source", list.get(i).position);
                jSONObject.put("read", list.get(i).selected);
                jsonArray.put(jSONObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * On the first call, when .uid.txt does not exist yet, it generates an id and writes it to the
     * file. Later calls return whatever IconShapeUtils.readFile gives back for that file.
     */
    public static String getUid(Context context) {
        String feedbackDir = IconShapeUtils.getFeedbackDir(context);
        File file = new File(IconShapeUtils.getFeedbackDir(context), ".uid.txt");
        String uid;
        if (!file.exists()) {
            IconShapeUtils.ensureFile(feedbackDir, ".uid.txt");
            uid = FeedbackUtils.generateUid();
            // An empty id is not written, so the file is created but stays without an id.
            if (!TextUtils.isEmpty(uid)) {
                IconShapeUtils.writeFile(uid, feedbackDir, ".uid.txt");
            }
        } else {
            uid = IconShapeUtils.readFile(feedbackDir, ".uid.txt");
        }
        return uid;
    }

    /**
     * Builds 20 decimal digits, each (int)(Math.random()*10) in 0..9. The result is kept as a
     * string, so leading zeros survive, for example "04718…".
     */
    public static String generateUid() {
        ArrayList arrayList = new ArrayList();
        StringBuffer stringBuffer = new StringBuffer("");
        for (int i = 0; i < 20; i++) {
            stringBuffer.append((int) (Math.random() * 10.0d));
        }
        String stringBuffer2 = stringBuffer.toString();
        if (arrayList.contains(stringBuffer2)) {
            generateUid();
            return "";
        }
        arrayList.add(stringBuffer2);
        return stringBuffer2;
    }

    /**
     * Reads the caller's own versionName and versionCode and passes both as extras to
     * MainActivity. If the package lookup fails, nothing is launched.
     */
    public static void openFeedback(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // The versionCode is sent as a string, not an int.
            String str = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            Intent intent = new Intent("feedback.intent.openactivity");
            intent.setClass(context, MainActivity.class);
            // Required when context is not an Activity, because starting an activity from a
            // non-activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("product_version", versionName);
            intent.putExtra("product_version_code", str);
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
