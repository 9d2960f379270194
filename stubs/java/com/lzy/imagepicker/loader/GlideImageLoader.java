// Stand-in for ImagePicker's Glide image loader (com.lzy.imagepicker), on the served Glide 3.7.0.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        if (path != null && path.startsWith("/")) {
            Glide.with(activity).load(Uri.fromFile(new File(path))).override(width, height).into(imageView);
        } else {
            Glide.with(activity).load(path).override(width, height).into(imageView);
        }
    }
}
