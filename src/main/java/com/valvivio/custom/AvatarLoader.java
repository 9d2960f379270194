package com.valvivio.custom;

import android.content.Context;
import android.graphics.Bitmap;

import com.yixia.base.image.ImageLoadCallback;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.image.ImageSize;

import tv.garvoza.base.callback.BitmapCallback;

/**
 * Loads an avatar as a bitmap; the callback hears it on a worker thread.
 */
public class AvatarLoader {

    /**
     * @param size decode size, null for the picture's own
     */
    public void loadBitmap(Context context, String url, ImageSize size, final BitmapCallback callback) {
        new ImageLoader().load(context, url, size, new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (callback != null) {
                    callback.onBitmapLoaded(bitmap);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }
}
