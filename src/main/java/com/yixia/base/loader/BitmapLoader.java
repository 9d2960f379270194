package com.yixia.base.loader;

import com.yixia.base.image.ImageLoader;

/**
 * Loads a picture as a bitmap; see ImageLoader.
 */
public class BitmapLoader extends ImageLoader {
}
