/*
 * Shows a web page from the url extra in a WebView and answers its requests through the shared
 * YXLiveObject bridge: closing the screen and uploading an image. When the page asks for an image,
 * the callback name is stored and the user picks a camera shot or an album image. The file goes
 * through UploadFileRequest, and the result URL is returned by running that callback in the page.
 * Navigation is intercepted: a URL containing apply_check_commit ends the screen, three app
 * schemes are opened outside, and any other URL stays in this WebView. Listeners that initData
 * sets on the singleton bridge are cleared in onDestroy.
 */
package com.yixia.live.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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

import com.yixia.base.helper.ToastHelper;
import com.yixia.live.R;
import com.yixia.live.api.UploadFileRequest;
import com.yixia.zprogresshud.ProgressHud;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.util.PhotoPicker;
import tv.garvoza.base.util.VersionInfo;
import tv.garvoza.base.view.actionsheet.ActionSheetBuilder;
import tv.garvoza.base.view.actionsheet.OnDialogItemClickListener;
import tv.garvoza.play.util.js.JsBridgeChromeClient;
import tv.garvoza.play.util.js.OnWebListener;
import tv.garvoza.play.util.js.YXLiveObject;

public class ChangeMobileH5CheckActivity extends BaseActivity {

	private WebView webView;
	private String url;

	private PhotoPicker imagePicker;

	/**
	 * Upload source used when the activity result has request code 100; built once in initData
	 * with a millisecond timestamp name.
	 */
	private String cameraImagePath;
	/**
	 * Name of the page function that receives the upload result. It defaults to loadimg and is
	 * overwritten by each upload request from the page.
	 */
	private String jsCallbackName;
	private Context hostContext;

	@Override
	protected int getContentView() {
		return R.layout.activity_change_mobile_h5check;
	}

	@Override
	protected String setTitle() {
		return "";
	}

	@Override
	protected void findView() {
		webView = (WebView) findViewById(R.id.web_view);
	}

	@Override
	protected void initView() {}

	@Override
	protected boolean initData() {
		cameraImagePath = getExternalCacheDir() + "/upload/" + System.currentTimeMillis() + ".png";
		jsCallbackName = "loadimg";
		hostContext = this;
		// The page to show; read once here and passed to loadUrl at the end of initData.
		url = getIntent().getStringExtra("url");
		if (mHeadView != null) {
			mHeadView.setLeftButton(R.drawable.btn_back);
		}
		// Color 0 is fully transparent, so the layout behind shows through until the page paints.
		webView.setBackgroundColor(0);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存模式
		// Requests carry the app's version name after the default user agent string.
		ws.setUserAgentString(String.format(Locale.CHINA, "%s ValviVio/%s", ws.getUserAgentString(), new VersionInfo(getApplication()).getVersionName()));
		ws.setDomStorageEnabled(true);
		// 8 MB, since 1024 * 1024 * 8 = 8388608 bytes.
		ws.setAppCacheMaxSize(1024 * 1024 * 8);
		ws.setAppCachePath(context.getCacheDir().getAbsolutePath());
		ws.setAllowFileAccess(true);
		ws.setAppCacheEnabled(true);
		// The singleton bridge is handed to the chrome client under the name YXLiveObject; the
		// same instance gets the listeners below.
		webView.setWebChromeClient(new JsWebChromeClient("YXLiveObject", YXLiveObject.getInstance()));
		YXLiveObject liveObject = YXLiveObject.getInstance();
		liveObject.setWebListener(new OnWebListener() {
			@Override
			public void onCallback(JSONObject jsonObject) {}

			@Override
			public void onClose() {
				// When the page closes itself, the caller gets RESULT_OK.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		liveObject.setOnUpLoadImageListener(new YXLiveObject.OnUpLoadImageListener() {
			@Override
			public void onUpLoadImage(String name) {
				// Each request overwrites the callback name, so only the latest request receives
				// the next upload result.
				jsCallbackName = name;
				webView.addJavascriptInterface(this, name);
				showPickDialog();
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
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("www"))
				{
					url = "http://" + url;
				}
				// The commit marker ends the screen with RESULT_CANCELED and approve_commit set to
				// true. This differs from the RESULT_OK sent when the page closes itself.
				if (!TextUtils.isEmpty(url) && url.contains("apply_check_commit")) {
					Intent intent = new Intent();
					intent.putExtra("approve_commit", true);
		        	setResult(RESULT_CANCELED, intent);
					finish();
				} else {
					// These schemes are handed to another app. If no app can open them, the
					// exception is printed and the current page stays.
					if (url.startsWith("xkx://") || url.startsWith("xktv://") || url.startsWith("sinaweibo://")) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						view.loadUrl(url);
					}
				}
				// Returning true in every case means the WebView never navigates by itself; the
				// branches above decide what happens.
				return true;
			}
		});

		webView.loadUrl(url);
		return true;
	}

	@Override
	protected void setListener() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The WebView is paused and resumed with the activity, so its page work stops while the
		// screen is hidden.
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {
		YXLiveObject liveObject = YXLiveObject.getInstance();
		// The bridge is a singleton, so the listeners that hold this activity are cleared here,
		// before super.onDestroy.
		liveObject.setWebListener((OnWebListener) null);
		liveObject.setOnUpLoadImageListener(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through the page history first and finishes the screen only when no history
		// is left.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBackOrFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showPickDialog() {
		ActionSheetBuilder builder = new ActionSheetBuilder(context);
		// The third item, cancel, only closes the dialog; a picker is still created for it but not
		// used.
		builder.setItems("拍照", "相册", "取消");
		builder.setOnItemClickListener(new OnDialogItemClickListener() {
			@Override
			public void onItemClick(Dialog dialog, View v, int index) {
				imagePicker = new PhotoPicker(context, 1, 2, 3);
				dialog.dismiss();
				if (index == 0) {
					takePhoto();
				} else if (index == 1) {
					pickPhoto();
				} else {
					dialog.dismiss();
				}
			}
		});
		builder.create().show();
	}

	private void takePhoto() {
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Code 6 is matched in onRequestPermissionsResult, which opens the camera once the
			// grant arrives.
			requestPermissions(new String[]{Manifest.permission.CAMERA}, 6);
		} else {
			imagePicker.openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Codes 6 and 7 come from takePhoto and pickPhoto. A grant opens the picker action that
		// was blocked, and a denial or an empty array does nothing.
		if (requestCode == 6 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			imagePicker.openCamera();
		}
		if (requestCode == 7 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			imagePicker.openAlbum();
		}
	}

	private void pickPhoto() {
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			// Code 7 is matched in onRequestPermissionsResult, which opens the album once the
			// grant arrives.
			requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
		} else {
			imagePicker.openAlbum();
		}
	}

	private void uploadImage(final String imagePath) {
		final ProgressHud hud = new ProgressHud(context);
		hud.setMessage("正在上传");
		hud.show();
		new UploadFileRequest() {

			@Override
			public void onFinish(boolean flag, String errorMessage, String url) {
				hud.dismiss();
				if (flag) {
					// The URL goes back as a JSON object. For example, with the default name and
					// URL u the page runs javascript:loadimg({"imageUrl":"u"}).
					HashMap<String, String> result = new HashMap<>();
					result.put("imageUrl", url);
					JSONObject jsonObject = new JSONObject(result);
					webView.loadUrl("javascript:" + jsCallbackName + "(" + jsonObject.toString() + ")");
				} else {
					ToastHelper.show(context, errorMessage);
				}
			}

			@Override
			public void onProgress(final int progress) {
				// Progress updates are posted to the UI thread before the hud text changes; for
				// example, 42 is shown as "42%".
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hud.setProgressText(progress + "%");
					}
				});
			}

		}.upload(imagePath);
	}

	/**
	 * Chrome client for the page: alerts are also shown as a toast, and a non-empty page title
	 * replaces the header title.
	 */
	public class JsWebChromeClient extends JsBridgeChromeClient {
		public JsWebChromeClient(String name, YXLiveObject obj) {
			super(name, obj);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// The toast is shown in addition to the alert; the base client still handles the alert
			// itself.
			ToastHelper.show(context, message);
			return super.onJsAlert(view, url, message, result);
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
			if (!TextUtils.isEmpty(title)) {
				mHeadView.setTitle(title);
			}
		}
	}

	private void goBackOrFinish() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 uploads from cameraImagePath on RESULT_OK. Any other code is offered to the
		// picker, which reports whether it handled the result and supplies the image path.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				uploadImage(cameraImagePath);
			}
		} else if (imagePicker != null && imagePicker.handleResult(requestCode, resultCode, data)) {
			uploadImage(imagePicker.getImagePath());
		}
	}

}
