/*
 * A looping image carousel that fills its width at 190 dp tall, shows SliderBean items through
 * BannerViewHolder, and turns a tap into an activity launch. setBeans installs the pages and the
 * click handler, and openBannerTarget parses the bean's JSON data to open either an in-app web
 * page or a jump URI. The flag set by setIsSDKData switches modes: at 1, taps open nothing and
 * selected positions go to the IntCallback instead. Taps closer than 2000 ms apart are dropped
 * through the shared lastClickTime.
 */
package com.yixia.live.view.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.yixia.base.util.DensityUtil;
import com.yixia.live.R;
import com.yixia.live.activity.WebActivity;
import com.yixia.live.bean.SliderBean;
import com.yixia.live.utils.IntCallback;
import com.yixia.live.utils.third.UmengUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.play.bean.ShareBean;

public class VideoBannerView extends RelativeLayout {

    private ConvenientBanner banner;

    public VideoBannerView(Context context) {
        super(context);
        initBanner(context);

    }

    public VideoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBanner(context);
    }

    public VideoBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBanner(context);
    }

    /**
     * All three constructors share this setup. The two indicator drawables are the unselected and
     * selected dot, and setListner must run after banner exists because it registers on it.
     */
    private void initBanner(Context context) {
        banner = new ConvenientBanner<>(context);
        banner.setCanLoop(true);
        banner.setPointViewVisible(true);
        banner.setPageIndicator(new int[]{R.drawable.shape_page_indicator, R.drawable.shape_page_indicator_focused});
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        setListner();
        addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 190.0F));
    }


    private int sdkDataType;

    /**
     * A value of 1 stops taps from opening targets and sends selected page positions to the
     * setBannerListner callback. Any other value opens targets and never calls the callback.
     */
    public void setIsSDKData(int b){
        sdkDataType=b;
    }
    /**
     * Calling this again replaces the pages and the click listener, and each page gets a fresh
     * BannerViewHolder.
     */
    public void setBeans(final List<SliderBean> beans) {
        this.beans = beans;
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerViewHolder();
            }
        }, beans);
        // A single bean turns looping off. Any other size, including an empty list, passes 3500L
        // to startTurning.
        if (beans.size() == 1) {
            banner.setCanLoop(false);
        } else {
            banner.startTurning(3500L);
        }

        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                UmengUtil.reportToUmengByType(getContext(), "BannerClick", "BannerClick");
                // isClickTooFast runs before the mode check, so taps in SDK mode still record
                // their time. For example, with taps at 1000, 2500 and 3100 ms, the tap at 2500 is
                // dropped and leaves lastClickTime at 1000, and the tap at 3100 passes because it
                // is 2100 ms later.
                if (isClickTooFast(2000) || sdkDataType==1) return;
                openBannerTarget(beans, pos);
            }
        });
    }

    /**
     * optString turns missing keys t, d and s into empty strings. Data that fails to parse as JSON
     * is logged and opens nothing.
     */
    private void openBannerTarget(List<SliderBean> beans, int pos) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(beans.get(pos).getData());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String t = obj.optString("t");
        String data = obj.optString("d");
        String s = obj.optString("s");

        ShareBean shareBean = beans.get(pos).getShare();
        // A banner with a type other than 0 jumps in the app, with or without share texts.
        if (shareBean != null || (!t.isEmpty() && !t.equals("0"))) {
            if (t.equals("0")) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("cover", beans.get(pos).getSmallcover());
                // The secdata parameter joins with ? or & depending on whether data already has a
                // query: "page" becomes "page?secdata=…", and "page?x=1" becomes
                // "page?x=1&secdata=…".
                intent.putExtra("url", data + (data.contains("?") ? "&" : "?") + "secdata=" + SecDataHelper.getSecData());
                // The share link is s when present, otherwise the plain data URL without secdata.
                if (s.isEmpty()) {
                    intent.putExtra("share_url", data);
                } else {
                    intent.putExtra("share_url", s);
                }
                // shareBean cannot be null here, because when t equals "0" the outer condition
                // holds only through a non-null shareBean.
                intent.putExtra("weibo_other", shareBean.getWeibo());
                intent.putExtra("weixin_other", beans.get(pos).getShare().getWeixin());
                intent.putExtra("weixinCircle_other", beans.get(pos).getShare().getWeixinCircle());
                intent.putExtra("qq_other", beans.get(pos).getShare().getQq());
                intent.putExtra("qZone_other", beans.get(pos).getShare().getqZone());
                intent.putExtra("is_share", "1");
                getContext().startActivity(intent);
            } else {
                // NEW_TASK lets the view intent start from this view's context, and CLEAR_TOP
                // removes activities above an existing instance of the target.
                Uri uri = Uri.parse(String.format("zhansha://jump?type=%s&dataStr=%s", t, data));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(intent);
            }
        } else {
            // This branch runs when there is no ShareBean and t is empty or "0". It opens the same
            // web page but uses the banner title for every share text.
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra("cover", beans.get(pos).getSmallcover());
            intent.putExtra("url", data + (data.contains("?") ? "&" : "?") + "secdata=" + SecDataHelper.getSecData());
            if (s.isEmpty()) {
                intent.putExtra("share_url", data);
            } else {
                intent.putExtra("share_url", s);
            }
            intent.putExtra("weibo_other", beans.get(pos).getTitle());
            intent.putExtra("weixin_other", beans.get(pos).getTitle());
            intent.putExtra("weixinCircle_other", beans.get(pos).getTitle());
            intent.putExtra("qq_other", beans.get(pos).getTitle());
            intent.putExtra("qZone_other", beans.get(pos).getTitle());
            intent.putExtra("is_share", "1");
            getContext().startActivity(intent);
        }
    }

    private List<SliderBean> beans;

    public void setListner() {
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int position) {

            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                if (sdkDataType == 1 && bannerListener != null) {
                    bannerListener.onValue(position);
                }
            }
        });

    }

    private IntCallback bannerListener;
    public void setBannerListner(IntCallback listener) {
        this.bannerListener = listener;
    }

    private long lastClickTime;
    /**
     * Only accepted clicks move lastClickTime, so a burst of rapid taps is measured from its first
     * accepted tap.
     */
    private boolean isClickTooFast(long tooFastMillSec) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < tooFastMillSec) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

}
