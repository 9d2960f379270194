/*
 * Shows the signed-in user's "mine" page: avatar, name, ID, level badge, VIP mark, follow and fan
 * counts, wallet balances, guardians and play counts, and it routes taps to other screens. On
 * every onStart, refreshLoginState switches between the logged-in and logged-out layouts. When the
 * user is logged in, it also fires three asynchronous requests whose callbacks fill the views.
 * memberBean holds the member data last fetched, and walletBean caches the last wallet so EventBus
 * wallet events can update balances in place. The fragment registers on EventBus in onCreateView
 * and unregisters in onDestroy, and while logged out every click leads to the login screen.
 */
package com.yixia.live.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.client.android.CaptureActivity;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.activity.AccountActivity;
import com.yixia.live.activity.AnchoWatchListActivity;
import com.yixia.live.activity.FansActivity;
import com.yixia.live.activity.FollowActivity;
import com.yixia.live.activity.HistoryActivity;
import com.yixia.live.activity.ManagerActivity;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.activity.MyCollectionActivity;
import com.yixia.live.activity.PraiseActivity;
import com.yixia.live.activity.SettingActivity;
import com.yixia.live.activity.ShareCardPersonActivity;
import com.yixia.live.activity.TestPayActivity;
import com.yixia.live.activity.WebActivity;
import com.yixia.live.api.PlayCountRequest;
import com.yixia.live.api.member.MemberInfoRequest2;
import com.yixia.live.game.navigation.GameNavigator;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.live.view.member.GuardianStandingsView;
import com.valvivio.framework.FrameworkConfig;
import com.valvivio.gift.request.WalletCallback;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.play.bean.PlayCountBean;
import tv.garvoza.play.util.DeviceUtil;
import tv.garvoza.play.util.LevelBadgeHelper;
import tv.yixia.login.bean.LoginSuccessEvent;

/**
 * A single onClick dispatches every view registered in setListener by its id, so each newly
 * clickable view needs both a setOnClickListener call and a case in the switch.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener{
    private FrameLayout userInfoLayout;
    private SimpleDraweeView headIcon;
    private TextView userName;
    private TextView noLoginLogin;
    private TextView userId;
    private ImageView celebrityVip;
    private TextView tvFollow, tvFans;
    //积分
    private TextView ivMyLevelCount;
    private TextView tvMyEarningCount;
    private TextView tvCollection, tvPraise, tvHistory, tvPay;
	
    private GuardianStandingsView guardianLayout;
    //我的收益
    private RelativeLayout myEarningLayout;
   //等级,积分
    private RelativeLayout myLevelLayout;
    //我的管理
    private RelativeLayout mySiteControlLayout;
    private LinearLayout llCollection, llPraise, llHistory, llPay;
    
    /**
     * Starts null, is set to the shared MemberBean instance in initData, and is replaced by
     * whatever bean a successful member request returns. onClick, openFollowList, openFansList and
     * the member-modify event handler read it.
     */
    private MemberBean memberBean;
    /**
     * Stays null until the first successful wallet load, so wallet events that arrive before then
     * are ignored.
     */
    private WalletBean walletBean;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        // Registration happens here, when the layout id is supplied, and is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        return R.layout.fragment_mine;
    }

    @Override
    protected void initData() {
        // Keeps a bean the fragment already holds and falls back to the shared instance only when
        // there is none.
        if(memberBean == null) {
        	memberBean = MemberBean.getInstance();
        }
    }

    @Override
    protected void findView() {
        userInfoLayout = (FrameLayout) rootView.findViewById(R.id.user_info_layout);
        headIcon = (SimpleDraweeView) rootView.findViewById(R.id.head_icon);
        userName = (TextView) rootView.findViewById(R.id.tv_user_name);
        noLoginLogin = (TextView) rootView.findViewById(R.id.tv_no_login_login);
        userId = (TextView) rootView.findViewById(R.id.tv_user_id);
        celebrityVip = (ImageView) rootView.findViewById(R.id.celebrity_vip);
        tvFollow = (TextView) rootView.findViewById(R.id.tv_follow);
        tvFans = (TextView) rootView.findViewById(R.id.tv_fans);
        
        tvCollection = (TextView) rootView.findViewById(R.id.tv_collection);
        tvPraise = (TextView) rootView.findViewById(R.id.tv_praise);
        tvHistory = (TextView) rootView.findViewById(R.id.tv_history);
        tvPay = (TextView) rootView.findViewById(R.id.tv_pay);
        
        guardianLayout = (GuardianStandingsView) rootView.findViewById(R.id.guardian_layout);
        
        tvMyEarningCount = (TextView) rootView.findViewById(R.id.tv_my_earning_count);
        myEarningLayout = (RelativeLayout) rootView.findViewById(R.id.my_earning_layout);
        //积分，等级
        myLevelLayout = (RelativeLayout) rootView.findViewById(R.id.my_my_level_layout);
        mySiteControlLayout = (RelativeLayout) rootView.findViewById(R.id.my_site_control_layout);
        
        llCollection = (LinearLayout) rootView.findViewById(R.id.ll_collection);
        llPraise = (LinearLayout) rootView.findViewById(R.id.ll_praise);
        llHistory = (LinearLayout) rootView.findViewById(R.id.ll_history);
        llPay = (LinearLayout) rootView.findViewById(R.id.ll_pay);
        //等级，积分
        ivMyLevelCount = (TextView) rootView.findViewById(R.id.iv_my_level_count);
        
    }

    @Override
    protected void initView() {
        // Renders from the shared instance right away so cached data shows before the network
        // refresh in onStart replaces it.
        showMemberInfo(MemberBean.getInstance());

        userName.getPaint().setFakeBoldText(true);
        noLoginLogin.getPaint().setFakeBoldText(true);
        
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from login, settings or a profile edit redraws the
        // page for the current login state.
        refreshLoginState();
    }

	/**
	 * When logged in, it starts the member, wallet and play-count requests and shows the logged-in
	 * block and header. Otherwise it hides them and shows the no-login block.
	 */
	private void refreshLoginState() {
        if (MemberBean.isLogin()) {
            loadMemberInfo(true);
            loadWallet();
            loadPlayCount();
            
            rootView.findViewById(R.id.rl_login).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_no_login).setVisibility(View.GONE);
            rootView.findViewById(R.id.header_view).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the logged-in block's space in the layout, while the header is
            // removed with GONE.
            rootView.findViewById(R.id.rl_login).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.rl_no_login).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.header_view).setVisibility(View.GONE);
        }
	}

	private void loadPlayCount() {
		// onFinish forwards to onResult, which changes the texts only when the request succeeded
		// with a non-null bean, so a failed request leaves the previous counts on screen.
		new PlayCountRequest() {
			@Override
			public void onFinish(boolean result, String error , PlayCountBean object) {
				onResult(result , error , (PlayCountBean)object);
			}
			public void onResult(boolean result, String error , PlayCountBean bean){
				if(result && bean != null) {
					// A null or empty count from the server shows as empty text.
					tvCollection.setText(TextUtils.isEmpty(bean.getCollection()) ? "" : bean.getCollection());
					tvPraise.setText(TextUtils.isEmpty(bean.getPraise()) ? "" : bean.getPraise());
					tvHistory.setText(TextUtils.isEmpty(bean.getHistory()) ? "" : bean.getHistory());
				}
			}
		}.requestPlayCount();
	}

	private void loadWallet() {
		new WalletCallback() {
			@Override
			public void onFinish(boolean result, String error , Object object) {
				// The callback hands back a plain Object, which is cast to WalletBean before the
				// shared onResult handling.
				onResult(result , error , (WalletBean)object);
			}
			public void onResult(boolean result, String error , WalletBean bean){
				if(result && bean != null) {
					showWallet(bean);
					// Cached so the EventBusWalletBean handler can later patch the balances
					// without a new request.
					walletBean = bean;
				}
			}
		}.requestWallet(MemberBean.getInstance().getMemberid(), DeviceUtil.getDeviceId(getContext()));
	}

	/**
	 * loadwealth chooses the second request argument, 1000 when true and 0 when false. Both
	 * callers in this class pass true.
	 */
	private void loadMemberInfo(boolean loadwealth) {
		new MemberInfoRequest2() {
			@Override
			public void onFinish(boolean result, String error , MemberBean object) {
				onResult(result , error , (MemberBean)object);
			}
			public void onResult(boolean result, String error , final MemberBean bean){
				if(result) {
					// On success the fragment's bean is replaced before rendering. Then seven
					// fields are copied into the shared instance so other screens see the new
					// counts, group, mobile data and levels, while the shared avatar and nickname
					// stay as they were.
					memberBean = bean;
					showMemberInfo(bean);
					showGuardians(bean);
					if(memberBean != null) {
						MemberBean.getInstance().setFocustotal(memberBean.getFocustotal());
						MemberBean.getInstance().setFanstotal(memberBean.getFanstotal());
						MemberBean.getInstance().setGroup(memberBean.getGroup());
						MemberBean.getInstance().setCheckmobile(memberBean.getCheckmobile());
						MemberBean.getInstance().setMobile(memberBean.getMobile());
						MemberBean.getInstance().setAnchorLevelInfo(memberBean.getAnchorLevelInfo());
						MemberBean.getInstance().setLevel(memberBean.getLevel());
					}
				}
			}
		}.requestMemberInfo(memberBean.getMemberid(), loadwealth ? 1000 : 0);	
	}
	
    private void showWallet(WalletBean bean) {
    	// Diamonds are shown as the raw number, while gold coins go through
    	// NumberFormatUtil.formatNumber.
    	tvMyEarningCount.setText(String.valueOf(bean.getDiamond())+"");
    	tvPay.setText(NumberFormatUtil.formatNumber(bean.getGoldcoin()));
    }
    
    private void showGuardians(MemberBean bean){
    	guardianLayout.bindMembers(bean.getWatchmembers());
    }
    
    /**
     * Does nothing when logged out, so the views keep whatever they showed before.
     */
    private void showMemberInfo(MemberBean bean) {
        if(MemberBean.isLogin()) {
            userName.setText(bean.getNickname());
            // A positive enumber is preferred. Zero or a negative value falls back to memberid.
            if(bean.getEnumber() > 0) {
                userId.setText(String.format(Locale.CANADA , "" , bean.getEnumber()));
            }else {
                userId.setText(String.format(Locale.CANADA , "" , bean.getMemberid()));
            }
            //设置等级和等级图标
            LevelBadgeHelper.setLevelBadge(bean.getLevel(), ivMyLevelCount, this.context);
            headIcon.setImageURI(Uri.parse(bean.getAvatar()));
            //关注列表，粉丝列表
            tvFans.setText(""+NumberFormatUtil.formatCount(bean.getFanstotal()));
            tvFollow.setText(""+NumberFormatUtil.formatCount(bean.getFocustotal()));
            setVipIcon(bean.getYtypevt(), celebrityVip);
        }
    }
    
    /**
     * The icon is first set to GONE, then 0 makes it INVISIBLE so it keeps its space, and 1 or 2
     * show the orange or red VIP drawable. Any other value, for example 3, matches no case and
     * stays GONE.
     */
    private static void setVipIcon(int ytypevt, ImageView celebrityVip) {
        celebrityVip.setVisibility(View.GONE);
        switch (ytypevt) {
            case 0:
                celebrityVip.setVisibility(View.INVISIBLE);
                break;
            case 1:
                celebrityVip.setVisibility(View.VISIBLE);
                celebrityVip.setImageResource(R.drawable.icon_vip_orange_white);
                break;
            case 2:
                celebrityVip.setVisibility(View.VISIBLE);
                celebrityVip.setImageResource(R.drawable.icon_vip_red_white);
                break;
        }
    }


    @Override
    protected void setListener() {
        // Every listener is this fragment, so the routing lives entirely in onClick.
        userInfoLayout.setOnClickListener(this);
        guardianLayout.setOnClickListener(this);
        myEarningLayout.setOnClickListener(this);
        
        //积分，等级
        myLevelLayout.setOnClickListener(this);
        mySiteControlLayout.setOnClickListener(this);
        
        //关注列表，粉丝列表
        tvFollow.setOnClickListener(this);
        tvFans.setOnClickListener(this);

        //我的收藏，我的赞，播放历史，我的支付
        llCollection.setOnClickListener(this);
        llPraise.setOnClickListener(this);
        llHistory.setOnClickListener(this);
        llPay.setOnClickListener(this);
        
        //二维码
        rootView.findViewById(R.id.header_mine_scan).setOnClickListener(this);
        //分享
        rootView.findViewById(R.id.header_mine_share_card).setOnClickListener(this);
        //设置
        rootView.findViewById(R.id.setting_layout).setOnClickListener(this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode , resultCode , data);
    	// Only the profile screen opened by openProfile uses this request code, so a confirmed
    	// edit there triggers a fresh member load and redraw.
    	if(requestCode == REQUEST_MODIFY_USER_INFO && resultCode == Activity.RESULT_OK) {
    		loadMemberInfo(true);
    	}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String action) {
        // On this action string, the avatar, nickname and sex are copied from the shared instance
        // into the fragment's bean before redrawing. The local variable shadows the field, which
        // is why the field is written through this.
        if ("notice_member_modify".equals(action)) {
            MemberBean memberBean = MemberBean.getInstance();
            this.memberBean.setAvatar(memberBean.getAvatar());
            this.memberBean.setNickname(memberBean.getNickname());
            this.memberBean.setSex(memberBean.getSex());
            showMemberInfo(this.memberBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusWalletBean event) {
        long diamond = event.getDiamond();
        long goldcoin = event.getGoldcoin();

        // If no wallet has been loaded yet, the event is dropped. Otherwise the cached bean takes
        // the new diamond and gold-coin values and is redrawn.
        if (walletBean != null) {
            walletBean.setDiamond(diamond);
            walletBean.setGoldcoin(goldcoin);
            showWallet(walletBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSuccess(LoginSuccessEvent event) {
        // A login success runs the same refresh as onStart, so the page fills in without waiting
        // for the next start.
        refreshLoginState();
    }

    @Override
    public void onClick(View v) {
        // Any tap while logged out opens login, whichever view was tapped.
        if (!MemberBean.isLogin()) {
                GameNavigator.openLogin(context);
        } else {
            switch (v.getId()) {
                case R.id.my_site_control_layout:
                	UmengUtil.reportToUmengByType(context, "user_control", "user_control");
                	startActivity(new Intent(context, ManagerActivity.class));
                	break;
                case R.id.user_info_layout:
                    openProfile();
                    break;
                //我的关注列表
                case R.id.tv_follow:
                    openFollowList();
                    break;
                    //粉丝列表
                case R.id.tv_fans:
                    openFansList();
                    break;
                //我的收藏
                case R.id.ll_collection:
                    startActivity(new Intent(getContext(),MyCollectionActivity.class));
                    break;
                //我的赞
                case R.id.ll_praise:
                    startActivity(new Intent(getContext(),PraiseActivity.class));
                    break;
                //播放历史
                case R.id.ll_history:
                    startActivity(new Intent(getContext(), HistoryActivity.class));
                    break;
                //我的支付
                case R.id.ll_pay:
                	//支付能力测试
                	UmengUtil.reportToUmengByType(context, "user_charge", "user_charge");
                    startActivity(new Intent(context, TestPayActivity.class));
                    break;
                case R.id.tv_charge_gold_coin:
					//支付能力测试
					UmengUtil.reportToUmengByType(context, "user_charge", "user_charge");
                	startActivity(new Intent(context, TestPayActivity.class));
                    break;
                case R.id.my_earning_layout://我的收益
                	UmengUtil.reportToUmengByType(context, "user_earnings", "user_earnings");
                	startActivity(new Intent(getContext(), AccountActivity.class));
                    break;
                case R.id.guardian_layout://守护驾到
                    openGuardianList();
                    break;
                case R.id.my_my_level_layout://等级，积分
                	UmengUtil.reportToUmengByType(context, "user_level", "user_level");
                    Intent intent = new Intent(context, WebActivity.class);
                    // The page address is built from FrameworkConfig.baseUrl and a fixed path,
                    // with SecDataHelper.getSecData() appended as the secdata query value.
                    intent.putExtra("url", FrameworkConfig.baseUrl+"m.videolive.example/member/mpersonel/get_member_level?secdata="+SecDataHelper.getSecData());
                    startActivity(intent);
                    break;
                case R.id.setting_layout://设置
                	UmengUtil.reportToUmengByType(context, "user_set", "user_set");
                	startActivity(new Intent(context, SettingActivity.class));
                    break;
                case R.id.header_mine_scan://二维码
               		checkCameraAndScan();
                    break;
                case R.id.header_mine_share_card://分享
                	UmengUtil.reportToUmengByType(context, "QRProfileShare", "QRProfileShare");
                	Intent intent1 = new Intent(context,ShareCardPersonActivity.class);
                	// The extra keys "menberBeam" and "location" are read by
                	// ShareCardPersonActivity, and this screen passes its own bean and location 0.
                	intent1.putExtra("menberBeam", memberBean);
                	intent1.putExtra("location", 0);
                	startActivity(intent1);
                    break;
            }
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult to tell the camera request apart from
     * others.
     */
    final static int REQUEST_CAMERA = 18;
    private void checkCameraAndScan() {
        // Runtime permission checks apply only from API 23 onward. On older versions the scanner
        // opens directly, and when permission is missing it is requested and scanning resumes from
        // the result callback.
        if(Build.VERSION.SDK_INT >= 23 && getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] {Manifest.permission.CAMERA} , REQUEST_CAMERA);
        }else {
            startCaptureScan();
        }
    }

    private void startCaptureScan() {
    	UmengUtil.reportToUmengByType(context, "user_qrcode", "user_qrcode");
        Intent intent = new Intent(context, CaptureActivity.class);
        startActivity(intent);
    }
    
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults array can come back when the request is interrupted, so its length
		// is checked first. Any other outcome, including a different request code, falls through
		// to the toast.
		if(requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startCaptureScan();
		}else {
			ToastUtil.showToast(context, "");
		}
	}
	//跳转守护列表
    private void openGuardianList() {
    	UmengUtil.reportToUmengByType(context, "user_guard", "user_guard");
        Intent intent = new Intent(context, AnchoWatchListActivity.class);
        // The guardian list is opened with the shared instance's id and nickname rather than the
        // fragment's bean.
        intent.putExtra("memberId", MemberBean.getInstance().getMemberid());
        intent.putExtra("name", MemberBean.getInstance().getNickname());
        startActivity(intent);
    }
    
    //进入个人信息界面
    private static final int REQUEST_MODIFY_USER_INFO = 48;
    private void openProfile() {
    	UmengUtil.reportToUmengByType(context, "user_profile", "user_profile");
        Intent intent = new Intent(context, MemberInfoActivity.class);
        // The shared instance is passed with editing enabled, and the result comes back through
        // onActivityResult with REQUEST_MODIFY_USER_INFO.
        intent.putExtra("bean" , MemberBean.getInstance());
        intent.putExtra("canEdit" , true);
        startActivityForResult(intent , REQUEST_MODIFY_USER_INFO);
    }
    
    private void openFollowList() {
    	UmengUtil.reportToUmengByType(getContext(), "user_follow", "user_follow");
        Intent intent = new Intent(getContext(), FollowActivity.class);
        intent.putExtra("bean" , memberBean);
        // isSelf is true when the fragment's bean carries the same member id as the shared
        // instance, which holds after loads made for the logged-in user.
        intent.putExtra("isSelf" , memberBean.getMemberid() == MemberBean.getInstance().getMemberid());
        startActivity(intent);
    }
	private void openFansList() {
		UmengUtil.reportToUmengByType(getContext(), "user_fans", "user_fans");
        Intent intent = new Intent(getContext(), FansActivity.class);
        intent.putExtra("bean" , memberBean);
        intent.putExtra("isSelf" , memberBean.getMemberid() == MemberBean.getInstance().getMemberid());
        startActivity(intent);
	}
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here ends event delivery to a destroyed fragment and balances the
		// registration made in onCreateView.
		EventBus.getDefault().unregister(this);
	}
}
