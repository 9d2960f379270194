/*
 * Shares content to QQ, Qzone, WeChat and Weibo through their SDKs, shows a toast for each
 * outcome, and reports finished shares to the server through getShareCallback. The scid and type
 * set by setScidAndType decide which report is sent, so they should be set before a share starts.
 * WeChat and Weibo can take either a ready Bitmap or an image URI, which Fresco decodes before the
 * Bitmap path continues. Weibo first tries a server-side share for a bound member, then the local
 * client with a stored token, and otherwise starts SSO authorization. During authorization the
 * pending share is parked in fields, and WeiboAuthCallback replays it. The context must be an
 * Activity, because the QQ and Weibo calls cast it to one.
 */
package tv.yixia.share.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Date;

import com.yixia.base.util.ToastUtil;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.ShareBean;
import tv.yixia.share.R;
import tv.yixia.share.request.MemberRequestCallback;
import tv.yixia.share.task.ShareRecordTask;
import tv.yixia.share.request.ShareRewardCallback;
import tv.yixia.share.view.LiveShareView;

/**
 * 
 * 分享Util
 * */
public class ShareUtil {

	public IWeiboShareAPI mWeiboShareAPI;
	public SsoHandler mSsoHandler;
	private AuthInfo mWeiboAuth;
	/**
	 * Read from AccessTokenStore before a local Weibo share, or parsed in
	 * WeiboAuthCallback.onComplete, which saves it only when the session is valid.
	 */
	private Oauth2AccessToken mAccessToken;

	/**
	 * The no-argument constructor leaves this null, so setContext must be called before any share
	 * method.
	 */
	public Context context;
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Created on the first QQ or Qzone share and reused after that.
	 */
	public Tencent mQQShare;

	/**
	 * Keeps the Fresco reference to the last decoded image open, so that mShareBitmap, its
	 * underlying bitmap, stays usable; each new result closes the previous reference before
	 * replacing it.
	 */
	@Nullable
	private CloseableReference<CloseableImage> mShareBitmapRef;
	/**
	 * Shared by the WeChat and Weibo paths, and also holds the image of a Weibo share that is
	 * waiting for authorization.
	 */
	private Bitmap mShareBitmap;
	/**
	 * This field, the title and mShareType form the Weibo share parked while authorization runs;
	 * WeiboAuthCallback.onComplete reads them back.
	 */
	private String mShareVideoUrl;
	private String mShareWeiboTitle;
	public int mShareType;

	/**
	 * Set by setScidAndType and passed to getShareCallback: 99 asks for a reward, while 0 with a
	 * non-empty scid records the share.
	 */
	private int type;
	private String scid;
	/**
	 * Created and registered with the app id on the first WeChat share, then reused.
	 */
	private IWXAPI api;

	public ShareUtil() {

	}

	public ShareUtil(Activity context) {
		this.context = context;
	}

	public SsoHandler getSsoHandler() {
		return mSsoHandler;
	}

	public Tencent getQQShare() {
		return mQQShare;
	}

	/**
	 * Builds a new Weibo API object on every call, replacing any earlier one.
	 */
	public void createWeibo(Context context) {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
				"YOUR_WEIBO_APP_KEY");
	}

	// 分享到QQ
	public void doShareToQQForText(String title, String content, String url, String imgUrl) {
		if (mQQShare == null) {
			mQQShare = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		}
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("imageUrl", imgUrl);
		params.putString("appName", context.getResources().getString(R.string.app_name));
		params.putString("targetUrl", url);
		// Only completion reports the share, with fromType 3; an error or a cancel just shows a
		// toast.
		mQQShare.shareToQQ((Activity) context, params, new IUiListener() {

			@Override
			public void onComplete(Object obj) {
				ToastUtil.show(context, "分享成功");
				getShareCallback(type, scid, "", "",
						3);
			}

			@Override
			public void onError(UiError error) {
				ToastUtil.show(context, "分享出错");
			}

			@Override
			public void onCancel() {
				ToastUtil.show(context, "分享取消");
			}
		});
	}

	// 分享到QQ空间
	public void doShareToQQZoneForText(String title, String content, String url,
	final String imgUrl) {
		if (mQQShare == null) {
			mQQShare = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		}
		final Bundle params = new Bundle();
		params.putInt("req_type", 0);
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", url);
		// Qzone takes its images as a list, so the single URL is wrapped in one.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imgUrl);

		params.putStringArrayList("imageUrl", imageUrls);
		params.putInt("cflag", 1);
		// Completion reports the share with fromType 4.
		mQQShare.shareToQzone((Activity) context, params, new IUiListener() {

			@Override
			public void onComplete(Object object) {
				ToastUtil.show(context, "分享成功");
				getShareCallback(type, scid, "", "",
						4);
			}

			@Override
			public void onCancel() {
				ToastUtil.show(context, "分享取消");
			}

			@Override
			public void onError(UiError error) {
				ToastUtil.show(context, "分享出错");
			}
		});
	}

	public void sendVideoToWeiXin(boolean isSDImpl, Bitmap thumb,
			String shareUrl, String titleStr) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
			api.registerApp("YOUR_WECHAT_APP_ID");
		}
		if (!api.isWXAppInstalled()) {
			ToastUtil.show(context, "未安装微信");
			return;
		} else if (api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.SDK_INT) {
			ToastUtil.show(context, "微信版本过低");
			return;
		}

		WXWebpageObject webpage = new WXWebpageObject();

		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		if (isSDImpl) {
			msg.title = titleStr;
			msg.description = titleStr;
		} else {
			msg.description = titleStr;
			msg.title = titleStr;
		}

		// A missing or recycled thumbnail is replaced by the launcher icon, so a thumbnail is
		// always sent.
		if (thumb == null || thumb.isRecycled()) {
			thumb = BitmapFactory.decodeResource(context.getResources(),
					R.mipmap.ic_launcher);
		}
		// The thumbnail is scaled to 100x100 before ThumbnailUtil compresses it and turns it into
		// bytes.
		Bitmap bmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
		msg.thumbData = ThumbnailUtil.bmpToByteArray(
				ThumbnailUtil.compressBitmap(bmp, 100, 32), true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id for the request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// isSDImpl true posts to the timeline; false sends to a chat session.
		req.scene = isSDImpl ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	public void sendVideoToWeiXin(final boolean isSDImpl, String uri,
			final String shareUrl, final String titleStr) {
		// Decodes the image at uri with Fresco, then runs the same WeChat flow as the Bitmap
		// overload, using the decoded bitmap as the thumbnail.
		ImageRequest imageRequest = ImageRequest.fromUri(uri);
		DataSource<CloseableReference<CloseableImage>> dataSource = Fresco
				.getImagePipeline().fetchDecodedImage(imageRequest, context);
		try {
			dataSource
					.subscribe(
							new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
								@Override
								protected void onNewResultImpl(
										DataSource<CloseableReference<CloseableImage>> dataSource) {
									// Intermediate results are ignored; only the finished result
									// goes on to share.
									if (!dataSource.isFinished()) {
										return;
									}
									// The previous image reference is closed before it is
									// overwritten, so at most one decoded image is held at a time.
									CloseableReference.closeSafely(mShareBitmapRef);
									mShareBitmapRef = dataSource.getResult();
									// A result that is not a bitmap leaves mShareBitmap as it was,
									// which is then either an earlier image or the launcher icon.
									if (mShareBitmapRef != null
											&& mShareBitmapRef.get() instanceof CloseableBitmap) {
										CloseableBitmap closeableBitmap = (CloseableBitmap) mShareBitmapRef
												.get();
										mShareBitmap = closeableBitmap
												.getUnderlyingBitmap();
									}
									if (api == null) {
										api = WXAPIFactory.createWXAPI(context,
												"YOUR_WECHAT_APP_ID");
										api.registerApp("YOUR_WECHAT_APP_ID");
									}
									if (!api.isWXAppInstalled()) {
										ToastUtil.show(context, "未安装微信");
										return;
									} else if (api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.SDK_INT) {
										ToastUtil.show(context, "微信版本过低");
										return;
									}

									WXWebpageObject webpage = new WXWebpageObject();

									webpage.webpageUrl = shareUrl;
									WXMediaMessage msg = new WXMediaMessage(
											webpage);
									// In this overload the timeline share sets only a title, while
									// a chat share sets both title and description.
									if (isSDImpl) {
										msg.title = titleStr;
									} else {
										msg.description = titleStr;
										msg.title = titleStr;
									}
									if (mShareBitmap == null
											|| mShareBitmap.isRecycled()) {
										mShareBitmap = BitmapFactory
												.decodeResource(
														context.getResources(),
														R.mipmap.ic_launcher);
									}
									Bitmap bmp = Bitmap.createScaledBitmap(
											mShareBitmap, 100, 100, true);
									msg.thumbData = ThumbnailUtil
											.bmpToByteArray(ThumbnailUtil.compressBitmap(bmp,
													100, 32), true);
									SendMessageToWX.Req req = new SendMessageToWX.Req();
									req.transaction = String
											.valueOf(System.currentTimeMillis());
									req.message = msg;
									req.scene = isSDImpl ? SendMessageToWX.Req.WXSceneTimeline
											: SendMessageToWX.Req.WXSceneSession;
									api.sendReq(req);
								}

								// On failure the share is sent with the fallback icon.
								@Override
								public void onFailureImpl(
										DataSource dataSource) {
									sendVideoToWeiXin(isSDImpl, (Bitmap) null, shareUrl, titleStr);

								}
							}, CallerThreadExecutor.getInstance());
		} finally {
			// The finally block runs as soon as subscribe returns, often before the image arrives.
			// It seeds mShareBitmap with the launcher icon whenever nothing is set yet.
			if (mShareBitmap == null) {
				mShareBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.mipmap.ic_launcher);
			}
		}
	}

	public void checkShareToWeibo(String title, Bitmap bitmap, String uri,
			int type, long memberid, boolean isShowView, String scid,
			int fineScene) {
		// The server-side share needs all of these: the member's Weibo binding flag is 1; the
		// expiry, in seconds, is still in the future (2000 becomes 2,000,000 ms and is compared
		// with the current milliseconds); the logged-in member matches a non-zero memberid; and
		// isShowView is true.
		if (MemberBean.getInstance().getCheck_weibo() == 1
				&& MemberBean.getInstance().getWeibo_expiretime() * 1000L > new Date()
						.getTime()
				&& MemberBean.getInstance().getMemberid() == memberid
				&& isShowView && memberid != 0L) {
			// The server posts the share, so the local Weibo client is not needed.
			shareWB(scid, fineScene);
		} else {
			// Otherwise the local client is used, with a fresh API object each time.
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
					"YOUR_WEIBO_APP_KEY");
			if (!mWeiboShareAPI.isWeiboAppInstalled()) {
				ToastUtil.show(context, "还没有安装微博客户端哦~");
				return;
			}
			// With a stored, valid token the share goes out at once; otherwise authorization has
			// to run first.
			mAccessToken = AccessTokenStore.readAccessToken(context);
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				shareTOWeibo(title, bitmap, uri, type);
			} else {
				// Authorization starts only while mWeiboAuth is null. The callback clears it on
				// cancel, exception or completion so a later call can retry.
				if (mWeiboAuth == null) {
					mWeiboAuth = new AuthInfo(
							context,
							"YOUR_WEIBO_APP_KEY",
							"http://auth.example/wb/login_back",
							"email,direct_messages_read,direct_messages_write,"
									+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
									+ "follow_app_official_microblog,"
									+ "invitation_write");
					// SsoHandler needs an Activity; it is kept in a field that getSsoHandler
					// returns.
					mSsoHandler = new SsoHandler((Activity) context, mWeiboAuth);
					mSsoHandler.authorize(new WeiboAuthCallback());
					// The share is parked here, and WeiboAuthCallback.onComplete replays it.
					mShareBitmap = bitmap;
					mShareVideoUrl = uri;
					mShareWeiboTitle = title;
					mShareType = type;
				}
			}
		}
	}

	public void checkShareToWeibo(final String title, String uri,
			final String videoUrl, final int type, final long memberid,
			final boolean isShowView, final String scid, final int fineScene,
			final Handler handler) {
		// Decodes the image at uri, then calls the Bitmap overload with videoUrl as its uri
		// argument.
		ImageRequest imageRequest = ImageRequest.fromUri(uri);
		DataSource<CloseableReference<CloseableImage>> dataSource = Fresco
				.getImagePipeline().fetchDecodedImage(imageRequest, context);
		try {
			dataSource
					.subscribe(
							new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
								@Override
								protected void onNewResultImpl(
										DataSource<CloseableReference<CloseableImage>> dataSource) {
									if (!dataSource.isFinished()) {
										return;
									}
									CloseableReference.closeSafely(mShareBitmapRef);
									mShareBitmapRef = dataSource.getResult();
									// The Bitmap overload runs only for a bitmap result; a result
									// that is not a bitmap, or a failed load, ends here without
									// sharing.
									if (mShareBitmapRef != null
											&& mShareBitmapRef.get() instanceof CloseableBitmap) {
										CloseableBitmap closeableBitmap = (CloseableBitmap) mShareBitmapRef
												.get();
										mShareBitmap = closeableBitmap
												.getUnderlyingBitmap();

										// The result arrives on whatever thread delivered it,
										// because the subscriber uses CallerThreadExecutor;
										// posting to the handler moves the rest of the flow onto
										// the handler's thread.
										handler.post(new Runnable() {
											@Override
											public void run() {
												checkShareToWeibo(title,
														mShareBitmap, videoUrl,
														type, memberid,
														isShowView, scid,
														fineScene);
											}
										});

									}

								}

								@Override
								public void onFailureImpl(
										DataSource dataSource) {

								}
							}, CallerThreadExecutor.getInstance());
		} finally {
			// As in the WeChat overload, this runs right after subscribing and falls back to the
			// launcher icon while mShareBitmap is still null.
			if (mShareBitmap == null) {
				mShareBitmap = BitmapFactory.decodeResource(
						context.getResources(), R.mipmap.ic_launcher);
			}
		}

	}

	private void shareTOWeibo(String title, Bitmap bitmap, String uri, int type) {
		if (mWeiboShareAPI == null) {
			createWeibo(context);
		}
		mWeiboShareAPI.registerApp();
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			// Clients at API level 10351 or above get a multi-message that also carries text; for
			// example, 10350 falls back to the single message with media only.
			if (supportApi >= 10351) {
				sendMultiMessage(title, bitmap, uri, type);
			} else {
				sendSingleMessage(title, bitmap, uri, type);
			}
			// The report uses the type field rather than the type parameter, with fromType 0. It
			// is sent right after the request is handed to Weibo, not on a confirmed share.
			getShareCallback(this.type, scid, "", "",
					0);
		} else {
			ToastUtil.show(context, "no support");
		}
	}

	private void sendSingleMessage(String title, Bitmap bitmap, String uri,
			int type) {

		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		// Type 0 shares a video card; any other value shares the bitmap as an image.
		if (type == 0) {
			weiboMessage.mediaObject = getVideoObj(title, bitmap, uri);
		} else {
			weiboMessage.mediaObject = getImageObj(bitmap);
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest((Activity) context, request);

	}

	private void sendMultiMessage(String title, Bitmap bitmap, String uri,
			int type) {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		if (type == 0) {
			weiboMessage.mediaObject = getVideoObj(title, bitmap, uri);
		} else {
			weiboMessage.mediaObject = getImageObj(bitmap);
		}

		// Only the multi-message path sends the title as separate text.
		weiboMessage.textObject = getTextObj(title);

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest((Activity) context, request);
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}

	/**
	 * 创建多媒体（视频）消息对象。
	 * 
	 * @return 多媒体（视频）消息对象。
	 */
	private VideoObject getVideoObj(String title, Bitmap bitmap, String uri) {
		VideoObject videoObject = new VideoObject();
		// Each message gets a new GUID as its identifier.
		videoObject.identify = Utility.generateGUID();
		videoObject.title = title;
		videoObject.description = "";
		// A missing or recycled bitmap is replaced by the launcher icon before the 100x100
		// thumbnail is made.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.mipmap.ic_launcher);
		}
		videoObject.setThumbImage(Bitmap.createScaledBitmap(bitmap, 100, 100,
				true));
		videoObject.actionUrl = "";
		videoObject.dataUrl = "www.weibo.com";
		videoObject.dataHdUrl = "www.weibo.com";
		videoObject.duration = 10;
		videoObject.defaultText = videoObject.title;
		return videoObject;
	}

	private ImageObject getImageObj(Bitmap textureBitmap) {
		ImageObject imageObject = new ImageObject();
		// The bitmap is passed as given; unlike getVideoObj, no icon is put in its place.
		imageObject.setImageObject(textureBitmap);
		return imageObject;
	}

	class WeiboAuthCallback implements WeiboAuthListener {

		@Override
		public void onCancel() {
			mWeiboAuth = null;
		}

		@Override
		public void onWeiboException(WeiboException e) {
			mWeiboAuth = null;
			ToastUtil.show(context, "Auth exception : " + e.getMessage());
		}

		@Override
		public void onComplete(Bundle values) {
			mWeiboAuth = null;
			// The token is saved only when valid, but the parked share is replayed in both cases,
			// and shareTOWeibo does not check the token again.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				AccessTokenStore.writeAccessToken(context, mAccessToken);
			}
			shareTOWeibo(mShareWeiboTitle, mShareBitmap, mShareVideoUrl,
					mShareType);
		}

	}

	@SuppressWarnings("unused")
	private void shareMyWeibo(String content, Context context) {
		LiveShareView.shareToWeibo(content, context, false, "");
	}

	private void shareWB(String scid, int fineScene) {
		// Asks the server to post to Weibo for scid, with fineScene sent as a string. onFinish
		// casts the payload to MemberBean and hands it to onResult, which toasts success or the
		// server's message.
		new MemberRequestCallback() {
			@Override
			public void onFinish(boolean type, String msg, Object content) {
				onResult(type, msg, (MemberBean) content);
			}

			@Override
			public void onResult(boolean type, String msg, MemberBean json) {
				super.onResult(type, msg, json);
				if (type) {
					ToastUtil.show(context, "已成功分享到微博");
				} else {
					ToastUtil.show(context, msg);
				}
			}
		}.start(scid, fineScene + "");
	}

	private void getShareCallback(int type, String scid, String title,
			String content, int fromType) {
		// Type 99 requests a share reward for the current member id and scid.
		if (type == 99) {
			new ShareRewardCallback() {
				@Override
				public void onFinish(boolean type, String msg, Object content) {
					onResult(type, msg, (ShareBean) content);
				}

				public void onResult(boolean type, String msg, ShareBean json) {

				}
			}.start(MemberBean.getInstance().getMemberid() + "", scid);
		}

		// Type 0 with a non-empty scid records the share with its fromType. The two type checks
		// exclude each other, so each call sends at most one request. For example, a QQ share with
		// type 0 and a scid records fromType 3.
		if (!TextUtils.isEmpty(scid) && type == 0) {
			new ShareRecordTask() {
				@Override
				public void onFinish(boolean type, String msg, Object content) {
					onResult(type, msg, (ShareBean) content);
				}

				public void onResult(boolean type, String msg, ShareBean json) {

				}
			}.start(type, scid, title, content, fromType);
		}
	}

	/**
	 * Until this is called, type stays 0 and scid stays null, so completed shares send no report.
	 */
	public void setScidAndType(String scid, int type) {
		this.scid = scid;
		this.type = type;
	}
}
