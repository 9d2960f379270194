// Stand-in for ImagePicker's ImageLoader (com.lzy.imagepicker).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    /**
     * The library's interface also declares clearMemoryCache, which this stub leaves out.
     */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

}
