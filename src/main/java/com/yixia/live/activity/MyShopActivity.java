/*
 * Shows a shop page in a WebView, using the URL from the "url" extra with a showtip parameter
 * appended. The static showTip flag lets the tip appear once per process for the owner, unless a
 * sticky 5001 event resets it. The page talks to native code through YXLiveObject, registered by
 * JsWebChromeClient. An EventBus event 1281 opens the URL carried in its data through the Alibaba
 * Baichuan trade SDK in native mode. initData uses the header that findView looks up and builds
 * the url that initView loads.
 */
package com.yixia.live.activity;

import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.view.HeaderView;
import tv.garvoza.play.util.js.JsBridgeChromeClient;
import tv.garvoza.play.util.js.YXLiveObject;

/**
 *我的直购
 */
public class MyShopActivity extends AppBaseActivity{

    private WebView webView;
    private String url;
    private HeaderView header;
    private String isMaster;
    /**
     * Static, so it outlives each activity instance: once the tip has been shown, later instances
     * send an empty showtip until event 5001 sets it again.
     */
    private static boolean showTip = true;
    @Override
    protected int getContentView() {
        return R.layout.activity_my_shop;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        url = getIntent().getStringExtra("url");
        isMaster = getIntent().getStringExtra("isMaster");
        // Requires the isMaster extra to be present, because equals is called on it. Only the
        // string "1" counts as the owner here.
        if(showTip && isMaster.equals("1")) {
            // Assumes the URL already has a query string. For example, a URL ending in ?id=5
            // becomes ?id=5&showtip=1.
            url += "&showtip=1";
            showTip = false;
        } else {
            url += "&showtip=";
        }
        header.setLeftButton(R.drawable.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return true;
    }

    @Override
    protected void findView() {
        webView = (WebView) findViewById(R.id.wv_shop);
        header = (HeaderView) findViewById(R.id.header_view);
    }

    @Override
    protected void initView() {
        // The title uses endsWith("1") while the tip logic uses equals("1"), so a value such as
        // "11" gets the owner title but never the tip.
        if(isMaster.endsWith("1")) {
            header.setTitle("我的直购");
        } else {
            header.setTitle("TA的直购");
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Cached copies are used whenever they exist, even if expired, and the network is used
        // only on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebChromeClient(new JsWebChromeClient("YXLiveObject", YXLiveObject.getInstance()));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(url);

    }
    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the base class tears down the activity.
        webView.destroy();
        super.onDestroy();
    }

    //收到 1281 事件时通过百川打开页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(final EventBusBean event) {
        // Only event 1281 is handled; all other ids are ignored.
        switch (event.getId()){
            case 1281:
                showAlibcPage(event.getData());
                break;
        }

    }

    /**
     * Because the subscription is sticky, a 5001 event posted earlier is still delivered when the
     * subscription starts. It is removed after being applied so that it is not delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onEvent(EventBusBean event){
        if(5001 == event.getId()) {
            // Any data other than exactly "true", including null, turns the tip off.
            showTip = "true".equals(event.getData());
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /*
    通过阿里百川SDK以原生方式打开页面
     */
    private void showAlibcPage(String url) {
        Map<String, String> trackParams=new HashMap<>();
        trackParams.put("isv_code","appisvcode");
        AlibcPage alibcPage=new AlibcPage(url);
        // OpenType.Native asks the SDK to open the page natively rather than inside a web view.
        // The trade outcome is only printed to stdout.
        AlibcShowParams alibcShowParams=new AlibcShowParams(OpenType.Native,false);
        AlibcTrade.show(context,alibcPage,alibcShowParams,null,trackParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                System.out.println(tradeResult);
            }

            @Override
            public void onFailure(int code, String msg) {
                System.out.println("error:"+code+"\tmsg:"+msg);
            }
        });
    }

    /**
     * Shows each JavaScript alert as a toast, then passes it on to the bridge client. The progress
     * and prompt overrides only delegate to the bridge client.
     */
    public class JsWebChromeClient extends JsBridgeChromeClient {

        public JsWebChromeClient(String ImplClassName, YXLiveObject yxLiveObject) {
            super(ImplClassName, yxLiveObject);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            ToastUtil.show(context,message);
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
    }
}
