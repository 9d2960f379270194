/*
 * Shows a bottom shop panel that loads a product page into a JavaScript-enabled WebView and slides
 * in and out. The constructor stores the member, role, URL, scId and live flag. initViews then
 * inflates the layout, picks a tag text by whether the signed-in member is this host, and loads
 * the URL with those values as query parameters. A spinning progress image runs from page start to
 * page finish. Closing plays the out animation and then calls the switch listener's onShopClosed,
 * so setShopSwitchListener must be called before the close view is tapped.
 */
package tv.garvoza.play.view.shop;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.util.events.ShopSwitchListener;
import tv.garvoza.play.util.js.JsChromeClient;
import tv.garvoza.play.util.js.YXLiveObject;

/**
 * Description: 电商的底部控件，用webview展示商品
 */
public class ShopBottomView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private WebView webView;
    /**
     * Compared with the signed-in member's id to choose the tag text, and sent as the memberid
     * parameter.
     */
    private long memberId;
    private boolean isMaster;
    private String shopUrl;
    private String scId;
    /**
     * Sent unchanged as the isLive parameter; ShopRightView passes 0 or 1.
     */
    private int isLive;
    private View closeView;
    private RelativeLayout shopContainer;
    private ShopSwitchListener switchListener;
    private ImageView progressImage;
    private ObjectAnimator rotationAnimator;
    private TextView tagText;

    public ShopBottomView(Context context, long memberId, boolean isMaster, String shopUrl, String scId, int isLive) {
        super(context);
        this.context = context;
        this.memberId = memberId;
        this.isMaster = isMaster;
        this.shopUrl = shopUrl;
        this.scId = scId;
        this.isLive = isLive;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_shop_bottom, this);
        closeView = findViewById(R.id.close_view);
        webView = (WebView) findViewById(R.id.shop_webview);
        shopContainer = (RelativeLayout) findViewById(R.id.shop_view);
        progressImage = (ImageView) findViewById(R.id.iv_progress);
        tagText = (TextView)findViewById(R.id.tag);

        // The host text applies only when the id matches the current member and isMaster is true;
        // every other combination gets the buyer text. Both branches leave the tag hidden.
        if (memberId == MemberBean.getInstance().getMemberid() && isMaster) {
            tagText.setText("置顶商品可以在您的直播间里有特殊展示哦~");
            tagText.setBackgroundColor(Color.parseColor("#f9743a"));
            tagText.setVisibility(View.GONE);
        } else {
            tagText.setText("点击立即购买，将跳转到淘宝继续你的购买流程");
            tagText.setBackgroundColor(Color.parseColor("#ffb501"));
            tagText.setVisibility(View.GONE);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Cached content is used whenever present, even if stale; the network is used only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The shared YXLiveObject instance is handed to the chrome client under the name
        // "YXLiveObject".
        webView.setWebChromeClient(new JsChromeClient("YXLiveObject", YXLiveObject.getInstance(), context));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start restarts the spinner; showProgress cancels the previous
                // animator first.
                showProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
            }
        });
        // Parameters are joined as plain strings. A false isMaster sends an empty value, as in
        // "&ismaster=&secdata=".
        webView.loadUrl(shopUrl + "?memberid=" + memberId + "&ismaster=" + (isMaster ? "1" : "") + "&secdata=" + SecDataHelper.getSecData() + "&scid=" + scId + "&isLive=" + isLive);

        closeView.setOnClickListener(this);
    }

    public void slideOut() {
        Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.shop_bottom_out);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs only after the out animation ends, so the owner removes the panel once it
                // is off screen; switchListener has to be set by then.
                switchListener.onShopClosed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        shopContainer.startAnimation(slideIn);
    }

    public void slideIn() {
        // Hides the soft keyboard first so it does not cover the panel while it slides in.
        hideKeyboard();
        Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.shop_bottom_in);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        shopContainer.startAnimation(slideIn);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this view's window token, so the view has to be attached already; ShopRightView
        // adds it to its container before calling slideIn.
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // Only the close view is registered with this listener.
        if (v.getId() == R.id.close_view) {
            slideOut();
        }
    }

    private void showProgress() {
        progressImage.setVisibility(View.VISIBLE);
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        // Builds a fresh animator each time that turns the image a full circle every 800 ms until
        // it is cancelled.
        rotationAnimator = ObjectAnimator.ofFloat(progressImage, "rotation", 0, 360);
        rotationAnimator.setDuration(800).setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.start();
    }

    private void hideProgress() {
        progressImage.setVisibility(View.INVISIBLE);
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        // Cancelling the animator stops the rotation, and clearAnimation also drops any view
        // Animation set on the image.
        progressImage.clearAnimation();
    }

    public void setShopSwitchListener(ShopSwitchListener shopSwitchListener) {
        switchListener = shopSwitchListener;
        // The same listener is also registered with the shared YXLiveObject; ShopRightView
        // unregisters itself there when detached.
        YXLiveObject.getInstance().regist(shopSwitchListener);
    }

}
