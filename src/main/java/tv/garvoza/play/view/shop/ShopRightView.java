/*
 * Combines a shop icon, a product card that pops up and hides itself, and a container for the
 * ShopBottomView panel. Tapping the icon or the card reports statistics and creates the bottom
 * panel once, passing this view as its ShopSwitchListener. The panel's close animation calls
 * onShopClosed, which removes the panel and drops it, so the next tap builds a fresh one. Events
 * arriving through the listener either show a product card from a JSON url or open a trade page.
 * All delayed card steps run on one Handler, and clearing it cancels any pending show or hide
 * step.
 */
package tv.garvoza.play.view.shop;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.play.R;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import tv.garvoza.play.util.ShopTracker;
import tv.garvoza.play.util.events.ShopSwitchListener;
import tv.garvoza.play.util.js.YXLiveObject;

public class ShopRightView extends FrameLayout implements View.OnClickListener, ShopSwitchListener {
    private Context context;
    private ShopBottomView bottomView;
    private ImageView defaultImage;
    private RelativeLayout bottomContainer, cardLayout;
    private SimpleDraweeView cardImage;
    private long memberId;
    private boolean isMaster;
    private String shopUrl;
    private String scId;
    private int isLive;
    /**
     * Handler on the creating thread's looper; it runs the card timing and the panel removal.
     */
    private Handler handler = new Handler();
    private TextView priceText;

    @Override
    public void onShowGoodsCard(JSONObject obj) {
        // The card image address is read from the event's "url" field.
        showShopCard(obj);
    }

    @Override
    public void onBuyGoods(JSONObject obj) {
        StatisticsReporter.report(context, "audience_list_shopping", "audience_list_shopping");
        // The trade page address also comes from the event's "url" field.
        String tbcodeurl = obj.optString("url");
        openTaobaoPage(tbcodeurl);
    }

    @Override
    public void onShopMessage(JSONObject obj) {

    }

    @Override
    public void onShopClosed() {
        // The removal is posted rather than done inside the callback, so it runs on the handler's
        // thread after the callback returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bottomView != null) {
                    bottomContainer.removeView(bottomView);
                    // Dropping the reference lets the next tap build a new panel and load the page
                    // again.
                    bottomView = null;
                }
            }
        });
    }

    public ShopRightView(Context context) {
        super(context);
        initView(context);
    }

    public ShopRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShopRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_shop_right, this);
        defaultImage = (ImageView) findViewById(R.id.shop_default);
        cardLayout = (RelativeLayout) findViewById(R.id.shop_show_layout);
        bottomContainer = (RelativeLayout) findViewById(R.id.shop_bottom_layout);
        cardImage = (SimpleDraweeView) findViewById(R.id.shop_show_img);
        priceText = (TextView) findViewById(R.id.eb_product_price);
        defaultImage.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Statistics are reported on every tap, before the per-view handling.
        if (isMaster) {
            StatisticsReporter.report(context, "publish_shoppingicon", "publish_shoppingicon");
        } else {
            StatisticsReporter.report(context, "audience_shoppingicon", "audience_shoppingicon");
        }
        if (v.getId() == R.id.shop_show_layout) {
            ShopTracker.trackCardClick();
            // Clearing the handler cancels the pending auto-hide, so hideCardDelayed(0) hides the
            // card right away and only once.
            handler.removeCallbacksAndMessages(null);
            hideCardDelayed(0);
        }
        if (v.getId() == R.id.shop_default) {
            ShopTracker.trackIconClick();
        }
        // Only one panel exists at a time; taps while it is open only report and track.
        if (bottomView == null) {
            // isLive above 10 is sent as 0 and anything else as 1, e.g. 11 gives 0 and 10 gives 1.
            bottomView = new ShopBottomView(context, memberId, isMaster, shopUrl, scId, (isLive > 10 ? 0 : 1));
            bottomContainer.addView(bottomView);
            bottomView.slideIn();
            // Set after slideIn, which is early enough because the listener is needed only when
            // the close animation ends.
            bottomView.setShopSwitchListener(this);
        }
    }

    /**
     * Opens the url natively through AlibcTrade. The context is cast to Activity, so this view
     * must be created with an Activity context; both result callbacks do nothing.
     */
    private void openTaobaoPage(String url) {
        Map<String, String> exParams = new HashMap<String, String>();
        exParams.put("isv_code", "appisvcode");
        AlibcPage page = new AlibcPage(url);
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
        AlibcTrade.show((Activity) context, page, showParams, null, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {

            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * Restarts the card: pending steps are cancelled, a visible card is hidden at once, then the
     * new image is loaded and scaled in.
     */
    private synchronized void showShopCard(JSONObject obj) {
        if (cardImage != null) {
            handler.removeCallbacksAndMessages(null);
            if (cardLayout.getVisibility() == View.VISIBLE) {
                cardLayout.clearAnimation();
                cardLayout.setVisibility(View.GONE);
            }
            cardImage.setImageURI(Uri.parse(obj.optString("url")));
            cardLayout.setVisibility(VISIBLE);
            // The pivot is at (1.0, 0.5) of the card's own size, so it grows out of its
            // right-middle point; the overshoot interpolator briefly goes past full size.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0F, 1F, 0F, 1F, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.5F);
            scaleAnimation.setDuration(300);
            scaleAnimation.setInterpolator(new OvershootInterpolator());
            cardLayout.startAnimation(scaleAnimation);
            // Waits for the 300 ms show animation, then schedules the hide 5 s later, so the card
            // stays fully shown for about 5 s.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideCardDelayed(5000);
                }
            }, 300);
        }
    }

    /**
     * Works in two steps: after the delay the card shrinks toward the same pivot over 300 ms, and
     * 300 ms later it is set to GONE.
     */
    private synchronized void hideCardDelayed(int delayMillionSeconds) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScaleAnimation scaleAnimation = new ScaleAnimation(1F, 0F, 1F, 0F, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.5F);
                scaleAnimation.setDuration(300);
                cardLayout.startAnimation(scaleAnimation);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cardLayout.setVisibility(View.GONE);
                    }
                }, 300);
            }
        }, delayMillionSeconds);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels pending card steps; unregistering from YXLiveObject stops shop callbacks after
        // detachment.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        YXLiveObject.getInstance().unregist(this);
    }


}
