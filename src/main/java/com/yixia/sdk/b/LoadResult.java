/*
 * Carries the two possible outcomes of an image load as immutable holders: ImageResult keeps the
 * url, and ErrorResult pairs the url with the exception that ended the load.
 */
package com.yixia.sdk.b;

/**
 * 图片加载的结果。
 */
public class LoadResult {

    public static class ImageResult {
        /** 图片的本地地址(file://) */
        public final String url;

        public ImageResult(String url) {
            this.url = url;
        }
    }

    public static class ErrorResult {
        public final String url;
        public final Exception error;

        public ErrorResult(String url, Exception error) {
            this.url = url;
            this.error = error;
        }
    }
}
