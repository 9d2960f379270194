/*
 * Builds a row of five share buttons and prepares what each one shares once a live-stream bean
 * arrives. setLiveBean fetches the cover image as a bitmap, falling back to the launcher icon,
 * then fires two requests: one for the per-target share texts and one for app config, which yields
 * the play URL. The texts, bitmap, playUrl and appConfig are shared fields filled by those
 * callbacks, so they stay null until the matching response arrives. A click loads a share utility
 * class by reflection the first time, binds one instance to this view's context, and calls a
 * target-specific method on it. Each call passes the prepared text, bitmap or cover URL, and the
 * play URL with a secdata query parameter. setLiveBean must run before any click, since every
 * share method reads liveBean.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.HashMap;
import java.util.Map;

import com.yixia.base.util.ToastUtil;
import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.ShareBean;
import tv.garvoza.play.request.AppConfigRequest;
import tv.garvoza.play.request.RequestCallback;
import tv.garvoza.play.util.HardwareInfoStore;

/**
 * The view is the click listener for all five buttons, so one onClick dispatches by view id.
 */
public class ShareView extends RelativeLayout implements View.OnClickListener {

    private Button weiboButton;
    private Button weixinButton;
    private Button weixinCircleButton;
    private Button qqButton;
    private Button qqZoneButton;
    /**
     * These five texts stay null until the loadShareInfo callback fills them with the nickname
     * formatted in; being public, they can also be set from outside.
     */
    public String weiboText;
    public String weixinText;
    public String weixinCircleText;
    public String qqText;
    public String qZoneText;
    /**
     * Each share method sets its flag just before the reflected call, and isWeixinCircle is also
     * passed as that call's first argument.
     */
    public boolean isWeixinCircle;
    public boolean isQq;

    /**
     * Holds the decoded cover image, or the launcher icon when no cover had arrived by the end of
     * setLiveBean.
     */
    private Bitmap shareBitmap;

    /**
     * Loaded by name on the first click; if Class.forName throws, it stays null and loading is
     * tried again on the next click.
     */
    Class<?> shareUtilClass = null;
    Object shareUtil;

    private LiveBean liveBean;
    /**
     * Set only by a successful config response; shareToWeibo reads its download URL.
     */
    private APPConfigBean appConfig;
    private ShareBean shareBean;
    /**
     * playurl
     */
    public String playUrl;

    /**
     * download_url
     */
    public String downloadUrl;

    public ShareView(Context context) {
        super(context);
        init(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's children to this view, so findViews
        // must run after it, and setListeners needs the buttons that findViews assigns.
        LayoutInflater.from(context).inflate(R.layout.share_view, this);
        findViews();
        setListeners();
    }

    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
        // The cover's B URL is used here for the bitmap and again by the QQ and QZone shares,
        // which pass the URL instead of the bitmap.
        final ImageRequest imageRequest = ImageRequest.fromUri(this.liveBean.getCovers().getB());
        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, getContext());
        try {
            // With CallerThreadExecutor the callback runs on whichever thread delivers the result,
            // so a cached image can set shareBitmap before the finally block while a slower one
            // sets it later.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    if (bitmap != null) {
                        shareBitmap = bitmap;
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {

                }
            }, CallerThreadExecutor.getInstance());

        } finally {
            // The fallback icon is only a placeholder: a later onNewResultImpl still replaces it
            // with the real cover.
            if (shareBitmap == null) {
                shareBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher);
            }
            // Only a finished source is closed here; an unfinished one stays open so its
            // subscriber can still receive the bitmap.
            if (dataSource != null && dataSource.isFinished()) {
                dataSource.close();
            }
        }

        // Both requests start after liveBean is stored, because their callbacks read its nickname
        // and scid.
        loadShareInfo(this.liveBean.getScid());
        getConfig();
    }

    private void findViews() {
        weiboButton = (Button) findViewById(R.id.share_weibo);
        weixinButton = (Button) findViewById(R.id.share_weixin);
        weixinCircleButton = (Button) findViewById(R.id.share_weixinfriend);
        qqButton = (Button) findViewById(R.id.share_qq);
        qqZoneButton = (Button) findViewById(R.id.share_qq_zone);
    }

    private void setListeners() {
        weiboButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        weixinCircleButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A null class means either first use or an earlier failed load, so both cases retry the
        // reflection setup here.
        if (shareUtilClass == null) {
            try {
                shareUtilClass = Class.forName("tv.yixia.share.util.ShareUtil");
                shareUtil = shareUtilClass.newInstance();
                shareUtilClass.getMethod("setContext", Context.class).invoke(shareUtil, getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Ids other than the five buttons fall through and do nothing.
        int id = view.getId();
        if (id == R.id.share_weibo) {
            shareToWeibo(); // 微博
        } else if (id == R.id.share_weixin) {
            shareToWeixin();// 微信
        } else if (id == R.id.share_weixinfriend) {
            shareToWeixinCircle();// 微信朋友圈
        } else if (id == R.id.share_qq) {
            shareToQq();// qq
        } else if (id == R.id.share_qq_zone) {
            shareToQqZone();// qqzone
        }
    }

    private void shareToWeibo() {
        try {
            // The text comes from formatText, which joins weiboText with a suffix string built
            // from playUrl and the config's download URL. If appConfig or shareUtilClass is still
            // null, the call throws and ends in the catch below.
            shareUtilClass
                    .getMethod("checkShareToWeibo"
                            , String.class
                            , Bitmap.class
                            , String.class
                            , int.class
                            , long.class
                            , boolean.class
                            , String.class, int.class)
                    .invoke(shareUtil
                            , formatText(weiboText, getResources().getString(R.string.xktv_share_weibo_suffix_txt
                            , playUrl, appConfig.getDownload_url()))
                            , shareBitmap
                            , playUrl + "?secdata=" + SecDataHelper.getSecData()  //url
                            , 0
                            , liveBean.getMemberid()
                            , true
                            , liveBean.getScid()
                            , 1);

        } catch (Exception e) {
            // Any failure here shows a toast and prints the trace; this covers a missing method,
            // an exception inside the invoked method, or a null field.
            ToastUtil.show(getContext(), "");
            e.printStackTrace();
        }
    }

    private void shareToWeixin() {
        // shareToWeixin and shareToWeixinCircle look up the same method and differ only in the
        // flag value and which text they pass.
        isWeixinCircle = false;
        try {
            shareUtilClass
                    .getMethod("", boolean.class, Bitmap.class, String.class, String.class)
                    .invoke(shareUtil, isWeixinCircle, shareBitmap, playUrl + "?secdata=" +
                            SecDataHelper.getSecData(), weixinText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareToWeixinCircle() {
        isWeixinCircle = true;
        try {
            shareUtilClass
                    .getMethod("", boolean.class, Bitmap.class, String.class, String.class)
                    .invoke(shareUtil, isWeixinCircle, shareBitmap, playUrl + "?secdata=" +
                            SecDataHelper.getSecData(), weixinCircleText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareToQq() {
        // true marks a QQ share and false marks a QZone share; both pass an empty first string,
        // the text, the play URL and the cover URL.
        isQq = true;
        try {
            shareUtilClass
                    .getMethod("doShareToQQForText", String.class, String.class, String.class,
                            String.class)
                    .invoke(shareUtil, "", qqText, playUrl + "?secdata=" + SecDataHelper.getSecData
                            (), liveBean.getCovers().getB());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareToQqZone() {
        isQq = false;
        try {
            shareUtilClass
                    .getMethod("doShareToQQZoneForText", String.class, String.class, String.class,
                            String.class)
                    .invoke(shareUtil, "", qZoneText, playUrl + "?secdata=" + SecDataHelper
                            .getSecData(), liveBean.getCovers().getB());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This field is static, so one format string is shared by every ShareView instance.
     */
    public static String shareTextFormat = "";

    /**
     * 用 shareTextFormat 拼接分享文字和链接
     */
    public static String formatText(String text, String url) {
        // String.format fills the format's specifiers with text first and url second, and any
        // extra argument the format does not use is ignored.
        return String.format(shareTextFormat, text, url);
    }

    /**
     * 获取分享textBean
     */
    public void loadShareInfo(String scid) {
        // The anonymous callback captures this view, so a response writes straight into its
        // fields; onFinish casts the result to ShareBean.
        new RequestCallback() {
            @Override
            public void onFinish(boolean isSuccess, String info, Object obj) {
                applyShareBean(isSuccess, info, (ShareBean) obj);
            }

            public void applyShareBean(boolean isSuccess, String errorInfo, ShareBean obj) {
                // Each of the five texts gets the same treatment: any literal {nickname} token is
                // removed, then String.format fills the remaining specifiers with the nickname.
                // For example, "Watch %s{nickname}" with nickname abc becomes "Watch %s" and then
                // "Watch abc". A null text from the bean overwrites the field with null.
                if (isSuccess) {
                    shareBean = obj;
                    // A successful response with a null bean leaves all five texts unchanged.
                    if (shareBean != null) {
                        weiboText = obj.getWeibo();
                        if (weiboText != null) {
                            if (weiboText.contains("{nickname}")) {
                                weiboText = weiboText.replace("{nickname}", "");
                            }
                            weiboText = String.format(weiboText, liveBean.getNickname());
                        }
                        weixinText = obj.getWeixin();
                        if (weixinText != null) {
                            if (weixinText.contains("{nickname}")) {
                                weixinText = weixinText.replace("{nickname}", "");
                            }
                            weixinText = String.format(weixinText, liveBean.getNickname());
                        }
                        weixinCircleText = obj.getWeixinCircle();
                        if (weixinCircleText != null) {
                            if (weixinCircleText.contains("{nickname}")) {
                                weixinCircleText = weixinCircleText.replace("{nickname}", "");
                            }
                            weixinCircleText = String.format(weixinCircleText, liveBean.getNickname());
                        }
                        qqText = obj.getQq();
                        if (qqText != null) {
                            if (qqText.contains("{nickname}")) {
                                qqText = qqText.replace("{nickname}", "");
                            }
                            qqText = String.format(qqText, liveBean.getNickname());
                        }
                        qZoneText = obj.getqZone();
                        if (qZoneText != null) {
                            if (qZoneText.contains("{nickname}")) {
                                qZoneText = qZoneText.replace("{nickname}", "");
                            }
                            qZoneText = String.format(qZoneText, liveBean.getNickname());
                        }
                    }
                } else {
                    // String concatenation turns a null errorInfo into the text "null".
                    ToastUtil.show(getContext(), "" + errorInfo);
                }

            }
        }.request(scid);
    }

    /**
     * playurl
     */
    private void getConfig() {
        Map<String, String> params = new HashMap<String, String>();
        // The request sends the hardware data under the single key "data".
        params.put("data", HardwareInfoStore.getInstance(getContext()).getHardwareData());
        new AppConfigRequest() {
            @Override
            public void onFinish(boolean isSuccess, String info, APPConfigBean obj) {
                onConfigResult(isSuccess, info, (APPConfigBean) obj);
            }

            @Override
            public void onConfigResult(boolean isSuccess, String errorInfo, APPConfigBean bean) {
                // The base handling runs first, then the fields are set; a failed or empty
                // response leaves playUrl and appConfig as they were.
                super.onConfigResult(isSuccess, errorInfo, bean);
                if (isSuccess && bean != null) {
                    appConfig = bean;
                    playUrl = appConfig.getLive_play_url();
                    if (playUrl != null) {
                        // As with the share texts, the literal token is removed and the scid fills
                        // the format specifier. For example, "play/%s{scid}" with scid abc becomes
                        // "play/abc".
                        if (playUrl.contains("{scid}")) {
                            playUrl = playUrl.replace("{scid}", "");
                        }
                        playUrl = String.format(playUrl, liveBean.getScid());
                    }
                    // downloadUrl is copied even when it is null, unlike playUrl, which is only
                    // formatted when non-null.
                    downloadUrl = appConfig.getDownload_url();
                }
            }
        }.requestConfig(params);
    }
}
