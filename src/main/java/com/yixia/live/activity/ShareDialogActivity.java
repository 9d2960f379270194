/*
 * Shows a share panel for a live broadcast and sends its content to Weibo, WeChat chat or Moments,
 * QQ, Qzone, a QR card screen or the clipboard. initData reads the live and share beans from the
 * intent and sets up ShareUtil with the broadcast id. It also starts a cover thumbnail fetch
 * through Fresco and, when no share bean was passed, a LiveInfoFetcher that onClick later asks for
 * one. onClick dispatches by button and reportShare logs a tracking event; results return through
 * onActivityResult and the event bus, where a success uploads a share record. The panel closes on
 * an outside touch, on stop before any click, and after results unless the title row is shown.
 */
package com.yixia.live.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.CoverBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.play.bean.ShareBean;
import tv.garvoza.play.util.LiveInfoFetcher;
import tv.garvoza.publish.util.EventTracker;
import tv.yixia.share.task.ShareRecordTask;
import tv.yixia.share.request.ShareRewardCallback;
import tv.yixia.share.util.ShareUtil;

public class ShareDialogActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler {

    private Button weiboButton;
    private Button weixinButton;
    private Button friendsButton;
    private Button qqButton;
    private Button qzoneButton;
    private Button cancelButton;
    private Button qrButton;//生成二维码

    private Button recordUrlButton;//复制分享链接
    private TextView recordsTitleView;
    private ShareUtil shareUtil;
    private Bitmap thumbBitmap;
    private LiveBean liveBean;
    /**
     * Intent value, default 1. Values 2 and 99 change the ShareUtil type, the record upload and
     * the QR button, and 1 selects the ShareClickNumber tracking event.
     */
    private int type;
    /**
     * Passed through to Weibo sharing and the QR card screen; defaults to 0.
     */
    private int location;
    /**
     * Share texts and target address. When absent from the intent it is taken from shareLoader on
     * the first button click and then kept.
     */
    private LiveShareBean shareBean;
    /**
     * When true, the record title and copy-link button are shown and the panel stays open after
     * share results, so several shares can be made.
     */
    private Boolean showTitle;
    @Nullable
    private LiveInfoFetcher shareLoader;
    @Nullable
    private CloseableReference<CloseableImage> imageReference;
    /**
     * Theme close animations, read in getContentView and applied in finish; 0 when the theme
     * defines none.
     */
    private int enterAnim;
    private int exitAnim;

    private boolean isMomentsShare; //是否选择的是朋友圈，该参数只在微信分享时使用
    private boolean qqShareRequested; //是否发起过QQ分享

    /**
     * Cleared by any button click so that leaving for a share app does not close the panel in
     * onStop; before the first click, going to the background closes it.
     */
    private boolean finishOnStop = true;

    @Override
    protected int getContentView() {
        // Reads the theme's window animation style, then the close enter and exit animations from
        // that style, recycling each TypedArray before the variable is reused.
        TypedArray a = getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = a.getResourceId(0, 0);
        a.recycle();
        a = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                new int[]{android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation});
        enterAnim = a.getResourceId(0, 0);
        exitAnim = a.getResourceId(1, 0);
        a.recycle();
        return R.layout.view_share_dialog;
    }

    @Override
    protected void findView() {
        qrButton = (Button) findViewById(R.id.share_qr_btn);
        weiboButton = (Button) findViewById(R.id.share_wb_btn);
        weixinButton = (Button) findViewById(R.id.share_wx_btn);
        friendsButton = (Button) findViewById(R.id.share_f_btn);
        qqButton = (Button) findViewById(R.id.share_qq_btn);
        qzoneButton = (Button) findViewById(R.id.share_qq_z_btn);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        recordsTitleView = (TextView) findViewById(R.id.tv_records_share_titl);
        recordUrlButton = (Button) findViewById(R.id.share_record_url);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {
        weiboButton.setOnClickListener(this);
        qrButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        recordUrlButton.setOnClickListener(this);
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        shareUtil = new ShareUtil(this);
        liveBean = getIntent().getParcelableExtra("bean");
        shareBean = getIntent().getParcelableExtra("shareBean");
        type = getIntent().getIntExtra("type", 1);
        location = getIntent().getIntExtra("location", 0);

        showTitle = getIntent().getBooleanExtra("showtitle", false);
        // Maps the dialog type to the ShareUtil type: 2 becomes 0, 99 stays 99, and any other
        // value, such as the default 1, becomes 1.
        if (type != 99) {
            shareUtil.setScidAndType(getScid(), type == 2 ? 0 : 1);
        } else {
            shareUtil.setScidAndType(getScid(), type);
        }
        // An empty cover address from getCoverUrl still goes to the pipeline; a failure leaves
        // thumbBitmap to the launcher-icon fallback below.
        ImageRequest request = ImageRequest.fromUri(getCoverUrl());
        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context);
        try {
            // With the caller-thread executor the callback runs at once when the image is already
            // available, otherwise later; it ignores partial results and keeps only a finished
            // one.
            dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                protected void onNewResultImpl(
                        DataSource<CloseableReference<CloseableImage>> dataSource) {
                    if (!dataSource.isFinished()) {
                        return;
                    }
                    // The reference is kept open, not closed, because thumbBitmap points into the
                    // image it owns.
                    imageReference = dataSource.getResult();
                    if (imageReference != null) {
                        CloseableImage closeableImage = imageReference.get();
                        if (closeableImage instanceof CloseableBitmap) {
                            thumbBitmap = ((CloseableBitmap) closeableImage).getUnderlyingBitmap();
                        }
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {

                }
            }, CallerThreadExecutor.getInstance());
        } finally {
            // Runs right after subscribing, so when the fetch has not delivered yet the launcher
            // icon is used; a later result replaces it.
            if (thumbBitmap == null) {
                thumbBitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher);
            }
        }

        // Share data is fetched only when the intent carried none and a live bean exists to fetch
        // it for.
        if (shareBean == null && liveBean != null) {
            shareLoader = new LiveInfoFetcher(liveBean, context, type);
            shareLoader.load();
        }
        if (type == 99) {
            qrButton.setVisibility(View.GONE);
        } else {
            qrButton.setVisibility(View.VISIBLE);
        }
        if (showTitle) {
            recordsTitleView.setVisibility(View.VISIBLE);
            recordUrlButton.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Any click, cancel included, stops onStop from closing the panel.
        finishOnStop = false;
        if (v.getId() == R.id.cancel_btn) {
            finish();
            return;
        }
        // Takes the share bean from the loader on demand; if it has not arrived yet, the click
        // only shows a toast and nothing is shared.
        if (shareBean == null) {
            if (shareLoader == null || (shareBean = shareLoader.getShareBean()) == null) {
                ToastUtil.show(context, "");
                return;
            }
        }
        switch (v.getId()) {
            case R.id.share_wb_btn:
                // Type 1 passes share type 1 to Weibo; any other type passes 0.
                if (type == 1) {
                    shareUtil.checkShareToWeibo(shareBean.getWeiboContent(), thumbBitmap,
                            shareBean.getTargetUrl(), 1, getMemberId(), true, getScid(), location);
                } else {
                    // For the viewer's own broadcast with a linked Weibo account whose expiry,
                    // stored in seconds and scaled to milliseconds, is still in the future, the
                    // panel is closed before the share starts.
                    if (isOwnLive() && getMemberId() != 0L){
                        if ( MemberBean.getInstance().getCheck_weibo() == 1 && MemberBean.getInstance().getWeibo_expiretime() * 1000l > new Date().getTime()){
                            finish();
                        }
                    }
                    shareUtil.checkShareToWeibo(shareBean.getWeiboContent(), thumbBitmap,
                            shareBean.getTargetUrl(), 0, getMemberId(), true, getScid(), location);
                }
                reportShare("share_weibo", "publish_share_weibo", "audience_share_weibo");
                break;
            case R.id.share_wx_btn:
                isMomentsShare = false;
                // A play type of 1 with a positive price, a null price counting as "0", shares a
                // course page built from the course id instead of the target address; the same
                // test repeats for each share target.
                if (liveBean.getPlay_type() == 1 && (Integer.parseInt(liveBean.getPrice() == null ? "0" : liveBean.getPrice()) > 0)) {
                    shareUtil.sendVideoToWeiXin(false, thumbBitmap, "https://finance.example/finance/h5/announce?course_id=" + liveBean.getCourse_id(), shareBean.getWeiXinFriendContent());
                } else {
                    shareUtil.sendVideoToWeiXin(false, thumbBitmap, shareBean.getTargetUrl(), shareBean.getWeiXinFriendContent());
                }
                reportShare("share_weixin", "publish_share_wechat", "audience_share_wechat");
                break;
            case R.id.share_f_btn:
                isMomentsShare = true;
                if (liveBean.getPlay_type() == 1 && (Integer.parseInt(liveBean.getPrice() == null ? "0" : liveBean.getPrice()) > 0)) {
                    shareUtil.sendVideoToWeiXin(true, thumbBitmap, "https://finance.example/finance/h5/announce?course_id=" + liveBean.getCourse_id(), shareBean.getWeiXinFriendContent());
                } else {
                    shareUtil.sendVideoToWeiXin(true, thumbBitmap, shareBean.getTargetUrl(), shareBean.getWeiXinCircleContent());
                }
                reportShare("share_weixinFriends", "publish_share_moments", "audience_share_moments");
                break;
            case R.id.share_qq_btn:
                qqShareRequested = true;
                if (liveBean.getPlay_type() == 1 && (Integer.parseInt(liveBean.getPrice() == null ? "0" : liveBean.getPrice()) > 0)) {
                    // The priced branch uses the cover address as the image, the other branch the
                    // share bean's image address.
                    shareUtil.doShareToQQForText(shareBean.getTitle(), shareBean.getQQContent(), "https://finance.example/finance/h5/announce?course_id=" + liveBean.getCourse_id(), getCoverUrl());
                } else {
                    shareUtil.doShareToQQForText(shareBean.getTitle(), shareBean.getQQContent(), shareBean.getTargetUrl(), shareBean.getImageUrl());
                }
                reportShare("share_qq", "publish_share_qq", "audience_share_qq");
                break;
            case R.id.share_qq_z_btn:
                if (liveBean.getPlay_type() == 1 && (Integer.parseInt(liveBean.getPrice() == null ? "0" : liveBean.getPrice()) > 0)) {
                    shareUtil.doShareToQQZoneForText(shareBean.getTitle(), shareBean.getQQContent(), "https://finance.example/finance/h5/announce?course_id=" + liveBean.getCourse_id(), getCoverUrl());
                } else {
                    shareUtil.doShareToQQZoneForText(shareBean.getTitle(), shareBean.getQZoneContent(), shareBean.getTargetUrl(), shareBean.getImageUrl());
                }
                reportShare("share_qq_zone", "publish_share_qzone", "audience_share_qzone");
                break;
            case R.id.share_qr_btn:
                // Opens the card screen with both beans and a fixed type of 1, whatever this
                // dialog's type; the panel stays open.
                Intent intent = new Intent(context, ShareCardActivity.class);
                intent.putExtra("bean", liveBean);
                intent.putExtra("shareBean", shareBean);
                intent.putExtra("type", 1);
                intent.putExtra("location", location);
                startActivity(intent);
                if(isOwnLive()){
                    EventTracker.onEvent(context, "QRPublishLiveShare", "QRPublishLiveShare");

                }else {
                    EventTracker.onEvent(context, "QRLiveShare", "QRLiveShare");

                }
                // Type 10 logs an extra playback event on top of the own or audience QR event.
                if(liveBean.getType() == 10 ){
                    EventTracker.onEvent(context, "QRPlayBackShare", "QRPlayBackShare");
                }
                break;
            case R.id.share_record_url:
                // Copies the target address to the clipboard; the panel stays open.
                ClipboardManager clipboardManager =
                        (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(shareBean.getTargetUrl());
                ToastUtil.show(this, "");
                break;
        }
    }

    /**
     * Logs one tracking event: type 1 always logs ShareClickNumber with target, other types log
     * publish_share for the viewer's own broadcast and audience_share otherwise, each with its own
     * label.
     */
    public void reportShare(String target, String publishTarget, String audienceTarget) {
        if (type == 1) {
            reportEvent("ShareClickNumber", target);
        } else if (isOwnLive()) {
            reportEvent("publish_share", publishTarget);
        } else {
            reportEvent("audience_share", audienceTarget);
        }
    }

    private void reportEvent(String event, String label) {
        EventTracker.onEvent(context, event, label);
    }

    /**
     * True when the logged-in member owns the broadcast. With no live bean the owner id is -1, so
     * this is false unless the member id is also -1.
     */
    private boolean isOwnLive() {
        return MemberBean.getInstance().getMemberid() == getMemberId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-null SSO handler means a Weibo authorization is pending, so the result goes only
        // there; otherwise the result is taken as a QQ share return.
        if (shareUtil.getSsoHandler() != null) {
            shareUtil.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        } else {
            finishUnlessShowTitle();
            /**
             * 下面是QQ分享回调
             */
            if (resultCode == RESULT_OK) {
                // Only a successful result is passed to the QQ SDK, which reports the outcome to
                // the listener.
                Tencent.onActivityResultData(requestCode, resultCode, data,
                        new IUiListener() {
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
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean msg) {
        switch (msg.getId()) {
            case 275:
                // 分享成功，上传分享记录
                String targetId = msg.getData();
                // Without an id no record can be uploaded, so the panel just closes unless
                // showTitle is set.
                if (TextUtils.isEmpty(targetId)) {
                    finishUnlessShowTitle();
                    return;
                }
                // Moments shares from type 2 upload with share type 2, type 99 requests a share
                // reward for the logged-in member and broadcast, and all others upload with share
                // type 1.
                if (type == 2 && isMomentsShare) {
                    fetchShareData(0, getScid(), "", targetId, 2);
                } else if (type == 99) {
                    new ShareRewardCallback() {
                        @Override
                        public void onFinish(boolean result, String tip, Object object) {
                            onResult(result, tip, (ShareBean) object);
                        }

                        public void onResult(boolean result, String tip, ShareBean shareBean) {

                        }
                    }.request("" + MemberBean.getInstance().getMemberid(), getScid());
                } else {
                    fetchShareData(0, getScid(), "", targetId, 1);
                }
                finishUnlessShowTitle();
                break;
            // Both of these event ids close the panel regardless of showTitle.
            case 515:
                finish();
                break;
            case 516:
                finish();
                break;
        }
    }


    private String getScid() {
        // Without a live bean the broadcast id is an empty string and the owner id is -1.
        return liveBean == null ? "" : liveBean.getScid();
    }

    private long getMemberId() {
        return liveBean != null ? liveBean.getMemberid() : -1L;
    }

    /**
     * Returns the covers' getB value, or an empty string when the live bean or its covers are
     * missing.
     */
    private String getCoverUrl() {
        if (liveBean != null) {
            CoverBean coverBean = liveBean.getCovers();
            if (coverBean != null) {
                return coverBean.getB();
            }
        }
        return "";
    }

    /**
     * Uploads a share record with share id 0 and an empty platform, sending the target id in the
     * title slot; the callback does nothing with the result.
     */
    private void fetchShareData(final int shareId, final String scid, final String sharePlat,
                                String title, int shareType) {
        ShareRecordTask task = new ShareRecordTask() {
            @Override
            public void onFinish(boolean result, String tip, Object object) {
                onResult(result, tip, (ShareBean) object);
            }

            public void onResult(boolean result, String tip, ShareBean shareBean) {
            }
        };
        task.request(shareId, scid, sharePlat, title, shareType);
    }

    /**
     * A press that no view inside the panel consumed closes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Every close, whatever triggers it, plays the theme close animations read in getContentView.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    private void finishUnlessShowTitle() {
        if (!showTitle) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (finishOnStop) {
            finish();
        }
    }

    /**
     * A Fresco-backed bitmap is released by closing its reference, since the pipeline owns it;
     * only the launcher-icon fallback decoded in initData is recycled directly.
     */
    @Override
    protected void onDestroy() {
        shareLoader = null;
        super.onDestroy();

        if (imageReference != null) {
            CloseableReference.closeSafely(imageReference);
            imageReference = null;
        } else {
            if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
                thumbBitmap.recycle();
            }
        }
    }
}
