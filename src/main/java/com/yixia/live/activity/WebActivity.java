/*
 * Hosts a web page passed in the intent and bridges it to native features. initData reads the
 * address and share texts from the intent and configures the WebView. It also registers listeners
 * on the YXLiveObject singleton for course purchases and share-state updates, and onDestroy clears
 * both listeners again. The WebViewClient routes links: two address patterns trigger sharing or
 * avatar upload, http and https pages stay in this WebView, and other schemes go out as intents.
 * Avatar upload chains a permission request, picker, square crop and upload through request codes
 * 7, 8 and 6709, then passes the image address to the page's loadimg function, just as a purchase
 * reports success through buySucceed.
 */
package com.yixia.live.activity;

import android.Manifest;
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
import com.yixia.live.R;
import com.yixia.zprogresshud.ProgressHud;
import com.yixia.zprogresshud.ProgressHud2;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.VersionInfo;
import tv.garvoza.base.view.HeaderView;
import tv.garvoza.play.bean.BuyLiveResultBean;
import tv.garvoza.play.request.CreateFeeOrderRequest;
import tv.garvoza.play.util.js.BaseJsChromeClient;
import tv.garvoza.play.util.js.WebListener;
import tv.garvoza.play.util.js.YXLiveObject;
import tv.garvoza.play.view.privatelive.BuyResultDialog;
import tv.yixia.login.request.UploadCallback;

/**
 * 网页
 */
public class WebActivity extends BaseFragmentActivity implements View.OnClickListener {
    private HeaderView headerView;
    private WebView webView;
    /**
     * Page address with the from parameter added in initData. It is also the fallback share link.
     */
    private String url;
    private String shareUrl;
    /**
     * Holds "1" when sharing is on. The intent sets it first, and the page's share state can later
     * turn it on but not off.
     */
    private String isShare;//是否有分享按钮
    /**
     * Set to an empty string in initData. buyCourse posts an EventBus event only when it is
     * non-empty.
     */
    private String eventSource;
    /**
     * Share texts keyed by parameter name. share() falls back to the page title or url for any
     * empty entry.
     */
    private Map<String, String> shareParams = new HashMap<>();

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
        url = getIntent().getStringExtra("url");
        // Appends the from parameter with & when the address already has a query, otherwise with
        // ?. For example, a?b=1 gets &from=… and a gets ?from=…. The url extra must be present,
        // since contains is called on it directly.
        if (url.contains("?")) {
            url = url + "&from=zhansha";
        } else {
            url = url + "?from=zhansha";
        }
        shareUrl = getIntent().getStringExtra("share_url");
        isShare = getIntent().getStringExtra("is_share");
        eventSource = "";
        shareParams.put("cover", getIntent().getStringExtra("cover"));
        shareParams.put("share_url", shareUrl);
        shareParams.put("weibo_other", getIntent().getStringExtra("weibo_other"));
        shareParams.put("weixin_other", getIntent().getStringExtra("weixin_other"));
        shareParams.put("weixinCircle_other", getIntent().getStringExtra("weixinCircle_other"));
        shareParams.put("qq_other", getIntent().getStringExtra("qq_other"));
        shareParams.put("qZone_other", getIntent().getStringExtra("qZone_other"));
        // At start the share button appears only when is_share is "1" and the original address is
        // not one fixed agreement page.
        if (headerView != null) {
            headerView.setLeftButton(R.drawable.btn_back);
            if (!getIntent().getStringExtra("url").equals("http://www.live-app.example/templates/html/zhansha/agreement.html")) {
                if (null != isShare && isShare.equals("1")) {
                    headerView.setRightButton(R.drawable.share_h5, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            share();
                        }
                    });
                }
            }
        }
        // Color 0 makes the WebView background transparent.
        webView.setBackgroundColor(0);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages load without the HTTP cache, while DOM storage and an 8 MB application cache in
        // the app's cache directory stay enabled.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // Appends a space, a fixed token, a slash and the app's version name to the default user
        // agent string.
        settings.setUserAgentString(String.format(Locale.CHINA, "%s Zhansha/%s", settings.getUserAgentString(),
                new VersionInfo(getApplication()).getVersionName()));
        webView.setWebChromeClient(new JsChromeClient("YXLiveObject", YXLiveObject.getInstance()));
        YXLiveObject.getInstance().setOnCourseBuyListener(new YXLiveObject.CourseBuyListener() {
            @Override
            public void onCourseBuy(JSONObject json) {
                // optLong yields 0 for a missing key, and that 0 still reaches buyCourse.
                long realPrice = json.optLong("realprice");
                long sellerId = json.optLong("sellerid");
                long productId = json.optLong("productid");
                buyCourse(realPrice, sellerId, productId);
            }
        });
        YXLiveObject.getInstance().setWebListener(new WebListener() {
            @Override
            public void onLoad() {

            }

            @Override
            public void onShareState(JSONObject json) {
                // Acts only while sharing is off. Once a state of "1" arrives, the page's texts
                // replace the intent's and the share button is added, and later calls do nothing.
                if (TextUtils.isEmpty(isShare) || !isShare.equals("1")) {
                    isShare = json.optString("state");
                    if (!TextUtils.isEmpty(isShare) && isShare.equals("1")) {
                        shareParams.put("cover", json.optString("cover"));
                        shareParams.put("share_url", json.optString("share_url"));
                        shareParams.put("weibo_other", json.optString("weibo"));
                        shareParams.put("weixin_other", json.optString("weixin"));
                        shareParams.put("weixinCircle_other", json.optString("weixinCircle"));
                        shareParams.put("qq_other", json.optString("qq"));
                        shareParams.put("qZone_other", json.optString("qZone"));
                        headerView.setRightButton(R.drawable.share_h5, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                share();
                            }
                        });
                    }
                }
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
                // Calls the page's ready function after each load finishes.
                webView.loadUrl("javascript:YXBrige.ready()");
                if (webView.canGoBack() && webView.canGoBack()) {

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("www")) {
                    url = "https://" + url;
                }
                // Checked in this order: the member path opens native sharing, and the
                // upload_profile path starts the image picker. Neither of these is loaded.
                if (!TextUtils.isEmpty(url) && url.contains("/star_show/member")) {
                    share();
                } else if (!TextUtils.isEmpty(url) && url.contains("upload_profile")) {
                    pickImage();
                } else {
                    // Web links load in this same WebView. Because the method always returns true,
                    // this loadUrl is what keeps navigation inside the app.
                    if (url.startsWith("https://") || url.startsWith("http://")) {
                        view.loadUrl(url);
                    } else {
                        try {
                            // Other schemes are parsed as intent URIs. Adding the browsable
                            // category and clearing the component and selector leaves resolution
                            // to intent filters rather than a target named in the link. If nothing
                            // resolves, the link is ignored, and a malformed URI is only logged.
                            final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setSelector(null);
                            }
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            }
        });
        webView.loadUrl(url);
        webView.addJavascriptInterface(this, "loadimg");
    }

    /**
     * Chrome client on top of the shared base that also toasts alert text and puts the page title
     * in the header.
     */
    public class JsChromeClient extends BaseJsChromeClient {
        public JsChromeClient(String interfaceName, YXLiveObject object) {
            super(interfaceName, object);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // The alert text is shown as a toast before the base class handles the alert.
            ToastUtil.show(context, message);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                // Titles longer than 15 characters are cut to their first 15; for example, a
                // 20-character title keeps 15.
                headerView.setTitle(title.length() > 15 ? title.substring(0, 15) : title);
            }
        }
    }


    private void pickImage() {
        // Permission is needed only on Android 6.0 and later, and only when camera or storage read
        // is not yet granted. Either missing permission triggers a request for both under code 7.
        boolean checkPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
        if (checkPermission) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
        } else {
            // Opens the picker for a single JPEG or PNG, with camera capture allowed. The chosen
            // Uri returns in onActivityResult under code 8.
            Matisse.from(this)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                    .countable(false)
                    .maxSelectable(1)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(false, "com.yixia.zhansha.fileprovider"))
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .theme(R.style.Matisse_Dracula)
                    .imageEngine(new GlideEngine())
                    .forResult(8);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7) {
            // Both permissions must come back granted. An empty result, as from a cancelled
            // request, or any denial shows a toast and does not open the picker.
            if (grantResults.length != 2) {
                ToastUtil.show(context, "上传头像需要读取您的相册和摄像头的权限");
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Calls pickImage again, which now passes the permission check and opens the
                // picker.
                pickImage();
            } else {
                ToastUtil.show(context, "上传头像需要读取您的相册和摄像头的权限");
            }
        }
    }

    private void uploadImage(String filePath) {
        final ProgressHud progressHud = new ProgressHud(context);
        progressHud.setMessage("正在上传");
        progressHud.show();
        UploadCallback callback = new UploadCallback() {
            @Override
            public void onProgress(final int percent) {
                // The progress update is posted to the UI thread before it touches the dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressHud.setProgressText(percent + "%");
                    }
                });


            }

            @Override
            public void onFinish(boolean success, String message, String imageUrl) {
                progressHud.dismiss();
                if (success) {
                    // Passes the uploaded image address to the page by calling its loadimg
                    // function with the address as a single-quoted string.
                    webView.loadUrl("javascript:loadimg('" + imageUrl + "')");
                } else {
                    ToastUtil.show(context, message);
                }
            }
        };
        callback.upload(filePath);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8 && resultCode == RESULT_OK) {
            List<Uri> result = Matisse.obtainResult(data);
            // Only the first picked image is used. It is cropped square into a fixed file in the
            // cache directory, so each crop overwrites the previous one.
            if (result != null && result.size() > 0) {
                //crop
                Crop.of(result.get(0), Uri.fromFile(new File(getCacheDir(), "haha.jpg")))
                        .asSquare()
                        .start(this);
            }
        }
        // The crop result arrives under code 6709, and the path of its output file is uploaded.
        if (requestCode == 6709 && resultCode == RESULT_OK) {
            Uri cropUri = Crop.getOutput(data);
            uploadImage(cropUri.getPath());
        }
    }


    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarding pause and resume lets the WebView pause and resume its own work along with
        // the activity.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Creates an order for the course. The callback toasts the server message, closes the progress
     * dialog and shows a success or failure dialog.
     */
    private void buyCourse(long realPrice, long sellerId, final long productId) {
        final ProgressHud2 progressHud = new ProgressHud2(this);
        progressHud.setMessage("购买中");
        progressHud.show();
        CreateFeeOrderRequest request = new CreateFeeOrderRequest() {
            @Override
            public void onFinish(boolean success, String resultMessage, BuyLiveResultBean resultBean) {
                ToastUtil.show(WebActivity.this, resultMessage);
                progressHud.dismiss();
                if (success) {
                    BuyResultDialog buyResultDialog = new BuyResultDialog(WebActivity.this);
                    buyResultDialog.showResult(true);
                    buyResultDialog.show();
                    // The EventBus event is posted only when eventSource is non-empty.
                    if (!TextUtils.isEmpty(eventSource)) {
                        EventBusBean eventBusBean = new EventBusBean(1, "成功");
                        EventBus.getDefault().post(eventBusBean);
                    }
                    //通知h5已经购买成功
                    //memberId 用户id
                    //courseId 课程id
                    String jsonStr = String.format(Locale.CHINA, "{\"memberId\":\"%d\",\"courseId\":\"%d\"}", MemberBean.getInstance().getMemberid(), productId);
                    // Reports the purchase to the page. For example, member id 12 and product id
                    // 34 become buySucceed({"memberId":"12","courseId":"34"}), with both numbers
                    // quoted as strings.
                    webView.loadUrl("javascript:buySucceed(" + jsonStr + ")");
                } else {
                    BuyResultDialog buyResultDialog = new BuyResultDialog(WebActivity.this);
                    buyResultDialog.showResult(false);
                    buyResultDialog.show();
                }
            }
        };
        // Member, seller, price and product ids are sent as decimal strings, together with an
        // empty fourth argument and a fixed last one.
        request.createOrder(String.valueOf(MemberBean.getInstance().getMemberid()), String.valueOf(sellerId), String.valueOf(realPrice), "", String.valueOf(productId), "40");
    }

    /**
     * Each text falls back to the current page title when empty, and the share link falls back to
     * url with its from parameter.
     */
    private void share() {
        Intent intent = new Intent(context, ShareHFiveActivity.class);
        intent.putExtra("cover", shareParams.get("cover"));
        intent.putExtra("share_url", TextUtils.isEmpty(shareParams.get("share_url")) ? url : shareParams.get("share_url"));
        intent.putExtra("weibo_other", TextUtils.isEmpty(shareParams.get("weibo_other")) ? webView.getTitle() : shareParams.get("weibo_other"));
        intent.putExtra("weixin_other", TextUtils.isEmpty(shareParams.get("weixin_other")) ? webView.getTitle() : shareParams.get("weixin_other"));
        intent.putExtra("weixinCircle_other", TextUtils.isEmpty(shareParams.get("weixinCircle_other")) ? webView.getTitle() : shareParams.get("weixinCircle_other"));
        intent.putExtra("qq_other", TextUtils.isEmpty(shareParams.get("qq_other")) ? webView.getTitle() : shareParams.get("qq_other"));
        intent.putExtra("qZone_other", TextUtils.isEmpty(shareParams.get("qZone_other")) ? webView.getTitle() : shareParams.get("qZone_other"));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These listeners refer to this activity. Clearing them on the singleton keeps later page
        // events from reaching a destroyed screen before the WebView is released.
        YXLiveObject.getInstance().setOnCourseBuyListener(null);
        YXLiveObject.getInstance().setWebListener((WebListener) null);
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and closes the screen only when there is no
        // history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
