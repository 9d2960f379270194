/*
 * Runs an activity that shows an invitation or status popup and then closes itself. findView
 * checks the "isReceive" switch in the "directSP" preferences, starts a 60-second countdown, and
 * builds one of three views from the intent extras: an ended-live view, an invitation view for a
 * DirectBean, or a confirm-only view for a DirectorLiveStatusBean. Answering a type 1 invitation
 * sends a response request. On acceptance, its callback updates the same preferences, posts
 * EventBus events, and may open IndexActivity and a real-name check that leads to recording, an
 * agreement page or authentication. A type 2 invitation is answered by posting a SwitchFlowBean.
 * Most exits go through dismissDialog, which plays a slide-out animation for the bottom layout
 * before finishing.
 */
package com.yixia.live.view.profession;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;
import com.yixia.live.activity.AuthenticationActivity;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.WebForAgreementActivity;
import com.yixia.live.network.member.MemberInfoRequest;
import com.yixia.live.network.director.InviteResponseRequest;
import com.yixia.live.utils.third.UmengUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.DirectBean;
import tv.garvoza.base.bean.DirectorLiveStatusBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.view.ToastUtil;
import tv.garvoza.play.bean.SwitchFlowBean;
import tv.garvoza.publish.activity.RecordActivity;
import tv.yixia.login.bean.TrueNameApproveBean;
import tv.yixia.login.network.TrueNameRequest;

/**
 * 按不同业务重写弹窗
 */
public class DirectActivityDialog extends BaseActivity {
	
	private View contentView;//自定义的弹出框布局
	
	/**
	 * Handler created with the activity and shared by the countdown and by the tip updates posted
	 * from request callbacks; the countdown removes all of its pending callbacks when it reaches
	 * zero.
	 */
	private Handler handler = new Handler();
	
	private FrameLayout parentLayout;//弹出框的parentView
	
	private RelativeLayout dialogLayout;//弹出框按钮父布局
	
	private SimpleDraweeView avatarView;//邀请人头像容器
	
	private ImageView vipIcon;//邀请人VIP图标
	
	private TextView tagText;//提示语
	
	/**
	 * Seconds left before the popup closes itself; startCountdown decrements it once per second.
	 */
	private int countdown = 60;//邀请倒计时 
	
	private Button yesButton;//同意或确认按钮
	
	private Button noButton;//拒绝或取消按钮 
	
	private DirectBean directBean;//邀请信息
	
	private SharedPreferences prefs;
	
	/**
	 * Read from the "isRecord" extra; when true, an accepted invitation sets RESULT_OK instead of
	 * navigating to IndexActivity.
	 */
	private boolean recordFlag = false;
	
	/**
	 * Read from the "isPlay" extra; when true, an accepted invitation also posts an EventBusBean
	 * with id 515.
	 */
	private boolean playFlag = false;
	
	/**
	 * Read from the "isCenter" extra; it selects the centred layout in showDialogView and the
	 * immediate finish in dismissDialog instead of the slide animations.
	 */
	private boolean centerFlag = false;
	
	private DirectorLiveStatusBean statusBean;//直播状态信息
	
	
	@Override
	protected boolean initData() {
		return false;
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_dialog_direct;
	}

	@Override
	protected String setTitle() {
		return null;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void findView() {
		parentLayout = (FrameLayout) findViewById(R.id.parent_layout);
		// The preferences are opened first because the switch check, showEndedView, respondInvite
		// and openRecord all read or write them.
		prefs = getSharedPreferences("directSP", MODE_PRIVATE);

		//弹窗响应开关  0关闭
		int confrimSwitch = prefs.getInt("isReceive", -1);
		// A missing key yields -1, so only an explicit 0 suppresses the popup; any other value
		// shows it.
		if (0 == confrimSwitch) {
			finish();
		} else {
			// 开始倒计时
			startCountdown();

			// 获取intent数据
			Intent intent = getIntent();

			//只显示直播结束窗口
			if (intent.getBooleanExtra("isShowEnd", false)) {
				// The ended view replaces the normal popup, so no flags, beans or button listeners
				// are set up, and centerFlag keeps its default of false.
				showEndedView();//显示结束活动状态
				return;
			}

			// The flags must be read before showDialogView, which uses centerFlag to pick the
			// layout, and before any button can reach dismissDialog.
			centerFlag = intent.getBooleanExtra("isCenter", false);
			playFlag = intent.getBooleanExtra("isPlay", false);
			recordFlag = intent.getBooleanExtra("isRecord", false);

			// 显示弹出框布局
			showDialogView(centerFlag);

			// When both the directBean and statusBean extras are present, both blocks run; the
			// second one then overwrites the tip text and the yes listener and hides the no
			// button.
			if (null != intent.getSerializableExtra("directBean")) {
				directBean = (DirectBean) intent.getSerializableExtra("directBean");

				// 异步读取头像
				loadAvatar(directBean.getFrom());

				// When the message is empty, the layout's text stays until loadAvatar's callback
				// fills in a default tip built from the inviter's nickname.
				if (!TextUtils.isEmpty(directBean.getMessage()))
					tagText.setText(directBean.getMessage());

				yesButton.setText("同意");
				noButton.setText("拒绝");

				// For a type other than 1 or 2, a tap only disables the button.
				yesButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Disabling the button first stops further taps from sending the response
						// again while the request runs.
						yesButton.setEnabled(false);
						//同意邀请
						if (1 == directBean.getType())
							respondInvite(directBean.getTo(), directBean.getFrom(), 1);
						else if (2 == directBean.getType()) {
							// Type 2 needs no network call: the choice is posted on EventBus as a
							// SwitchFlowBean carrying the inviter's id, and the popup closes at
							// once.
							SwitchFlowBean info = new SwitchFlowBean();
							info.setMemberId(directBean.getFrom());
							info.setAgree(true);
							EventBus.getDefault().post(info);
							dismissDialog();
						}
					}
				});

				// Type 1 refusals go through respondInvite with flag 0, and its callback closes
				// the popup whatever the request result is.
				noButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//拒绝邀请
						if (1 == directBean.getType())
							respondInvite(directBean.getTo(), directBean.getFrom(), 0);
						else if (2 == directBean.getType()) {
							SwitchFlowBean info = new SwitchFlowBean();
							info.setMemberId(directBean.getFrom());
							info.setAgree(false);
							noButton.setEnabled(false);
							EventBus.getDefault().post(info);
							dismissDialog();
						}
					}
				});
			}

			if (null != intent.getSerializableExtra("statusBean")) {//显示状态信息
				statusBean = (DirectorLiveStatusBean) intent.getSerializableExtra("statusBean");

				// 异步读取头像
				loadAvatar(statusBean.getFrom());

				tagText.setText(statusBean.getMessage());
				yesButton.setText("确认");
				// With the no button hidden, a tap on the dialog area and the back key both act,
				// per the checks in showDialogView and onBackPressed.
				noButton.setVisibility(View.GONE);

				yesButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						yesButton.setEnabled(false);
						dismissDialog();
					}
				});

			}
		}

	}

	@Override
	protected void setListener() {
		
	}
	
	/**
	 * 加载头像和默认提示语，并隐藏vipIcon
	 */
	private void loadAvatar(long memberId){
		// The callback sets the avatar and, only when directBean exists with an empty message, a
		// nickname-based default tip for type 1 or 2; the tip updates are posted through the
		// shared handler.
		new MemberInfoRequest() {
			
			@Override
			public void onFinish(boolean success, String errorMsg, Object result) {
				handleResult(success, errorMsg, (MemberBean) result);
			}
			
			public void handleResult(boolean success, String errorMsg, MemberBean result) {
				// On failure the avatar, tip and VIP icon stay as the layout defines them.
				if(success) {
					avatarView.setImageURI(result.getAvatar());
                    if (null!=directBean && directBean.getType() == 2 && TextUtils.isEmpty(directBean.getMessage())){
                        final String tip = result.getNickname()+"正在切换到你的直播流";
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                tagText.setText(tip);
                            }
                        });
                    }
                    if (null!=directBean && directBean.getType() == 1 && TextUtils.isEmpty(directBean.getMessage())){//默认提示语
                        final String tip = result.getNickname()+"邀请你进入导播间";
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                tagText.setText(tip);
                            }
                        });
                    }
					hideVipIcon(result.getYtypevt());
				}
			}
		}.request(memberId + "");
	}
	
	private void hideVipIcon(int ytype){
		vipIcon.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 同意或拒绝邀请
	 * <br>flag=1
	 * <br>同意邀请
	 * <br>flag=0
	 * <br>拒绝邀请-》关闭弹窗
	 */
	private void respondInvite(long toId, long fromId, final int flag){
		// The callback branches on flag first, so a refusal (flag 0) always closes the popup and
		// reports "ProDenyInvitation", even when the request fails.
		new InviteResponseRequest() {
			
			@Override
			public void onFinish(boolean success, String errorMsg,
					Object result) {
				if(flag == 1){//同意
					UmengUtil.reportToUmengByType(context, "ProAchieveInvitation", "ProAchieveInvitation");//同意邀请
					if(success){
						boolean isDirectRecord = prefs.getBoolean("isDirectRecord", false);//如果已经有导播，点击同意后，不进入index进行鉴权操作，不跳转导播间
						// If isDirectRecord is already set, the direct state is saved and a status
						// bean with status 0 is posted before finishing. Otherwise event 515 is
						// posted, IndexActivity is brought forward with CLEAR_TOP, and the
						// real-name check runs.
						if(!recordFlag && flag == 1){//进入index 并开启记录器
							if(isDirectRecord){
								SharedPreferences.Editor e = prefs.edit();
								e.putBoolean("isDirect", true);
								e.putBoolean("isAcceptInvite", false);
								// commit writes synchronously, so the values are stored before the
								// status event is posted.
								e.commit();
								
								DirectorLiveStatusBean statusBean = new DirectorLiveStatusBean();
								statusBean.setStatus(0);
								EventBus.getDefault().post(statusBean);
								finish();
							} else {
								EventBusBean e = new EventBusBean(515, null);
								EventBus.getDefault().post(e);
								
								IndexActivity.directInviteAccepted = true;
								Intent intent = new Intent(context,IndexActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								
								// The real-name check starts after IndexActivity; its result may
								// finish this activity or open another screen.
								checkTrueName();
							}
						}
						if(playFlag && flag==1){
							EventBusBean e = new EventBusBean(515, null);
							EventBus.getDefault().post(e);
						}
						// With isRecord set, the caller receives RESULT_OK; setResult has to run
						// before dismissDialog finishes the activity.
						if(recordFlag && flag==1){
							setResult(RESULT_OK);
						}
						dismissDialog();
					}else {
                        // flag is always 1 in this branch, so a failed acceptance swaps the popup
                        // for the ended view; parentLayout is emptied first so that the two
                        // layouts do not stack.
                        if (flag!=0){
                            parentLayout.removeAllViewsInLayout();
                            showEndedView();
                        }
					}
				}else {
					dismissDialog();
					UmengUtil.reportToUmengByType(context, "ProDenyInvitation", "ProDenyInvitation");//拒绝邀请
				}
			}
		}.request(String.valueOf(toId), String.valueOf(fromId), flag);
	}
	
	/**
	 * 显示弹出框
	 * @param center 是否居中显示
	 */
	private void showDialogView(boolean center){
		
		// The animation stays null for the centred layout, so only the bottom layout slides in.
		Animation animation = null;
		
		if(center)
			contentView = View.inflate(context, R.layout.view_dialog_center, null);
		else{
			contentView = View.inflate(context, R.layout.view_dialog_btm, null);
			animation = AnimationUtils.loadAnimation(context, R.anim.bottom_in);//获取动画	
		}
		
		parentLayout.addView(contentView);
		
		if(null != animation)
			contentView.findViewById(R.id.bottom_layout).startAnimation(animation);
		
		// These views are looked up through the activity after contentView is added, so the ids
		// must exist in whichever layout was inflated.
		dialogLayout = (RelativeLayout) findViewById(R.id.layout_dialog_direct);
		avatarView = (SimpleDraweeView) findViewById(R.id.iv_direct_header);
		vipIcon = (ImageView) findViewById(R.id.iv_direct_vip);
		tagText = (TextView) findViewById(R.id.tv_direct_tag1);
		yesButton = (Button) findViewById(R.id.btn_direct_yes);
		noButton = (Button) findViewById(R.id.btn_direct_no);
		
		// A tap acts only when the no button is hidden, as findView arranges for a status popup;
		// it then sends a refusal if a directBean exists and closes the popup.
		dialogLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//拒绝按钮隐藏时，点击弹窗拒绝邀请
				if (noButton.getVisibility() != View.VISIBLE) {
					refuseInvite();
					dismissDialog();
				}
			}
		});
	}
	
	/**
	 * 开启倒计时 1min
	 */
	private void startCountdown(){
		// Each run reschedules itself one second later: starting from 60, the 60th run brings
		// countdown to 0, about a minute in. At that point every pending handler message,
		// including tip updates, is cleared before closing.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				countdown--;
				if(countdown > 0)
					startCountdown();
				else {
					handler.removeCallbacksAndMessages(null);
					dismissDialog();
				}
			}
		}, 1000);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 展示导播结束界面
	 */
	private void showEndedView(){
		// The isDirect flag is cleared before anything is drawn, so the stored state changes even
		// if the user never taps.
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putBoolean("isDirect", false);
		mEditor.commit();
		
		// This always uses the centred layout and replaces noButton with its own button, whose tap
		// finishes directly without the dismiss animation.
		contentView = View.inflate(context, R.layout.view_dialog_center, null);
		parentLayout.addView(contentView);
		
		contentView.findViewById(R.id.header_iv_layout).setVisibility(View.GONE);
		contentView.findViewById(R.id.iv_direct_end).setVisibility(View.VISIBLE);
		((TextView)contentView.findViewById(R.id.tv_direct_tag1)).setText("该直播已结束");
		contentView.findViewById(R.id.btn_direct_yes).setVisibility(View.GONE);
		noButton = (Button) contentView.findViewById(R.id.btn_direct_no);
		noButton.setText("确定");
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 退出弹框界面
	 */
	private void dismissDialog(){
		// For the bottom layout, finish runs only from the slide-out animation's end callback,
		// after the children of the inflated root are removed; the cast there expects that root to
		// be a RelativeLayout.
		if(!centerFlag){//底部弹窗退出
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
			// The lookup can return null when the inflated content has no bottom_layout.
			if(null != contentView.findViewById(R.id.bottom_layout))
				contentView.findViewById(R.id.bottom_layout).startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					((RelativeLayout)contentView).removeAllViewsInLayout();
					finish();
				}
			});
		}else {//中间弹窗直接退出
			finish();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		
		// Passing 0 for both animations suppresses the system transition, so only the popup's own
		// animations are seen.
		overridePendingTransition(0, 0);
	}
	
	/**
	 * 跳转开启直播间
	 */
	private void openRecord(){
		// Marks the session as direct and clears isAcceptInvite before RecordActivity starts with
		// the isJump extra; this activity is not finished here.
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean("isDirect", true);
		e.putBoolean("isAcceptInvite", false);
		e.commit();
		
		Intent intent = new Intent(context,RecordActivity.class);
		intent.putExtra("isJump", true);
		startActivity(intent);
	}
	
	/**
	 * 拒绝邀请
	 */
	public void refuseInvite(){
		if(null != directBean)
			respondInvite(directBean.getTo(), directBean.getFrom(), 0);//拒绝邀请
	}
	
	@Override
	public void onBackPressed() {
		// Back works only while the no button is hidden; the default handling then finishes the
		// activity and, if a directBean exists, a refusal is sent.
		if(noButton.getVisibility() != View.VISIBLE){
			super.onBackPressed();
			refuseInvite();
		}
	}

	/**
	 * 资质校验接口
	 */
	public void checkTrueName() {
		// A failed request shows errorMsg as a toast and leaves this activity open, and a null
		// result does nothing. Only the agreement and authentication branches finish this
		// activity.
		new TrueNameRequest() {
			@Override
			public void onFinish(boolean success, String errorMsg, Object result) {
				handleResult(success, errorMsg, (TrueNameApproveBean) result);
			}

			public void handleResult(boolean success, String errorMsg, TrueNameApproveBean result) {
				if (!success) {
					ToastUtil.show(context,errorMsg);
				} else if (result != null) {
					// The checks run in order, so an unsigned agreement takes precedence over any
					// code, status or progress value.
					if (result.getAgree() == 0) {//未同意协议
						Intent intent = new Intent(context, WebForAgreementActivity.class);
						intent.putExtra("url", result.getAgreement_url());//由接口返回
						startActivity(intent);
						finish();
					}else if ((result.getCode() == 0 || result.getProgress() == 0 || result.getProgress() == 1)) {
						openRecord();
					} else if ( 2 == result.getCode()  && 1 == result.getStatus() && 1 == result.getProgress()) {
						openRecord();
					} else {
						Intent intent = new Intent(context, AuthenticationActivity.class);
						intent.putExtra("source_activity", "PublishActivity");
						intent.putExtra("TrueNameApproveBean", result);
						startActivity(intent);
						finish();
					}
				}
			}
		}.request(MemberBean.getInstance().getMemberid());
	}

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event){
        // Event id 1024 closes the popup immediately, without the dismiss animation and without
        // sending any response.
        if (event.getId() == 1024){//关闭导播流程邀请
            finish();
            overridePendingTransition(0,0);
        }
    }
}
