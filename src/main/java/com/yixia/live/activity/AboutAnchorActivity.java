/*
 * Builds the anchor-settings screen from a MemberBean. It first renders the cached shared member,
 * then requests fresh member data and re-renders when the response succeeds. Row clicks lead to
 * site control, the shop page or the talent-application web page, and returning from the
 * application page with RESULT_OK triggers another refresh. The gift-receive toggle is stored in
 * the "directSP" preferences file under "isReceive", and the button state is recomputed from that
 * stored value rather than kept in a field.
 */
package com.yixia.live.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.api.member.MemberInfoRequest2;
import com.yixia.live.utils.third.UmengUtil;
import com.valvivio.framework.FrameworkConfig;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.play.util.CelebrityViewUtil;
import tv.yixia.login.activity.ApproveWebActivity;

/**
 * 主播功能设置
 */
public class AboutAnchorActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * 申请成为达人
     */
    private TextView talentApplyStatus;

    /**
     * 申请成为达人
     */
    private RelativeLayout talentApplyLayout;

    /**
     * 我要开店
     */
    private RelativeLayout productLayout;

    /**
     * 直播官网控制
     */
    private RelativeLayout siteControlLayout;

    /**
     * Starts as the shared MemberBean instance and is replaced by each successful response in
     * loadMemberInfo; openShop reads its product link and member id from here.
     */
    private MemberBean member;


    private Button receiveRequestButton;

    private SharedPreferences preferences;

    @Override
    protected int getContentView() {
        return R.layout.activity_about_anhor;
    }

    @Override
    protected String setTitle() {
        return "主播功能设置";
    }

    @Override
    protected boolean initData() {
        member = MemberBean.getInstance();
        mHeadView.setLeftButton(R.drawable.btn_back);
        return true;
    }

    @Override
    protected void findView() {
        siteControlLayout = (RelativeLayout) findViewById(R.id.my_site_control_layout);
        talentApplyStatus = (TextView) findViewById(R.id.iv_talent_apply_status);
        talentApplyLayout = (RelativeLayout) findViewById(R.id.my_talent_apply_layout);
        productLayout = (RelativeLayout) findViewById(R.id.my_product_layout);
        receiveRequestButton = (Button) findViewById(R.id.btn_receive_request);

    }

    @Override
    protected void initView() {
        // Renders the cached member at once so the screen is filled before any network response;
        // loadMemberInfo then overwrites it with fresh data.
        updateMemberView(member);
        loadMemberInfo();
    }

    @Override
    protected void setListener() {
        siteControlLayout.setOnClickListener(this);
        talentApplyLayout.setOnClickListener(this);
        productLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_site_control_layout:
                UmengUtil.reportToUmengByType(context, "user_control", "user_control");
                Intent intent = new Intent(context, ManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.my_product_layout: {
                this.openShop();
            }
            break;
            case R.id.my_talent_apply_layout://达人
            {
                openTalentApply();
            }
            break;
            case R.id.receive_request_layout: {
                onReceiveRequest();
            }
            break;
            case R.id.btn_receive_request: {
                onReceiveRequest();
            }
            break;
        }
    }

    /**
     * 显示申请状态信息
     *
     * @param member
     */
    private void showMemberInfo(MemberBean member) {
        talentApplyStatus.setText(member.getYtypename());
        CelebrityViewUtil.setApplyStatusText(talentApplyStatus, member.getYtypevt(), member.getYtypename(), member.getMaster_progress());
    }

    /**
     * 开启达人申请
     */
    private void openTalentApply() {
        UmengUtil.reportToUmengByType(context, "user_talent", "user_talent");
        Intent intent = new Intent(context, ApproveWebActivity.class);
        intent.putExtra("url", FrameworkConfig.scheme + "m.live-app.example/www/mobile/apply?secdata=" + SecDataHelper
                .getSecData());
        // Request code 48 is matched in onActivityResult, where a RESULT_OK return reloads member
        // info so the shown application status is refreshed.
        startActivityForResult(intent, 48);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, leaves the screen unchanged.
        if (requestCode == 48) {
            if (resultCode == RESULT_OK) {
                loadMemberInfo();
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void loadMemberInfo() {
        new MemberInfoRequest2() {
            @Override
            public void onFinish(boolean status, String message, MemberBean object) {
                handleResult(status, message, (MemberBean) object);
            }

            public void handleResult(boolean status, String message, MemberBean object) {
                // On failure the server message is toasted and the current member and views stay
                // as they were; a successful response with a null body is ignored without any
                // message.
                if (status) {
                    if (object != null) {
                        member = object;
                        updateMemberView(member);
                        // Only these seven fields are copied into the shared instance; the rest of
                        // the response lives only in the local member field.
                        MemberBean.getInstance().setFocustotal(member.getFocustotal());
                        MemberBean.getInstance().setFanstotal(member.getFanstotal());
                        MemberBean.getInstance().setGroup(member.getGroup());
                        MemberBean.getInstance().setCheckmobile(member.getCheckmobile());
                        MemberBean.getInstance().setMobile(member.getMobile());
                        MemberBean.getInstance().setAnchorLevelInfo(member.getAnchorLevelInfo());
                        MemberBean.getInstance().setLevel(member.getLevel());
                    }
                } else {
                    ToastUtil.show(context, message);
                }
            }
        }.markMessageRead("" + member.getMemberid());
    }

    private void updateMemberView(MemberBean member) {
        // When nobody is logged in nothing is updated, so the layout's default status text,
        // shop-row visibility and button state remain.
        if (MemberBean.isLogin()) {
            showMemberInfo(member);
            // The shop row appears only when with_product is exactly 1; any other value hides it.
            productLayout.setVisibility(member.getWith_product() == 1 ? View.VISIBLE : View.GONE);
            updateReceiveButton();
        }
    }

    /**
     * 开启店铺
     */
    private void openShop() {
        Intent intent = new Intent(context, MyShopActivity.class);
        // With product link L and member id 7, the page loads
        // "L?secdata=<secdata>&ismaster=1&memberid=7"; "?" is always appended, so L is expected to
        // carry no query string of its own.
        intent.putExtra("url", member.getProduct_link() + "?secdata=" + SecDataHelper.getSecData() + "&ismaster=1" + "&memberid=" + member.getMemberid());
        intent.putExtra("isMaster", "1");
        startActivity(intent);
        UmengUtil.reportToUmengByType(context, "profile_shopping", "profile_shopping");
    }

    /**
     * 礼物抢收开关
     */
    private void onReceiveRequest() {
        // Writes the opposite of what the button shows: a selected button stores 0 and an
        // unselected one stores 1. updateReceiveButton then re-reads the stored value so the
        // button reflects what was saved.
        getSharedPreferences("directSP", Context.MODE_PRIVATE).edit().putInt("isReceive", receiveRequestButton.isSelected() ? 0 : 1).apply();
        updateReceiveButton();
    }

    /**
     * 更新礼物抢收按钮状态
     */
    private void updateReceiveButton() {
        preferences = getSharedPreferences("directSP", Context.MODE_PRIVATE);
        // A missing key reads as -1 and counts as on, so the toggle starts selected. One tap
        // stores 0 and turns it off, and another tap stores 1 and turns it on. Any other stored
        // value shows off.
        receiveRequestButton.setSelected(preferences.getInt("isReceive", -1) == 1 || preferences.getInt("isReceive", -1) == -1);
    }

}
