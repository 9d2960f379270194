/*
 * Shows a share panel for a page address, driven entirely by intent extras: a share address, a
 * cover address and one optional text per target. initData loads the cover into thumbBitmap
 * asynchronously, and onClick falls back to the launcher icon if it has not arrived. onClick then
 * hands the text, address and thumbnail to ShareUtil for Weibo, WeChat chat or Moments, QQ or
 * Qzone. Results from the share SDKs, event 275 and an outside touch close the panel.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.image.ImageLoadCallback;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.yixia.share.util.ShareUtil;

public class ShareHFiveActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler {

    private Button weiboButton;
    private Button weixinButton;
    private Button friendsButton;
    private Button qqButton;
    private Button qzoneButton;
    private Button cancelButton;
    private String logTag = "ShareHFiveActivity";

    private String shareUrl;
    private String coverUrl;
    public String weiboOtherText;
    public String weixinOtherText;
    public String weixinCircleOtherText;
    public String qqOtherText;
    public String qzoneOtherText;
    /**
     * 是否是朋友圈分享，该参数只有在分享到微信时才使用
     */
    public static boolean isMomentsShare = false;

    /**
     * Static like isMomentsShare, so its value outlives the activity and is shared by all
     * instances; set true for QQ and false for Qzone.
     */
    public static boolean isQQShare = false;
    private ShareUtil shareUtil;

    private Bitmap thumbBitmap;//分享缩略图

    /**
     * Passed to overridePendingTransition in finish.
     */
    protected int enterAnim;
    protected int exitAnim;

    @Override
    protected int getContentView() {
        // Reads the theme's window animation style and, from it, the close enter animation.
        TypedArray a = getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = a.getResourceId(0, 0);
        a.recycle();
        a = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                new int[]{android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation});
        enterAnim = a.getResourceId(0, 0);
        a.recycle();
        return R.layout.view_share_five_dialog;
    }

    @Override
    protected void findView() {
        weiboButton = (Button) findViewById(R.id.share_wb_btn);
        weixinButton = (Button) findViewById(R.id.share_wx_btn);
        friendsButton = (Button) findViewById(R.id.share_f_btn);
        qqButton = (Button) findViewById(R.id.share_qq_btn);
        qzoneButton = (Button) findViewById(R.id.share_qq_z_btn);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {
        weiboButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        shareUtil = new ShareUtil(this);

        Intent intent = getIntent();
        coverUrl = intent.getStringExtra("cover");
        weiboOtherText = intent.getStringExtra("weibo_other");
        weixinOtherText = intent.getStringExtra("weixin_other");
        weixinCircleOtherText = intent.getStringExtra("weixinCircle_other");
        qqOtherText = intent.getStringExtra("qq_other");
        qzoneOtherText = intent.getStringExtra("qZone_other");
        shareUrl = intent.getStringExtra("share_url");
        // A missing cover becomes an empty string before it reaches the image loader and the QQ
        // shares.
        if (coverUrl == null) {
            coverUrl = "";
        }
        // Loads asynchronously; a failure leaves thumbBitmap null, so onClick uses the launcher
        // icon.
        new ImageLoader().load(context, coverUrl,null, new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                thumbBitmap = bitmap;
            }

            @Override
            public void onFailure() {

            }
        });

        SimpleDraweeView simpleDraweeView
                = new SimpleDraweeView(context);
        simpleDraweeView.setImageURI(coverUrl);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_btn) {
            finish();
            return;
        }
        // If the cover has not loaded by the first share click, the launcher icon is used; a later
        // load still replaces it.
        if (thumbBitmap == null) {
            thumbBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_launcher);
        }

        switch (v.getId()) {
            case R.id.share_wb_btn:
                // The Weibo text is the optional prefix followed by the share address, or the
                // address alone when there is no prefix; owner id 0, an empty broadcast id and
                // location 0 go with it.
                if (TextUtils.isEmpty(weiboOtherText)) {
                    shareUtil.checkShareToWeibo("" + shareUrl, thumbBitmap, shareUrl, 1, 0L, false, "", 0);
                } else {
                    shareUtil.checkShareToWeibo(weiboOtherText + shareUrl, thumbBitmap, shareUrl, 1, 0L, false, "", 0);
                }

                break;
            case R.id.share_wx_btn:
                // The static flag is set before sending and also passed as the Moments choice.
                isMomentsShare = false;
                shareUtil.sendVideoToWeiXin(isMomentsShare, thumbBitmap, shareUrl, weixinOtherText);
                break;
            case R.id.share_f_btn:
                isMomentsShare = true;
                shareUtil.sendVideoToWeiXin(isMomentsShare, thumbBitmap, shareUrl, weixinCircleOtherText);
                break;
            case R.id.share_qq_btn:
                isQQShare = true;
                // QQ and Qzone get a single-space title and use the cover address as the image.
                shareUtil.doShareToQQForText(" ", qqOtherText, shareUrl, coverUrl);
                break;
            case R.id.share_qq_z_btn:
                isQQShare = false;
                shareUtil.doShareToQQZoneForText(" ", qzoneOtherText, shareUrl, coverUrl);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Weibo authorization results go to its handler; the panel closes in every case.
        if (shareUtil.getSsoHandler() != null) {
            shareUtil.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }

        finish();
        // QQ results are forwarded only when the call succeeded and ShareUtil holds a QQ share
        // object.
        if (resultCode == RESULT_OK && shareUtil.getQQShare() != null) {
            shareUtil.getQQShare();
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    ToastUtil.show(context, "");
                }

                @Override
                public void onError(UiError uiError) {
                    ToastUtil.show(context, "");
                }

                @Override
                public void onCancel() {
                    ToastUtil.show(context, "");
                }
            });
        }
    }


    @Override
    public void onEventMainThread(EventBusBean msg) {
        // Only id 275 is handled; any other event leaves the panel open.
        switch (msg.getId()) {
            case 275:
                finish();
                break;
        }
    }


    /**
     * A press that no child view consumed closes the panel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

}
