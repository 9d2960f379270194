/*
 * Requests a decoded image from Fresco's pipeline and hands the caller a copy of the bitmap
 * through ImageLoadCallback. An empty url fails at once on the calling thread. Otherwise success
 * or failure arrives on whichever thread the pipeline delivers on, because the subscriber runs on
 * the caller-thread executor. loadBitmap and loadImage make the same call.
 */
package com.yixia.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads a picture (http, file:// or res) as a bitmap through Fresco's pipeline.
 */
public class ImageLoader {

    /**
     * @param size decode size, null for the picture's own
     */
    public void load(Context context, String url, ImageSize size, final ImageLoadCallback callback) {
        // With a null or empty url, onFailure runs before load returns and no request is made.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        // Resizing needs both sides positive. For example, 200x0 decodes at the picture's own
        // size.
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            builder.setResizeOptions(new ResizeOptions(size.getWidth(), size.getHeight()));
        }
        ImageRequest request = builder.build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context.getApplicationContext());
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // With no callback the image is still fetched and decoded, and the result is
                // dropped.
                if (callback == null) {
                    return;
                }
                if (bitmap == null) {
                    callback.onFailure();
                    return;
                }
                // The pipeline's bitmap is recycled after this call, so the callback gets a copy.
                Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
                // The copy is immutable and keeps the source's config, or uses ARGB_8888 when the
                // source reports none.
                callback.onSuccess(bitmap.copy(config, false));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    public void loadBitmap(Context context, String url, ImageSize size, ImageLoadCallback callback) {
        load(context, url, size, callback);
    }

    public void loadImage(Context context, String url, ImageSize size, ImageLoadCallback callback) {
        load(context, url, size, callback);
    }
}
