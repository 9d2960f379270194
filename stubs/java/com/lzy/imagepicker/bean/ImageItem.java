// Stand-in for ImagePicker's ImageItem (com.lzy.imagepicker); fields under the names the app uses.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    /** Id the app keeps with the image (the private chat stores its message id here). */
    public int a;
    /** Path of the image file, or its URL. */
    public String c;
    /** Width in pixels. */
    public int e;
    /** Height in pixels. */
    public int f;

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageItem) {
            ImageItem item = (ImageItem) o;
            return c == null ? item.c == null : c.equalsIgnoreCase(item.c);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return c == null ? 0 : c.toLowerCase().hashCode();
    }
}
