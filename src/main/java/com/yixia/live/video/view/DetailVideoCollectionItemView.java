/*
 * Displays one related-video tile, a cover image with a title beneath it. The cover is sized once
 * when the view is created, to half the screen width minus a 15dp gap and a 16:9 height.
 * setContent then loads the cover through Fresco and sets the title text.
 */
package com.yixia.live.video.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.comment.util.DensityUtils;
import com.yixia.live.R;
import com.yixia.live.utils.ScreenUtils;

import tv.garvoza.play.bean.VideoBean;

public class DetailVideoCollectionItemView extends RelativeLayout {
    private SimpleDraweeView coverView;
    private TextView descView;

    /**
     * Set up with the same static, preview-frame decoding as the header's avatar, but the cover
     * request in setContent never attaches it.
     */
    private ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder().setForceStaticImage(true).setDecodePreviewFrame(true).build();

    public DetailVideoCollectionItemView(Context context) {
        super(context);
        initView();
    }

    public DetailVideoCollectionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DetailVideoCollectionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_list_detail_video_view, this);

        coverView = (SimpleDraweeView) findViewById(R.id.item_video_cover);
        descView = (TextView) findViewById(R.id.item_video_description);

        adjustCoverSize(coverView);
    }

    /**
     * With a 1080 px screen and 15dp = 45 px, the width is (1080 - 45) / 2 = 517 px by integer
     * division, and the height is 517 * 9 / 16 = 290 px.
     */
    private void adjustCoverSize(View coverView) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.width = (ScreenUtils.getInstance(getContext()).getWidth() - DensityUtils.dp2px(getContext(), 15)) / 2;
        params.height = (int) (params.width * 9f * 1f / 16f);
        coverView.setLayoutParams(params);
    }

    public void setContent(VideoBean bean) {
        // An empty cover falls back to a fixed placeholder URI. Resize options ask Fresco to
        // decode the image at about 500 by 500 pixels instead of full size.
        ImageRequest coverRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(TextUtils.isEmpty(bean.getCover()) ? "http://placeholder.example" : bean.getCover())).setResizeOptions(new ResizeOptions(500, 500)).build();
        AbstractDraweeController coverController = Fresco.newDraweeControllerBuilder().setOldController(coverView.getController()).setImageRequest(coverRequest).build();
        coverView.setController(coverController);

        descView.setText(bean.getTitle());
    }
}
