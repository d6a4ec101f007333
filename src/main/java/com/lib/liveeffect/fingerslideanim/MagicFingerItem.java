/*
 * Describes one finger-trail effect: a thumbnail drawable id, resource ids for built-in frames, a
 * type, a name, a data array whose first entry the preview loader uses, and a preview URL.
 * Built-in items come from the id constructors, while node items come from the no-arg constructor
 * and have name and preview URL copied in by the adapter. Items can be written to and read from a
 * Parcel.
 */
package com.lib.liveeffect.fingerslideanim;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * 喷泉资源属性
 */
@Keep
public class MagicFingerItem implements Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misreads every later field.
     */
    protected MagicFingerItem(Parcel in) {
        imageID = in.readInt();
        resourcesIDs = in.createIntArray();
        type = in.readInt();
        name = in.readString();
        data = in.createStringArray();
    }

    public static final Creator<MagicFingerItem> CREATOR = new Creator<MagicFingerItem>() {
        @Override
        public MagicFingerItem createFromParcel(Parcel in) {
            return new MagicFingerItem(in);
        }

        @Override
        public MagicFingerItem[] newArray(int size) {
            return new MagicFingerItem[size];
        }
    };

    public MagicFingerItem() {
    }

    /**
     * Delegates with type 1, so the built-in default item and the none entry both have type 1.
     */
    public MagicFingerItem(int imgID, int[] resIds) {
        this(imgID, resIds, 1);
    }

    public MagicFingerItem(int imgID, int[] resIds, int style) {
        imageID = imgID;
        resourcesIDs = resIds;
        type = style;
    }

    /////////////////////////////////////
    ///// 变量
    /////////////////////////////////////
    private int imageID;
    private int[] resourcesIDs;
    private int type;
    /**
     * Starts as an empty string, so an item never named, such as createDefaultItem's, does not
     * match a stored effect name.
     */
    private String name = "";
    private String[] data;
    private String previewUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        parcel.writeInt(imageID);
        parcel.writeIntArray(resourcesIDs);
        parcel.writeInt(type);
        parcel.writeString(name);
        parcel.writeStringArray(data);
    }

    @Override
    public String toString() {
        return "MagicFingerItem{" +
                "imageID=" + imageID +
                ", resourcesIDs=" + Arrays.toString(resourcesIDs) +
                ", style=" + type +
                ", name='" + name + '\'' +
                ", data=" + Arrays.toString(data) +
                '}';
    }

    public int getImageID() {
        return imageID;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    public int[] getResourcesIDs() {
        return resourcesIDs;
    }

    public void setResourcesIDs(int[] resourcesIDs) {
        this.resourcesIDs = resourcesIDs;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }
}
