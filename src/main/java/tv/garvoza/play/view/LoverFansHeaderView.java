/*
 * Builds the header of a fans-group screen: it inflates a layout into this vertical LinearLayout,
 * binds group, level and sign-in data from a LoveFansBean, and routes clicks to a listener, a web
 * FAQ page, a member profile screen or a sign-in request. setBean stores the bean that the sign
 * button, resetSignButton and the avatar click later read, so it must run before any of them. The
 * isAnchor flag, where 1 means anchor, chooses which texts show and whether the sign controls
 * appear. While attached to a window the view listens on the default EventBus and marks today as
 * signed when an event with id 280 arrives.
 */
package tv.garvoza.play.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.FansSignActivitiy;
import tv.garvoza.play.bean.FansSignBean;
import tv.garvoza.play.bean.LoveFansBean;
import tv.garvoza.play.request.ApiConfigRequest;
import tv.garvoza.play.request.GroupSignInDaysRequest;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import com.yixia.base.util.ToastUtil;
import com.valvivio.framework.FrameworkConfig;

public class LoverFansHeaderView extends LinearLayout{
	/**
	 * Kept from construction and used to start activities, show toasts and load the group URL map.
	 */
	private Context context;
	private TextView mineNickText, fansNameText, fansMsgText;
	private TextView levelText, levelNowText, levelNextText;
	private TextView signButton;

	private SimpleDraweeView headImage, honorImage;
	private TextView signDaysText;
	private SpringProgressView progressBar;

	/**
	 * Set only by setBean; stays null until then.
	 */
	private LoveFansBean loveFansBean;
	/**
	 * signDays holds the streak from the last setBean; todaySignDays is the value setAlreadSign
	 * derives and displays.
	 */
	private int signDays, todaySignDays;
    private TextView titleText;
    private ImageView helpIcon, backIcon, editNameIcon;

	public interface EditGroupListener {
		public void onEditNameClick();
		public void onBackClick();
	}

	/**
	 * May stay null, in which case the back and edit-name clicks do nothing.
	 */
	private EditGroupListener editGroupListener;

	/**
	 * Both constructors share initView, so inflation and listener setup happen the same way
	 * whether built in code or from XML.
	 */
	public LoverFansHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public LoverFansHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView (Context context) {
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		// Inflating with this as root attaches the layout's views directly, which lets the
		// findViewById calls below find them on this view.
		LayoutInflater.from(context).inflate(
				R.layout.view_loverfans_title, this);
		fansNameText = (TextView) findViewById(R.id.fans_name_tv);

		headImage = (SimpleDraweeView) findViewById(R.id.head_iv);
		honorImage = (SimpleDraweeView) findViewById(R.id.head_honor_iv);
		mineNickText = (TextView) findViewById(R.id.mine_nick_tv);
		fansMsgText = (TextView) findViewById(R.id.fans_msg_tv);

		signDaysText = (TextView) findViewById(R.id.sign_love_days);
		signButton = (TextView) findViewById(R.id.sign_love_btn);

        helpIcon = (ImageView) findViewById(R.id.iv_help);
        backIcon = (ImageView) findViewById(R.id.iv_back);
		titleText = (TextView) findViewById(R.id.tv_title);

		levelNowText = (TextView) findViewById(R.id.level_now_tv);
		levelNextText = (TextView) findViewById(R.id.level_next_tv);
		progressBar = (SpringProgressView) findViewById(R.id.progressBar);
        editNameIcon = (ImageView) findViewById(R.id.iv_editname);
		levelText = (TextView)findViewById(R.id.tv_level);
		initProgress();
	}

	private void initProgress(){
		// A maximum of 100 lets setAnchorView and setFansView pass a percentage straight to the
		// bar.
		progressBar.setMaxCount(100f);
		initListeners();
	}

	private void initListeners() {
        editNameIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editGroupListener != null) {
                    editGroupListener.onEditNameClick();
                }
            }
        });

        helpIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // The FAQ address comes from the map's "group_faq" entry as a relative path; an
                // empty or absent entry shows an error toast and opens nothing.
                Map loadGroupUrls = ApiConfigRequest.loadGroupUrls(context);
                String url = (String) loadGroupUrls.get("group_faq");
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.show(context, "数据有错");
                    return;
                }

				String urlWeb = FrameworkConfig.host + FrameworkConfig.path + url ;
				Intent intent = new Intent();
				// The web screen is addressed by class name inside this app's own package, with
				// the full address built from the host and path prefixes passed as the "url"
				// extra.
				intent.setComponent(new ComponentName(context.getPackageName(),
						"com.yixia.live.activity.WebActivity"));
				intent.putExtra("url", urlWeb);
				context.startActivity(intent);
                StatisticsReporter.report(context, "Audience_FansGroupHalfpage_FAQ", "Audience_FansGroupHalfpage_FAQ");
			}
		});

        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editGroupListener != null) {
                    editGroupListener.onBackClick();
                }
            }
        });

		signButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads loveFansBean without a null check, so setBean must have run before the
				// button can be pressed.
				if (loveFansBean.getLoveFansGroupBean().getAnchorId() != null) {
					startSign();
				}
			}
		});
	}

	private void startSign() {
		// The anonymous request reports back through onFinish, which hands the result to
		// showSignResult.
		new GroupSignInDaysRequest(){
			@Override
			public void onFinish(boolean success, String message, FansSignBean result) {
				showSignResult(success, message, (FansSignBean)result);
			}

			public void showSignResult(boolean success, String msg, FansSignBean result) {
				// Only a successful reply whose todaySign is 0 opens the sign screen with the
				// streak days, anchor id and a from value of 2; any other reply just shows the
				// returned message.
				if (success && result.getTodaySign() == 0) {
                    Intent intent = new Intent(context, FansSignActivitiy.class);
                    intent.putExtra("signDay", result.getDays());
                    intent.putExtra("anchorId", loveFansBean.getLoveFansGroupBean().getAnchorId());
                    intent.putExtra("from", 2);
                    context.startActivity(intent);
				} else {
					ToastUtil.show(context, msg);
				}
			}
		}.requestSignInDays(loveFansBean.getLoveFansGroupBean().getAnchorId());
	}

	public void showNoProgress() {
		findViewById(R.id.progress_layout).setVisibility(View.GONE);
		findViewById(R.id.layout).setBackgroundResource(R.drawable.bg_lover_fans_noprogress);
	}

    public void setIsAnchor(int isAnchor) {
        // An isAnchor of 1 shows the fans name and edit icon and hides the level text; any other
        // value does the reverse.
        fansNameText.setVisibility(isAnchor == 1 ? VISIBLE : GONE);
        editNameIcon.setVisibility(isAnchor == 1 ? VISIBLE : GONE);
        levelText.setVisibility(isAnchor == 1 ? GONE : VISIBLE);
    }

	public void setBean(LoveFansBean bean, int isAnchor) {
		this.loveFansBean = bean;
		mineNickText.setText(bean.getLoveFansGroupBean().getGroupName());

		String avatarPic = bean.getLoveFansGroupBean().getAnchorAvatar();
		if (!TextUtils.isEmpty(avatarPic)) {
        	headImage.setImageURI(avatarPic);
		}

		String levelPic = bean.getAnchorLevelBean().getsIcon();
		if (!TextUtils.isEmpty(levelPic)) {
            honorImage.setImageURI(levelPic);
		}

		if (isAnchor == 1) {
			setAnchorView(bean);
		} else {
			setFansView(bean);
		}

		// Sign controls show only for a viewer (isAnchor 0) who is a fan with status 0; everyone
		// else gets both controls hidden.
		if ((bean.getIsFans() == 1) && (bean.getStatus() == 0)
                && (isAnchor == 0)) {
			signButton.setVisibility(View.VISIBLE);
			signDaysText.setVisibility(View.VISIBLE);
			// Stored so setAlreadSign can add one day without the bean.
			signDays = bean.getSignInDays();
			signDaysText.setText("连续打卡" + bean.getSignInDays() + "天");
			if (bean.getTodaySign() == 0) {
				signButton.setBackgroundResource(R.drawable.btn_gradient_orange);
				signButton.setText("打卡");
                signButton.setClickable(true);
			} else {
				signButton.setBackgroundResource(R.drawable.alread_fans_sign_bg);
				signButton.setText("已打卡");
                signButton.setClickable(false);
			}
		} else {
			signButton.setVisibility(View.GONE);
			signDaysText.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike setBean this always shows the button and hides the streak text, and it needs
	 * loveFansBean already set.
	 */
	public void resetSignButton() {
		signButton.setVisibility(View.VISIBLE);
		signDaysText.setVisibility(View.GONE);
		if (loveFansBean.getTodaySign() == 0) {
			signButton.setBackgroundResource(R.drawable.btn_gradient_orange);
			signButton.setText("打卡");
            signButton.setClickable(true);
		} else {
			signButton.setBackgroundResource(R.drawable.alread_fans_sign_bg);
			signButton.setText("已打卡");
            signButton.setClickable(false);
		}
	}

	public void setAlreadSign() {
		// the sign-in streak starts over at 1 after seven days
		if ((signDays + 1) >= 8) {
			// Worked example: signDays 3 gives 4, signDays 7 gives 1. signDays itself is not
			// changed here, so repeated calls show the same value until setBean runs again.
			todaySignDays = 1;
		} else {
			todaySignDays = signDays + 1;
		}
		signDaysText.setText("连续打卡" + todaySignDays + "天");
		signButton.setBackgroundResource(R.drawable.alread_fans_sign_bg);
		signButton.setText("已打卡");
        signButton.setClickable(false);
	}

	private void setAnchorView(LoveFansBean bean) {
		if (bean.getAnchorLevelBean() != null) {
			levelText.setText("Lv." + bean.getAnchorLevelBean().getLevel());
		}

		// liveTime is compared in seconds against needTime in hours, so needTime 20 needs 72000
		// seconds.
		if (bean.getLiveTime() >= bean.getNeedTime()*3600) {
			fansNameText.setText("直播任务已完成");
			fansNameText.setTextColor(0xffff834c);
		} else {
			// Worked example: liveTime 5430 gives h 1 and m 30, shown as hours then minutes;
			// liveTime 7200 gives m 0 and the minutes part is left out.
			int h = bean.getLiveTime()/3600;
			int m = (bean.getLiveTime()%3600)/60;
			fansNameText.setText("本月已播: " + h + "小时" + (m==0?"":(m + "分钟")));
			fansNameText.setTextColor(0xffffffff);
		}

		levelNowText.setText("Lv." + bean.getAnchorLevelBean().getLevel());
		levelNextText.setText("Lv." + bean.getAnchorLevelBean().getNextLevel());

		// Both scores arrive as strings and are parsed with Integer.valueOf, which throws
		// NumberFormatException on non-numeric text.
		int nowScore = Integer.valueOf(bean.getLoveFansGroupBean().getScore());
		int upgradeScore = Integer.valueOf(bean.getAnchorLevelBean().getNextLevelScore());

		fansMsgText.setText("魅力值：" + nowScore + " 升级还需：" +
				(upgradeScore == 0 ? 0 : upgradeScore - nowScore));
		// Worked example: nowScore 450 and upgradeScore 600 give 75; an upgradeScore of 0 fills
		// the bar to 100 and shows 0 still needed. Values above 100 leave the bar at its previous
		// count.
		float progressCount = upgradeScore == 0 ? 100f : (float)nowScore*100f/upgradeScore;
		if (progressCount <= 100f) {
			progressBar.setCurrentCount(progressCount);
		}
	}

	private void setFansView(LoveFansBean bean) {
		if (bean.getAnchorLevelBean() != null) {
			levelText.setText("Lv." + bean.getAnchorLevelBean().getLevel());
		}

		// Level labels come from the fans level, while the score target below is read from the
		// anchor level bean.
		levelNowText.setText("Lv." + bean.getFansLevelBean().getLevel());
		levelNextText.setText("Lv." + bean.getFansLevelBean().getNextLevel());

		int nowScore = Integer.valueOf(bean.getLoveFansGroupBean().getScore());
		int upgradeScore = Integer.valueOf(bean.getAnchorLevelBean().getNextLevelScore());
		fansMsgText.setText("魅力值：" + nowScore + " 升级还需：" +
				(upgradeScore == 0 ? 0 : upgradeScore - nowScore));

		// Same percentage rule as in setAnchorView: 0 target means full, over 100 leaves the bar
		// unchanged.
		float progressCount = upgradeScore == 0 ? 100f : (float)nowScore*100f/upgradeScore;
		if (progressCount <= 100f) {
			progressBar.setCurrentCount(progressCount);
		}
	}

	public void setEditGroupListener(EditGroupListener editGroupListener) {
		this.editGroupListener = editGroupListener;
	}

	/**
	 * Avatar clicks stay inactive until this is called, so callers opt in.
	 */
	public void setHeaderIVClick() {
		headImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The anchor id must be non-empty and is parsed with Long.valueOf, so a
				// non-numeric id throws when tapped.
				if (loveFansBean != null && !TextUtils.isEmpty(loveFansBean.getLoveFansGroupBean().getAnchorId())) {
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(context.getPackageName(),
							"com.yixia.live.activity.MemberInfoActivity"));
					MemberBean memberBean = new MemberBean();
					memberBean.setMemberid(Long.valueOf(loveFansBean.getLoveFansGroupBean().getAnchorId()));
					memberBean.setNickname(loveFansBean.getLoveFansGroupBean().getAnchorName());
					intent.putExtra("bean", memberBean);
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * An empty or null name keeps the title already shown.
	 */
	public void setTitle(String groupName) {
		if (!TextUtils.isEmpty(groupName)) {
			titleText.setText(groupName);
		}
	}

	/**
	 * Delivered on the main thread, so setAlreadSign can touch views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBusBean event) {
		if (event.getId() == 280) {
			setAlreadSign();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration follows attachment, so only an attached view gets sign-in updates.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregistering on detach pairs with the attach registration so a removed view is no
		// longer held by the bus.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
