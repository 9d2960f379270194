/*
 * Shows the member's Weibo nickname and verification, and opens that Weibo profile when tapped.
 * bindMember must run before any tap, since openWeibo reads the Weibo id from the bound
 * MemberBean. Opening first tries the Weibo app's URI scheme and falls back to a mobile web page.
 */
package com.yixia.live.view.member;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.utils.third.UmengUtil;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.LogUtil2;

public class WeiBoMenu extends RelativeLayout implements View.OnClickListener{
	private TextView weiboNameTv;
	private TextView weiboIdentificationTv;
	private RelativeLayout rootView;
	private TextView toWeiboBtn;
	private MemberBean memberBean;
    /**
     * The one- and two-argument constructors chain to the three-argument one with null attrs and
     * defStyle -1, so initView runs exactly once for each.
     */
    public WeiBoMenu(Context context) {
        this(context, null);
    }

    public WeiBoMenu(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WeiBoMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_weibo_menu, this);
		weiboNameTv = (TextView) findViewById(R.id.weibo_name);
		weiboIdentificationTv = (TextView) findViewById(R.id.weibo_identification);
		rootView = (RelativeLayout) findViewById(R.id.root_view);
		toWeiboBtn  = (TextView) findViewById(R.id.to_weibo);
		// Both the button and the whole row open Weibo through the same onClick.
		toWeiboBtn.setOnClickListener(this);
		rootView.setOnClickListener(this);
    }

	public void bindMember(MemberBean memberBean) {
		LogUtil2.log("WeiBoMenu", memberBean.getVerified_level()+"");
		this.memberBean = memberBean;
    	weiboNameTv.setText(this.memberBean.getWeibo_nickname());
    	// The verification line is shown only for a non-null, non-empty reason. In that case the
    	// name shrinks to 12 sp and gets a badge: verified_type 0 gives the yellow one, 1 through
    	// 7 the blue one, and any other value none.
    	if (memberBean.getVerified_reason()!=null&&!memberBean.getVerified_reason().equals("")){
			weiboIdentificationTv.setVisibility(VISIBLE);
			weiboIdentificationTv.setText("微博认证:"+memberBean.getVerified_reason());
			weiboNameTv.setTextSize(12);
    		if (memberBean.getVerified_type()==0){
    			weiboNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.v_weibo_yellow), null);
    		}else if (memberBean.getVerified_type()>=1&&memberBean.getVerified_type()<=7){
    			weiboNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.v_weibo_blue), null);
    		}
    	}
    }

	@Override
	public void onClick(View v) {
		openWeibo();
	}

	private void openWeibo() {
		//点击微博
		UmengUtil.reportToUmengByType(getContext(), "profile_weibo","profile_weibo");
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// If no installed app handles this scheme, startActivity throws, and the catch block
			// opens the web page instead.
			intent.setData(Uri.parse("sinaweibo://userinfo?uid=" + memberBean.getWeibo_openid()));
			getContext().startActivity(intent);
		} catch (Exception e) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://m.weibo.cn/u/"+memberBean.getWeibo_openid()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			// The web fallback starts only when some activity can resolve it, so on a device with
			// no browser the tap does nothing.
			if (intent.resolveActivity(getContext().getPackageManager()) != null) {
				getContext().startActivity(intent);
			}
		}
	}
	
}
