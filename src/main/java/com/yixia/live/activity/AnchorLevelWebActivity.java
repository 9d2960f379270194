/*
 * Shows a web page in a WebView whose URL comes from the launch intent plus the current secdata,
 * and keeps a progress bar and back button up until the page finishes or fails. The WebViewClient
 * reloads http(s) links inside the view and hands any other scheme to a matching external
 * activity, dropping a repeat of the same link within one second. The page's YXLiveObject bridge
 * can close this screen or ask for a location. A location request runs one AMap fix, stores the
 * coordinates in several stores and calls the page's named JS function with the city and fresh
 * secdata. onDestroy releases the location client and clears the listeners on the shared bridge.
 */
package com.yixia.live.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.yixia.base.YiXiaSDK;
import com.yixia.live.R;
import com.yixia.live.utils.CityPrefs;
import com.yixia.live.utils.third.UmengUtil;

import java.net.URISyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.play.util.HardwareInfoStore;
import tv.garvoza.play.util.WebViewUtil;
import tv.garvoza.play.util.js.JsChromeClient;
import tv.garvoza.play.util.js.YXLiveObject;
import tv.yixia.login.util.LoginLocationSaver;

/**
 * 主播等级网页
 */
public class AnchorLevelWebActivity extends BaseFragmentActivity {
    private ImageView backButton;
    private LinearLayout rootLayout;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Set by onReceivedError; once true, LevelChromeClient stops revealing the web view, so the
     * error background and back button stay visible.
     */
    private boolean loadFailed;
    /**
     * Name of the JS function the page passed when asking for location; sendCityToJs calls it with
     * the result.
     */
    private String jsCallbackName;
    private AMapLocationClient locationClient;
    /**
     * Together with lastUrlTime, lets shouldOverrideUrlLoading ignore the same non-web URL when it
     * is requested again within 1000 ms.
     */
    private String lastUrl;
    private long lastUrlTime;

    @Override
    protected int getContentView() {
        return R.layout.activity_webview_anchorlist;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void findView() {
        backButton = (ImageView) findViewById(R.id.image_back);
        rootLayout = (LinearLayout) findViewById(R.id.layout_root);
        progressBar = (ProgressBar) findViewById(R.id.webview_load_progress);
        webView = (WebView) findViewById(R.id.webview);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("data");
            int index = intent.getIntExtra("index", 0);
            boolean isFromIndex = intent.getBooleanExtra("source", false);
            String url = null;
            String secData = SecDataHelper.getSecData();
            if (isFromIndex) {
                url = data + "?" +
                        "secdata=" + secData +
                        "&index=" + index;
            } else {
                url = data + "&secdata=" + secData;
            }

            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
        // The page stays hidden behind the progress bar until LevelChromeClient reports progress
        // 100.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        WebViewUtil.configureWebViewWithCache(webView, this);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                backButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                loadFailed = true;
                rootLayout.setBackgroundResource(R.drawable.anchor_list_bg);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("www")) {
                    url = "https://" + url;
                }
                if (url.startsWith("https://") || url.startsWith("http://")) {
                    view.loadUrl(url);
                } else {
                    try {
                        // 同一地址一秒内不重复跳转
                        if (System.currentTimeMillis() - lastUrlTime < 1000L
                                && lastUrl != null && lastUrl.equals(url)) {
                            return true;
                        }
                        lastUrlTime = System.currentTimeMillis();
                        lastUrl = url;
                        // A fromWeb=true flag is appended to the URI before it is parsed with the
                        // intent: scheme rules.
                        Intent intent = Intent.parseUri(url + "&fromWeb=true", Intent.URI_INTENT_SCHEME);
                        // The BROWSABLE category and cleared component and selector limit the
                        // parsed intent to activities that accept browsable launches, so the page
                        // cannot name an explicit target.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // The intent is started only when some activity resolves it, so unknown
                        // schemes are silently dropped; the method returns true in every branch,
                        // so the WebView never loads the URL itself.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    } catch (URISyntaxException ex) {
                        ex.printStackTrace();
                    }
                }

                return true;
            }
        });
        webView.setWebChromeClient(new LevelChromeClient("YXLiveObject", YXLiveObject.getInstance(), this));
        YXLiveObject yxLiveObject = YXLiveObject.getInstance();
        yxLiveObject.setClosePageListener(new YXLiveObject.ClosePageListener() {
            @Override
            public void onClosePage() {
                finish();
            }
        });
        // The callback name is stored before requestLocation starts, because the result arrives
        // asynchronously and sendCityToJs reads it then.
        yxLiveObject.setOpenLocationListener(new YXLiveObject.OpenLocationListener() {
            @Override
            public void onOpenLocation(String callback) {
                jsCallbackName = callback;
                requestLocation();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page's own history and closes the screen only when there is
        // none left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Reuses one client per activity. Each request sets a new listener that unregisters itself on
     * its first result, and setOnceLocation plus stopLocation limit each request to a single fix.
     * A null result, a nonzero error code or an exception from startLocation all go to
     * onLocationFailed.
     */
    private void requestLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
        }
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                locationClient.unRegisterLocationListener(this);
                if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
                    onLocationFailed();
                } else {
                    // Argument order differs between stores: LoginLocationSaver gets longitude
                    // first, the others get latitude first.
                    LoginLocationSaver.saveLocation(aMapLocation.getLongitude() + "", aMapLocation.getLatitude() + "");
                    YiXiaSDK.setLocation(aMapLocation.getLatitude() + "", aMapLocation.getLongitude() + "");
                    SecDataHelper.longitude = aMapLocation.getLongitude();
                    SecDataHelper.latitude = aMapLocation.getLatitude();
                    HardwareInfoStore.getInstance(context).saveLocation(aMapLocation.getLatitude() + "", aMapLocation.getLongitude() + "");
                    CityPrefs.saveLocation(context, aMapLocation.getLatitude(), aMapLocation.getLongitude(),
                            aMapLocation.getProvince(), aMapLocation.getCountry());
                    String cityName = aMapLocation.getCity();
                    sendCityToJs(cityName);
                }
                locationClient.stopLocation();
            }
        });
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        clientOption.setOnceLocation(true);
        locationClient.setLocationOption(clientOption);
        try {
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
            onLocationFailed();
        }
    }

    /**
     * Posted to the UI thread because WebView calls must run there. For city "X" the page receives
     * cb({"cityName":"X","secdata":"S"}) when the stored callback name is "cb".
     */
    private void sendCityToJs(final String cityName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cityName", cityName);
                    jsonObject.put("secdata", SecDataHelper.getSecData());
                    webView.loadUrl("javascript:" + jsCallbackName + "(" + jsonObject.toString() + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The JS callback still fires with an empty city, so the page is not left waiting. After an
     * analytics event, the user is sent to this app's details settings on API 23+, where runtime
     * permissions exist, or to system location settings on older versions.
     */
    private void onLocationFailed() {
        sendCityToJs("");
        UmengUtil.reportToUmengByType(context, "CityALL", "CityLocation");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent mIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            mIntent.setData(Uri.parse("package:" + context.getPackageName()));
            startActivity(mIntent);
        } else {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, is ignored.
        if (grantResults.length == 0) {
            return;
        }
        // Location is retried only for request code 1 when the first permission was granted.
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                } else {
                    onLocationFailed();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new EventBusBean(98901, ""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        // YXLiveObject is a process-wide singleton, so its listeners are cleared to stop it
        // holding callbacks into this finished activity.
        YXLiveObject yxLiveObject = YXLiveObject.getInstance();
        yxLiveObject.setClosePageListener(null);
        yxLiveObject.setOpenLocationListener(null);
    }

    /**
     * At progress 100 it swaps the progress bar and back button for the page and the theme
     * background. Below 100 it only advances the bar, and after a load error it does nothing
     * beyond the base class.
     */
    private class LevelChromeClient extends JsChromeClient {
        public LevelChromeClient(String name, YXLiveObject object, Context context) {
            super(name, object, context);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (loadFailed) {
                return;
            }
            if (newProgress == 100) {
                backButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                rootLayout.setBackgroundResource(R.color.app_theme_bg);
            } else {
                progressBar.setProgress(newProgress);
            }
        }
    }
}
