/*
 * Lets the user choose a withdrawal method. Every click first requires a bound mobile number and
 * then opens the matching withdrawal or binding screen. On the GetMoneyToWeiBo route, an account
 * that is not yet bound goes through WBAuthActivity first. Its result under request 19 is bound on
 * the server by bindWeiBo before the withdrawal screen opens.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.zprogresshud.ProgressHud2;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.yixia.login.activity.BangWeiXinActivity;
import tv.yixia.login.activity.RegisterByPhoneActivity;
import tv.yixia.share.api.weibo.WeiboBindCallback;
import tv.yixia.share.oauth.WBAuthActivity;

public class GetMoneyActivity extends AppBaseActivity {

	@Override
	protected int getContentView() {
		return R.layout.activity_getmoney;
	}

	@Override
	protected String setTitle() {
		return "提现方式";
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected boolean initData() {
		mHeadView.setLeftButton(R.drawable.btn_back);
		return true;
	}

	@Override
	protected void setListener() {

	}
	@Override
	public void onClick(View v) {
		// This gate runs before the switch, so a missing mobile number blocks every clickable id.
		if(TextUtils.isEmpty(MemberBean.getInstance().getMobile())){
			ToastUtil.show(context, "请先绑定手机号");
			Intent it=new Intent(context,RegisterByPhoneActivity.class);
			it.putExtra("type", 3);//绑定手机号码
			startActivity(it);
			return;
		}
		switch (v.getId()) {
		case R.id.btn_toalipay:
			startActivity(new Intent(context,GetMoneyToAliPay.class));
			break;
		case R.id.btn_toweixin://绑微信
			startActivity(new Intent(context,BangWeiXinActivity.class));
			break;
		case R.id.btn_toweibo:
			// A check_weibo value of 1 goes straight to withdrawal; any other value starts
			// authorization first.
			if(MemberBean.getInstance().getCheck_weibo() == 1){
				startActivity(new Intent(context,GetMoneyToWeiBo.class));						
			}else{
				Intent intent = new Intent(context, WBAuthActivity.class);
				startActivityForResult(intent, 19);
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled authorization is not RESULT_OK and does nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 19) {
				bindWeiBo(data);
			}
		}
	}
	/**
	 * 绑定微博
	 */
	private void bindWeiBo(Intent data) {
		// The progress indicator is dismissed in both outcomes. On success this screen finishes,
		// so back does not return to it. The member id and the openid, token, refreshtoken and
		// refreshtime extras come from the authorization result.
		ProgressHud2 progressHud=new ProgressHud2(this);
		progressHud.setMessage("正在绑定...");
		progressHud.show();
		new WeiboBindCallback() {
			@Override
			public void onFinish(boolean success, String result, MemberBean model) {
				handleBindResult(success, result, model);
			}
			public void handleBindResult(boolean success, String result,MemberBean userBean) {
				progressHud.dismiss();
				if (success) {
					startActivity(new Intent(context,GetMoneyToWeiBo.class));	
					finish();
				} else {
					ToastUtil.show(GetMoneyActivity.this, result);
				}
			}
		}.bind(MemberBean.getInstance().getMemberid()+"", 
				data.getStringExtra("openid"), 
				data.getStringExtra("token"),
				data.getStringExtra("refreshtoken"),
				data.getStringExtra("refreshtime"));
	}
	
}
