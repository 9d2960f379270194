/*
 * VideoView that measures to exactly the stored video width and height once both are positive,
 * ignoring the parent's constraints; until then it uses the default size from the measure specs.
 */
package com.yixia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.yixia.base.log.Logger;

public class FullVideoView extends VideoView {
    private int videoWidth ;
    private int videoHeight;

    public FullVideoView(android.content.Context context) {
        super(context);
    }

    public FullVideoView(Context context,AttributeSet set){
        super(context, set);
    }

    public FullVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getVideoHeight() {
        return videoHeight;
    }


    public int getVideoWidth() {
        return videoWidth;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //已设置视频尺寸时按视频尺寸测量
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // E.g. with 0x0 stored, the spec sizes are used; with 640x360 stored, the view measures
        // 640x360 whatever the spec. Setting only one side is not enough.
        if (videoWidth > 0 && videoHeight > 0) {
            width = videoWidth;
            height = videoHeight;
        }

        setMeasuredDimension(width, height);
    }

    public void setVideoHeight(int videoHeight) {
        Logger.d("FullVideoView","setVideoHeight:"+videoHeight);
        this.videoHeight = videoHeight;
    }

    /**
     * Only stores the value; it is used at the next measure pass.
     */
    public void setVideoWidth(int videoWidth) {
        Logger.d("FullVideoView","setVideoWidth:"+videoWidth);
        this.videoWidth = videoWidth;
    }
}
