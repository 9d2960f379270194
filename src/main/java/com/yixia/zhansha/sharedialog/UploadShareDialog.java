/*
 * Variant of the share dialog with its own layout that holds only five platform icons and a
 * thumbnail. shareVideoBean takes the id and cover from a VideoBean, runs the parent's share flow
 * and then loads the cover into the thumbnail. The parent's click handling still works because it
 * branches on view ids, not on field references.
 */
package com.yixia.zhansha.sharedialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.zhansha.share.ShareData;

import tv.garvoza.play.bean.VideoBean;
import tv.yixia.share.R;

public class UploadShareDialog extends ShareDialog {

    /**
     * These public ImageView fields hide the parent's private Button fields of the same names; the
     * parent's copies stay unset here.
     */
    public ImageView wbButton;
    public ImageView wxButton;
    public ImageView circleButton;
    public ImageView qqButton;
    public ImageView qqZoneButton;

    private SimpleDraweeView thumb;

    public UploadShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is anchored to the top-left, and windowAnimations is set to the DialogTop
        // style.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        lp.windowAnimations = R.style.DialogTop;

    }

    @Override
    protected void initViews() {
        // Only the five share icons and the thumbnail are looked up, and no styleButton calls are
        // made for them.
        setContentView(R.layout.view_share_video_upload_layout);

        wbButton = (ImageView) findViewById(R.id.share_wb_btn);
        wxButton = (ImageView) findViewById(R.id.share_wx_btn);
        circleButton = (ImageView) findViewById(R.id.share_f_btn);
        qqButton = (ImageView) findViewById(R.id.share_qq_btn);
        qqZoneButton = (ImageView) findViewById(R.id.share_qq_z_btn);
        thumb = (SimpleDraweeView) findViewById(R.id.iv_thumb);


    }

    @Override
    protected void initListeners() {
        wbButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);
        circleButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
    }


    @Override
    public void updateLayout() {

    }

    public void shareVideoBean(VideoBean videoBean, ShareData shareData, int mode) {
        // The numeric video id is turned into a string for the share request; the thumbnail is set
        // after the dialog has been shown.
        shareVideo(String.valueOf(videoBean.getVideoid()), shareData, mode);
        thumb.setImageURI(videoBean.getCover());
    }

}
