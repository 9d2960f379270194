/*
 * Loads images into Fresco SimpleDraweeViews by building a Drawee controller for a path string.
 * loadImage adds the shared static-image decode options and uses no resizing or tap-to-retry.
 * loadImageResized, and loadImageWithoutResize through it, skip those decode options and may add
 * resize options and tap-to-retry. A null path becomes an empty string before it is parsed into a
 * Uri.
 */
package com.yixia.comment.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageLoader {

  /**
   * These options force a static image and decode a preview frame. They are applied only when
   * isDynamic is true, which only loadImage passes.
   */
  private static ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder()
          .setForceStaticImage(true)          //force to static image
          .setDecodePreviewFrame(true).build();

  /**
   * A global switch read each time a controller is built, so changing it affects later loads only.
   */
  public static boolean autoPlayAnimations = false;

  public static void loadImage(SimpleDraweeView mainSdv, String path) {
    Uri uri = Uri.parse(StringUtils.toSafeString(path));
    mainSdv.setController(buildController(mainSdv,uri,false, null,true));
  }

  public static void loadImageWithoutResize(SimpleDraweeView mainSdv, String path) {
    loadImageResized(mainSdv, path, false, null);
  }

  public static void loadImageResized(SimpleDraweeView mainSdv, String path,
                                      boolean tapToRetry, ResizeOptions resizeOptions) {
    Uri uri = Uri.parse(StringUtils.toSafeString(path));
    mainSdv.setController(buildController(mainSdv,uri,tapToRetry, resizeOptions,false));
  }

  private static DraweeController buildController(SimpleDraweeView simpleDraweeView,
                                                  Uri uri,
                                                  boolean tapToRetry,
                                                  ResizeOptions resizeOptions,
                                                  boolean isDynamic) {
    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
    // Passing the view's current controller as the old controller lets Fresco reuse it instead of
    // allocating a new one.
    builder.setUri(uri)
            .setAutoPlayAnimations(autoPlayAnimations)
            .setTapToRetryEnabled(tapToRetry)
            .setOldController(simpleDraweeView.getController());
    ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
    // Without resize options the image is decoded at its full size.
    if (resizeOptions != null){
      imageRequestBuilder.setResizeOptions(resizeOptions);
    }
    if (isDynamic && decodeOptions != null) {
      imageRequestBuilder.setImageDecodeOptions(decodeOptions);
    }
    builder.setImageRequest(imageRequestBuilder.build());
    return builder.build();
  }

}
