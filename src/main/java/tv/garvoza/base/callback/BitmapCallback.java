package tv.garvoza.base.callback;

import android.graphics.Bitmap;

/**
 * Hears how loading a bitmap ended. Loaders call onBitmapLoaded or onFailure; a user overrides
 * those, or onLoaded and onFailed, which they hand on to.
 */
public abstract class BitmapCallback {

    public void onBitmapLoaded(Bitmap bitmap) {
        onLoaded(bitmap);
    }

    public void onFailure() {
        onFailed();
    }

    public void onLoaded(Bitmap bitmap) {
    }

    public void onFailed() {
    }
}
