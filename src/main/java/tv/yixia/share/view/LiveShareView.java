/*
 * A horizontal row holding one Weibo toggle that starts selected, with each tap flipping its
 * selected state. The caller sets the LiveBean and a fallback cover URL, then calls share, which
 * builds a ShareUtil and sends the stream to Weibo. release drops both the ShareUtil and the
 * LiveBean. The static shareToWeibo posts text with no image from any Activity context.
 */
package tv.yixia.share.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.yixia.share.R;
import tv.yixia.share.util.ShareUtil;

/**
 * 开播页的分享开关: 选中微博按钮时, 直播创建后把直播分享到微博
 */
public class LiveShareView extends LinearLayout {

    private ImageView weiboButton;
    private LiveBean liveBean;
    private String coverUrl;
    private ShareUtil shareUtil;

    public LiveShareView(Context context) {
        super(context);
        init(context);
    }

    public LiveShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        weiboButton = new ImageView(context);
        weiboButton.setImageResource(R.drawable.selector_live_share_weibo);
        weiboButton.setContentDescription(context.getString(R.string.live_share_weibo));
        // Selected by default, so sharing starts switched on until the user taps the button.
        weiboButton.setSelected(true);
        weiboButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected flag is the only record of the user's choice kept in this view.
                v.setSelected(!v.isSelected());
            }
        });
        addView(weiboButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns the toggle itself, so callers can read or change its selected state.
     */
    public View getButton() {
        return weiboButton;
    }

    /**
     * A disabled view does not deliver clicks, so the selection cannot be flipped while sharing is
     * disabled.
     */
    public void setShareEnabled(boolean enabled) {
        weiboButton.setEnabled(enabled);
    }

    /**
     * Stores only the URL. share falls back to it when liveBean has no cover.
     */
    public void setCoverBitmap(String url) {
        coverUrl = url;
    }

    public LiveBean getLiveBean() {
        return liveBean;
    }

    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
    }

    /**
     * 把 liveBean 分享到微博; 封面取直播封面, 没有时用设置的封面
     */
    public void share() {
        // ShareUtil is built from an Activity, so without one, or without a LiveBean, nothing is
        // shared.
        if (liveBean == null || !(getContext() instanceof Activity)) {
            return;
        }
        // For example, a live cover of "" or null picks coverUrl; any non-empty live cover wins.
        String cover = TextUtils.isEmpty(liveBean.getCover()) ? coverUrl : liveBean.getCover();
        // A new ShareUtil is made on every call, and the field keeps the latest one until release.
        shareUtil = new ShareUtil((Activity) getContext());
        shareUtil.createWeibo(getContext());
        shareUtil.setScidAndType(liveBean.getScid(), 0);
        // The member id comes from the MemberBean singleton, and the Handler is bound to the main
        // looper whatever thread calls share.
        shareUtil.checkShareToWeibo(liveBean.getTitle(), cover, "", 0,
                MemberBean.getInstance().getMemberid(), true, liveBean.getScid(), 0,
                new Handler(Looper.getMainLooper()));
    }

    public void release(Activity activity) {
        shareUtil = null;
        // With liveBean cleared, a later share returns at once until setLiveBean is called again.
        liveBean = null;
    }

    /**
     * 发一条文字微博
     */
    public static void shareToWeibo(String content, Context context, boolean showView, String scid) {
        if (!(context instanceof Activity)) {
            return;
        }
        ShareUtil util = new ShareUtil((Activity) context);
        util.createWeibo(context);
        // The Bitmap cast gives the null a type, which selects the Bitmap overload of
        // checkShareToWeibo.
        util.checkShareToWeibo(content, (Bitmap) null, "", 0, MemberBean.getInstance().getMemberid(),
                showView, scid, 0);
    }
}
