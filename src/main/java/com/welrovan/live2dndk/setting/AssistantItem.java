/*
 * Holds one assistant's metadata: URLs, size, like count, and a JSON profile that setProfileString
 * unpacks into name, type, traits and string arrays. Many traits come in a plain and a _cn
 * variant. The getters ending in 2, plus getGender, getHeight and getWeight, call isCN on every
 * call to choose a variant or a fixed translation, so their results follow the current default
 * Locale. getAssistantInformation builds a text summary from those locale-aware getters.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order with
 * matching types.
 */
package com.welrovan.live2dndk.setting;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dravinor.launcher.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssistantItem implements Parcelable {

    /**
     * Android calls this to rebuild an item from a Parcel; newArray returns an array whose slots
     * are all null.
     */
    public static final Parcelable.Creator<AssistantItem> CREATOR = new Parcelable.Creator<AssistantItem>() {
        public AssistantItem createFromParcel(Parcel parcel) {
            return new AssistantItem(parcel);
        }

        public AssistantItem[] newArray(int size) {
            return new AssistantItem[size];
        }
    };

    /**
     * These public keys are shared with AssistantItemHelper for the stored list entries. DATA maps
     * to the JSON key "url", not "data".
     */
    public static String ASSISTANTS = "assistants";
    public static String DATA = "url";
    public static String HEAD = "head";
    public static String LIKES = "likes";
    public static String LOCAL = "local";
    public static String MODIFY_TIME = "modifyTime";
    public static String NAME = "name";
    public static String NAME_CN = "name_cn";
    public static String PREVIEW = "preview";
    public static String PROFILE = "profile";
    public static String SIZE = "size";
    public static String THUMB_HEAD = "thumbHead";
    public static String THUMB_PREVIEW = "thumbPreview";
    /**
     * Only setProfileString uses these private keys, to read fields out of the profile JSON.
     */
    private static String TYPE = "type";
    private static String VERSION = "version";
    private static String MODEL = "model";
    private static String GENDER = "gender";
    private static String HEIGHT = "height";
    private static String WEIGHT = "weight";
    private static String BIRTHDAY = "birthday";
    private static String CONSTELLATION = "constellation";
    private static String BIRTHPLACE = "birthplace";
    private static String MOE_POINT = "moePoint";
    private static String CONSTELLATION_CN = "constellation_cn";
    private static String BIRTHPLACE_CN = "birthplace_cn";
    private static String MOE_POINT_CN = "moePoint_cn";
    private static String TAG = "tag";
    private static String FEATURES = "features";
    private static String TAG_CN = "tag_cn";
    private static String FEATURES_CN = "features_cn";
    private static String IS_GIF = "is_gif";
    /**
     * These values equal the literals that setProfileString assigns to type and that isGif
     * compares against.
     */
    public static final String TYPE_LIVE2D = "Live2D";
    public static final String TYPE_GIF = "Gif";

    private String birthday;
    private String birthplace;
    private String birthplaceCN;
    private String constellation;
    private String constellationCN;


    private String dataUrl;
    private String featuresCN;
    private String gender;
    private String height;
    /**
     * True for the bundled items built by AssistantItemHelper.getLocalAssistantItems. It is stored
     * under the JSON key "local", which defaults to true when read back.
     */
    private boolean isAssetsResources;
    private int likes;
    private String model;
    /**
     * AssistantItemHelper.addAssistantItemToMine sets this from System.currentTimeMillis.
     */
    private long modifyTime;
    private String[] moePointsCN;
    private String name;
    private String nameCN;
    private String previewUrl;
    private String profile;
    /**
     * getSizeString treats this as a byte count.
     */
    private long size;
    private String thumbPreviewUrl;
    private String thumbHeaderUrl;
    private String type;
    private String weight;
    private int version;
    private String headUrl;
    /**
     * Each of these arrays is null when its profile key is missing or holds an empty array.
     */
    private String[] tab;
    private String[] moePoints;
    private String features;
    private String[] tabCN;


    /**
     * All fields stay null, zero or false until the setters or setProfileString fill them.
     */
    public AssistantItem() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them. createStringArray returns null
     * for an array that was written as null.
     */
    protected AssistantItem(Parcel parcel) {
        this.dataUrl = parcel.readString();
        this.previewUrl = parcel.readString();
        this.headUrl = parcel.readString();
        this.likes = parcel.readInt();
        this.size = parcel.readLong();
        this.thumbPreviewUrl = parcel.readString();
        this.thumbHeaderUrl = parcel.readString();
        this.isAssetsResources = parcel.readByte() != 0;
        this.profile = parcel.readString();
        this.version = parcel.readInt();
        this.name = parcel.readString();
        this.nameCN = parcel.readString();
        this.model = parcel.readString();
        this.gender = parcel.readString();
        this.height = parcel.readString();
        this.weight = parcel.readString();
        this.birthday = parcel.readString();
        this.constellation = parcel.readString();
        this.constellationCN = parcel.readString();
        this.birthplace = parcel.readString();
        this.birthplaceCN = parcel.readString();
        this.moePoints = parcel.createStringArray();
        this.moePointsCN = parcel.createStringArray();
        this.tab = parcel.createStringArray();
        this.tabCN = parcel.createStringArray();
        this.features = parcel.readString();
        this.featuresCN = parcel.readString();
        this.modifyTime = parcel.readLong();
        this.type = parcel.readString();
    }

    /**
     * Returns null for a null or empty array, never a zero-length array. Each element goes through
     * optString, so [1, "a"] becomes {"1", "a"}.
     */
    private String[] getStringArray(JSONArray jsonArray) {
        String[] strings = null;
        if ((jsonArray != null) && (jsonArray.length() > 0)) {
            strings = new String[jsonArray.length()];
            int i = 0;

            while (i < jsonArray.length()) {
                strings[i] = jsonArray.optString(i);
                i++;
            }
        }

        return strings;
    }

    /**
     * Returns true when the display language equals a fixed string or the language code is "zh".
     * Nothing is cached, so a later locale change takes effect on the next call.
     */
    private static boolean isCN() {
        Locale locale = Locale.getDefault();
        if ((!TextUtils.equals(locale.getDisplayLanguage(), "\u4e2d\u6587")) && (!TextUtils.equals(locale.getLanguage(), "zh")))
            return false;
        return true;
    }

    /**
     * The parcel carries no file descriptors, so the flags are 0.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Each line reads "label:  value\n", with the label taken from string resources and the value
     * from the locale-aware getters. The moe-point line appears only when getMoePoints2 returns a
     * non-empty array.
     */
    public String getAssistantInformation(Context context) {
        Resources resources = context.getResources();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(resources.getString(R.string.gender));
        stringBuilder.append(":  ");
        stringBuilder.append(getGender());
        stringBuilder.append("\n");
        stringBuilder.append(resources.getString(R.string.height));
        stringBuilder.append(":  ");
        stringBuilder.append(getHeight());
        stringBuilder.append("\n");
        stringBuilder.append(resources.getString(R.string.weight));
        stringBuilder.append(":  ");
        stringBuilder.append(getWeight());
        stringBuilder.append("\n");
        stringBuilder.append(resources.getString(R.string.birthday));
        stringBuilder.append(":  ");
        stringBuilder.append(getBirthday());
        stringBuilder.append("\n");
        stringBuilder.append(resources.getString(R.string.constellation));
        stringBuilder.append(":  ");
        stringBuilder.append(getConstellation2());
        stringBuilder.append("\n");
        stringBuilder.append(resources.getString(R.string.birthplace));
        stringBuilder.append(":  ");
        stringBuilder.append(getBirthplace2());
        stringBuilder.append("\n");
        String[] points = getMoePoints2();
        if ((points != null) && (points.length > 0)) {
            stringBuilder.append(resources.getString(R.string.moe_point));
            stringBuilder.append(":  ");
            int i = 0;

            // The points are joined with ", " and only the last one gets a newline, so {"a","b"}
            // gives "a, b\n".
            while (i < points.length) {
                stringBuilder.append(points[i]);
                if (i == points.length - 1) {
                    stringBuilder.append("\n");
                } else {
                    stringBuilder.append(", ");
                }

                i++;
            }
        }
        return stringBuilder.toString();
    }

    public String getBirthday() {
        return this.birthday;
    }

    /**
     * setProfileString defaults birthplaceCN to birthplace, so the CN branch falls back to the
     * plain value when no _cn key exists.
     */
    public String getBirthplace2() {
        if (isCN())
            return this.birthplaceCN;
        return this.birthplace;
    }

    public String getConstellation2() {
        if (isCN())
            return this.constellationCN;
        return this.constellation;
    }

    public String getDataUrl() {
        return this.dataUrl;
    }

    public String getFeatures2() {
        if (isCN())
            return this.featuresCN;
        return this.features;
    }

    /**
     * Outside CN it returns the raw value. In CN, three case-insensitive English values map to
     * fixed strings, and any other value is returned unchanged.
     */
    public String getGender() {
        if (!isCN())
            return this.gender;
        if ("male".equalsIgnoreCase(this.gender))
            return "\u7537";
        if ("female".equalsIgnoreCase(this.gender))
            return "\u5973";
        if ("unknown".equalsIgnoreCase(this.gender))
            return "\u4e0d\u8be6";
        return this.gender;
    }

    public String getHeadUrl() {
        return this.headUrl;
    }

    /**
     * In CN, "Confidential" and "Depends on phone" are matched case-insensitively and replaced
     * with fixed strings; any other value passes through.
     */
    public String getHeight() {
        if (!isCN())
            return this.height;
        if ("Confidential".equalsIgnoreCase(this.height))
            return "\u4fdd\u5bc6";
        if ("Depends on phone".equalsIgnoreCase(this.height))
            return "\u89c6\u624b\u673a\u800c\u5b9a";
        return this.height;
    }

    public int getLikes() {
        return this.likes;
    }

    public String getModel() {
        return this.model;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    /**
     * Unlike the string fields, moePointsCN has no fallback. In a CN locale this returns null when
     * moePoint_cn is absent, even if moePoint is present.
     */
    public String[] getMoePoints2() {
        if (isCN())
            return this.moePointsCN;
        return this.moePoints;
    }

    public String getName() {
        return this.name;
    }

    /**
     * nameCN defaults to name in setProfileString, so this never gives null for a parsed profile
     * that has a name.
     */
    public String getName2() {
        if (isCN())
            return this.nameCN;
        return this.name;
    }

    public String getPreviewUrl() {
        return this.previewUrl;
    }

    public String getProfile() {
        return this.profile;
    }

    public long getSize() {
        return this.size;
    }

    /**
     * Example: a size of 3145728 gives f = 3072, which is above 1024, so the result is "3.0MB". A
     * size of 512000 gives f = 500, so the result is "500KB". Exactly 1048576 gives "1024KB"
     * because the test is strictly greater than 1024. String.format uses the default locale, so
     * the decimal separator can vary.
     */
    public String getSizeString() {
        float f = (float) this.size / 1024.0F;
        if (f > 1024.0F)
            return String.format("%.1fMB", new Object[] { Float.valueOf(f / 1024.0F) });
        return String.format("%.0fKB", new Object[] { Float.valueOf(f) });
    }

    /**
     * Like getMoePoints2, there is no fallback here: tabCN stays null when tag_cn is missing.
     */
    public String[] getTab2() {
        if (isCN())
            return this.tabCN;
        return this.tab;
    }

    public String getThumbHeaderUrl() {
        return this.thumbHeaderUrl;
    }

    public String getThumbPreviewUrl() {
        return this.thumbPreviewUrl;
    }

    public String getType() {
        return this.type;
    }

    public int getVersion() {
        return this.version;
    }

    /**
     * Applies the same two CN replacements as getHeight, written as a nested check.
     */
    public String getWeight() {
        if (isCN()) {
            if ("Confidential".equalsIgnoreCase(this.weight))
                return "\u4fdd\u5bc6";

            if ("Depends on phone".equalsIgnoreCase(this.weight))
                return "\u89c6\u624b\u673a\u800c\u5b9a";

        }
        return this.weight;
    }

    public boolean isAssetsResources() {
        return this.isAssetsResources;
    }

    /**
     * type is "Gif" when the profile has is_gif true or has type "Gif".
     */
    public boolean isGif() {
        return TextUtils.equals(this.type, "Gif");
    }

    public void setAssetsResources(boolean isAssetsResources) {
        this.isAssetsResources = isAssetsResources;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * The raw string is stored before parsing. If the text is not a valid JSON object, profile
     * changes but no other field does, because only the JSONObject constructor below can throw.
     */
    public void setProfileString(String profile) {
        this.profile = profile;

        try {

            JSONObject jsonObject = new JSONObject(profile);
            // name defaults to "" and nameCN to that name. version defaults to 1 when the key is
            // absent or not numeric.
            this.name = jsonObject.optString(NAME, "");
            this.nameCN = jsonObject.optString(NAME_CN, this.name);
            this.version = jsonObject.optInt(VERSION, 1);
            this.model = jsonObject.optString(MODEL);
            // A true is_gif flag overrides any type key. Otherwise type defaults to "Live2D".
            if (jsonObject.optBoolean(IS_GIF, false)) {
                this.type = "Gif";
            } else {
                this.type = jsonObject.optString(TYPE, "Live2D");
            }

            // optString without a default yields "" for missing keys, so these fields become empty
            // strings rather than null.
            this.gender = jsonObject.optString(GENDER);
            this.height = jsonObject.optString(HEIGHT);
            this.weight = jsonObject.optString(WEIGHT);
            this.constellation = jsonObject.optString(CONSTELLATION);
            // The _cn fields fall back to their plain counterparts, which are read just above.
            this.constellationCN = jsonObject.optString(CONSTELLATION_CN, this.constellation);
            this.birthday = jsonObject.optString(BIRTHDAY);
            this.birthplace = jsonObject.optString(BIRTHPLACE);
            this.birthplaceCN = jsonObject.optString(BIRTHPLACE_CN, this.birthplace);
            // Each array is null when its key is missing or empty (see getStringArray).
            this.moePoints = getStringArray(jsonObject.optJSONArray(MOE_POINT));
            this.moePointsCN = getStringArray(jsonObject.optJSONArray(MOE_POINT_CN));
            this.tab = getStringArray(jsonObject.optJSONArray(TAG));
            this.tabCN = getStringArray(jsonObject.optJSONArray(TAG_CN));
            this.features = jsonObject.optString(FEATURES);
            this.featuresCN = jsonObject.optString(FEATURES_CN, this.features);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbHeaderUrl(String thumbHeaderUrl) {
        this.thumbHeaderUrl = thumbHeaderUrl;
    }

    public void setThumbPreviewUrl(String thumbPreviewUrl) {
        this.thumbPreviewUrl = thumbPreviewUrl;
    }

    /**
     * Keep this order in step with the Parcel constructor. The boolean goes out as a single byte,
     * 1 or 0.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.dataUrl);
        parcel.writeString(this.previewUrl);
        parcel.writeString(this.headUrl);
        parcel.writeInt(this.likes);
        parcel.writeLong(this.size);
        parcel.writeString(this.thumbPreviewUrl);
        parcel.writeString(this.thumbHeaderUrl);
        parcel.writeByte((byte) (this.isAssetsResources ? 1 : 0));
        parcel.writeString(this.profile);
        parcel.writeInt(this.version);
        parcel.writeString(this.name);
        parcel.writeString(this.nameCN);
        parcel.writeString(this.model);
        parcel.writeString(this.gender);
        parcel.writeString(this.height);
        parcel.writeString(this.weight);
        parcel.writeString(this.birthday);
        parcel.writeString(this.constellation);
        parcel.writeString(this.constellationCN);
        parcel.writeString(this.birthplace);
        parcel.writeString(this.birthplaceCN);
        parcel.writeStringArray(this.moePoints);
        parcel.writeStringArray(this.moePointsCN);
        parcel.writeStringArray(this.tab);
        parcel.writeStringArray(this.tabCN);
        parcel.writeString(this.features);
        parcel.writeString(this.featuresCN);
        parcel.writeLong(this.modifyTime);
        parcel.writeString(this.type);
    }
}
