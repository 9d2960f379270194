/*
 * Hosts a WebView in a panel that slides up from the bottom, closes on a touch above the page, and
 * spins a loading icon while a page loads. open first runs the hidden state, then shows the
 * container, hides the keyboard, plays the slide-in and loads the url. hideWithAnimation plays the
 * slide-out, and only its end hides the container. Subclasses fill the panel in initContent,
 * called once from the constructor after the listeners are set, and react through onPageLoaded and
 * onClosed. loaded stays true from open until the panel is next hidden.
 */
package tv.garvoza.play.overlay2;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvivio.framework.FrameworkConfig;

import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.play.R;
import tv.garvoza.play.util.js.JsChromeClient;
import tv.garvoza.play.util.js.YXLiveObject;

public abstract class WebViewPanel {

    /**
     * getRankUrl completes this url by appending the current secdata value.
     */
    private static final String RANK_URL = FrameworkConfig.URL_PREFIX + "static.stream.example/html/app/h5_ranklist/anchor_rank.html?secdata=";

    @NonNull
    protected Activity activity;

    @NonNull
    private FrameLayout container;

    @NonNull
    protected WebView webView;

    @NonNull
    private ImageView loadingIcon;

    private boolean loaded;

    private ObjectAnimator loadingAnimator;

    /**
     * height is applied in pixels to the web view container, whose parent must be a RelativeLayout
     * for the cast below.
     */
    WebViewPanel(@NonNull FrameLayout container, @NonNull Activity activity, int height) {
        this.container = container;
        this.activity = activity;
        this.webView = (WebView) container.findViewById(R.id.webview);
        View webViewContainer = container.findViewById(R.id.webview_container);
        RelativeLayout.LayoutParams webViewContainerLayoutParams = (RelativeLayout.LayoutParams)
                webViewContainer.getLayoutParams();
        webViewContainerLayoutParams.height = height;
        webViewContainer.setLayoutParams(webViewContainerLayoutParams);
        this.loadingIcon = (ImageView) container.findViewById(R.id.webview_loading_progress);
        // setupListeners ends by calling initContent, so a subclass's initContent runs before that
        // subclass's own field initialisers.
        setupListeners();
    }

    private void setupListeners() {
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int[] array = new int[2];
                // Index 1 holds the web view's top edge in screen pixels, comparable with the raw
                // touch y below.
                webView.getLocationOnScreen(array);
                // a touch above the web view closes the panel
                if (event.getRawY() < array[1]) {
                    hideWithAnimation();
                    return true;
                }
                // Returning false leaves touches on or below the page to the views underneath.
                return false;
            }
        });
        // Page scripts reach the app through this chrome client, registered under the
        // "YXLiveObject" name with that class's shared instance.
        webView.setWebChromeClient(new JsChromeClient("YXLiveObject",
                YXLiveObject.getInstance(), activity));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
                onPageLoaded(url);
            }
        });

        initContent();
    }

    public void open(String url) {
        // Resets loaded, hides the container and calls onClosed first, so every open starts as if
        // the previous page had been closed.
        onHidden();
        webView.clearAnimation();
        show();
        hideKeyboard();
        Animation loadAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.shop_bottom_in);
        webView.startAnimation(loadAnimation);
        webView.loadUrl(url);
        // Set as soon as loading starts, not when onPageFinished arrives.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadUrl(String url) {
        open(url);
    }

    public boolean isShown() {
        return isShowing();
    }

    /**
     * 面板是否显示着
     */
    public boolean isShowing() {
        return container.getVisibility() == View.VISIBLE;
    }

    public boolean hideWithAnimation() {
        // Returns false when the container is already gone. During a running slide-out the
        // container is still visible, so another call starts the slide-out again.
        if (container.getVisibility() != View.GONE) {
            Animation loadAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.shop_bottom_out);
            loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The container is hidden here, after the slide-out has ended.
                    onHidden();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            webView.startAnimation(loadAnimation);
            return true;
        }
        return false;
    }

    private void show() {
        container.setVisibility(View.VISIBLE);
    }

    private void onHidden() {
        loaded = false;
        container.setVisibility(View.GONE);
        onClosed();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides a soft keyboard attached to the container's window.
        imm.hideSoftInputFromWindow(container.getWindowToken(), 0);
    }

    private void showLoading() {
        loadingIcon.setVisibility(View.VISIBLE);
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        // One full turn every 800 ms, repeating until hideLoading cancels it; any earlier spinner
        // is cancelled above, so only one animator runs.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0, 360);
        objectAnimator.setDuration(800).setRepeatCount(-1);
        loadingAnimator = objectAnimator;
        objectAnimator.start();
    }

    private void hideLoading() {
        loadingIcon.setVisibility(View.INVISIBLE);
        // clearAnimation doesn't stop an ObjectAnimator; the cancel below does.
        loadingIcon.clearAnimation();
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
    }

    abstract void initContent();

    abstract void onPageLoaded(String url);

    abstract void onClosed();

    /**
     * The secdata value is read on every call, so each url carries the current value.
     */
    public static String getRankUrl() {
        return RANK_URL + SecDataHelper.getSecData();
    }
}
