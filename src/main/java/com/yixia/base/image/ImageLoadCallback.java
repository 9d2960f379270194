package com.yixia.base.image;

import android.graphics.Bitmap;

/**
 * Result of ImageLoader, on a worker thread. The bitmap is the caller's own copy.
 * onLoaded / onLoadSuccess and onFailed / onLoadFailed are the same calls under their other names.
 */
public abstract class ImageLoadCallback {

    public void onSuccess(Bitmap bitmap) {
        onLoaded(bitmap);
    }

    public void onLoaded(Bitmap bitmap) {
        onLoadSuccess(bitmap);
    }

    public void onLoadSuccess(Bitmap bitmap) {
    }

    public void onFailure() {
        onFailed();
    }

    public void onFailed() {
        onLoadFailed();
    }

    public void onLoadFailed() {
    }
}
