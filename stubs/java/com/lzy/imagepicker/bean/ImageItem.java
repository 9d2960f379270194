// Stand-in for ImagePicker's ImageItem (com.lzy.imagepicker), with the fields the app uses.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    /** Id the app keeps with the image (the private chat stores its message id here). */
    public int id;
    /** Path of the image file, or its URL. */
    public String path;
    /** Width in pixels. */
    public int width;
    /** Height in pixels. */
    public int height;

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageItem) {
            ImageItem item = (ImageItem) o;
            return path == null ? item.path == null : path.equalsIgnoreCase(item.path);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
