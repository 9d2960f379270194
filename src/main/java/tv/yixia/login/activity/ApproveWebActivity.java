/*
 * Hosts a web page in a WebView and turns certain navigation URLs from that page into native
 * actions: Weibo authorization, picking and cropping a profile image, reporting a commit result,
 * or handing custom-scheme links to other apps. The page can also reach native code through the
 * YXLiveObject bridge, whose close and draw-finished listeners end this screen with RESULT_OK.
 * Results come back through onActivityResult. A picked image goes to Crop, the cropped file is
 * uploaded, and the uploaded path is pushed into the page by calling its loadimg JavaScript
 * function. After a successful Weibo bind, the real-name status is queried to choose between
 * opening live publishing and reopening this activity on the returned auth URL.
 */
package tv.yixia.login.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soundcloud.android.crop.Crop;
import com.yixia.base.util.ToastUtil;
import com.yixia.zprogresshud.ProgressHud;
import com.yixia.zprogresshud.ProgressHud2;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.util.LogUtil2;
import tv.garvoza.base.util.VersionInfo;
import tv.garvoza.base.view.HeaderView;
import tv.garvoza.play.util.js.DrawListener;
import tv.garvoza.play.util.js.WebListener;
import tv.garvoza.play.util.js.YXLiveObject;
import tv.garvoza.play.util.js.YXWebChromeClient;
import tv.yixia.login.R;
import tv.yixia.login.bean.TrueNameApproveBean;
import tv.yixia.login.task.TrueNameApproveCallback;
import tv.yixia.login.task.UploadCallback;
import tv.yixia.share.oauth.WBAuthActivity;
import tv.yixia.share.api.weibo.WeiboBindCallback;

/**
 * Reads its page address from the "url" string extra in initData, so callers, including
 * checkTrueNameApprove below, must supply it.
 */
public class ApproveWebActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Request code for the Matisse picker; onActivityResult checks it alongside the literal codes
	 * 6709 for crop and 19 for Weibo auth.
	 */
	private static final int REQUEST_CODE_CHOOSE = 8;
	private static final int REQUEST_TAKE_PHOTO = 100;
	
	private String url;
	private HeaderView headerView;
	private WebView webView;
	private Context ctx;
	
	private WebSettings webSettings;
	
	/**
	 * Holds a timestamped PNG path such as <external cache>/upload/<millis>.png, fixed once in
	 * initData; it is only uploaded when a REQUEST_TAKE_PHOTO result arrives.
	 */
	private String uploadPath;
	@Override
	protected int getContentView() {
		return R.layout.activity_web_view;
	}
	@Override
	protected String setTitle() {
		return "";
	}
	@Override
	protected void findView() {
		headerView = (HeaderView) findViewById(R.id.header_view);
		webView = (WebView) findViewById(R.id.web_view);
	}
	@Override
	protected void initData() {
		// getExternalCacheDir() is a File, so string concatenation uses its path as the prefix of
		// the upload file name.
		uploadPath=getExternalCacheDir()+"/upload/"+System.currentTimeMillis()+".png";
		ctx = this;
		url = getIntent().getStringExtra("url");
		LogUtil2.log("request url", url);
		
		if (headerView != null) {
			headerView.setLeftButton(R.drawable.btn_back);
		}
		webView.setBackgroundColor(0);

		// Resumes the WebView here as well as in the activity's onResume, matching the
		// webView.onPause call in onPause.
		webView.onResume();
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Uses any cached copy, even a stale one, and goes to the network only when nothing is
		// cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Appends the app's version name to the default user agent, giving "<default UA>
		// ValviVio/<versionName>".
		webSettings.setUserAgentString(String.format(Locale.CHINA, "%s ValviVio/%s", webSettings.getUserAgentString(), new VersionInfo(getApplication()).getVersionName()));
		
		 /*        开启 DOM storage API 功能       */  
		 webSettings.setDomStorageEnabled(true);  
		 /*        开启 Application Caches 功能       */  
		 webSettings.setAppCacheMaxSize(8*1024*1024);
		 String cacheDirPath = context.getCacheDir().getAbsolutePath();
		 webSettings.setAppCachePath(cacheDirPath);   
		 webSettings.setAllowFileAccess(true);  
		 webSettings.setAppCacheEnabled(true);
		 webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);   
		 
		 // The chrome client is given the getInstance() object under the name "YXLiveObject"; the
		 // listeners below are attached to that same object.
		 webView.setWebChromeClient(new JsWebChromeClient("YXLiveObject", YXLiveObject.getInstance()));
		 
		 // A close request from the page ends this screen with RESULT_OK; data payloads are
		 // ignored.
		 YXLiveObject.getInstance().setWebListener(new WebListener() {
			@Override
			public void onData(JSONObject data) {
			}
			@Override
			public void onClose() {
				setResult(RESULT_OK);
				finish();
			}
		});
		YXLiveObject.getInstance().setDrawListener(new DrawListener() {
			@Override
			public void onDrawFinished() {
				// Posts an EventBusBean with code 281 on the default bus before closing with
				// RESULT_OK.
				EventBus.getDefault().post(new EventBusBean(281,null));
				setResult(RESULT_OK);
				finish();
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (webView.canGoBack() && webView.canGoBack()) {
					
				}
			}

			// Always returns true, so the WebView never navigates on its own: every URL is either
			// handled natively or reloaded through view.loadUrl in the last branch. Checks run in
			// order, so a URL containing both "weibo-bind" and "upload_profile" only starts Weibo
			// auth.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("www")) {
					url = "http://" + url;
				}
				if(!TextUtils.isEmpty(url)&& url.contains("weibo-bind")){
					startWeiboAuth();
				}else if(!TextUtils.isEmpty(url)&& url.contains("upload_profile")){
					openImagePicker();
					
				}else if(!TextUtils.isEmpty(url)&& url.contains("/auth/commit.html?status=1")){
					postBindResult();
				}else if(!TextUtils.isEmpty(url)&& url.contains("apply_check_commit")){
					// Closes with RESULT_CANCELED but sets approve_commit=true, so the caller has
					// to read the extra rather than the result code to detect the commit.
					Intent intent=new Intent();
					intent.putExtra("approve_commit", true);
					setResult(RESULT_CANCELED,intent);
					finish();
				}else if (url.startsWith("xkx://") || url.startsWith("xktv://") || url.startsWith("sinaweibo://") ) {
					Uri _uri = Uri.parse(url);
					Intent i = new Intent(Intent.ACTION_VIEW, _uri);
					startActivity(i);
				}else {
					view.loadUrl(url);
				}
				return true;
			}
		});

		//webview的内容 加载
		webView.loadUrl(url);
		
		webView.addJavascriptInterface(this, "loadimg");
		
	}
	/**
	 * Posts an EventBusBean with code 8 and an empty string, then finishes without calling
	 * setResult, so the caller receives the default RESULT_CANCELED.
	 */
	private void postBindResult() {
		EventBusBean bean=new EventBusBean(8,"");
		EventBus.getDefault().post(bean);
		finish();
	}
	
	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				goBackOrFinish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	 /**
	  * Adds to the bridge-aware base client: each alert is also shown as a toast before the base
	  * handling, and non-empty page titles are copied to the header.
	  */
	 public class JsWebChromeClient extends YXWebChromeClient {

	        public JsWebChromeClient(String name, YXLiveObject object) {
	            super(name, object);
	        }

	        @Override
	        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				ToastUtil.show(context, message);
				return super.onJsAlert(view,url, message, result);
	        }

	        @Override
	        public void onProgressChanged(WebView view, int newProgress) {
	            super.onProgressChanged(view, newProgress);
	        }

	        @Override
	        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
	        }

	        @Override
	        public void onReceivedTitle(WebView view, String title) {
	            super.onReceivedTitle(view, title);
	            // Empty titles are skipped so the header keeps its previous text.
	            if (!TextUtils.isEmpty(title)) {
					headerView.setTitle(title);
				}
	        }
	    }
	/**
	 * On Android 6.0 and later, missing either CAMERA or READ_EXTERNAL_STORAGE requests both under
	 * code 7, and onRequestPermissionsResult re-enters here once both are granted. Otherwise
	 * Matisse opens for a single JPEG or PNG with camera capture enabled and returns under
	 * REQUEST_CODE_CHOOSE.
	 */
	private void openImagePicker() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
				&& (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED//权限
				|| checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
			requestPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
		} else {
			Matisse.from(this)
					.choose(MimeType.of(MimeType.JPEG,MimeType.PNG))
					.countable(false)
					.maxSelectable(1)
					.capture(true)
					.captureStrategy(new CaptureStrategy(false, "com.yixia.zhansha.fileprovider"))
					.restrictOrientation(1)
					.thumbnailScale(0.85f)
					.theme(R.style.Matisse_Dracula)
					.imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
					.forResult(REQUEST_CODE_CHOOSE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 7) {
			// Expects two results in the order requested; an interrupted request arrives with
			// empty arrays and falls into this toast.
			if (grantResults.length != 2) {
				ToastUtil.show(context, "上传头像需要读取您的相册和摄像头的权限");
			} else {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					openImagePicker();
				} else {
					ToastUtil.show(context, "上传头像需要读取您的相册和摄像头的权限");
				}
			}
		}
	}
	/**
	 * Shows a progress HUD and uploads the file at source. On success the returned path is passed
	 * to the page's loadimg function; on failure the callback's message is toasted. onProgress
	 * posts to the UI thread before touching the HUD.
	 */
	private void uploadImage(String source) {
		final ProgressHud progressHud = new ProgressHud(context);
		progressHud.setMessage("正在上传");
		progressHud.show();
		new UploadCallback() {
			@Override
			public void onFinish(boolean success, String stringResult, Object result) {
				// Bridges the generic callback to the typed overload by casting result to String.
				onFinish(success, stringResult, (String) result);
			}

			public void onFinish(boolean success, String stringResult, String filePath) {
				progressHud.dismiss();
				if (success) {
					// The path goes between single quotes, e.g. /a/b.png becomes
					// javascript:loadimg('/a/b.png').
					webView.loadUrl("javascript:loadimg('"+filePath+"')");
				} else {
					ToastUtil.show(ApproveWebActivity.this.context, stringResult);
				}
			}

			@Override
			public void onProgress(final int percent) {
				ApproveWebActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressHud.setProgressText(percent + "%");
					}
				});
			}
		}.upload(source);
	}

	/**
	 * Steps back through WebView history while possible and leaves the screen only from the first
	 * page.
	 */
	private void goBackOrFinish() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
	
	/**
	 * Picker and crop results chain: a REQUEST_CODE_CHOOSE result starts a square crop, and the
	 * crop's own result under 6709, the code Crop.start uses, triggers the upload. Code 19 binds
	 * Weibo with the auth data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == REQUEST_TAKE_PHOTO) {
			if(resultCode == RESULT_OK){
				uploadImage(uploadPath);
			}
		}else{
			if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
				List<Uri> uris = Matisse.obtainResult(data);
				if (uris != null && uris.size() > 0) {
					// Only the first selected Uri is cropped, always into the same haha.jpg in the
					// internal cache, so each crop overwrites the previous one.
					Crop.of(uris.get(0), Uri.fromFile(new File(getCacheDir(), "haha.jpg"))).asSquare().start(this);
				}
			}
			if (requestCode == 6709 && resultCode == RESULT_OK) {
				uploadImage(Crop.getOutput(data).getPath());
			}
			
			if(requestCode == 19 && resultCode == RESULT_OK){
				bindWeibo(data);
			}
		}
	}
	private void startWeiboAuth() {
		// onActivityResult checks request code 19 to call bindWeibo.
		startActivityForResult(new Intent(context, WBAuthActivity.class), 19);
		
	}
	
	/**
	 * Sends the member id and the openid, token, refreshtoken and refreshtime extras from the auth
	 * result to the bind request. Success continues to checkTrueNameApprove; failure toasts the
	 * message.
	 */
	private void bindWeibo(Intent data) {
		final ProgressHud2 progressHud = new ProgressHud2(this);
		progressHud.setMessage("");
		progressHud.show();
		new WeiboBindCallback() {
			@Override
			public void onFinish(boolean success, String stringResult, Object result) {
				onFinish(success, stringResult, (MemberBean) result);
			}

			public void onFinish(boolean success, String stringResult, MemberBean result) {
				progressHud.dismiss();
				if (success) {
					checkTrueNameApprove();
				} else {
					ToastUtil.show(ApproveWebActivity.this, stringResult);
				}
			}
		}.bind(""+ MemberBean.getInstance().getMemberid(), data.getStringExtra("openid"), data.getStringExtra("token"), data.getStringExtra("refreshtoken"), data.getStringExtra("refreshtime"));
	}

	/**
	 * 查询实名认证状态
	 */
	public void checkTrueNameApprove() {
		// On success with a non-null bean: if code or progress is 0, live publishing starts
		// directly. Otherwise only code 2, status 1 and progress 1 start it, and any other mix
		// (e.g. code 2, status 0, progress 1) reopens this activity on auth_url plus a secdata
		// parameter. Either way this screen finishes; a null bean leaves it open, and a failure
		// only toasts.
		new TrueNameApproveCallback() {
			@Override
			public void onFinish(boolean success, String stringResult, Object result) {
				onFinish(success, stringResult, (TrueNameApproveBean) result);
			}

			public void onFinish(boolean success, String stringResult, TrueNameApproveBean result) {
				if (success) {
					if (result != null) {
						if (result.getCode() != 0 && result.getProgress() != 0) {
							if (result.getCode() == 2 && result.getStatus() == 1 && result.getProgress() == 1) {
								ToastUtil.show(ApproveWebActivity.this, "微博绑定成功，开始直播吧");
								jumpToLivePublish();
							} else {
								ToastUtil.show(ApproveWebActivity.this, "微博未进行过实名认证，请实名认证后开播");
								Intent intent = new Intent(ApproveWebActivity.this, ApproveWebActivity.class);
								intent.putExtra("url", result.getAuth_url() + "?secdata=" + SecDataHelper.getSecData());
								ApproveWebActivity.this.startActivity(intent);
							}
						} else {
							ToastUtil.show(ApproveWebActivity.this, "微博绑定成功，开始直播吧");
							jumpToLivePublish();
						}
						ApproveWebActivity.this.finish();
					}
				} else {
					ToastUtil.show(ApproveWebActivity.this, stringResult);
				}
			}
		}.query(MemberBean.getInstance().getMemberid());
	}
	private void jumpToLivePublish() {
		EventBusBean tipEvent=new EventBusBean(515,null);
		EventBus.getDefault().post(tipEvent);
		Intent intent = new Intent();
		Uri uri=Uri.parse("scheme_record://tv.garvoza.publish");
		intent.setData(uri);
		intent.putExtra("isJump",true);
		startActivity(intent);
	}
}
