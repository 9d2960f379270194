/*
 * Shares content to QQ and WeChat through their SDKs and, after a QQ share completes, records it
 * on the server through ShareRecordTask. Callers build it with an Activity, optionally call
 * setShareInfo to name the shared video, then call a share method. The QQ callback reads shareId
 * and shareType only when the share completes, so they must be set before that. The Tencent client
 * is created once and kept, while the WeChat client is rebuilt on each image share.
 */
package com.yixia.live.utils.third;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.zhansha.wxapi.WXEntryActivity;

import tv.garvoza.play.bean.ShareBean;
import tv.yixia.share.task.ShareRecordTask;
import tv.yixia.share.util.ThumbnailUtil;

/**
 * 第三方模块助手.
 */
public class ShareHelper {

	/**
	 * Created lazily by the first shareToQQ call and reused after that.
	 */
	public Tencent tencentApi;
	private IWXAPI wxApi;
	public Context context;
	public SsoHandler ssoHandler;

    private String shareId; // 分享的视频id(用于分享后接口记录)
    private int shareType; // 分享类型

	/**
	 * The Activity is kept as a Context, and shareToQQ casts it back, so QQ sharing needs this
	 * constructor.
	 */
	public ShareHelper(Activity context) {
		this.context = context;
	}

	/**
	 * Leaves context null, so the share methods cannot work until context is assigned.
	 */
	public ShareHelper() {
	}


	public SsoHandler getSsoHandler() {
		return ssoHandler;
	}

	public void shareToQQ(String url) {
		if (tencentApi == null) {
			tencentApi = Tencent.createInstance("", context);
		}
		Bundle params = new Bundle();
		params.putInt("", 5);
		params.putString("", url);
		// Requires context to be an Activity. Each outcome shows a toast, and only onComplete
		// triggers the server record, passing channel 3.
		tencentApi.shareToQQ((Activity) context, params, new IUiListener() {
			@Override
			public void onComplete(Object o) {
				ToastUtil.show(context, "");
                // 分享
                requestShare(shareType, shareId, "", "", 3);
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
	/**
	 * Appends the current time in milliseconds to the type prefix: "img" at 12345 ms gives
	 * "img12345", and a null type gives just "12345".
	 */
	private String createTransaction(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type +String.valueOf(System.currentTimeMillis());
	}

	/**
	 * The personal card's name for shareToQQ.
	 */
	public void shareImageToQq(String url) {
		shareToQQ(url);
	}

	/**
	 * The personal card's name for shareImageToWX.
	 */
	public void shareBitmapToWeixin(boolean friends, Bitmap bmp) {
		shareImageToWX(friends, bmp);
	}

	public void shareImageToWX(boolean friends,Bitmap bmp ) {
		// A fresh client is built on every call. The branch below re-creates the client and
		// registers it only when the factory returned null.
		wxApi = WXAPIFactory.createWXAPI(context, "");

		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, "");
			wxApi.registerApp("");
		}
		// Both checks return with a toast before any bitmap work, so the bitmap passed in is left
		// untouched.
		if (!wxApi.isWXAppInstalled()) {
			ToastUtil.show(context, "");
			return;
		}
		if (wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.SDK_INT) {
			ToastUtil.show(context, "");
			return;
		}

        WXEntryActivity.shareAction = "";
        // A null bitmap falls back to the launcher icon, so there is always an image to send.
        if (bmp == null) {
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		}
		WXImageObject localWXImageObject = new WXImageObject(bmp);
		WXMediaMessage localWXMediaMessage = new WXMediaMessage();
		localWXMediaMessage.mediaObject = localWXImageObject;

		// The 100x100 thumbnail and the image object are both built from bmp before it is
		// recycled. The caller's bitmap is recycled as well, so callers must not draw it
		// afterwards.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
		bmp.recycle();
		localWXMediaMessage.thumbData = ThumbnailUtil.bmpToByteArray(thumbBmp , true);
		SendMessageToWX.Req localReq = new SendMessageToWX.Req();
		localReq.transaction = createTransaction("img");
		localReq.message = localWXMediaMessage;
		// true posts to the timeline, and false sends to a chat session.
		localReq.scene = (friends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
		wxApi.sendReq(localReq);
	}


    //分享的视频ID与类型
    public void setShareInfo(String shareId, int shareType) {
        this.shareId = shareId;
        this.shareType = shareType;
    }

    //记录分享结果, 仅在视频id非空且分享类型为0时上报
    private void requestShare(int shareType, String playid, String uid, String shareid, int channel) {
        // Nothing is sent unless the video id is non-empty and the share type is 0.
        if (!TextUtils.isEmpty(playid) && shareType == 0) {
            ShareRecordTask task = new ShareRecordTask(){
                @Override
                public void onFinish(boolean success, String error, Object result) {
                    onResult(success, error, (ShareBean) result);
                }

                public void onResult(boolean success, String error, ShareBean result) {

                }
            };
            task.start(shareType, playid, uid, shareid, channel);
        }
    }
}
