/*
 * Shows one button that starts WeChat login. It creates the WeChat API once, checks that WeChat is
 * installed and recent enough, then sends a SendAuth request for snsapi_userinfo and closes
 * without waiting for the response here.
 */
package tv.yixia.login.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yixia.base.util.ToastUtil;

import java.util.Date;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.view.HeaderView;
import tv.yixia.login.R;

public class BangWeiXinActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private HeaderView headerView;
	private TextView bindButton;
	private IWXAPI wxApi;

	@Override
	protected int getContentView() {
		return R.layout.activity_bang_weixin;
	}

	@Override
	protected String setTitle() {
		return "微信授权";
	}

	@Override
	protected void findView() {
		headerView = (HeaderView) findViewById(R.id.header_view);
		bindButton = (TextView) findViewById(R.id.bang_weixin_btn);
	}

	@Override
	protected void initData() {
		if (headerView != null) {
			headerView.setTitle(setTitle());
			headerView.setLeftButton(R.drawable.btn_back);
		}
	}

	@Override
	protected void setListener() {
		bindButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bang_weixin_btn) {
			bindWeixin();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * wxApi is created on the first tap and reused; APP_ID is used both to create it and to
	 * register the app.
	 */
	private void bindWeixin() {
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, APP_ID);
		}
		if (!wxApi.isWXAppInstalled()) {
			ToastUtil.show(this, "未安装微信");
		} else if (wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.SDK_INT) {
			ToastUtil.show(this, "微信版本过低");
		} else {
			wxApi.registerApp(APP_ID);
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The state is "xiaokatvpay" followed by the current epoch milliseconds, so each
			// request carries a different value.
			req.state = "xiaokatvpay" + new Date().getTime();
			wxApi.sendReq(req);
			finish();
		}
	}

}
