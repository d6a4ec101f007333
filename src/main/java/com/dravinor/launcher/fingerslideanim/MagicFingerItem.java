/*
 * Holds one finger-slide effect choice: a preview drawable id, the drawable ids it animates, a
 * style number and a name. Items built from downloads leave the ids empty and instead carry data
 * and a URL set through setData.
 */
package com.dravinor.launcher.fingerslideanim;

public class MagicFingerItem {
    /**
     * Starts as an empty string, so getName is non-null unless setName is given null.
     */
    private String name = "";
    private int imageID;
    private int[] resourcesIDs;
    private int style;
    /** A downloaded item's picture names in the preview cache, and its zip's URL. */
    private String[] data;
    private String previewUrl;

    public MagicFingerItem() {

    }

    public MagicFingerItem(int imageID, int[] resourcesIDs) {
        this.imageID = imageID;
        this.resourcesIDs = resourcesIDs;
        // Two-argument items get style 1, while the no-argument constructor leaves style at 0.
        this.style = 1;
    }

    public MagicFingerItem(int imageID, int[] resourcesIDs, int style) {
        this.imageID = imageID;
        this.resourcesIDs = resourcesIDs;
        this.style = style;
    }

    public int getImageID() {
        return imageID;
    }

    public String getName() {
        return this.name;
    }

    public int[] getResourcesIDs() {
        return resourcesIDs;
    }

    public int getStyle() {
        return style;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getData() {
        return data;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setData(String[] data, String previewUrl) {
        this.data = data;
        this.previewUrl = previewUrl;
    }
}
