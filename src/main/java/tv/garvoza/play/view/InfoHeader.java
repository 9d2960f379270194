/*
 * Header for a live room, showing an avatar, a title, a viewer count and one button that acts
 * either as a follow button or as the fan-group entry. A click is routed by followState together
 * with the button text: setFansButton blanks the text and sets state 1 or 2, which makes clicks
 * open a FansGroupDialog. Otherwise a click sends a follow request and posts a FollowEventBean on
 * the EventBus. setMemberId and setScidAndStatus supply the values that the click paths pass on,
 * so they need to run before the user taps.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.util.LogUtil3;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import tv.garvoza.play.request.FollowFriendsRequest;
import tv.garvoza.play.util.CelebrityViewUtil;
import tv.garvoza.play.util.FeatureSwitch;

public class InfoHeader extends RelativeLayout {

    private SimpleDraweeView avatarView;
    private TextView statusText;// 昵称
    private TextView onlineText;// 在线人数
    private Button followButton;
    private InfoPopup popup;
    private long maxOnline;
    private ImageView vipView;
    private boolean detached;

    private String tag;
    private View directTypeView;
    private boolean dismissed;
    /**
     * Set to true when a fan dialog opens and back to false only by that dialog's cancel listener;
     * callers read it through isFansDialogShowing.
     */
    private boolean fansDialogShowing;
    private long sourceId;
    private int status;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private long memberId;
    private String scid;
    /**
     * Starts at 0 and is set to 1 or 2 only by setFansButton. showFollowButton does not reset it,
     * which is why the click handler also checks the text.
     */
    private int followState = 0;// 1 关注 2超级粉丝
    private static String POP_SAVE_PREF_KEY = "SHAREPREFERENCE_SAVE_POP";
    private static int FOLLOW_MSG_WHAT = 102;

    public InfoHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public InfoHeader(Context context) {
        super(context);
        initView(context);
    }

    public InfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Every constructor calls this. Inflating with this view as root makes the looked-up views its
     * children, so findViewById finds them.
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_info_header, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.header_iv);
        statusText = (TextView) findViewById(R.id.name_tv);
        onlineText = (TextView) findViewById(R.id.number_tv);
        followButton = (Button) findViewById(R.id.follow_btn);
        vipView = (ImageView) findViewById(R.id.celebrity_vip);
        directTypeView = findViewById(R.id.view_direct_type);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State alone is not enough, because showFollowButton restores the text without
                // clearing the state. For example, state 1 with non-empty text goes to the follow
                // branch.
                if(followState == 1 && "".equals(followButton.getText().toString())){
                    // In landscape only a toast is shown and no dialog opens.
                    if(isLandscape()) {
                        ToastUtils.showShortToast("粉丝团功能暂只在竖屏下支持哦～");
                        return ;
                    }
                    LogUtil3.log("点击粉TA按钮啦");
                    // Any open popup is closed before the dialog opens. The state-2 branch skips
                    // this step and the statistics report.
                    if(popup != null){popup.dismiss();}
                    fansDialogShowing = true;
                    StatisticsReporter.report(context,"Audience_FansGroup","Audience_FansGroup");
                    // The final argument is 0 here and 1 in the state-2 branch.
                    FansGroupDialog dialog = new FansGroupDialog(context, R.style.FansGroupDialog, memberId,0);
                    dialog.show();
                    dialog.setScidAndStatus(scid,sourceId,status);
                    // Only cancelling resets the flag; closing the dialog any other way leaves
                    // fansDialogShowing true.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            fansDialogShowing = false;
                        }
                    });
                }else if(followState == 2 && "".equals(followButton.getText().toString())) {
                    if(isLandscape()){
                        ToastUtils.showShortToast("粉丝团功能暂只在竖屏下支持哦～");
                        return ;
                    }
                    LogUtil3.log("点击超级超级粉丝团按钮啦");
                    fansDialogShowing = true;
                    FansGroupDialog dialog = new FansGroupDialog(context, R.style.FansGroupDialog, memberId,1);
                    dialog.show();
                    dialog.setScidAndStatus(scid,sourceId,status);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            fansDialogShowing = false;
                        }
                    });
                } else {
                    // The event is posted right after the request is started, without waiting for
                    // its result.
                    followUser();
                    FollowEventBean eventBean = new FollowEventBean();
                    eventBean.setMember(memberId);
                    eventBean.setFocus(1);
                    eventBean.setFrom(1);
                    EventBus.getDefault().post(eventBean);
                    StatisticsReporter.report(getContext(), "audience_follow", "audience_follow");
                }
            }
        });
    }

    /**
     * 设置播出类型标识
     */
    public void setDirectType(int type) {
        // Both the indicator and its circle are shown first. Type 0 paints red, type 1 paints
        // green, type 2 hides both, and any other value leaves them visible with their previous
        // background.
        directTypeView.setVisibility(View.VISIBLE);
        findViewById(R.id.bg_direct_circle).setVisibility(View.VISIBLE);
        switch (type) {
            case 0:
                directTypeView.setBackgroundResource(R.drawable.icon_circle_red);
                break;
            case 1:
                directTypeView.setBackgroundResource(R.drawable.icon_circle_green);
                break;
            case 2:
                directTypeView.setVisibility(View.GONE);
                findViewById(R.id.bg_direct_circle).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置头像
     */
    public void setAvatar(String avatar, boolean vip) {
        // An empty or null avatar keeps the current image.
        if (!TextUtils.isEmpty(avatar))
            avatarView.setImageURI(Uri.parse(avatar));
    }

    public void setCelebrityVip(int resId) {
        CelebrityViewUtil.hideIcon(vipView, resId);
    }

    /**
     * 设置memberId
     */
    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    /**
     * 设置title
     */
    public void setStatusInfo(String status) {
        statusText.setText(status);
    }

    /**
     * 设置在线人数
     */
    public void setMaxOnline(long online) {
        onlineText.setText(String.format("%s 观看", NumberFormatUtil.format(online)));
    }

    /**
     * 设置在线人数
     */
    public void setOnline(int online) {
        onlineText.setText(String.format("%s ", NumberFormatUtil.format(online)));
    }

    /**
     * 设置在线人数
     */
    public void setOnline(int maxOnline, int online) {
        // maxOnline only grows: after 100 is stored, a later 80 is ignored. The text always shows
        // the current online value.
        if (maxOnline > this.maxOnline)
            this.maxOnline = maxOnline;
        onlineText.setText(String.format("%s ", NumberFormatUtil.format(online)));
    }

    /**
     * 控制关注按钮是否显示
     */
    public void showFollowButton(boolean shown) {
        // The button is visible only when shown is true and FeatureSwitch.enabled is set. The text
        // and background are reset either way, which turns clicks back to the follow path.
        followButton.setVisibility(shown && FeatureSwitch.enabled ? View.VISIBLE : View.GONE);
        followButton.setText("关注");
        // setBackground exists only from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            followButton.setBackground(getResources().getDrawable(R.drawable.btn_follow_info));
        } else {
            followButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_follow_info));
        }
    }

    /**
     * true sets state 2 with one background, and false sets state 1 with another. Both blank the
     * text so clicks open the fan dialog. The false case also posts message 102 with a 500 ms
     * delay.
     */
    public void setFansButton(boolean vipR){
        if(vipR){
            followButton.setText("");
            if (Build.VERSION.SDK_INT >= 16) {
                followButton.setBackground(getResources().getDrawable(R.drawable.btn_fans_is_bg));
            } else {
                followButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_fans_is_bg));
            }
            followState = 2;
        }else {
            followButton.setText("");
            if (Build.VERSION.SDK_INT >= 16) {
                followButton.setBackground(getResources().getDrawable(R.drawable.btn_fans_add_bg));
            } else {
                followButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_fans_add_bg));
            }
            followState = 1;
            handler.sendEmptyMessageDelayed(FOLLOW_MSG_WHAT,500);
        }
    }

    public void setBackgroundForHorizontalScreen() {
    }

    public void setTagMsg(String tag) {
        this.tag = tag;
    }

    /**
     * 关注该用户
     */
    private void followUser() {
        // A failed request shows its cause as a toast, and a successful one shows nothing.
        new FollowFriendsRequest() {
            @Override
            public void onFinish(boolean ok, String cause, Map<Long, Integer> result) {
                if (!ok)
                    ToastUtil.show(getContext(), cause);
            }
        }.followFriends(memberId);
    }

    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        if (popup != null)
            popup.dismiss();
        super.onDetachedFromWindow();
    }

    public void setScidAndStatus(String mScid, long sourceId, int status) {
        this.sourceId = sourceId;
        this.status = status;
        scid = mScid;
    }

    public void dismissPopup() {
        dismissed = true;
        if (popup != null)
            popup.dismiss();
    }

    /**
     * Reads the current resource configuration, so the check reflects the orientation at the time
     * of the click.
     */
    private boolean isLandscape(){
        Configuration cfg = getResources().getConfiguration();
        return cfg.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isFansDialogShowing(){
        return fansDialogShowing;
    }
}
