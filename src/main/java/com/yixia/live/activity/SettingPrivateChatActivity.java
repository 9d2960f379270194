/*
 * Shows and edits the private-chat settings: an on/off flag stored under "isOpenNoAttention" and
 * two auto-reply texts stored under "followReplyMsg" and "giftReplyMsg", all kept in
 * PreferenceHelper. initData loads the stored values into the views. The flag's row and button
 * both flip the stored flag through toggleNoAttention. Each reply row opens
 * PrivateChatReplyAvtivity with a type and the current text. onActivityResult matches the returned
 * request code (17 follow, 18 gift), then stores the new text under the matching key.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.PreferenceHelper;
import com.yixia.live.R;
import com.yixia.live.utils.third.UmengUtil;

import tv.garvoza.base.base.AppBaseActivity;

public class SettingPrivateChatActivity extends AppBaseActivity {
	private Button acceptChatBtn;
	private RelativeLayout acceptChatLayout,followReplyLayout,giftReplyLayout;
	/**
	 * Cached copy of the stored flag, where 1 means on; toggleNoAttention re-reads the preference
	 * instead of trusting this value.
	 */
	private long noAttentionOpen;
	private TextView followReplyTv,giftReplyTv;
	/**
	 * Current reply texts; they are sent to the editor as its starting text and replaced when it
	 * returns RESULT_OK.
	 */
	private String followReplyMsg,giftReplyMsg;
	@Override
	protected int getContentView() {
		return R.layout.activity_private_chat_setting;
	}

	@Override
	protected String setTitle() {
		return "";
	}

	@Override
	protected void findView() {
		mHeadView.setLeftButton(R.drawable.btn_back);
		acceptChatBtn = (Button) findViewById(R.id.accept_chat_btn);
		acceptChatLayout = (RelativeLayout) findViewById(R.id.accept_chat_layout);
		followReplyLayout = (RelativeLayout) findViewById(R.id.follow_reply_layout);
		giftReplyLayout = (RelativeLayout) findViewById(R.id.gift_reply_layout);
		followReplyTv = (TextView) findViewById(R.id.follow_reply_tv);
		giftReplyTv = (TextView) findViewById(R.id.gift_reply_tv);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected boolean initData() {
		followReplyMsg = PreferenceHelper.getInstance().getString("followReplyMsg","");
		giftReplyMsg = PreferenceHelper.getInstance().getString("giftReplyMsg","");
		setReplyText(followReplyTv,followReplyMsg);
		setReplyText(giftReplyTv,giftReplyMsg);
		// A missing key defaults to 1, so on first use the button starts selected.
		noAttentionOpen = PreferenceHelper.getInstance().getLong("isOpenNoAttention", 1L);
		acceptChatBtn.setSelected(noAttentionOpen==1);
		return true;
	}

	@Override
	protected void setListener() {
		acceptChatLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleNoAttention();
			}
		});
		acceptChatBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleNoAttention();
			}
		});
		followReplyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type 1 with request code 17 marks the follow reply; onActivityResult must check
				// the same code to store the result under "followReplyMsg".
				openReplyEditor(1,followReplyMsg,17);
			}
		});
		giftReplyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openReplyEditor(2,giftReplyMsg,18);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	private void openReplyEditor(int type,String msg,int requestCode){
		Intent intent = new Intent(context, PrivateChatReplyAvtivity.class);
		intent.putExtra("type", type);
		intent.putExtra("msg", msg);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	
	/**
	 * Flips the stored flag and reports the new state. For example, stored 1 reports the close
	 * event, deselects the button and writes 0; stored 0 reports open, selects it and writes 1.
	 */
	private void toggleNoAttention(){
		noAttentionOpen = PreferenceHelper.getInstance().getLong("isOpenNoAttention", 1L);
		if (noAttentionOpen == 1) {
			UmengUtil.reportToUmengByType(context,"pl_my_set_close","pl_my_set_close");
		}else{
			UmengUtil.reportToUmengByType(context,"pl_my_set_open","pl_my_set_open");
		}
		acceptChatBtn.setSelected(noAttentionOpen!=1);
		PreferenceHelper.getInstance().put("isOpenNoAttention", noAttentionOpen == 1 ? 0 : 1);
	}
	
	private void setReplyText(TextView label,String msg){
		if (TextUtils.isEmpty(msg)) {
			label.setText("");
		}else{
			label.setText("");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results arrive only with RESULT_OK; a cancelled editor leaves both text and preference
		// unchanged.
		if (requestCode == 17 && resultCode == RESULT_OK) {
			followReplyMsg = data.getStringExtra("msg");
			setReplyText(followReplyTv, followReplyMsg);
			PreferenceHelper.getInstance().putString("followReplyMsg", followReplyMsg);
		}else if (requestCode == 18 && resultCode == RESULT_OK) {
			giftReplyMsg = data.getStringExtra("msg");
			setReplyText(giftReplyTv, giftReplyMsg);
			PreferenceHelper.getInstance().putString("giftReplyMsg", giftReplyMsg);
		}

	}
	
	@Override
	public void finish() {
		super.finish();
		// Plays the reverse of the right_in/left_out pair used when the editor opens.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
