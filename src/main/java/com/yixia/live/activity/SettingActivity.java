/*
 * Drives the account settings screen: it shows cache size, app version, phone and Weibo binding
 * state and several stored toggles, and it dispatches every tap through one onClick switch. Cache
 * size is measured on a worker thread and handed back through the handler made in initData. The
 * same handler later delays the install step of an update. An update runs in order: checkVersion
 * stores versionBean, showUpdateDialog offers it, downloadUpdate fetches the APK on a background
 * thread, and installApk opens the installer only if the package name and signatures match.
 * Binding results come back through onActivityResult and network callbacks, and onResume repaints
 * the state from the shared MemberBean.
 */
package com.yixia.live.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.AccountManager;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.bean.event.SystemEventBean;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.network.NetworkRequest.ResponseCallback;
import com.yixia.live.R;
import com.yixia.live.bean.CheckMobileModifyBean;
import com.yixia.live.bean.CheckVersionBean;
import com.yixia.live.bean.IndexTabJumpBean;
import com.yixia.live.api.UnbindMemberOpenRequest;
import com.yixia.live.api.member.CheckMobileModifyRequest;
import com.yixia.live.api.CheckVersionRequest;
import com.yixia.live.utils.StringUtils;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.privatechat.network.InviteConfigRequest;
import com.yixia.zprogresshud.ProgressHud2;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.security.DownloadProgressListener;
import tv.garvoza.base.security.DownloadRequest;
import tv.garvoza.base.util.FileUtils;
import tv.garvoza.base.util.FormatUtil;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.util.VersionInfo;
import tv.garvoza.base.view.DownloadProgressDialog;
import tv.garvoza.play.overlay2.MsgPicCache;
import tv.garvoza.play.service.ImConnection;
import tv.garvoza.play.service.ImServiceManager;
import tv.garvoza.play.util.GameSettings;
import tv.garvoza.play.view.KingCardConfirmDialog;
import tv.garvoza.play.view.PlayToast;
import tv.yixia.login.activity.ChangeSettingActivity;
import tv.yixia.login.activity.RegisterByPhoneActivity;
import tv.yixia.share.api.weibo.WeiboBindCallback;
import tv.yixia.share.api.MemberInfoRequest;
import tv.yixia.share.oauth.WBAuthActivity;

/**
 * 设置
 */
public class SettingActivity extends AppBaseActivity implements View.OnClickListener {

	private RelativeLayout versionUpdateLayout,
			serviceAgreementLayout;
	private TextView cacheTv, bindPhoneTv, phoneTv, checkVersionTv, kingStateTv;
	private Button floatSettingBtn,receiveRequestBtn;
	private SharedPreferences directSharedPreferences;
	private TextView weiboBtn;
	private ImageView weiboIcon;
	//二级验证姓名
	private RelativeLayout nameIdentificationLayout;
	//二级验证名字
	private TextView nameIdentificationNameTv;

	private Dialog unbindWeiboDialog;
	private Dialog otherDialog;
	/**
	 * Created in initData. It carries the background cache-size result to cacheTv and schedules
	 * the delayed install after a download, so both paths need initData to have run first.
	 */
	private Handler handler;
	private FileUtils cacheUtil = new FileUtils();
	/**
	 * Stays null until checkVersion gets a non-null result. showUpdateDialog and downloadUpdate
	 * read it without a null check, so they must only run after that assignment.
	 */
	private CheckVersionBean versionBean;

	@Override
	protected int getContentView() {
		return R.layout.activity_setting;
	}

	@Override
	protected String setTitle() {
		return "设置";
	}

	@Override
	protected void findView() {
		cacheTv = (TextView) findViewById(R.id.cache_tv);
		//手机号
		phoneTv = (TextView) findViewById(R.id.tv_phone);
		//绑定手机
		bindPhoneTv = (TextView) findViewById(R.id.tv_bindphone);
		//绑定微博
		weiboBtn = (TextView) findViewById(R.id.btn_weibo);
		weiboIcon = (ImageView) findViewById(R.id.iv_weibo);
		//服务协议
		serviceAgreementLayout = (RelativeLayout) findViewById(R.id.service_agreement_layout);
		//版本更新
		versionUpdateLayout = (RelativeLayout) findViewById(R.id.version_update_layout);
		//版本更新
		checkVersionTv = (TextView) findViewById(R.id.check_version_tv);
		receiveRequestBtn = (Button) findViewById(R.id.btn_receive_request);
		kingStateTv = (TextView) findViewById(R.id.king_state_tv);

		//二级验证姓名
		nameIdentificationLayout = (RelativeLayout) findViewById(R.id.my_name_identification_layout);
		//二级验证名字
		nameIdentificationNameTv = (TextView)findViewById(R.id.iv_name_identification_name);
		//float_kaiguan
		floatSettingBtn = (Button)findViewById(R.id.bt_set_float);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected boolean initData() {
		mHeadView.setLeftButton(R.drawable.btn_back);
		checkVersionTv.setText("当前版本: V" + new VersionInfo(getApplication()).getVersionName());
		// Bound to the thread that runs initData. handleMessage reads the byte count from arg1 and
		// formats it, so the label is set on that thread and not on the worker.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				cacheTv.setText(FormatUtil.formatSize(msg.arg1));
				
			}
		};
		// Walking both cache directories can be slow, so it runs on a separate thread and only the
		// total is posted back. For example, 3,000,000 bytes internal plus 1,000,000 external
		// posts arg1 = 4,000,000.
		new Thread(new Runnable() {

			@Override
			public void run() {

				if (cacheUtil != null) {
					long cacheSize = cacheUtil.getDirSize(getCacheDir())
							+ cacheUtil.getDirSize(getExternalCacheDir());
					Message msg = Message.obtain();
					msg.arg1 = (int) cacheSize;
					handler.sendMessage(msg);
				}

			}
		}).start();

		updateReceiveState();
		if ("debug".equals("release") || "ready".equals("release")) {// 发布版本时候隐藏
			findViewById(R.id.dev_setting).setVisibility(View.VISIBLE);
		}

		// KingRecord is stored as a long. Only the value 1L switches the label to the unbind text;
		// any other value leaves the layout's default.
		if(PreferenceHelper.getInstance().get("KingRecord", 0L)==1L){
			kingStateTv.setText("解绑");
		}

		// Defaults to true, so the float switch shows as on until the user turns it off in
		// onClick.
		floatSettingBtn.setSelected(PreferenceHelper.getInstance().get("SETTING_FLOAT_KAIGUAN", true));
		return true;
	}

	@Override
	protected void setListener() {
		//绑定微博
		weiboBtn.setOnClickListener(this);
		//绑定手机
		bindPhoneTv.setOnClickListener(this);
		//服务协议
		serviceAgreementLayout.setOnClickListener(this);
		//版本更新
		versionUpdateLayout.setOnClickListener(this);
	}
	/**
	 * 绑定电话
	 */
	private void bindPhone() {
		//checkmobile为1时，为更换绑定
		if (MemberBean.getInstance().getCheckmobile() == 1) {
			// The progress hud stays up until the modify-check callback dismisses it on either
			// outcome.
			final ProgressHud2 progressHud = new ProgressHud2(this);
			progressHud.setMessage("请稍候");
			progressHud.show();
			new CheckMobileModifyRequest() {

				@Override
				public void onFinish(boolean status, String statusString, CheckMobileModifyBean data) {
					onResult(status, statusString, (CheckMobileModifyBean) data);
				}

				public void onResult(boolean status, String statusString,
									 CheckMobileModifyBean data) {
					progressHud.dismiss();
					if (status) {
						// The request can succeed and still refuse. Only a status of 1 in the
						// returned bean opens the rebind screen; anything else shows the server's
						// message.
						if (data.getStatus() == 1) {
							Intent intent = new Intent(SettingActivity.this,
									BindPhoneActivity.class);
							startActivity(intent);
						} else {
							ToastUtil.show(context, statusString);
						}
					} else {
						ToastUtil.show(context, statusString);
					}
				}

			}.checkModify();
			// 第一次点击绑定电话 加入type = 3
		} else {
			// No phone is bound yet, so registration by phone opens directly with type 3 and no
			// server check.
			Intent intent = new Intent(this, RegisterByPhoneActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
		}
	}
	/**
	 * 请求服务器版本信息
	 */
	public void checkVersion() {
		final ProgressHud2 progressHud = new ProgressHud2(context);
		progressHud.setMessage("版本检测中...");
		progressHud.show();
		new CheckVersionRequest() {
			@Override
			public void onFinish(boolean status, String statusString, CheckVersionBean data) {
				onResult(status, statusString, (CheckVersionBean) data);
			}

			public void onResult(boolean status, String statusString,
					CheckVersionBean data) {
				progressHud.dismiss();
				// Any failed request shows the "already latest" toast in place of the server's
				// text. A successful call with null data closes the hud and shows nothing.
				if (status) {
					if(data == null) return;
					versionBean = data;
					showUpdateDialog();
				} else {
					ToastUtil.show(context, "已经是最新版本啦~");
				}
			}
		}.fetch();
	}
	/**
	 * 提示用户升级版本
	 */
	public void showUpdateDialog(){
		String title = versionBean.getTitle();
		String msg = versionBean.getMessage();
		String upgradeText = versionBean.getConfirmtitle();
		String cancelText = versionBean.getCancletitle();
		// force == 1 marks a mandatory update. It drops the cancel button, makes the dialog and
		// the download dialog uncancelable, and swallows the search key.
		final int force = versionBean.getForce();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// Falls back to a fixed message when the server sends an empty or missing one, so the
		// dialog never shows a blank body.
		if (StringUtils.isEmpty(msg)) {
			builder.setMessage("版本升级");
		} else {
			builder.setMessage(msg);
		}
		builder.setPositiveButton(upgradeText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadUpdate(force);
			}
		});
		if (force != 1) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		if (force == 1) {
			dialog.setCancelable(false);
			// Returning true consumes only the search key. Every other key returns false and
			// passes on, while back is already blocked by setCancelable(false).
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	            @Override
	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	                if(keyCode == KeyEvent.KEYCODE_SEARCH){
	                	return true;
	                }
	                return false;
	            }
	        });
		}
		dialog.show();
	}
	/**
	 * 下载更新文件
	 * @param force
	 */
	protected void downloadUpdate(final int force) {
		FileUtils cacheUti = new FileUtils();
		if (!cacheUti.hasExternalStorage()) {// 如果外部存储卡不存在
			ToastUtil.show(context, "存储卡不存在,请到应用商店升级");
			return;
		}
		// The file name and folder are fixed, so each download writes to the same path in the
		// public Downloads folder.
		final File apkFile = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "liveapp.apk");
		// 检测，如果本地已经存在，删除本地再下载
		if (apkFile.exists()) {
			apkFile.deleteOnExit();
		}
		final DownloadProgressDialog downloadDialog = new DownloadProgressDialog(context);
		if(force == 1){
			downloadDialog.setCancelable(false);
		}
		downloadDialog.show();
		startDownload(versionBean.getUrl(), apkFile, new DownloadProgressListener() {
			// The listener's fields are updated by its own callbacks. onTotalSize must arrive
			// before progress callbacks, or the percent is computed against a total of 0.
			private long totalSize = 0;
			private String totalSizeText;
			private int lastProgress = 0;
			@Override
			public void onTotalSize(long value) {
				totalSize = value;
				downloadDialog.setMax((int) totalSize);
				this.totalSizeText = FormatUtil.formatSize(totalSize);
			}
			@Override
			public void onProgressChanged(long value) {
				downloadDialog.setProgress((int) value);
				// Percent is downloaded over total times 100, capped at 100. For example,
				// 2,500,000 of 10,000,000 bytes gives 25.0, shown as "25.00%".
				final double progress = ((double) value / (double) totalSize) * 100;
				final double finalProgress;
				if (progress > 100) {
					finalProgress = 100;
				} else {
					finalProgress = progress;
				}
				final String downloadedSizeText = FormatUtil.formatSize(value);
				final String progressText = String.format("%s / %s", downloadedSizeText, totalSizeText);
				// The download runs on the thread from startDownload, so the text updates are
				// posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						downloadDialog.setPercentText(String.format(Locale.CHINA, "%.2f%%", finalProgress));
						downloadDialog.setSizeText(progressText);
					}
				});
			}
			@Override
			public void onFinish(boolean result) {
				// The install runs whatever the result flag says. A partial or broken file is
				// caught by the signature check in installApk, which deletes it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						downloadDialog.dismiss();
						// After a 300 ms delay the installer is launched and this activity
						// finishes. The delay runs on the handler from initData.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								installApk(apkFile);
								finish();
							}
						}, 300);
					}
				});
			}
		});
	}
	/**
	 * 开启子线程下载文件
	 * @param url 文件地址
	 * @param file 保存路径
	 * @param listener 监听回调
	 */
	private void startDownload(final String url, final File file, final DownloadProgressListener listener) {
		// A fresh thread per download. The anonymous DownloadRequest only supplies the URL, and
		// the listener receives size, progress and finish events.
		new Thread(){
			@Override
			public void run() {
				DownloadRequest downloadRequest = new DownloadRequest(){
					@Override
					public String getRequestUrl() {
						return url;
					}
				};
				downloadRequest.download(null, file, listener);
			}
		}.start();
	}
	//安装文件
	protected void installApk(File file) {
		// A file whose package name or signatures differ from the installed app is deleted and
		// never handed to the installer.
		if (!matchesInstalledSignature(file)) {
			file.delete();
			ToastUtil.show(context, "安装包校验失败,请到应用商店升级");
			return;
		}
		Intent i = new Intent();
		i.setAction(android.content.Intent.ACTION_VIEW);
		Uri data;
		
		if(android.os.Build.VERSION.SDK_INT>=24){
			data = FileProvider.getUriForFile(context, "com.yixia.zhansha.fileprovider", file);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		else{
			data = Uri.fromFile(file);
		}
		i.setDataAndType(data, "application/vnd.android.package-archive");
		startActivity(i);
	}
	//校验安装包与当前应用的包名和签名一致
	private boolean matchesInstalledSignature(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Returns false when the archive cannot be parsed, carries no signatures, or the
			// installed app reports none.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			// Both the package name and the full signature arrays must match. Arrays.equals
			// compares element by element in order, so a different signer or signer count fails.
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// Thrown if the app's own package cannot be looked up; treated as a failed check.
			return false;
		}
	}
	// 设置点击事件
	@Override
	public void onClick(View v) {
		// Each tappable row is routed by view id. Several rows share a helper, such as the
		// receive-request layout and its button.
		switch (v.getId()) {
		case R.id.receive_request_layout:
			onReceiveRequest();
			break;
		case R.id.btn_receive_request:
			onReceiveRequest();
			break;
		case R.id.tv_bindphone:  
			bindPhone();
			break;
		case R.id.btn_weibo:  //是否绑定微博
			onWeiboClick();
			break;
		case R.id.private_chat_layout:  //私信设置
			openPrivateChatSettings();
			break;
		case R.id.bt_set_float:
			// Flips the stored flag and mirrors the new value on the button. The stored value is
			// the source of truth, not the button state.
			if(PreferenceHelper.getInstance().get("SETTING_FLOAT_KAIGUAN", true)){
				PreferenceHelper.getInstance().put("SETTING_FLOAT_KAIGUAN", false);
				floatSettingBtn.setSelected(false);
			}else{
				PreferenceHelper.getInstance().put("SETTING_FLOAT_KAIGUAN", true);
				floatSettingBtn.setSelected(true);
			}
			break;
		case R.id.king_card_layout:
			toggleKingCard();
			break;
		case R.id.clear_cache_layout://清除缓存
			clearCache();
			break;
		case R.id.version_update_layout://应用更新
			checkVersion();
			break;
		case R.id.feedback_layout://意见反馈
                startActivity(new Intent(context, FeedbackActivity.class));
			break;
		case R.id.service_agreement_layout://服务协议
			Intent intent = new Intent(SettingActivity.this, WebActivity.class);
			intent.putExtra("url", "http://www.liveapp.example/templates/html/app/agreement.html");
			startActivity(intent);
			break;
		case R.id.ngb_msg:
			startActivity(new Intent(context,NGBDiagnoseActivity.class));
			break;
		case R.id.device_msg:
			startActivity(new Intent(context,DiagnoseActivity.class));
			break;
		case R.id.dev_setting:
			startActivity(new Intent(context,ChangeSettingActivity.class));
			break;
		case R.id.logout_btn://退出
			// Logging out is refused while GameSettings reports a live broadcast, and no confirm
			// dialog appears.
			if (GameSettings.getInstance().isLiving()) {
				PlayToast.makeText(this, "当前账号正在直播", Toast.LENGTH_LONG).show();
			} else {
				showLogoutConfirm();
			}
			break;
		}
	}


	public void toggleKingCard(){
		// When the stored flag is 1, a confirm dialog offers to unbind. Confirming resets the flag
		// to 0, clears the label and restarts the IM service.
		if (PreferenceHelper.getInstance().get("KingRecord", 0L)==1L){
			new KingCardConfirmDialog(SettingActivity.this)
					.setMessage("解绑免流量大王卡")
					.setLeftButton("取消",null)
					.setRightButton("解绑", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UmengUtil.reportToUmengByType(context, "KingCardDeleteBinding", "KingCardDeleteBinding");
							kingStateTv.setText("");
							ToastUtil.show(SettingActivity.this, "解绑成功");
							PreferenceHelper.getInstance().put("KingRecord", 0L);
							ImServiceManager.getInstance().restart();
						}
					})
					.show();
		}else{
			try{
				UmengUtil.reportToUmengByType(context, "SetKingCard", "SetKingCard");
				// Otherwise a deep link opens the Weibo app. If no app handles the scheme,
				// ActivityNotFoundException shows a toast, and any other failure is only logged.
				Intent mIntent = new Intent("android.intent.action.VIEW",
						Uri.parse("sinaweibo://browser?url=http://m.weibo.cn/c/unicomfree/set?backscheme%3dyizhibo%3a%2f%2fsquare.app%2fstart%3ftype%3d36"));
				startActivity(mIntent);
			}catch (ActivityNotFoundException e) {
				ToastUtil.show(this, "未监测到新浪微博");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void updateReceiveState(){
		directSharedPreferences = getSharedPreferences("directSP", 0);
		// A stored 1, or a missing key (read as -1), shows the button as selected. Only an
		// explicit 0 shows it off, so receiving is on by default.
		receiveRequestBtn.setSelected(directSharedPreferences.getInt("isReceive", -1)==1||directSharedPreferences.getInt("isReceive", -1)==-1?true:false);
	}

	private void onReceiveRequest(){
		// Stores the opposite of what the button shows, then reads it back. For example, selected
		// becomes 0, and updateReceiveState then clears the selection.
		getSharedPreferences("directSP", 0).edit().putInt("isReceive", receiveRequestBtn.isSelected() ? 0 : 1).apply();
		updateReceiveState();
	}

	private void openPrivateChatSettings(){
		new InviteConfigRequest() {

			@Override
			public void onFinish(boolean status, String statusString,
					Object data) {
				if (status) {
					try {
						// The response object is turned into JSON text by Gson and parsed again so
						// fields can be read by key. optInt defaults to 0 and optString to an
						// empty string when a key is absent.
						JSONObject jsonObject = new JSONObject(new Gson().toJson(data));
						int personLetterSet = jsonObject.optInt("person_letter_set",0);
						PreferenceHelper.getInstance().put("isOpenNoAttention",personLetterSet);
						String followReplyMsg = jsonObject.optString("auto_follow_comment");
						String giftReplyMsg = jsonObject.optString("auto_message_comment");
						PreferenceHelper.getInstance().put("followReplyMsg",followReplyMsg);
						PreferenceHelper.getInstance().put("giftReplyMsg",giftReplyMsg);
						// The settings screen opens only after the three values are cached. A JSON
						// parse failure is logged and leaves the screen unopened.
						startActivity(new Intent(context, SettingPrivateChatActivity.class));
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.show(SettingActivity.this, statusString);
				}
			}
		}.start();
	}

	private void onWeiboClick(){
		// Member type 0 is refused with a message that the account logged in with Weibo and cannot
		// unbind.
		if (MemberBean.getInstance().getType() == 0) {
			ToastUtil.show(this,"您当前使用微博登录，不能解绑");
			return;
		}
		//微博解绑
		if (weiboBtn.isSelected()) {
			showUnbindWeiboDialog();
		} else {
			Intent intent = new Intent(context, WBAuthActivity.class);
			// Request code 19 is matched in onActivityResult, which starts the bind with the
			// returned extras.
			startActivityForResult(intent, 19);
		}
	}
	//weibo解绑
	private void unbindWeibo() {
		new UnbindMemberOpenRequest() {
			@Override
			public void onFinish(boolean status, String statusString, MemberBean data) {
				onResult(status, statusString, (MemberBean) data);
			}

			public void onResult(boolean status, String statusString,
					MemberBean data) {
				if (status) {
					// On success the buttons are repainted from MemberBean and the per-member
					// unbind flag is saved. On failure only the server message is shown.
					refreshWeiboState();
					saveUnbindWeiboFlag();
				} else {
					ToastUtil.show(SettingActivity.this, statusString);
				}
			}
		}.unbind(MemberBean.getInstance().getMemberid()+"");
	}
	//记录当前账号已解绑微博
	private void saveUnbindWeiboFlag() {
		SharedPreferences.Editor editor = getSharedPreferences("UnBindWeiBo", 0).edit();
		// The key puts the member id before a fixed suffix, so each account gets its own flag. For
		// example, member 123 gets "123UnBindWeiBo" = 1. commit writes synchronously.
		editor.putInt(MemberBean.getInstance().getMemberid()
				+ "UnBindWeiBo", 1);
		editor.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 17 always finishes this screen. RESULT_OK posts a member-modified event; any other
		// result also moves the task to the back.
		if (requestCode == 17) {
			finish();
			if (resultCode == RESULT_OK) {
				EventBus.getDefault().post("notice_member_modify");
			} else{
				moveTaskToBack(true);
			}
		}
		// Code 48 comes from openAuthentication and reloads member info in display mode. Code 19
		// comes from Weibo authorization.
		if(requestCode == 48 && resultCode == RESULT_OK){
				refreshMemberInfo(0);
		}else if(resultCode == RESULT_OK && requestCode == 19){
			bindWeibo(data);
		}
	}
	/**
	 * 绑定微博
	 * @param data
	 */
	private void bindWeibo(Intent data) {
		// Needs openid, token, refreshtoken and refreshtime extras from the authorization result.
		// The hud is dismissed in the callback on either outcome.
		final ProgressHud2 progressHud2 = new ProgressHud2(this);
		progressHud2.setMessage("正在绑定...");
		progressHud2.show();
		new WeiboBindCallback() {
			@Override
			public void onFinish(boolean status, String statusString, Object data) {
				onResult(status, statusString, (MemberBean) data);
			}

			public void onResult(boolean status, String statusString,
					MemberBean data) {
				progressHud2.dismiss();
				if (status) {
					refreshWeiboState();
				} else {
					ToastUtil.show(SettingActivity.this, statusString);
				}
			}
		}.bind(MemberBean.getInstance().getMemberid() + "",
				data.getStringExtra("openid"), data.getStringExtra("token"),
				data.getStringExtra("refreshtoken"),
				data.getStringExtra("refreshtime"));
	}
	/**
	 * 展示退出选择框
	 */
	private void showLogoutConfirm() {
		// An analytics event is recorded as soon as the dialog opens, before the user confirms.
		UmengUtil.reportToUmengByType(context, "user_set_quit","user_set_quit");
		new android.support.v7.app.AlertDialog.Builder(context)
		.setMessage("你确定要退出吗？")
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						logout();
			}
		}).setNegativeButton("取消", null)
		.create().show();
	}
	/**
	 * 退出登录
	 */
	private void logout() {
		// Each callback shows only its own toast. Local data is wiped in onComplete, not in
		// onSuccess.
		AccountManager.getInstance().logout(new ResponseCallback<YXAccountBean>() {
			@Override
			public void onSuccess(com.yixia.account.bean.response.YXAccountBean accountBean) {
				ToastUtil.show(SettingActivity.this, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2846));
			}

			@Override
			public void onFailure(int resultCode, String resultString) {
				ToastUtil.show(SettingActivity.this, resultString);
			}


			@Override
			public void onComplete() {
				clearLoginData();
			}
		});
	}


	private void clearLoginData(){
		// These two preferences are read before PreferenceHelper is cleared and written back
		// afterwards, so they survive a logout.
		boolean isShowMedal = PreferenceHelper.getInstance().get("IsShowMedal", false);
		String whiteList = PreferenceHelper.getInstance().get("whiteList", "");

		SharedPreferences sp = getSharedPreferences("local", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.apply();
		// Resets the cached wallet, all helper preferences and the member singleton, then posts
		// event 4003 so other listeners can react to the empty member.
		WalletBean.localWallet = 0;
		PreferenceHelper.getInstance().clear();
		MemberBean.login(new MemberBean());
		EventBus.getDefault().post(new EventBusBean(4003, ""));

		PreferenceHelper.getInstance().put("IsShowMedal",isShowMedal);
		PreferenceHelper.getInstance().put("whiteList",whiteList);
		EventBus.getDefault().post(new SystemEventBean(SystemEventBean.Action.LOGOUT));
		// After finishing, the access token is dropped and the IM connection closed so nothing
		// keeps using the old account.
		finish();
		DeviceBean.getInstance().setAccessToken(null);
		ImConnection.getInstance().disconnect();
	}


	/**
	 * 清除app缓存数据
	 */
	private void clearCache() {
		// Deletes both cache directories, then measures them again on the calling thread. The
		// label reflects whatever could not be deleted. The picture cache is cleared separately.
		cacheUtil.deleteDir(getCacheDir());
		cacheUtil.deleteDir(getExternalCacheDir());
		refreshCacheSize();
		MsgPicCache.getInstance(getApplicationContext()).clear(getApplicationContext());
		ToastUtil.show(context, "清除成功");
	}
	// 重新刷新APP缓存大小
	private void refreshCacheSize() {
		long cacheSize = cacheUtil.getDirSize(getCacheDir())
				+ cacheUtil.getDirSize(getExternalCacheDir());
		cacheTv.setText(FormatUtil.formatSize(cacheSize));
	}

	@Override
	protected void onResume(){
		super.onResume();
		refreshPhoneState();
		refreshWeiboState();
	}
	/**
	 * 刷新weibo绑定
	 */
	private void refreshWeiboState() {
		//已绑定时设为选中状态，反之取消选中
		if (MemberBean.getInstance().getCheck_weibo() == 1) {
			weiboBtn.setSelected(true);
			weiboBtn.setText("已绑定");
			weiboIcon.setSelected(true);
		} else {
			weiboBtn.setSelected(false);
			weiboBtn.setText("绑定");
			weiboIcon.setSelected(false);
		}
	}
	/**
	 * 刷新手机绑定
	 */
	private void refreshPhoneState() {
		// 如果已经绑定手机则显示换绑
		if (MemberBean.getInstance().getCheckmobile() == 1) {
			bindPhoneTv.setText("更换绑定");
			showBoundPhone();//显示手机号
		} else {
			bindPhoneTv.setText("绑定");
			phoneTv.setText("");
		}
	}
	/**
	 * 显示手机号
	 */
	private void showBoundPhone() {
		String boundPhone = MemberBean.getInstance().getMobile();
		// A null or empty mobile leaves phoneTv unchanged rather than blanking it.
		if (boundPhone != null && !"".equals(boundPhone)) {
			phoneTv.setText(boundPhone);
		}
	}
	/**
	 * 取消绑定弹框
	 */
	private void showUnbindWeiboDialog() {
		// Built once on first use and reused. onDestroy dismisses it if it is still showing.
		if (unbindWeiboDialog == null) {
			android.support.v7.app.AlertDialog.Builder ad = new android.support.v7.app.AlertDialog.Builder(context);
			ad.setMessage("确定要取消绑定微博吗");
			ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					unbindWeibo();
					dialog.dismiss();
				}
			});
			ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
			});
			unbindWeiboDialog = ad.create();
		}
		unbindWeiboDialog.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventKingCard(EventBusBean eventBusBean){
		// Handled on the main thread. Only id 99901 is acted on, and its data must parse to 1 to
		// count as success.
		if(eventBusBean.getId()==99901){
			try {
				UmengUtil.reportToUmengByType(context, "KingCardSetSuccess","KingCardSetSuccess");
				// Non-numeric data makes parseInt throw. The outer catch logs it, and neither
				// dialog is shown.
				if(eventBusBean!=null&&!TextUtils.isEmpty(eventBusBean.getData())&&Integer.parseInt(eventBusBean.getData()) ==1){
					PreferenceHelper.getInstance().put("KingRecord", 1L);
					kingStateTv.setText("解绑");

					new KingCardConfirmDialog(SettingActivity.this)
							.setMessage("看直播免流量已开启，尽情的\n调戏主播吧")
							.setLeftButton("去首页看直播", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
									// Finishes first, then posts the home-tab jump one second
									// later through a handler on the current thread.
									new Handler(){
										@Override
										public void handleMessage(Message msg) {
											EventBus.getDefault().post(new IndexTabJumpBean(IndexTabJumpBean.Index.HOME));
										}
									}.sendEmptyMessageDelayed(0, 1000);
								}
							})
							.show();
					ImServiceManager.getInstance().restart();
				}else{
					// Any other value shows a failure dialog. Its retry runs toggleKingCard again,
					// which opens the external flow while the flag is not 1.
					new KingCardConfirmDialog(SettingActivity.this)
							.setMessage("免流量大王卡设置失败")
							.setLeftButton("取消",null)
							.setRightButton("再试一次", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									toggleKingCard();
								}
							})
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses dialogs still showing so their windows do not outlive the activity.
		super.onDestroy();
		if(unbindWeiboDialog!=null&&unbindWeiboDialog.isShowing()){
			unbindWeiboDialog.dismiss();
		}
		if(otherDialog!=null&&otherDialog.isShowing()){
			otherDialog.dismiss();
		}
	}

	/**
	 * 刷新二级名字认证
	 */
	private void refreshNameIdentification(MemberBean data){
		//友盟统计名字认证
		UmengUtil.reportToUmengByType(context, "user_v", "user_v");
		// Progress 1 shows the approved name, 0 pending, 2 rejected, and -1 not submitted. Only 1
		// and 0 make the row unfocusable, and any other value changes nothing.
		if (data.getProgress() == 1){
			//审核通过显示名字
			nameIdentificationNameTv.setText(data.getTruename());
			//移除点击事件
			nameIdentificationLayout.setFocusable(false);
		}else if(data.getProgress() == 0){
			//审核中
			nameIdentificationNameTv.setText("审核中");
			//移除点击事件
			nameIdentificationLayout.setFocusable(false);
		}else if(data.getProgress() == 2){
			//审核失败
			nameIdentificationNameTv.setText("审核失败");
		}else if(data.getProgress() == -1){
			//未认证
			nameIdentificationNameTv.setText("未提交审核");
		}
	}
	/**
	 * 刷新会员信息，获取最新状态
	 */
	private void refreshMemberInfo(final int type) {
		// Copies only the listed fields into the shared MemberBean. A type of 0 then refreshes the
		// verification row, and any other type runs handleIdentificationResult. Within this class
		// it is only called with 0.
		new MemberInfoRequest() {
			@Override
			public void onFinish(boolean status, String statusString, Object data) {
				onResult(status, statusString, (MemberBean) data);
			}

			public void onResult(boolean status, String statusString,
								 MemberBean data) {
				if (status) {
					if (data != null) {
						MemberBean.getInstance().setFocustotal(data.getFocustotal());
						MemberBean.getInstance().setFanstotal(data.getFanstotal());
						MemberBean.getInstance().setGroup(data.getGroup());
						MemberBean.getInstance().setCheckmobile(data.getCheckmobile());
						MemberBean.getInstance().setMobile(data.getMobile());
						MemberBean.getInstance().setAnchorLevelInfo(data.getAnchorLevelInfo());
						MemberBean.getInstance().setLevel(data.getLevel());
						if(type == 0){
							//=刷新二级认证
							refreshNameIdentification(data);
						}else{
							//=回调处理
							handleIdentificationResult(data);
						}
					}
				} else {
					ToastUtil.show(SettingActivity.this.context, statusString);
				}
			}
		}.fetch(MemberBean.getInstance().getMemberid() + "");
	}
	/**
	 * 处理二级认证结果
	 * @param data
	 */
	private void handleIdentificationResult(MemberBean data) {
		//=0，首次认证
		if(data.getCode() == 0){
			nameIdentificationLayout.setFocusable(false);
			//=3&&姓名为未审核，再次认证
		} else if(data.getCode() == 3 && data.getTruename().equals("审核中")){
			ToastUtil.show(context, "资料已提交，请等待审核");
			//=3||姓名为失败，再次认证
		} else if(data.getCode() == 3 || data.getTruename().equals("审核失败")){
			openAuthentication(data);
		} else{
			// For other codes, progress -1 or 2 reopens verification. Progress 0 shows the waiting
			// toast, and every remaining value locks the row.
			if(data.getProgress() == -1 || data.getProgress() == 2){
				openAuthentication(data);
			} else {
				if(data.getProgress() == 0){
					ToastUtil.show(context, "资料已提交，请等待审核");
				}
				nameIdentificationLayout.setFocusable(false);
			}
		}
	}
	/**
	 * 打开认证页面
	 * @param data
	 */
	private void openAuthentication(MemberBean data) {
		// Request code 48 makes onActivityResult reload member info when this screen returns with
		// RESULT_OK.
		Intent intent = new Intent(context,AuthenticationActivity.class);
		intent.putExtra("source_activity","PublishActivity");
		intent.putExtra("member_bean",data);
		intent.putExtra("mobile",data.getMobile());
		startActivityForResult(intent, 48);
	}
}
