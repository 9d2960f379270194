package com.yixia.base.loader;

import com.yixia.base.image.ImageLoadCallback;

/**
 * Result of BitmapLoader; see ImageLoadCallback.
 */
public abstract class BitmapLoadCallback extends ImageLoadCallback {
}
