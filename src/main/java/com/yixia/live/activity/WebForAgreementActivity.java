package com.yixia.live.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.api.SetUserAgreementRequest;
import com.yixia.live.bean.AgreementEvent;
import com.yixia.live.utils.StringUtils;
import com.yixia.zprogresshud.ProgressHud2;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.view.HeaderView;
import tv.yixia.login.bean.TrueNameApproveBean;

import org.greenrobot.eventbus.EventBus;

public class WebForAgreementActivity extends BaseFragmentActivity implements View.OnClickListener {

    private String url;
    private String shareUrl;
    private HeaderView headerView;
    private Button agreeButton;
    private WebView webView;
    private ProgressHud2 progressDialog;

    private GestureDetector gestureDetector;

    @Override
    protected int getContentView() {
        return R.layout.activity_web_agreement;
    }

    @Override
    protected void findView() {
        headerView = (HeaderView) findViewById(R.id.header_view);
        webView = (WebView) findViewById(R.id.web_view);
        agreeButton = (Button) findViewById(R.id.btn_agree);
        // Marks the button as selected from the start, so its look comes from the selected state
        // of its drawables.
        agreeButton.setSelected(true);
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("url");
        shareUrl = getIntent().getStringExtra("share_url");
        if (headerView != null) {
            // The close button always finishes the screen, unlike the back key, which first walks
            // the page history.
            headerView.setRightButton("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // A color of 0 is fully transparent, so the layout behind the WebView shows through.
        webView.setBackgroundColor(0);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Cached copies are used even when they are stale, and the network is used only when
        // nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The header takes the page title once loading ends. An empty title leaves the old
                // header text in place.
                if (!StringUtils.isEmpty(view.getTitle())) {
                    headerView.setTitle("");
                    headerView.setTitle(view.getTitle());
                }
                if (webView.canGoBack() && webView.canGoBack()) {
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("www")) {
                    url = "http://" + url;
                }
                if (url.startsWith("xkx://") || url.startsWith("xktv://")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                // Returning true stops the WebView from loading the URL itself. The else branch
                // loads it explicitly, so the rewritten address is the one used.
                return true;
            }
        });
        webView.loadUrl(url);
        // The activity is exposed to page scripts as "loadimg" only on API 17 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(this, "loadimg");
        }
        gestureDetector = new GestureDetector(context, new FlingGestureListener());
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    public void onClick(View v) {
        // Only the agree button is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.btn_agree:
                submitAgreement();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the WebView along with the activity.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the base class tears down the activity.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key-down for back is consumed by returning true, so the default finish does not run
        // and goBackOrFinish decides instead.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理WebView返回键时,是返回上一个网页还是退出WebView页面
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void submitAgreement() {
        // The progress HUD is created on the first submit and reused on later ones.
        if (progressDialog == null)
            progressDialog = new ProgressHud2(context);
        progressDialog.show();
        new SetUserAgreementRequest() {
            @Override
            public void onFinish(boolean result, String message, TrueNameApproveBean obj) {
                onApproveResult(result, message, (TrueNameApproveBean) obj);
            }

            // The HUD is dismissed on both paths. A failure keeps the page open, so the user can
            // press agree again.
            public void onApproveResult(boolean result, String message, TrueNameApproveBean bean) {
                if (result) {
                    AgreementEvent event = new AgreementEvent();
                    event.code = 1;
                    EventBus.getDefault().post(event);
                    progressDialog.dismiss();
                    finish();
                } else {
                    ToastUtil.show(context, message);
                    progressDialog.dismiss();
                }
            }
        }.setAgreement(MemberBean.getInstance().getMemberid());
    }

    // 手势判断内部类
    class FlingGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        /**
         * 手指触屏后,并未移动,也没有离开屏幕触发此方法
         */
        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The button appears when the fling's downward travel is under 100 px. For example, y
            // going from 300 to 350 gives 50 and shows it, and 300 to 500 gives 200 and does not.
            // An upward fling gives a negative value and always shows it.
            if (e2.getY() - e1.getY() < 100) {
                agreeButton.setVisibility(View.VISIBLE);
            }
            return true;
        }
    }
}
