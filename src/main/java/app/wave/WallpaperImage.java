/*
 * Keeps an image's cover crop and derives from it, in update, the scale, pixel offset and texture
 * coordinates for a zoom about the crop's centre. setScale and reset only store the zoom, so
 * update must run before the getters are read again. The getters return the arrays that update
 * overwrites, so an array a caller holds changes on the next update.
 */
package app.wave;

/**
 * An image scaled to cover the view and cropped to it: its texture coordinates for the crop
 * window, and the scale and offset that map view pixels back into the image.
 */
public final class WallpaperImage {
    private final float baseScale;
    private final float imageWidth;
    private final float imageHeight;
    private final boolean flipped;
    private final float cropX, cropY, cropWidth, cropHeight;
    private float zoomX = 1, zoomY = 1;
    private final float[] scales = new float[2];
    private final int[] offset = new int[2];
    private final float[] texCoords = new float[4];

    private WallpaperImage(Builder builder) {
        baseScale = builder.scale;
        imageWidth = builder.width;
        imageHeight = builder.height;
        flipped = builder.flipped;
        cropX = builder.cropX;
        cropY = builder.cropY;
        cropWidth = builder.cropWidth;
        cropHeight = builder.cropHeight;
        // Fills the arrays once, so the getters are valid straight after build.
        update();
    }

    /** Drops any zoom, back to the plain cover-and-crop. */
    public void reset() {
        zoomX = 1;
        zoomY = 1;
    }

    /** A zoom about the crop window's centre; update() applies it. */
    public void setScale(float x, float y) {
        zoomX = x;
        zoomY = y;
    }

    public void update() {
        // Zooming shrinks the visible window and keeps it centred: a crop of 0,0,1000x500 at zoom
        // 2 gives a 500x250 window at left 250, top 125.
        float w = cropWidth / zoomX;
        float h = cropHeight / zoomY;
        float left = cropX + (cropWidth - w) / 2f;
        float top = cropY + (cropHeight - h) / 2f;
        scales[0] = baseScale * zoomX;
        scales[1] = baseScale * zoomY;
        offset[0] = Math.round(left);
        offset[1] = Math.round(top);
        // left, bottom, right, top in texture space; bitmaps run top down, so a flipped image
        // swaps the vertical pair.
        texCoords[0] = left / imageWidth;
        // For a 2000x1000 image, the window above gives u and v both from 0.125 to 0.375. setSize
        // must be called before build, since the image size is the divisor.
        texCoords[2] = (left + w) / imageWidth;
        float v0 = top / imageHeight;
        float v1 = (top + h) / imageHeight;
        texCoords[1] = flipped ? v1 : v0;
        texCoords[3] = flipped ? v0 : v1;
    }

    public float[] getScales() {
        return scales;
    }

    public int[] getOffset() {
        return offset;
    }

    public float[] getTexCoords() {
        return texCoords;
    }

    /**
     * Returns the unzoomed crop size, not the image's size or the zoomed window's.
     */
    public float getWidth() {
        return cropWidth;
    }

    public float getHeight() {
        return cropHeight;
    }

    public static final class Builder {
        /**
         * Defaults are scale 1 and no flip, with zero size and crop until they are set.
         */
        private float scale = 1;
        private float width, height;
        private boolean flipped;
        private float cropX, cropY, cropWidth, cropHeight;

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder setSize(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setFlipped(boolean flipped) {
            this.flipped = flipped;
            return this;
        }

        public Builder setCrop(float x, float y, float width, float height) {
            cropX = x;
            cropY = y;
            cropWidth = width;
            cropHeight = height;
            return this;
        }

        public WallpaperImage build() {
            return new WallpaperImage(this);
        }
    }
}
