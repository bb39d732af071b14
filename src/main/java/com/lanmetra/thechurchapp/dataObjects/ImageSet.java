package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.annotations.Expose;

import java.util.List;

/** An image in several widths, as wide (16:9) and square versions. */
public class ImageSet {
    @Expose
    public List<Image> wide;

    @Expose
    public List<Image> square;

    public static class Image {
        @Expose
        public String url;

        @Expose
        public int width;
    }

    /** The narrowest image of the kind at least this wide, else the widest; null with none. */
    public String getUrl(boolean square, int width) {
        List<Image> images = square ? this.square : wide;
        // A missing list gives null, and an empty one gives null through best.
        if (images == null) return null;
        Image best = null;
        for (Image image : images) {
            // With widths 320, 640 and 1280, a request for 500 gets 640 and one for 2000 gets
            // 1280, in any list order.
            if (best == null || (best.width < width ? image.width > best.width
                    : image.width >= width && image.width < best.width)) {
                best = image;
            }
        }
        return best != null ? best.url : null;
    }
}
