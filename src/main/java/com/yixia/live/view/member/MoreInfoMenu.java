/*
 * Provides two buttons that show follow and fan counts. A tap reports an analytics event, then
 * opens FollowActivity or FansActivity with the stored member and an isSelf flag. MemberHeaderView
 * drives it by calling setMemberBean, setFollowNum and setFansNum on each fill. It keeps no counts
 * of its own, so the button text is only as current as the last setter call.
 */
package com.yixia.live.view.member;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.activity.FansActivity;
import com.yixia.live.activity.FollowActivity;
import com.yixia.live.utils.third.UmengUtil;

import java.util.Locale;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.NumberFormatUtil;

public class MoreInfoMenu extends RelativeLayout implements View.OnClickListener {

    private Button followBtn;
    private Button fansBtn;
    private MemberBean memberBean;
    private boolean isFromMine;

    public MoreInfoMenu(Context context) {
        super(context);
        initView(context);
    }

    public MoreInfoMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MoreInfoMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_more_info_menu, this);
        followBtn = (Button) findViewById(R.id.btn_follow);
        fansBtn = (Button) findViewById(R.id.btn_fans);
        followBtn.setOnClickListener(this);
        fansBtn.setOnClickListener(this);
        isFromMine = false;
    }

    public void setIsFromMine(boolean fromMine) {
        this.isFromMine = fromMine;
    }

    /**
     * Each button maps to one activity and one analytics key. Unknown ids return before any intent
     * is used.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_follow:
                intent = new Intent(getContext(), FollowActivity.class);
                UmengUtil.reportToUmengByType(getContext(), "user_follow", "user_follow");
                break;

            case R.id.btn_fans:
                intent = new Intent(getContext(), FansActivity.class);
                UmengUtil.reportToUmengByType(getContext(), "user_fans", "user_fans");
                break;

            default:
                return;
        }

        // The event is reported before this check. When the bean is missing, the tap still counts
        // in analytics but only a toast appears.
        if (memberBean == null || MemberBean.getInstance() == null) {
            ToastUtil.show(getContext(), "");
            return;
        }

        intent.putExtra("bean", memberBean);
        // isSelf is computed fresh on each tap from the stored bean and the logged-in member.
        intent.putExtra("isSelf", memberBean.getMemberid() == MemberBean.getInstance().getMemberid());
        getContext().startActivity(intent);
    }

    public void setMemberBean(MemberBean bean) {
        this.memberBean = bean;
    }

    /**
     * The count goes straight onto the button text, so the button doubles as the label.
     */
    public void setFollowNum(int num) {
        followBtn.setText(String.format(Locale.CHINA, "", NumberFormatUtil.formatCount(num)));
    }

    public void setFansNum(int num) {
        fansBtn.setText(String.format(Locale.CHINA, "", NumberFormatUtil.formatCount(num)));
    }
}
