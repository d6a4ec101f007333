/*
 * Converts AssistantItem objects to and from JSON and maintains the user's list of downloaded
 * assistants. That list is stored as a string of the form {"assistants":[...]} through
 * AssistantSetting's get and set methods. Entries are matched by their name field: adding replaces
 * a same-named entry, and removing drops every entry with that name. Two bundled assistants are
 * built once from asset profiles and cached in a static list. It also resolves storage paths, maps
 * known model names to drawable ids, and sends like votes by asynchronous GET.
 */
package com.welrovan.live2dndk.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.dravinor.launcher.R;
import com.welrovan.live2dndk.httputils.AsynHttpRequest;
import com.welrovan.live2dndk.utils.AdvertisingIdUtil;
import com.welrovan.live2dndk.utils.FileUtils;

import app.net.NetUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssistantItemHelper {
    private static final String TAG = "AssistantItemHelper";

    /**
     * Only getLocalAssistantHeaderID and getLocalAssistantPreviewID use these names.
     */
    private static final String LOCAL_MODEL1 = "YOYO";
    private static final String LOCAL_MODEL2 = "Haila";
    private static final String LOCAL_MODEL3 = "Cute";
    private static final String LOCAL_MODEL4 = "RobotGirl";
    /**
     * Built on the first call to getLocalAssistantItems and returned unchanged by every later
     * call.
     */
    private static ArrayList<AssistantItem> sLocalAssistants;

    /**
     * Uses getExternalFilesDir(null). When that returns null, it builds the same
     * Android/data/<package>/files path by hand from external storage. It then appends .data/.as
     * and creates the directories on every call.
     */
    public static String getAssistantBasePath(Context mAppContext) {
        File file = mAppContext.getExternalFilesDir(null);

        String paddingAssistPath =
                (file != null ? file.getAbsolutePath() : Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + mAppContext.getPackageName() + "/files")
                        + File.separator + ".data" + File.separator + ".as";

        File paddingFile = new File(paddingAssistPath);
        if (!paddingFile.exists()) {
            paddingFile.mkdirs();
        }
        return paddingAssistPath;
    }

    /**
     * Calls getAssistantBasePath, so the base directory is ensured each time, then appends str as
     * the last path segment.
     */
    public static String getAssistantPath(Context context, String str) {
        return getAssistantBasePath(context) + File.separator + str;
    }

    /**
     * The modify time is stamped before serializing, so the stored entry records when it was
     * added. On a JSONException the stored list is left unchanged.
     */
    public static void addAssistantItemToMine(Context context, AssistantItem assistantItem) {
        try {
            assistantItem.setModifyTime(System.currentTimeMillis());
            AssistantSetting.setPrefAssistantListDownload(context,
                    addOrReplaceAssistantItem(AssistantSetting.getPrefAssistantListDownload(context), assistantItem));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty or unparsable input starts from an empty array. The scan runs over every entry, so the
     * last same-named match wins. Example: [A, B] with item B overwrites index 1 in place, while
     * item C is appended at index 2. An entry without a name makes getString throw, and that
     * exception propagates.
     */
    public static String addOrReplaceAssistantItem(String localAssistantLists, AssistantItem assistantItem) throws JSONException {
        JSONArray assistantsJsonArray;

        if (TextUtils.isEmpty(localAssistantLists)) {
            assistantsJsonArray = new JSONArray();
        } else {
            try {
                assistantsJsonArray = new JSONObject(localAssistantLists).getJSONArray(AssistantItem.ASSISTANTS);
            } catch (JSONException e) {
                e.printStackTrace();
                assistantsJsonArray = new JSONArray();
            }
        }
        boolean isExits = false;
        int index = 0;

        JSONObject jsonObject = getAssistantItemJsonObject(assistantItem);

        for (int i = 0; i < assistantsJsonArray.length(); i++) {
            String name = assistantsJsonArray.getJSONObject(i).getString(AssistantItem.NAME);
            if (TextUtils.equals(name, assistantItem.getName())) {
                isExits = true;
                index = i;
            }
        }
        if (!isExits) {
            assistantsJsonArray.put(jsonObject);

        } else {
            // put(index, value) replaces the entry in place, so the entry keeps its position in
            // the list.
            assistantsJsonArray.put(index, jsonObject);
        }

     JSONObject   jo = new JSONObject();
        jo.put(AssistantItem.ASSISTANTS, assistantsJsonArray);
        return jo.toString();
    }

    /**
     * Parses one stored entry into a new item. It returns null only when the string is not a JSON
     * object, because the opt methods used afterwards do not throw. Missing strings default to "",
     * numbers default to 0, and local defaults to true.
     */
    public static AssistantItem getAssistantItem(String string) {
        AssistantItem assistantItem = null;
        try {
            JSONObject jsonObject = new JSONObject(string);
            assistantItem = new AssistantItem();

            String name = jsonObject.optString(AssistantItem.NAME, "");
            String previewUrl = jsonObject.optString(AssistantItem.PREVIEW, "");
            String headUrl = jsonObject.optString(AssistantItem.HEAD, "");
            String dataUrl = jsonObject.optString(AssistantItem.DATA, "");
            long size = jsonObject.optLong(AssistantItem.SIZE, 0);
            int likes = jsonObject.optInt(AssistantItem.LIKES, 0);
            boolean local = jsonObject.optBoolean(AssistantItem.LOCAL, true);


            String thumbHead = jsonObject.optString(AssistantItem.THUMB_HEAD, "");
            String thumbPreview = jsonObject.optString(AssistantItem.THUMB_PREVIEW, "");
            JSONObject profileObject = jsonObject.optJSONObject(AssistantItem.PROFILE);

            long dateLong = jsonObject.optLong(AssistantItem.MODIFY_TIME, 0);


            assistantItem.setName(name);
            assistantItem.setPreviewUrl(previewUrl);
            assistantItem.setHeadUrl(headUrl);
            assistantItem.setDataUrl(dataUrl);

            assistantItem.setSize(size);
            assistantItem.setLikes(likes);
            assistantItem.setAssetsResources(local);

            assistantItem.setThumbHeaderUrl(thumbHead);
            assistantItem.setThumbPreviewUrl(thumbPreview);
            assistantItem.setModifyTime(dateLong);

            // The profile is applied only when it is a nested object. setProfileString then fills
            // name and the traits, and overrides the name set above.
            if (profileObject != null) {
                assistantItem.setProfileString(profileObject.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return assistantItem;
    }

    /**
     * Mirrors getAssistantItem's keys. With Android's org.json, putting a null value removes the
     * key, so null fields are omitted and read back as "".
     */
    public static JSONObject getAssistantItemJsonObject(AssistantItem assistantItem) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(AssistantItem.NAME, assistantItem.getName());
            jsonObject.put(AssistantItem.PREVIEW, assistantItem.getPreviewUrl());
            jsonObject.put(AssistantItem.HEAD, assistantItem.getHeadUrl());
            jsonObject.put(AssistantItem.DATA, assistantItem.getDataUrl());

            jsonObject.put(AssistantItem.SIZE, assistantItem.getSize());
            jsonObject.put(AssistantItem.LIKES, assistantItem.getLikes());
            jsonObject.put(AssistantItem.LOCAL, assistantItem.isAssetsResources());

            jsonObject.put(AssistantItem.THUMB_HEAD, assistantItem.getThumbHeaderUrl());
            jsonObject.put(AssistantItem.THUMB_PREVIEW, assistantItem.getThumbPreviewUrl());

            // The profile is nested as an object to match optJSONObject in getAssistantItem. If
            // the profile text does not parse, the catch skips this put and the modifyTime put
            // after it.
            JSONObject jo = new JSONObject(assistantItem.getProfile());
            jsonObject.put(AssistantItem.PROFILE, jo);

            jsonObject.put(AssistantItem.MODIFY_TIME, assistantItem.getModifyTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Throws if the assistants key is missing or if an element is not an object. Each element is
     * turned back into a string and parsed by getAssistantItem.
     */
    public static ArrayList<AssistantItem> getAssistantItemsFromJson(String string) throws JSONException {

        ArrayList<AssistantItem> numArray = new ArrayList<AssistantItem>();
        JSONObject dataObject = new JSONObject(string);
        JSONArray jsonArray = dataObject.getJSONArray(AssistantItem.ASSISTANTS);

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            AssistantItem assistantItem = getAssistantItem(jsonObject.toString());
            numArray.add(assistantItem);
        }
        return numArray;
    }


    /**
     * The string switch throws a NullPointerException for a null name. YOYO maps to head1, the
     * other three known names map to head2, and any other name returns -1.
     */
    public static int getLocalAssistantHeaderID(String str) {
        switch (str) {
            case LOCAL_MODEL1:
                return R.drawable.assistant_head1;
            case LOCAL_MODEL2:
            case LOCAL_MODEL3:
            case LOCAL_MODEL4:
                return R.drawable.assistant_head2;

        }

        return -1;
    }

    /**
     * Falls back to the first bundled item when no name matches, so the result is never null.
     */
    public static AssistantItem getLocalAssistantItemByName(Context context, String str) {
        ArrayList<AssistantItem> localAssistants = getLocalAssistantItems(context);
        for (int i = 0; i < localAssistants.size(); i++) {
            if (TextUtils.equals(localAssistants.get(i).getName(), str)) {
                return localAssistants.get(i);
            }
        }
        return localAssistants.get(0);
    }

    /**
     * Each item takes all its fields from an asset profile and is marked as an asset resource. Its
     * URLs, size and likes stay unset.
     */
    public static ArrayList<AssistantItem> getLocalAssistantItems(Context context) {
        if (sLocalAssistants != null) {
            return sLocalAssistants;
        }
        sLocalAssistants = new ArrayList<>();
        {
            AssistantItem assistantItem = new AssistantItem();
            assistantItem.setProfileString(FileUtils.readAssetsFile(context, "profile1.json"));
            assistantItem.setAssetsResources(true);
            sLocalAssistants.add(assistantItem);
        }
        {
            AssistantItem assistantItem = new AssistantItem();
            assistantItem.setProfileString(FileUtils.readAssetsFile(context, "profile2.json"));
            assistantItem.setAssetsResources(true);
            sLocalAssistants.add(assistantItem);
        }
        return sLocalAssistants;
    }


    /**
     * Same mapping as getLocalAssistantHeaderID, but returns preview drawables.
     */
    public static int getLocalAssistantPreviewID(String str) {
        switch (str) {
            case LOCAL_MODEL1:
                return R.drawable.assistant_preview1;
            case LOCAL_MODEL2:
            case LOCAL_MODEL3:
            case LOCAL_MODEL4:
                return R.drawable.assistant_preview2;
        }
        return -1;
    }

    /**
     * Drops every entry whose name matches, not just the first. The array is rebuilt only when
     * something was removed; otherwise the parsed array is kept as is. Empty or unparsable input
     * yields {"assistants":[]}.
     */
    public static String removeAssistantItem(String localAssistants, AssistantItem assistantItem) throws JSONException {

        JSONArray assistantsJsonArray;
        if (TextUtils.isEmpty(localAssistants)) {
            assistantsJsonArray = new JSONArray();
        } else {
            try {
                assistantsJsonArray = new JSONObject(localAssistants).getJSONArray(AssistantItem.ASSISTANTS);
            } catch (JSONException e) {
                e.printStackTrace();
                assistantsJsonArray = new JSONArray();
            }
        }
        boolean removeSucc = false;
        ArrayList<String> maRrays = new ArrayList<String>();
        // The kept entries are copied as strings and re-parsed below into a fresh array.
        for (int i = 0; i < assistantsJsonArray.length(); i++) {
            JSONObject jsonObject = assistantsJsonArray.getJSONObject(i);
            String name = jsonObject.getString(AssistantItem.NAME);
            if (!TextUtils.equals(name, assistantItem.getName())) {
                maRrays.add(jsonObject.toString());
            } else {
                removeSucc = true;
            }
        }

        if (removeSucc) {
            assistantsJsonArray = new JSONArray();
            for (int i = 0; i < maRrays.size(); i++) {
                assistantsJsonArray.put(new JSONObject(maRrays.get(i)));
            }
        }

     JSONObject   jo = new JSONObject();
        jo.put(AssistantItem.ASSISTANTS, assistantsJsonArray);

        return jo.toString();
    }

    /**
     * On a JSONException the stored list is left unchanged.
     */
    public static void removeAssistantItemFromMine(Context context, AssistantItem assistantItem) {

        try {
            AssistantSetting.setPrefAssistantListDownload(context,
                    removeAssistantItem(AssistantSetting.getPrefAssistantListDownload(context), assistantItem));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends vote "1" when z is true and "-1" when it is false, together with the value from
     * AdvertisingIdUtil.getAdvertisingId under the key gaid and the item's name. The request is
     * fire-and-forget, with a null third argument and no result handled here.
     */
    public static void setLikeNumAddOrMin(Context mainContext, AssistantItem assistantItem, boolean z) {
        Bundle paramMap = new Bundle();
        paramMap.putString("gaid", AdvertisingIdUtil.getAdvertisingId(mainContext));
        paramMap.putString("name", assistantItem.getName());
        String vote;
        if (z) {
            vote = "1";
        } else {
            vote = "-1";
        }
        paramMap.putString("vote", vote);
        AsynHttpRequest.doAsynRequestGet(NetUtils.serverUrl("https://feedback.example/vote.php?product=assistant"), paramMap, null);
    }

    /**
     * Emits a bare JSON array without the assistants wrapper, so getAssistantItemsFromJson cannot
     * read this output directly.
     */
    public static String toJson(ArrayList<AssistantItem> localAssistants) {
        JSONArray jsonArray = new JSONArray();
        for (AssistantItem assistantItem : localAssistants) {
            jsonArray.put(getAssistantItemJsonObject(assistantItem));
        }
        return jsonArray.toString();
    }


}
