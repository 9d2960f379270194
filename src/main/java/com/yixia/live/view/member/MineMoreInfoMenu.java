/*
 * Provides the follow and fans shortcuts, with their counts, plus gold coin text and a charge
 * view. Tapping follow or fans reports an analytics event, then opens FollowActivity or
 * FansActivity with the bean from setMemberBean and an isSelf flag. The count and coin setters
 * only write text, so callers must call setMemberBean before any tap and refresh the numbers
 * themselves.
 */
package com.yixia.live.view.member;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.activity.FansActivity;
import com.yixia.live.activity.FollowActivity;
import com.yixia.live.utils.third.UmengUtil;

import java.util.Locale;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.NumberFormatUtil;

public class MineMoreInfoMenu extends RelativeLayout implements View.OnClickListener {

    private View followLayout;
    private View fansLayout;
    private TextView followNumTv;
    private TextView fansNumTv;
    private TextView goldCoinTv;
    private TextView chargeGoldCoinTv;

    private MemberBean memberBean;
    private boolean isFromMine;

    public MineMoreInfoMenu(Context context) {
        super(context);
        initView(context);
    }

    public MineMoreInfoMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MineMoreInfoMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only the follow and fans layouts get a listener here. The charge view is handed out through
     * getChargeButtonView for the owner to wire.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mine_more_info_menu, this);

        followLayout = findViewById(R.id.follow_layout);
        fansLayout = findViewById(R.id.fans_layout);

        followNumTv = (TextView) findViewById(R.id.tv_follow_num);
        fansNumTv = (TextView) findViewById(R.id.tv_fans_num);

        goldCoinTv = (TextView) findViewById(R.id.tv_gold_coin);
        chargeGoldCoinTv = (TextView) findViewById(R.id.tv_charge_gold_coin);

        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);

        isFromMine = false;
    }

    public void setIsFromMine(boolean fromMine) {
        this.isFromMine = fromMine;
    }

    /**
     * Any id other than the two layouts returns early, so intent is non-null past the switch.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.follow_layout:
                intent = new Intent(getContext(), FollowActivity.class);
                UmengUtil.reportToUmengByType(getContext(), "user_follow", "user_follow");
                break;

            case R.id.fans_layout:
                intent = new Intent(getContext(), FansActivity.class);
                UmengUtil.reportToUmengByType(getContext(), "user_fans", "user_fans");
                break;

            default:
                return;
        }

        // The analytics event is already reported when this check aborts. A tap with no bean, or
        // with no logged-in instance, shows a toast and opens nothing.
        if (memberBean == null || MemberBean.getInstance() == null) {
            ToastUtil.show(getContext(), "");
            return;
        }

        intent.putExtra("bean", memberBean);
        // isSelf is true only when the shown member's id equals the logged-in member's id.
        intent.putExtra("isSelf", memberBean.getMemberid() == MemberBean.getInstance().getMemberid());
        getContext().startActivity(intent);
    }

    public void setMemberBean(MemberBean bean) {
        this.memberBean = bean;
    }

    public void setFollowNum(int num) {
        followNumTv.setText(String.format(Locale.CHINA, "", NumberFormatUtil.formatCount(num)));
    }

    public void setFansNum(int num) {
        fansNumTv.setText(String.format(Locale.CHINA, "", NumberFormatUtil.formatCount(num)));
    }

    /**
     * The count is shown as its plain decimal value, without NumberFormatUtil.
     */
    public void setGoldCoin(long goldCoin){
        goldCoinTv.setText(String.valueOf(goldCoin)+"");
    }

    /**
     * Returns the charge TextView so a caller can attach its own click handling.
     */
    public View getChargeButtonView(){
        return chargeGoldCoinTv;
    }
}
