/*
 * A floating overlay panel for a game broadcast. It shows the latest chat line, a list of
 * messages, money and viewer counts, and a settings page with message, mic and record toggles and
 * four share buttons. Incoming chat goes through showMessage, which builds a styled
 * SpannableString with bitmap badges and then passes the bean to addMessage and the handler, so
 * list updates happen on the handler's looper. Clicks and toggles are reported through
 * PublishMessageListener. A single Timer drives an idle fade: scheduleHide arms a repeating task
 * that posts message 102 to dim the window, and touches, clicks and show calls cancel or re-arm
 * it.
 */
package tv.garvoza.publish.game.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.DividerItemDecoration;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.chat.MessageAdapter;
import tv.garvoza.play.span.BitmapSpan;
import tv.garvoza.play.overlay2.MsgPicCache;
import tv.garvoza.play.util.PicUtil;
import tv.garvoza.play.view.YixiaFloatView;
import tv.garvoza.publish.R;
import tv.garvoza.publish.util.EventTracker;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;

public class GamePublishRectangleView extends YixiaFloatView implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Finger offset inside the view, captured on ACTION_DOWN. A drag subtracts it from the raw
	 * screen position so the window does not jump to put its corner under the finger. It is reset
	 * to 0 on release.
	 */
	private float downX;
	private float downY;
	private View contentView;
	private TextView messageTextView;
	private TextView moneyText;
	private TextView peopleText;
	private TextView backToMessageText;
	private RecyclerView messageListView;
	private ImageView settingChangeView;
	private MessageAdapter messageAdapter;
	private RelativeLayout settingLayout;
	private RelativeLayout messageLayout;
	private RelativeLayout moreLayout;
	private CheckBox messageCheckBox;
	private CheckBox recordCheckBox;
	private CheckBox micCheckBox;
	private ImageView shareWeiboView;
	private ImageView shareWeixinView;
	private ImageView shareWeixinFriendView;
	private ImageView shareQqView;

	/**
	 * Set in createContentView. buildPreviewText reads already-downloaded pictures from it.
	 */
	private MsgPicCache picCache;
	private PublishMessageListener publishListener;
	private Timer timer;

	/**
	 * The first time show makes the view visible, it forces full opacity; later shows leave alpha
	 * to the other paths.
	 */
	private boolean firstShow = true;
	/**
	 * The highest amount shown so far. setMoney drops smaller values, so the label never counts
	 * down.
	 */
	private Long money = 0L;
	private boolean hideScheduled;
	/**
	 * The pending dim task, or null when none is armed. At most one is kept because scheduleHide
	 * cancels the previous one.
	 */
	private TimerTask hideTask;

	public GamePublishRectangleView(@NonNull Context context) {
		super(context);
	}

	@Override
	protected View createContentView() {
		contentView = LayoutInflater
				.from(context)
				.inflate(R.layout.layout_publish_message_float, null);
		// Keeps the device screen awake while the overlay is attached.
		contentView.setKeepScreenOn(true);
		picCache = MsgPicCache.getInstance(getContext());
		return contentView;
	}

	@Override
	protected void setupViews() {
		// 初始化View
		messageTextView = (TextView) contentView.findViewById(R.id.tv_message_content);
		moneyText = (TextView) contentView.findViewById(R.id.tv_float_message_money);
		peopleText = (TextView) contentView.findViewById(R.id.tv_float_message_people);
		backToMessageText = (TextView) contentView.findViewById(R.id.tv_back_to_message);
		messageListView = (RecyclerView) contentView.findViewById(R.id.message_list_view);
		settingChangeView = (ImageView) contentView.findViewById(R.id.iv_setting_change);
		settingLayout = (RelativeLayout) contentView.findViewById(R.id.rl_setting_layout);
		messageLayout = (RelativeLayout) contentView.findViewById(R.id.rl_message_layout);
		moreLayout = (RelativeLayout) contentView.findViewById(R.id.rl_more_layout);
		messageCheckBox = (CheckBox) contentView.findViewById(R.id.checkbox_message);
		recordCheckBox = (CheckBox) contentView.findViewById(R.id.checkbox_record);
		micCheckBox = (CheckBox) contentView.findViewById(R.id.checkbox_mic);
		shareWeiboView = (ImageView) contentView.findViewById(R.id.share_weibo);
		shareWeixinView = (ImageView) contentView.findViewById(R.id.share_weixin);
		shareWeixinFriendView = (ImageView) contentView.findViewById(R.id.share_weixinfriend);
		shareQqView = (ImageView) contentView.findViewById(R.id.share_qq);

		messageAdapter = new MessageAdapter(context.getApplicationContext(), true, false);

		// 设置视图
		messageListView.setNestedScrollingEnabled(false);
		messageListView.setAdapter(messageAdapter);
		messageListView.addItemDecoration(new DividerItemDecoration(context.getApplicationContext(), tv.garvoza.play.R.drawable.shape_divider_chat_msg));
		messageListView.setLayoutManager(new LinearLayoutManager(context.getApplicationContext(), RecyclerView.VERTICAL, false));
		// 关闭条目变更动画
		((DefaultItemAnimator) messageListView.getItemAnimator()).setSupportsChangeAnimations(false);

		// Centres the window horizontally. For example, on a 1080-pixel-wide screen with a
		// 400-pixel view, x = 540 - 200 = 340. y is set from half the screen height minus the view
		// height.
		layoutParams.y = screenHeight / 2 - getHeight();
		layoutParams.x = screenWidth / 2 - getWidth() / 2;
		windowManager.updateViewLayout(GamePublishRectangleView.this, layoutParams);
	}

	@Override
	protected void bindEvents() {
		// scheduleHide uses this Timer, so show and touch handling must not run before bindEvents
		// has created it.
		timer = new Timer();

		// 注册监听器
		contentView.setOnTouchListener(this);
		peopleText.setOnClickListener(this);
		// The empty listener makes the content view clickable. Because the touch listener returns
		// false, the view's own touch handling then consumes ACTION_DOWN, so later MOVE and UP
		// events still reach onTouch.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		messageAdapter.attachWithClickListener(messageListView, new OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// A missing bean shows a toast and stops. Messages of type 2 are ignored. Any
				// other type reports its member id and the clicked row to the listener.
				MsgBean bean = messageAdapter.getMessage(position);
				if (null == bean) {
					ToastUtil.show(context, "");
					return;
				}
				if (bean.getMsgType() != 2) {
					publishListener.onMemberClick(((MsgBean) bean).getMemberid(), view);
				}

			}
		});
		settingChangeView.setOnClickListener(this);
		backToMessageText.setOnClickListener(this);
		micCheckBox.setOnCheckedChangeListener(this);
		// The record box uses a click listener, not a checked-change listener. This way
		// setIsPublishCheckBox can call setChecked without echoing onAuthorModeToggled back to the
		// host.
		recordCheckBox.setOnClickListener(this);
		messageCheckBox.setOnCheckedChangeListener(this);
		shareWeiboView.setOnClickListener(this);
		shareWeixinView.setOnClickListener(this);
		shareWeixinFriendView.setOnClickListener(this);
		shareQqView.setOnClickListener(this);
	}

	public void show() {
		// Re-arms the dim timer on every call, even when the view is already visible. Visibility
		// changes only when the view is not yet visible.
		scheduleHide();
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
			if (firstShow) {
				layoutParams.alpha = 1f;
				windowManager.updateViewLayout(GamePublishRectangleView.this, layoutParams);
				firstShow = false;
			}
		}
	}

	public void hide() {
		// Cancels the pending dim task so it does not keep posting while the view is gone. The
		// Timer thread itself stays alive.
		setVisibility(View.GONE);
		cancelHideTimer();
	}

	@Override
	public void onClick(View view) {
		// Swaps the message page for the settings page and shows the back link. The
		// tv_back_to_message branch reverses each of these four visibility changes.
		if (view.getId() == R.id.iv_setting_change) {
			// 更改视图
			messageLayout.setVisibility(View.GONE);
			settingLayout.setVisibility(View.VISIBLE);
			backToMessageText.setVisibility(View.VISIBLE);
			messageTextView.setVisibility(View.GONE);
		}

		else if (view.getId() == R.id.tv_back_to_message) {
			// 更改视图
			messageLayout.setVisibility(View.VISIBLE);
			settingLayout.setVisibility(View.GONE);
			backToMessageText.setVisibility(View.GONE);
			messageTextView.setVisibility(View.VISIBLE);
		}

		else if (view.getId() == R.id.tv_float_message_people) {
			// Tapping the viewer count toggles the expanded area. Expanding scrolls the list to
			// its end and cancels the dim, so the open panel stays opaque. Collapsing also returns
			// to the message page and re-arms the dim.
			layoutParams.alpha = 1f;
			windowManager.updateViewLayout(GamePublishRectangleView.this, layoutParams);
			Drawable drawable;
			if (moreLayout.getVisibility() == View.GONE) {
				moreLayout.setVisibility(View.VISIBLE);
				messageListView.smoothScrollToPosition(messageAdapter.getItemCount());
				drawable = getResources().getDrawable(R.drawable.iv_game_message_up);
				cancelHideTimer();
			} else {
				messageLayout.setVisibility(View.VISIBLE);
				settingLayout.setVisibility(View.GONE);
				backToMessageText.setVisibility(View.GONE);
				messageTextView.setVisibility(View.VISIBLE);
				moreLayout.setVisibility(View.GONE);
				drawable = getResources().getDrawable(R.drawable.iv_game_message_down);
				scheduleHide();
			}
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// to its intrinsic minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			peopleText.setCompoundDrawables(null, null, drawable, null);

		}

		else if (view.getId() == R.id.share_weibo) {
			// Each share button logs a tracking event first and then sends its own code to
			// onGameAction: 1, 2, 3 or 4 in button order.
			trackShare("publish_share_weibo");
			publishListener.onGameAction(1);
		}

		else if (view.getId() == R.id.share_weixin) {
			trackShare("publish_share_wechat");
			publishListener.onGameAction(2);
		}

		else if (view.getId() == R.id.share_weixinfriend) {
			trackShare("publish_share_moments");
			publishListener.onGameAction(3);
		}

		else if (view.getId() == R.id.share_qq) {
			trackShare("publish_share_qq");
			publishListener.onGameAction(4);
		}

		else if (view.getId() == R.id.checkbox_record) {
			// The box has already toggled when the click arrives, so isChecked gives the new
			// state.
			publishListener.onAuthorModeToggled(recordCheckBox.isChecked());
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Any touch stops the dim countdown. ACTION_UP and ACTION_CANCEL re-arm it.
		cancelHideTimer();
		final int rawX = (int) motionEvent.getRawX();
		final int rawY = (int) motionEvent.getRawY();
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = motionEvent.getX();
				downY = motionEvent.getY();
				layoutParams.alpha = 1f;
				windowManager.updateViewLayout(GamePublishRectangleView.this, layoutParams);
				break;
			case MotionEvent.ACTION_MOVE:
				float curX = motionEvent.getX();
				float curY = motionEvent.getY();
				// Example: the finger went down 30 px from the view's left edge and is now at raw
				// x 500, so the window moves to x 470.
				layoutParams.x = (int) (rawX - downX);
				layoutParams.y = (int) (rawY - downY);
				windowManager.updateViewLayout(GamePublishRectangleView.this, layoutParams);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				scheduleHide();
				windowManager.updateViewLayout(GamePublishRectangleView.this, layoutParams);
				downX = downY = 0;
				break;
		}
		// Returning false lets the event continue to the view's own handling, so clicks on the
		// panel still fire.
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
		// Unlike onClick, this path ignores toggles that arrive before a listener is set.
		if (publishListener == null) {
			return;
		}

		// 消息开关
		if (checkBox.getId() == R.id.checkbox_message) {
			publishListener.onMessageVisibilityChanged(checked);
		}

		// 麦克风开关
		else if (checkBox.getId() == R.id.checkbox_mic) {
			publishListener.onMicToggled(checked);
		}
	}

	/*
		对外暴露的接口
	 */

	public void togglePanel() {
		// Opens the expanded panel directly on the settings page at full opacity. The
		// cancelHideTimer call is followed by show, which arms a new dim task, so the panel still
		// fades after the timeout.
		layoutParams.alpha = 1f;
		windowManager.updateViewLayout(this, layoutParams);
		cancelHideTimer();
		show();
		moreLayout.setVisibility(View.VISIBLE);
		messageLayout.setVisibility(View.GONE);
		settingLayout.setVisibility(View.VISIBLE);
		backToMessageText.setVisibility(View.VISIBLE);
		messageTextView.setVisibility(View.GONE);
	}

	public void setIsPublishCheckBox(boolean checked) {
		// 更新checkbox状态
		if (recordCheckBox != null){
			recordCheckBox.setChecked(checked);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view. Message 101
	 * inserts a message into the list, and message 102 dims the window to half opacity.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				// The new message goes in at index 0. When the adapter trims old entries, the
				// scroll is posted so that it runs after this insert has been processed.
				messageAdapter.addMessage(0, (MsgBean) msg.obj);
				if (messageAdapter.getTrimEnabled()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							messageListView.smoothScrollToPosition(messageAdapter.getItemCount());
						}
					});
				}
			} else if (msg.what == 102) {
				layoutParams.alpha = 0.5f;
				windowManager.updateViewLayout(GamePublishRectangleView.this, layoutParams);
			}

			super.handleMessage(msg);
		}
	};

	public void addMessage(MsgBean spanned) {
		// Routing through the handler lets callers on any thread add messages, while the adapter
		// is only touched on the handler's looper.
		Message msg = handler.obtainMessage(101);
		msg.obj = spanned;
		handler.sendMessage(msg);
	}

	public void showMessage(final MsgBean messageBean) {

		// The whole update runs on the handler's looper, because it touches views.
		handler.post(new Runnable() {
			@Override
			public void run() {
				messageTextView.setSelected(true);
				if (messageBean.getMsgType() == 1) {//聊天信息

					// Works out which mark to show. A control flag gives 1; otherwise ytypevt 1
					// gives 2 and ytypevt 2 gives 3; anything else gives 0, meaning no mark.
					// getControlIcon only returns a bitmap for 1.
					int ytypevt=0;
					if (messageBean.getIscontrol() == 1) {
						ytypevt = 1;
					}else {
						if (messageBean.getYtypevt() == 1) {
							ytypevt = 2;
						} else if (messageBean.getYtypevt() == 2){
							ytypevt = 3;
						}
					}
					messageTextView.setText(buildMessageText(messageBean,messageBean.getGroup_name(),messageBean.getGroup_level(), ytypevt,
							messageBean.getNickname(),messageBean.getContent(),messageBean.getLevel()));

					// Each type 1 message updates the single-line ticker and is also added to the
					// list.
					addMessage(messageBean);
				}
				if (messageBean.getMsgType() == 3) {
					// 处理用户昵称
					if (!TextUtils.isEmpty(messageBean.getNickname())) {
						// For type 3 messages, the nickname becomes the prefix that
						// buildPreviewText draws before the content.
						messageBean.setPreffix(messageBean.getNickname());
					}

//					判断图片是否存在
					if (MsgPicCache.getInstance(getContext()).queueIfMissing(messageBean, messageBean.getExtPic())) {
						// 后缀图片未就绪时不显示
						if (PicUtil.isPicUrl(messageBean.getSuffix())
								&& !MsgPicCache.getInstance(getContext()).queueIfMissing(messageBean, messageBean.getSuffix())) {

						}else {
							// Reached only when queueIfMissing returned true for the attached
							// picture and, for a picture suffix, also returned true for the
							// suffix. Otherwise the message is neither shown nor listed.
							messageTextView.setText(buildPreviewText(messageBean));
							addMessage(messageBean);
						}
					}

				}
			}
		});



	}

	public void setMoney(final long money) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Example: after 500, a call with 300 changes nothing, and a call with 800
				// replaces the value.
				if (money >= GamePublishRectangleView.this.money) {
					GamePublishRectangleView.this.money = money;
					moneyText.setText("" + String.format("", NumberFormatUtil.format(money)));
				}
			}
		});
	}

	public void setPeople(final long people) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Zero or negative counts are ignored, so the label keeps its last value.
				if (people > 0) {
					peopleText.setText(String.format("",NumberFormatUtil.format(people)));
				}
			}
		});
	}

	public void setOnPublishMessageListener(PublishMessageListener listener) {
		publishListener = listener;
	}

	private void cancelHideTimer() {
		// Cancels only the task. The shared Timer can still accept a new one.
		if (hideTask != null) {
			hideTask.cancel();
			hideTask = null;
		}
	}

	private void scheduleHide() {
		// Cancels any earlier task first, so repeated calls restart the countdown rather than
		// stacking tasks.
		hideScheduled = true;
		if (hideTask != null) {
			try {
				hideTask.cancel();
				hideTask = null;
			} catch (Exception e) {
			}
		}
		hideTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = 102;
				handler.sendMessage(msg);
			}
		};
		// The first dim comes 6000 ms after arming, then again every 3000 ms until cancelled.
		// Repeated dims set the same half alpha.
		if (hideScheduled) timer.schedule(hideTask, 2 * 3000, 3 * 1000);
	}

	private SpannableString buildPreviewText(MsgBean mb) {
		// Builds the text in a fixed order: level, club, prefix, message, suffix, picture. Each
		// segment's length is recorded so the spans can be placed by running sums. Example: level
		// 5, prefix "Ann", message "hi" gives "[level] Ann hi". The prefix colour covers 8 to 12
		// and the message colour covers 12 to 14. Any exception is printed and makes the method
		// return null.
		try {
			int levelLen = 0;
			int levelClubLen = 0;
			int preffixLen = 0;
			int messageLen = 0;
			int suffixLen = 0;
			int pictureLen = 0;

			int level = mb.getLevel();
			int level_club = mb.getGroup_level();
			String clubName = mb.getGroup_name();
			String preffix = mb.getPreffix();
			String preffix_color = mb.getPreffix_color();
			String message = mb.getContent();
			String message_color = mb.getMessage_color();
			String suffix = mb.getSuffix();
			String suffix_color = mb.getSuffix_color();
			String picture = mb.getExtPic();

			SpannableString text;
			StringBuilder newline = new StringBuilder();
			// 用户等级
			if (level > 0) {
				// The placeholder text only reserves room. A bitmap span is later laid over it,
				// except for its trailing space, which keeps a gap.
				newline.append("[level] ");
				levelLen = "[level] ".length();
			}
			// 公会等级
			if (!TextUtils.isEmpty(clubName) && level_club > 0) {
				newline.append("");
				newline.append("[clubLevel] ");
				levelClubLen = "[clubLevel] ".length();
			}
			// 前缀
			if (!TextUtils.isEmpty(preffix)) {
				// The appended space is counted in preffixLen, so the prefix colour also covers
				// it.
				preffix += " ";
				newline.append(preffix);
				preffixLen = preffix.length();
			}
			// 聊天文案
			if (!TextUtils.isEmpty(message)) {
				newline.append(message);
				messageLen = message.length();
			}
			// 后缀
			if (!TextUtils.isEmpty(suffix)) {
				if (PicUtil.isPicUrl(suffix)) {
					newline.append("[suffixPic] ");
					suffixLen = "[suffixPic] ".length();
				} else {
					newline.append(suffix);
					suffixLen = suffix.length();
				}
			}
			// 配图
			if (!TextUtils.isEmpty(picture) && PicUtil.isPicUrl(picture)) {
				newline.append("");
				pictureLen = "".length();
			}

			text = new SpannableString(newline.toString());

			// 前缀
			if (!TextUtils.isEmpty(preffix_color) && preffixLen > 0) {
				text.setSpan(new ForegroundColorSpan(Color.parseColor(preffix_color)),
						level > 0 ? levelLen + levelClubLen : levelLen + levelClubLen,
						levelLen + levelClubLen + preffixLen,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// 内容
			if (!TextUtils.isEmpty(message_color) && messageLen > 0) {
				text.setSpan(new ForegroundColorSpan(Color.parseColor(message_color)),
						levelLen + levelClubLen + preffixLen,
						levelLen + levelClubLen + preffixLen + messageLen,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 后缀
			if (!TextUtils.isEmpty(suffix_color) && !TextUtils.isEmpty(suffix) && !PicUtil.isPicUrl(suffix) && suffixLen > 0) {
				text.setSpan(new ForegroundColorSpan(Color.parseColor(suffix_color)),
						levelLen + levelClubLen + preffixLen + messageLen,
						levelLen + levelClubLen + preffixLen + messageLen + suffixLen,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 配图
			if (!TextUtils.isEmpty(picture) && PicUtil.isPicUrl(picture)) {
				text.setSpan(new BitmapSpan(getContext(), picCache.getCached(picture), 1),
						levelLen + levelClubLen + preffixLen + messageLen + suffixLen,
						levelLen + levelClubLen + preffixLen + messageLen + suffixLen + pictureLen - 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 后缀
			if (!TextUtils.isEmpty(suffix) && PicUtil.isPicUrl(suffix)) {
				// The suffix image covers the "[suffixPic] " placeholder, minus its trailing
				// space.
				text.setSpan(new BitmapSpan(getContext(), picCache.getCached(suffix), 1),
						levelLen + levelClubLen + preffixLen + messageLen,
						levelLen + levelClubLen + preffixLen + messageLen + suffixLen - 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 公会标识
			if (!TextUtils.isEmpty(clubName ) && level_club > 0) {
				// The club badge is drawn at runtime from the club level and name, and covers
				// "[clubLevel] " minus its space.
				text.setSpan(new BitmapSpan(getContext(), createClubBadge(level_club, clubName)), levelLen, levelLen + levelClubLen - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 直播等级
			if (level > 0) {
				text.setSpan(new BitmapSpan(getContext(), getLevelBadge(level), 1), 0, levelLen - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			return text;

		} catch (Exception e) {
			System.out.println("--------" + e);
			return null;
		}
	}

	//构建普通聊天弹幕格式
	private SpannableString buildMessageText(MsgBean msgBean, String group_name, int group_level, int ytypevt, String nickname, String message, int level) {
		// Offsets are running sums. The medal placeholder appears only for noble levels 1 to 7.
		// levelSize 8 is the length of "[level] ". gonghuiSize is the name length plus 3, for the
		// brackets and space. Example: noble 3, group "AB", mark shown gives name start 8 + 8 + 5
		// + 7 = 28. Any exception is printed and the method returns null.
		SpannableString text = null;
		try {
			// 昵称
			String nameColor = "";
			String preffixColor = msgBean.getPreffix_color();
			if (!TextUtils.isEmpty(preffixColor)) {
				nameColor = preffixColor;
			}
			if (msgBean.getNobleLevel() >= 5) {
				nameColor = "";
			}
			String messageColor = "";
			String name = "";
			if (!TextUtils.isEmpty(nickname)) {
				name = nickname;
			}
			name += "";
			int nameSize = name.length();
			// 2 matches the length of the two-character fallback that replaces an empty message.
			int messageSize = 2;
			if (!TextUtils.isEmpty(message)) {
				messageSize = message.length();
			} else {
				message = "\u54c8\u54c8";
			}

			// 文案
			String newline = "";

			int levelSize = 8;
			int gonghuiSize = 0;
			int markSize = 0;
			int levelBegin = 0;

			if(msgBean.getNobleLevel() > 0  && msgBean.getNobleLevel() < 8){ //显示爵位勋章
				levelBegin = "[medal] ".length();

				newline += "[medal] ";
			}

			// 等级
			newline += "[level] ";

			// 公会
			if (!TextUtils.isEmpty(group_name) && group_level > 0) {
				newline += "[" + group_name + "] ";
				gonghuiSize = group_name.length() + 3;
			}

			// 标识
			if (ytypevt > 0) {
				newline += "[mark] ";
				markSize = "[mark] ".length();
			}

			// 拼接聊天信息
			newline += name;
			newline += message;
			// A line ending in a mention of the current member's nickname, or "@all", gets one
			// trailing space.
			if (newline.endsWith("@" + MemberBean.getInstance().getNickname())
					|| newline.endsWith("@all")) {
				newline += " ";
			}
			// 最后拼接格式
			String msgString = String.format(Locale.CHINA, "", newline);
			text = new SpannableString(msgString);

			// 昵称颜色
			text.setSpan(new ForegroundColorSpan(Color.parseColor(nameColor)), levelBegin + levelSize + gonghuiSize + markSize, levelBegin + levelSize + gonghuiSize + nameSize + markSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 聊天信息颜色
			text.setSpan(new ForegroundColorSpan(Color.parseColor(messageColor)), levelBegin + levelSize + gonghuiSize + nameSize + markSize, levelBegin + levelSize + gonghuiSize + nameSize + messageSize + markSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// 贵族爵位
			if (msgBean.getNobleLevel() > 0 && levelBegin > 0) {
				// 爵位
				text.setSpan(new BitmapSpan(getContext(), getNobleMedal(msgBean.getNobleLevel())), 0, levelBegin - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 标识
			if (ytypevt > 0) {
				// The mark icon covers "[mark] " minus its space. getControlIcon returns null for
				// marks 2 and 3.
				text.setSpan(new BitmapSpan(getContext(), getControlIcon(ytypevt)), levelBegin + levelSize + gonghuiSize, levelBegin + levelSize + gonghuiSize + markSize - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// 公会标识
			if (!TextUtils.isEmpty(group_name) && group_level > 0) {
				text.setSpan(new BitmapSpan(getContext(), createClubBadge(group_level, group_name)), levelBegin + levelSize, levelBegin + levelSize + gonghuiSize - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 等级
			text.setSpan(new BitmapSpan(getContext(), getLevelBadge(level), 1), levelBegin, levelBegin + levelSize - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		} catch (Exception e) {
			e.printStackTrace();
			text = null;
		}

		return text;
	}

	private Bitmap getLevelBadge(int level) {
		// Levels outside 0 to 80 fall back to 0. Example: 95 resolves "user_level_small_0". The
		// drawable is found by name at runtime through getIdentifier.
		if (level < 0 || level > 80) {
			level = 0;
		}
		ApplicationInfo appInfo = getContext().getApplicationInfo();
		int resID = getContext().getResources().getIdentifier("user_level_small_" + level, "drawable", appInfo.packageName);
		return BitmapFactory.decodeResource(getContext().getResources(), resID);
	}

	private Bitmap getControlIcon(int ytypevt) {
		Bitmap icon = null;

		switch (ytypevt) {
			case 1:
				icon = BitmapFactory.decodeResource(getContext().getResources(), tv.garvoza.play.R.drawable.icon_chat_room_control);
				break;
			default:
				break;
		}
		return icon;
	}

	private Bitmap getNobleMedal(int nobleLevel) {
		ApplicationInfo appInfo = getContext().getApplicationInfo();
		// Resolves the drawable named "nobel_medal_" plus the level at runtime.
		int resID = getContext().getResources().getIdentifier("nobel_medal_" + nobleLevel, "drawable", appInfo.packageName);
		return BitmapFactory.decodeResource(getContext().getResources(), resID);
	}

	/**
	 * 创建“公会”标识
	 *
	 * @param level 公会等级
	 * @param name 公会名称
	 * @return Bitmap
	 */
	private Bitmap createClubBadge(int level, String name) {
		// The badge width is the name's measured width at 10dp plus 25dp, and its height is 15dp.
		// The level sits in a circle on the left; the name starts at 17dp.
		Rect rect = new Rect();
		Paint paint = new Paint();
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()));
		paint.getTextBounds(name, 0, name.length(), rect);

		Bitmap bitmap = Bitmap.createBitmap(rect.width() + DensityUtil.dp2px(getContext(), 25), DensityUtil.dp2px(getContext(), 15), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);

		// reset also clears the text size, so it is set again before the text is drawn.
		paint.reset();

		paint.setAntiAlias(true);
		paint.setShader(new LinearGradient(0, bitmap.getHeight() / 2, bitmap.getWidth(), bitmap.getHeight() / 2, Color.parseColor(""), Color.parseColor(""), Shader.TileMode.CLAMP));
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(3);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), DensityUtil.dp2px(getContext(), 7), DensityUtil.dp2px(getContext(), 7), paint);

		paint.reset();
		paint.setAntiAlias(true);
		// Alpha 77 of 255 gives a roughly 30% white ring around the level digits.
		paint.setColor(Color.argb(77, 255, 255, 255));
		paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1));
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(DensityUtil.dp2px(getContext(), 7.5f), DensityUtil.dp2px(getContext(), 7.5f), DensityUtil.dp2px(getContext(), 7), paint);

		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()));
		canvas.drawText(name, DensityUtil.dp2px(getContext(), 17), DensityUtil.dp2px(getContext(), 11), paint);
		// One-digit levels start at 4.5dp and two-digit levels at 2.5dp, to centre them in the
		// 15dp circle. Levels of 100 and above get no number.
		if (level < 10) {
			canvas.drawText(String.valueOf(level), DensityUtil.dp2px(getContext(), 4.5f), DensityUtil.dp2px(getContext(), 11), paint);
		} else if (level < 100) {
			canvas.drawText(String.valueOf(level), DensityUtil.dp2px(getContext(), 2.5f), DensityUtil.dp2px(getContext(), 11), paint);
		}
		return bitmap;
	}

	private void trackShare(String tag) {
		// Every share is logged under one event name, with the tag telling the buttons apart.
		EventTracker.track(getContext(), "publish_share", tag);
	}

	/**
	 * Callbacks into the host for shares, member taps and the message, record and mic toggles.
	 */
	public interface PublishMessageListener {

		// 分享
		void onGameAction(int target);

		// 用户信息
		void onMemberClick(long userId, View view);

		// 消息开关
		void onMessageVisibilityChanged(boolean isOn);

		// 录制开关
		void onAuthorModeToggled(boolean isOn);

		// 麦克风开关
		void onMicToggled(boolean isOn);
	}

}
