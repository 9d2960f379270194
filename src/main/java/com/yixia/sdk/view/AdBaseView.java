/*
 * Base RelativeLayout for the ad slot views: it holds the slot id, size and type, fetches ads
 * through AdManager and picks one ad to display. requestAd works in two phases. With no stored
 * response it sends the request; on success it stores the response, passes the ad list to the
 * listener, and calls responseListener. responseListener binds a random ad, saves the list to
 * AdCache and reports a show for each item. A later requestAd call with a stored response does the
 * same binding. bindAd builds the ad's SkipController and calls the subclass's loadContent, and
 * close, skip, completion and error paths map to callbacks on the listener type that matches
 * adType.
 */
package com.yixia.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.sdk.R;
import com.yixia.sdk.SdkConfig;
import com.yixia.sdk.b.ImageLoader;
import com.yixia.sdk.b.LoadResult;
import com.yixia.sdk.e.AdCache;
import com.yixia.sdk.listener.AdListener;
import com.yixia.sdk.listener.AdResponseListener;
import com.yixia.sdk.listener.BannerAdListener;
import com.yixia.sdk.listener.LiveAdListener;
import com.yixia.sdk.listener.SplashAdListener;
import com.yixia.sdk.listener.VideoAdListener;
import com.yixia.sdk.manager.AdManager;
import com.yixia.sdk.manager.AdManager.AdType;
import com.yixia.sdk.manager.AdRequestCallback;
import com.yixia.sdk.model.AdAnimation;
import com.yixia.sdk.model.AdResponse;
import com.yixia.sdk.model.item.AdItem;
import com.yixia.sdk.model.AdSize;
import com.yixia.sdk.model.ExtendParams;
import com.yixia.base.log.Logger;
import com.yixia.util.ScreenUtils;
import com.yixia.util.StringUtils;

import java.util.List;
import java.util.Random;

import static com.yixia.sdk.manager.AdManager.AdType.BANNER;
import static com.yixia.sdk.manager.AdManager.AdType.LIVE;
import static com.yixia.sdk.manager.AdManager.AdType.SPLASH;
import static com.yixia.sdk.manager.AdManager.AdType.VIDEO;

public abstract class AdBaseView extends RelativeLayout implements View.OnClickListener {

    private static String TAG = "videoAdPause";

    protected String slotId;
    protected Context context;
    protected AdResponse response;//请求响应的结果
    protected List<AdItem> adList;//一次请求中返回的广告数据
    protected AdItem currentAd;//每次展示中的当前广告数据
    protected AdSize adSize;//广告样式
    protected AdType adType;//栏位的广告类型
    /**
     * Shared layout params; methods here and in subclasses overwrite it before each use, so it
     * holds only the most recent value.
     */
    protected LayoutParams layoutParams;
    /**
     * Screen density from ScreenUtils, set in init and used to turn dp sizes into pixels.
     */
    protected float density;
    /**
     * Created by initImage, which is called for splash, banner and live slots; the image callbacks
     * check it for null before use.
     */
    protected ImageView bottomImage;
    protected SkipController skipController;//跳过按钮的显示逻辑
    protected String ideaId;//广告的对应ideaid

    /**
     * Cleared by onAdClosed when the user closes through the skip button, so a later countdown end
     * does not call onSkip again.
     */
    protected boolean notifyOnClose = true;//默认关闭的回调方法只回调一次
    /**
     * Assigned in init; handleResponse calls it after a successful request.
     */
    public AdResponseListener responseListener;
    protected boolean isSkip;//跳过按钮的样式
    protected ExtendParams extendParams;
    /**
     * Used only by bindAd to pick which ad to show.
     */
    protected Random random = new Random();

    /**
     * 布局xml创建对象
     *
     * @param context
     * @param attrs
     */
    public AdBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.params);
        String slotId = t.getString(R.styleable.params_xcid);
        // Width and height default to 0 when the attributes are absent.
        Integer width = t.getInteger(R.styleable.params_xwidth, 0);
        Integer height = t.getInteger(R.styleable.params_xheight, 0);

        this.context = context;
        this.slotId = slotId;
        this.adSize = AdSize.create(width, height);


        // init calls getAdType during construction, before subclass fields are initialised, so
        // that method must not depend on them; init runs before the TypedArray is recycled.
        init();

        t.recycle();

    }

    public AdBaseView(Context context, String slotId, AdSize adSize) {
        super(context);
        this.slotId = slotId;
        this.context = context;
        this.adSize = adSize;

        init();
    }


    /**
     * 保存广告对象
     *
     * @param ads
     */
    private void saveAds(List<AdItem> ads) {
        // Hands the whole list to the shared AdCache; showAds commits it afterwards.
        final AdCache adCache = AdCache.getInstance();
        adCache.save(ads);

    }

    /**
     * 开始显示广告
     *
     * @param adList
     */
    private void showAds(List<AdItem> adList) {
        // Reports a show for every non-null item in the list, not only the bound one, then commits
        // the AdCache.
        for (int i = 0; i < adList.size(); i++) {
            AdItem curr = adList.get(i);
            if (null != curr) {
                curr.reportShow(this);
            }
        }
        AdCache adCache = AdCache.getInstance();
        adCache.commit();
    }


    /**
     * 开始异步加载广告数据
     */
    protected void requestAd(int contentType) { //处理第一次请求响应为空以及第一次异常等异常情况
        // With no stored response, the call only sends a request; contentType is used only in that
        // request.
        if (response == null) {
            AdRequestCallback callback = new AdRequestCallback() {

                private void showError(Exception e) {
                    // Chooses the listener by concrete subclass rather than adType: splash gets
                    // error then dismiss, video and live get error then close, and any other type
                    // gets only the error.
                    if (AdBaseView.this instanceof SplashAd) {
                        SplashAdListener listener = (SplashAdListener) getListener();
                        if (listener != null) {
                            listener.onAdError(e);
                            listener.onAdDismiss();
                        }
                    } else if (AdBaseView.this instanceof VideoAd) {
                        VideoAdListener listener = (VideoAdListener) getListener();
                        if (listener != null) {
                            listener.onAdError(e);
                            listener.onAdClose();
                        }
                    } else if (AdBaseView.this instanceof LiveAd) {
                        LiveAdListener listener = (LiveAdListener) getListener();
                        if (listener != null) {
                            listener.onAdError(e);
                            listener.onAdClose();
                        }
                    } else {
                        //其余类型只处理失败一种情况
                        AdListener listener = (AdListener) getListener();
                        if (listener != null) {
                            listener.onAdError(e);
                        }
                    }
                }

                @Override
                public void onError(String slotId, int errorCode) {
                    // The exception message carries only the numeric error code.
                    showError(new Exception("errCode = " + errorCode));
                }

                @Override
                public void onSuccess(String slotId, Object object) {

                    handleResponse(slotId, (AdResponse) object);
                }

                public void handleResponse(String slotId, AdResponse response) {
                    // A null response, or one whose ads StringUtils.isEmpty rejects, is reported
                    // through showError.
                    if (response != null && !StringUtils.isEmpty(response.getAds())) {
                        AdBaseView.this.response = response;
                        // The listener gets the full ad list before responseListener binds one ad
                        // and reports shows.
                        if (getListener() != null) {
                            ((AdListener) getListener()).onAdLoaded(AdBaseView.this.response.getAds()); //返回广告数据集合
                        }

                        if (null != responseListener) {
                            responseListener.onResponse(AdBaseView.this.response); //返回成功的广告对象
                        }
                    } else {
                        showError(new Exception("ResponseImpl is null"));
                    }
                }

            };


            String culture = "";
            String ext = "";
            if (null != extendParams) {

                // The user id and extra info come from the extend params; both stay empty when
                // none were set.
                culture = extendParams.getUserId();
                ext = extendParams.getExtraInfo();
            }
            AdSize adSize = this.adSize;
            // Live slots request the space left below the slot: e.g. a 1920 px screen and slot
            // height 600 give a requested height of 1320, with the same width.
            if (adType == LIVE) {
                int screenHeight = ScreenUtils.getScreenHeight(context);
                adSize = AdSize.create(this.adSize.width, screenHeight - this.adSize.height);
            }

            AdManager.getInstance().request(callback, slotId, adSize, contentType, getRedTargetParams(),ext,culture);
        } else {
            // Second phase: the stored response is bound; an empty or missing list returns without
            // binding, saving or reporting.
            adList = response.getAds();//获取一次请求的广告列表数据
            if (adList == null || adList.size() == 0) {
                return;
            }

            bindAd();
            //存储广告对象
            saveAds(adList);
            //广告曝光
            showAds(adList);
        }

    }

    protected abstract AdType getAdType();

    public abstract <T> T getListener();

    /**
     * 如果广告带有红包广告则实现此方法
     *
     * @return
     */
    public String getRedTargetParams() {
        // Subclasses override this to supply the targeting string passed to AdManager.request;
        // null by default.
        return null;
    }

    /**
     * This and getSkipFileName need bindAd to have created skipController first.
     */
    protected TextView getSkipBtn() {
        return skipController.getSkipView();
    }

    protected String getSkipFileName() {
        return skipController.getSkipFileName(isSkip, false);
    }

    protected void showAnimation(AdAnimation animation) {
        // Only ads whose animation type is 1 get the animated skip control through this path.
        if (currentAd.getAnimationType() == 1) {
            skipController.showWithAnimation(this, animation);
        }
    }

    protected void showWithDelay(int delayTime) {
        skipController.show(this, isSkip, delayTime);
    }

    public abstract void onPreload();

    protected void onReady() {

    }

    /**
     * Auto-close path, also used when video stops or fails: splash dismisses, video closes and
     * then destroys itself only if a listener is set, live closes, and banner does nothing.
     */
    protected void onSkip() {
        if (adType == SPLASH) {
            SplashAdListener listener = (SplashAdListener) getListener();
            if (listener != null) {//立即关闭
                listener.onAdDismiss();
            }

        } else if (adType == VIDEO) {
            VideoAdListener listener = (VideoAdListener) getListener();
            if (listener != null) {
                listener.onAdClose();
                onDestroy();
            }
        } else if (adType == LIVE) {
            LiveAdListener listener = (LiveAdListener) getListener();
            if (listener != null) {
                listener.onAdClose();
            }
        }
    }

    /**
     * Completion dismisses splash ads but reports a finished play for video and live.
     */
    protected void onAdCompleted() { //播放完成时
        if (adType == SPLASH) {
            SplashAdListener listener = (SplashAdListener) getListener();
            if (listener != null) {
                listener.onAdDismiss();
            }
        } else if (adType == VIDEO) {
            VideoAdListener listener = (VideoAdListener) getListener();
            if (listener != null) {
                listener.onAdPlay();
            }
        } else if (adType == LIVE) {
            LiveAdListener listener = (LiveAdListener) getListener();
            if (listener != null) {
                listener.onAdPlay();
            }
        }
    }

    protected void onFinish() {
        //缓存完成
    }

    /**
     * User close from the skip button: splash always dismisses, while video and live close only
     * when isSkip is set. Each path clears notifyOnClose only when a listener exists.
     */
    public void onAdClosed() {
        //跳过按钮点击之后设置手动关闭
        if (adType == SPLASH) {
            SplashAdListener listener = (SplashAdListener) getListener();
            if (listener != null) {

                notifyOnClose = false;
                //立即关闭
                listener.onAdDismiss();

            }

        } else if (adType == VIDEO) {
            if (isSkip) {
                VideoAdListener listener = (VideoAdListener) getListener();
                if (listener != null) {
                    notifyOnClose = false;
                    //播放到一半点击关闭按钮
                    listener.onAdClose();
                }
            }

        } else if (adType == LIVE) {
            if (isSkip) {
                LiveAdListener listener = (LiveAdListener) getListener();
                if (listener != null) {
                    notifyOnClose = false;
                    //播放到一半点击关闭按钮
                    listener.onAdClose();
                }
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Video slots are left out here; their onDestroy runs from onSkip when a listener is set.
        if (adType != VIDEO) {
            onDestroy();
        }
    }

    /**
     * The base version only logs; subclasses release their own resources.
     */
    public void onDestroy() { //统一成一个销毁方法
        Logger.d(TAG, "AdBaseView_onDestroy=======");


    }

    protected abstract void loadContent();

    public abstract void onAdClick();

    protected void init() {
        // adType must be set first, because loadIfConfigured and initImage below branch on it.
        adType = getAdType(); //初始化广告类型
        this.setOnClickListener(this);

        density = ScreenUtils.getDensity(context);
        loadIfConfigured();

        // Stores the response, binds a random ad, saves the list and reports shows; a missing or
        // empty list stops before binding.
        responseListener = new AdResponseListener() {

            @Override
            public void onResponse(AdResponse response) {
                AdBaseView.this.response = response;
                adList = AdBaseView.this.response.getAds();

                if (adList == null || adList.size() == 0) {
                    return;
                }
                //bindAd()就是指随机获取广告对象。
                bindAd();
                //缓存已经反馈过效果的广告对象
                saveAds(adList);
                //广告展示
                showAds(adList);

            }
        };

    }


    /**
     * Preloading and image setup happen only when both an app id and a slot id are set, and only
     * for splash and banner slots.
     */
    protected void loadIfConfigured() {
        String appId = SdkConfig.getInstance().getAppId();
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(slotId)) {
            if (adType == AdType.SPLASH || adType == AdType.BANNER) {
                onPreload();
                initImage();
            }
        }
    }


    protected void initImage() { //初始化背景图参数，背景图参数的确定
        bottomImage = new ImageView(context);
        bottomImage.setScaleType(ImageView.ScaleType.FIT_XY);

        if (adType == BANNER) {
            // Banner size is density times the slot size, halved: e.g. 640x100 at density 3 gives
            // 1920/2=960 by 300/2=150 px. Splash and live fill the parent.
            layoutParams = new LayoutParams((int) (density * adSize.width) / 2,
                    (int) (density * adSize.height) / 2);
        } else if (adType == SPLASH) {
            layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        } else if (adType == LIVE) {
            layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        }

        bottomImage.setLayoutParams(layoutParams);
    }


    @Override
    public void onClick(View v) {
        // Clicks through the OnClickListener act only for banner slots and only if ClickLimiter
        // allows them.
        if (adType == BANNER) {
            if (canClick()) {
                onAdClick();
            }
        }

    }

    protected void bindAd() {
        //随机显现不同广告数据
        int length = adList.size();
        // adList must be non-empty, since nextInt throws for a bound of 0; both callers check
        // this. With 3 ads, index is 0, 1 or 2.
        int index = random.nextInt(length);
        currentAd = adList.get(index);
        //创建控制器对象
        skipController = new SkipController(context, adType, currentAd.getSkipConfig(), isSkip);

        skipController.setAdSize(adSize);

        skipController.setListener(new AdViewListener() { //跳过按钮外部设置的监听事件
            @Override
            public void onClose() {

                // A close from the skip button runs the user-close callbacks and then destroys the
                // view.
                onAdClosed();
                onDestroy();
                Logger.d(TAG, "");
            }

            @Override
            public void onCountdownEnd() {

                // Countdown end auto-closes only if the user has not already closed through
                // onAdClosed.
                if (notifyOnClose) { //视频广告时逻辑 发送关闭广告的回调
                    onSkip();
                }
            }
        });
        ideaId = currentAd.getIdeaId();
        Logger.d(TAG, "当前广告位:index= " + index + "  idea_id = " + currentAd.getIdeaId() + "  srcUrl=  " + currentAd.getImageUrl());
        //加载广告内容
        loadContent();
    }

    protected boolean canClick() {
        boolean acAllow = ClickLimiter.allowClick();

        return acAllow;
    }

    protected void attachTo() {
        skipController.attachTo(this);//将跳过控制器添加到AdBase对象上
    }

    protected void loadImage() { //获取背景图
        // Requires currentAd. On success the bottom image is added and an impression reported;
        // then banner ads animate the skip control and report ready, while splash ads run onReady,
        // onFinish and onAdShow even when bottomImage is null.
        ImageLoader.getInstance().load(currentAd.getImageUrl(), new ImageLoader.ImageLoadCallback() {

            @Override
            public void onSuccess(LoadResult.ImageResult result) {
                if (null != bottomImage) { //将底图添加到AdBase对应的parent
                    bottomImage.setImageURI(Uri.parse(result.url));
                    addView(bottomImage);

                    reportImpression();

                }
                if (adType == BANNER) {
                    BannerAdListener listener = (BannerAdListener) getListener();
                    ///在完成背景图和其他View的展示后执行该方法开始显示广告跳转按钮
                    showAnimation(AdAnimation.RIGHT_DOWN);
                    if (listener != null) {//回调广告准备完成
                        listener.onAdReady();
                    }

                } else if (adType == AdType.SPLASH) {
                    onReady();
                    onFinish();
                    SplashAdListener listener = (SplashAdListener) getListener();

                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

            }

            @Override
            public void onError(LoadResult.ErrorResult error) {//开屏类型图片加载失败时关闭广告
                // Only splash slots react to a failed image, by dismissing; other types get no
                // callback.
                if (adType == SPLASH) {
                    SplashAdListener listener = (SplashAdListener) getListener();
                    if (listener != null) {
                        listener.onAdDismiss();
                    }
                }
            }
        });
    }

    /**
     * 开始上报广告曝光
     */
    public void reportImpression() {
        // Before an ad is bound, this and reportClick do nothing.
        if (null != currentAd) {
            currentAd.reportImpression(this);
        }
    }

    /**
     * 点击广告之后上报点击
     */

    public void reportClick() {
        if (null != currentAd) {
            currentAd.reportClick(this);
        }
    }

    public void setExtendParams(ExtendParams extendParams) {
        this.extendParams = extendParams;
    }

    /**
     * Read by bindAd and onAdClosed, so it reaches a SkipController only if set before bindAd.
     */
    public void setmIsSkip(boolean isSkip) {
        this.isSkip = isSkip;
    }

}
