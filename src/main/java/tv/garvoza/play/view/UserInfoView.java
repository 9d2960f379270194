/*
 * Shows one member's profile card as a dialog view over a live room, and handles the follow,
 * blacklist, report, private-chat and room-control actions for that member. A caller creates the
 * view and then calls setUserBean with the member and the room. When a room is given, this starts
 * a RoomMemberRequest. Its result fills the counts, levels, gender, IDs and decoration images, and
 * decides which action buttons appear. Taps go through onClick to request classes whose callbacks
 * update roomMember, the static isBlack and the userBean focus status, then redraw the buttons;
 * follow changes are also posted as FollowEventBean on the default EventBus. Portrait and
 * landscape layouts are applied at init and again on configuration change, and both read the
 * stored reportShown and controlShown flags.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.yixia.base.image.ImageLoadCallback;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.valvivio.custom.JumpAction;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.AnchorLevelInfoBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.base.util.StatusBarUtil;
import tv.garvoza.base.view.ConfirmDialog;
import tv.garvoza.base.view.actionsheet.ActionSheetBuilder;
import tv.garvoza.base.view.actionsheet.OnDialogItemClickListener;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.TrueLoveActivity;
import tv.garvoza.play.bean.RoomMemberBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import tv.garvoza.play.reflex.privatechat.PrivateChatManager;
import tv.garvoza.play.reflex.privatechat.constant.PrivateChatAction;
import tv.garvoza.play.request.BlackRequest;
import tv.garvoza.play.request.CancelBlackRequest;
import tv.garvoza.play.request.CancelControlRequest;
import tv.garvoza.play.request.CancelFollowRequest;
import tv.garvoza.play.request.FeedbackRequest;
import tv.garvoza.play.request.FollowFriendsRequest;
import tv.garvoza.play.request.RoomMemberRequest;
import tv.garvoza.play.request.SetControlRequest;
import tv.garvoza.play.util.CelebrityViewUtil;
import tv.garvoza.play.util.FeatureSwitch;
import tv.garvoza.play.view.card.LevelBigUserView;

/**
 * Extends BaseDialogView and overrides its enter and exit animation hooks further down; it is also
 * the shared click listener for the eight action views wired in setListeners.
 */
public class UserInfoView extends BaseDialogView implements View.OnClickListener
{
    /**
     * Kept from initView. The image-load callbacks and the report dialog cast it to Activity, so
     * those paths need an Activity context.
     */
    private Context context;
    private SimpleDraweeView headerImage;
    private TextView userId;
    private TextView cuteId;
    private TextView nameText;
    private ImageView genderImage;
    private TextView diamondCount;
    private TextView followCount;
    private TextView fansCount;
    private TextView noSpeakText;
    private TextView privateChatText;
    private TextView followStatus;
    private RelativeLayout noSpeakLayout;
    private RelativeLayout followLayout;
    private RelativeLayout privateChatLayout;
    private TextView settingButton;
    private TextView reportButton;
    private TextView settingButtonLandscape;
    private TextView reportButtonLandscape;
    /**
     * Member shown on the card. A follow tap changes its focus status locally before the server
     * answers, and restoreFocus writes it back if the request fails.
     */
    private UserBean userBean;

    /**
     * Holds the room-specific member data; it stays null until the member request succeeds, and
     * openPrivateChat and onNoSpeakClicked check for that.
     */
    private RoomMemberBean roomMember;
    private LevelBigUserView userLevelView;
    private LevelBigUserView anchorLevelView;
    private TextView signature;
    /**
     * Room the card was opened from; setUserBean accepts null here, and in that case no member
     * request is sent.
     */
    private LiveBean liveBean;

    /**
     * Copied from the group info in the member result. A nonzero hasGroup switches the follow
     * button to the TrueLoveActivity flow when the viewer is not the room owner; inGroup is passed
     * to that activity as its status extra.
     */
    private int hasGroup;
    private int inGroup;

    private TextView sendGold;

    private ImageView vipImage;
    /**
     * Latches the first tap outside the card so hide is called once; nothing in this class sets it
     * back to false.
     */
    private boolean closeRequested = false;
    /**
     * Remembered so the two orientation layouts can restore the correct report and setting buttons
     * after a rotation; controlShown is set only in getMemberInfo.
     */
    private boolean reportShown;
    private boolean controlShown;
    /**
     * Scaled pendant image from the member's card decorations. It is null until loaded, and while
     * it is null updateBackground uses the plain backgrounds.
     */
    private Drawable pendantDrawable;
    private View.OnClickListener privateChatListener;
    /**
     * Static, so one blacklist state is shared by every UserInfoView: 0 means not blacklisted and
     * 1 means blacklisted. setUserBean resets it to 0, setBlack sets it, and the event handler
     * flips it.
     */
    private static int isBlack = 0;
    private FlexboxLayout honorLayout;
    private LinearLayout bottomLayout;
    private View lineTag1;
    private View lineTag2;
    private ImageView headerHat;
    public UserInfoView(Context context) {
        super(context);
    }

    /**
     * Inflates the card layout into this view, then binds, styles and wires the children and lays
     * them out for the current orientation. The order matters because every later step uses the
     * fields that bindViews fills; in the layout editor it stops right after inflation.
     */
    @Override
    protected void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_member_info, this);
        if(isInEditMode()){
            return;
        }
        bindViews();
        applyTypefaces();
        setListeners();
        applyOrientationLayout();
    }

    /**
     * Chooses the layout from the current resource configuration; onConfigurationChanged makes the
     * same choice from the new configuration and also refreshes the background.
     */
    private void applyOrientationLayout(){
        if(isLandscape()){
            applyLandscapeLayout();
        }else{
            applyPortraitLayout();
        }
    }
    /**
     * Caches the children of dialog_member_info. Later methods use these fields without null
     * checks, so each of these ids must exist in that layout.
     */
    private void bindViews(){
        headerImage = (SimpleDraweeView) findViewById(R.id.header_iv);
        vipImage =  (ImageView) findViewById(R.id.celebrity_vip);
        headerHat = (ImageView) findViewById(R.id.header_hat_iv);
        userId = (TextView) findViewById(R.id.user_id);
        cuteId = (TextView) findViewById(R.id.cute_id);
        nameText = (TextView) findViewById(R.id.name_tv);
        signature = (TextView) findViewById(R.id.signature_tv);
        genderImage = (ImageView) findViewById(R.id.gender_imv);
        userLevelView  = (LevelBigUserView) findViewById(R.id.level_user);
        anchorLevelView = (LevelBigUserView)findViewById(R.id.level_anchor);
        diamondCount = (TextView) findViewById(R.id.diamond_tv);
        sendGold = (TextView) findViewById(R.id.send_gold);
        followCount = (TextView) findViewById(R.id.follow_tv);
        fansCount = (TextView) findViewById(R.id.fans_tv);
        noSpeakText = (TextView) findViewById(R.id.no_speak_txt);
        privateChatText= (TextView) findViewById(R.id.tv_privatechat);
        followStatus = (TextView) findViewById(R.id.tv_follow_status);
        noSpeakLayout = (RelativeLayout) findViewById(R.id.nospeak_layout);
        privateChatLayout = (RelativeLayout)findViewById(R.id.privatechat_layout);
        followLayout = (RelativeLayout) findViewById(R.id.follow_layout);
        settingButton = (TextView) findViewById(R.id.btn_setting);
        reportButton = (TextView) findViewById(R.id.btn_play_report);
        settingButtonLandscape = (TextView) findViewById(R.id.btn_setting_landscape);
        reportButtonLandscape = (TextView) findViewById(R.id.btn_play_report_landscape);
        honorLayout = (FlexboxLayout)findViewById(R.id.honor_layout);
        bottomLayout = (LinearLayout)findViewById(R.id.bottom_layout);
        lineTag1 = findViewById(R.id.line_tag1);
        lineTag2 = findViewById(R.id.line_tag2);

    }

    /**
     * Gives the four numeric counters (sent coins, received coins, follows, fans) the font bundled
     * in assets.
     */
    private void applyTypefaces(){
        applyDinTypeface(diamondCount);
        applyDinTypeface(sendGold);
        applyDinTypeface(followCount);
        applyDinTypeface(fansCount);
    }

    /**
     * Typeface.createFromAsset runs on each call, so each counter gets its own Typeface instance
     * loaded from the same asset path.
     */
    private void applyDinTypeface(TextView tv){
        tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DINSchrift-Regular.otf"));
    }

    /**
     * Shows the report button that fits the current orientation. Portrait uses reportButton and
     * landscape uses reportButtonLandscape, and the unused one is set INVISIBLE so it still takes
     * up its space. For example, show=true in landscape ends with reportButton INVISIBLE and
     * reportButtonLandscape VISIBLE. The flag is stored so a later rotation picks the right
     * button.
     */
    public void setReportShow(boolean show){
        reportShown = show;
        if(show){
            reportButton.setVisibility(View.VISIBLE);
        }else{
            reportButton.setVisibility(View.INVISIBLE);
        }
        if(show && isLandscape()){
            reportButton.setVisibility(View.INVISIBLE);
            reportButtonLandscape.setVisibility(View.VISIBLE);

        }else{
            reportButtonLandscape.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Sends every action view to onClick, which tells them apart by view id.
     */
    private void setListeners(){
        headerImage.setOnClickListener(this);
        noSpeakText.setOnClickListener(this);
        privateChatText.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        settingButtonLandscape.setOnClickListener(this);
        reportButtonLandscape.setOnClickListener(this);
        // A tap on this root view, outside the card, hides the dialog; closeRequested stops
        // further taps from calling hide again.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closeRequested) {
                    closeRequested = true;
                    hide();
                }
            }
        });
        // swallow clicks on the card so they do not close the dialog
        findViewById(R.id.main_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Fills what is known locally (IDs, name, signature, avatar) and shows the action areas by
     * comparing the member with the logged-in member and checking the feature switches. When a
     * room is given, it then asks the server for the rest.
     */
    public void setUserBean(UserBean bean, LiveBean liveBean){
        this.userBean = bean;
        this.liveBean = liveBean;
        // Reset so a blacklist state left by an earlier card is not reused before the server
        // result arrives.
        isBlack = 0;
        // Both ID views get the plain member id here; getMemberInfo later decides which of the two
        // stays visible.
        userId.setText(String.format(Locale.CHINA,"ID:%d",bean.getMemberid()));
        cuteId.setText(String.format(Locale.CHINA,"ID:%d",bean.getMemberid()));
        nameText.setText(bean.getNickname());
        // An empty description leaves the signature view as it was, so it keeps the layout text or
        // an earlier value until the server result replaces it.
        if(!TextUtils.isEmpty(bean.getDesc())){
            signature.setText(bean.getDesc());
        }
        MemberBean memberBean = MemberBean.getInstance();
        // The bottom action row appears only for someone other than the logged-in member, and only
        // when memberActionEnabled is on.
        if (bean.getMemberid() != memberBean.getMemberid() && FeatureSwitch.memberActionEnabled){
            bottomLayout.setVisibility(View.VISIBLE);
        }else{
            bottomLayout.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(bean.getAvatar())){
            headerImage.setImageURI(Uri.parse(bean.getAvatar()));
        }
        // privateChatLayout is only ever made visible here and never hidden, so otherwise its
        // visibility comes from the layout; lineTag2 follows the same condition both ways.
        if(memberBean != null && bean != null && bean.getMemberid() != memberBean.getMemberid() && FeatureSwitch.privateChatEnabled){
            privateChatLayout.setVisibility(View.VISIBLE);
            lineTag2.setVisibility(View.VISIBLE);
        }else{
            lineTag2.setVisibility(View.GONE);
        }
        // Without a room nothing is fetched, so counts, levels, gender and action buttons keep
        // their layout defaults.
        if(liveBean != null){
            getMemberInfo();
            // In a room with livetype 3, the no-speak area is hidden unless the room's iscontrol
            // flag is 1.
            if (liveBean.getLivetype() == 3){
                if (liveBean.getIscontrol() != 1){
                    noSpeakLayout.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Enables avatar taps, which go through onClick to onHeaderClicked.
     */
    public void setHeaderIVClick(){
        headerImage.setClickable(true);
    }

    /**
     * Sends one RoomMemberRequest for this member in this room. On success it fills the card and
     * decides the action buttons; on failure nothing changes, and the values from setUserBean
     * stay. Both userBean and liveBean must be set before this runs, since the request arguments
     * read both.
     */
    private void getMemberInfo(){
        new RoomMemberRequest(){
            @Override
            public void onFinish(boolean success, String errMsg, RoomMemberBean result) {
                if(success){
                    roomMember = result;
                    sendGold.setText(NumberFormatUtil.format(result.getSent_goldcoin()));
                    diamondCount.setText(NumberFormatUtil.format(result.getReceive_goldcoin()));
                    fansCount.setText(NumberFormatUtil.format(result.getFanstotal()));
                    followCount.setText(NumberFormatUtil.format(result.getFocustotal()));

                    CelebrityViewUtil.hideBadge(vipImage,result.getYtypevt());

                    // The user level is drawn with type 0 and the anchor level with type 1. The
                    // anchor badge appears only when the result carries anchor info with a level
                    // above 0; otherwise it is GONE.
                    userLevelView.setData(0,result.getLevel(),result.getProgress());
                    AnchorLevelInfoBean anchorLevelInfo=result.getAnchorLevelInfo();
                    if(anchorLevelInfo!=null&&anchorLevelInfo.getAnchorLevel()>0){
                        anchorLevelView.setData(1,anchorLevelInfo.getAnchorLevel(),anchorLevelInfo.getProgress());
                        anchorLevelView.setVisibility(VISIBLE);
                    }else{
                        anchorLevelView.setVisibility(GONE);
                    }

                    // Sex 1 and 2 select the two gender icons; any other value clears the image by
                    // setting resource 0.
                    if(1 == result.getSex()){
                        genderImage.setImageResource(R.drawable.gender_boy_card);
                    }else if(2 == result.getSex()){
                        genderImage.setImageResource(R.drawable.gender_girl_card);
                    }else {
                        genderImage.setImageResource(0);
                    }

                    // The server signature replaces the local one, and an empty one falls back to
                    // a fixed placeholder text instead of keeping the old value.
                    if(!TextUtils.isEmpty(result.getDesc())){
                        signature.setText(result.getDesc());
                    }else{
                        signature.setText("这家伙很懒，什么都没留下");
                    }
                    // Follow state is refreshed only under the same condition that showed the
                    // bottom row in setUserBean. If the result has no group info, hasGroup and
                    // inGroup keep their old values; this matters because setFollowButton reads
                    // hasGroup.
                    if(MemberBean.getInstance().getMemberid() != userBean.getMemberid() && FeatureSwitch.memberActionEnabled){
                        userBean.setIsfocus(result.getIsfocus());
                        if (result.getGroup() != null){
                            hasGroup = result.getGroup().getHasGroup();
                            inGroup = result.getGroup().getInGroup();
                        }
                        setFollowButton(result.getIsfocus());
                    }
                    // 操作区域显示
                    if (liveBean.getMemberid() == MemberBean.getInstance().getMemberid() && liveBean.getLivetype()!=3) {
                        if (liveBean.getMemberid() != userBean.getMemberid() && FeatureSwitch.controlEnabled){
                            // The portrait button is INVISIBLE in landscape, while the landscape
                            // button below is GONE in portrait; both labels follow the same
                            // iscontrol flag.
                            settingButton.setVisibility(isLandscape()?View.INVISIBLE:View.VISIBLE);
                            controlShown = true;
                            setNoSpeakMode();
                            // 是否是场控
                            if (roomMember.getIscontrol() == 1){
                                settingButton.setText("取消场控");
                            }else {
                                settingButton.setText("设为场控");
                            }
                            settingButtonLandscape.setVisibility(isLandscape()?View.VISIBLE:View.GONE);
                            if (roomMember.getIscontrol() == 1){
                                settingButtonLandscape.setText("取消场控");
                            }else {
                                settingButtonLandscape.setText("设为场控");
                            }
                        }
                    } else {
                        // Otherwise a viewer whose room iscontrol is 1 gets the no-speak area, but
                        // only on a card that shows neither the room owner nor the viewer.
                        if (liveBean.getIscontrol() == 1 && liveBean.getMemberid() != userBean.getMemberid() && userBean.getMemberid()!=MemberBean.getInstance().getMemberid()){
                            setNoSpeakMode();
                        }
                    }
                    // setBlack updates both the static isBlack and the no-speak label from the
                    // server value.
                    setBlack(result.getIsblack());

                    // Chooses the ID to show. With isenumber 1 and enumber above 0, cuteId shows
                    // enumber. With only enumber above 0, userId shows enumber instead. Otherwise
                    // userId keeps the member id from setUserBean. Example: isenumber 0 and
                    // enumber 8888 leaves userId visible as ID:8888 and hides cuteId.
                    if (roomMember.getIsenumber() == 1 && roomMember.getEnumber() > 0) {
                        cuteId.setText("ID:" + roomMember.getEnumber());
                        userId.setVisibility(View.GONE);
                        cuteId.setVisibility(View.VISIBLE);
                    } else if (roomMember.getEnumber() > 0) {
                        userId.setText(String.format(Locale.CHINA, "ID:%d", roomMember.getEnumber()));
                        userId.setVisibility(View.VISIBLE);
                        cuteId.setVisibility(View.GONE);
                    } else {
                        userId.setVisibility(View.VISIBLE);
                        cuteId.setVisibility(View.GONE);
                    }
                    // Only the first pendant and the first border in the card decorations are
                    // used. Each loads on its own, and a failed load is ignored, which leaves the
                    // default look.
                    if (result.getCardBean()!=null){
                        if (result.getCardBean().getPendantList()!=null&&result.getCardBean().getPendantList().size()!=0) {
                            new ImageLoader().load(context, result.getCardBean().getPendantList().get(0).getPic(), null, new ImageLoadCallback() {
                                @Override
                                public void onFailure() {

                                }

                                @Override
                                public void onLoaded(Bitmap bitmap) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The target size is DensityUtil.dip2px of one third
                                            // of each bitmap side. The result is kept in
                                            // pendantDrawable, and updateBackground then places it
                                            // according to the current orientation.
                                            pendantDrawable = new BitmapDrawable(scaleBitmap(bitmap, DensityUtil.dip2px(context, bitmap.getWidth() * 0.33F), DensityUtil.dip2px(context, bitmap.getHeight() * 0.33F)));
                                            updateBackground();
                                        }
                                    });
                                }
                            });
                        }
                        if (result.getCardBean().getBorderList()!=null&&result.getCardBean().getBorderList().size()!=0) {
                            new ImageLoader().load(context, result.getCardBean().getBorderList().get(0).getPic(), null, new ImageLoadCallback() {
                                @Override
                                public void onFailure() {

                                }

                                @Override
                                public void onLoaded(Bitmap bitmap) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The border image is sized the same way as the
                                            // pendant and set on headerHat. The orientation
                                            // layouts control headerHat's visibility: it is GONE
                                            // in landscape.
                                            int width = DensityUtil.dip2px(context, bitmap.getWidth() * 0.33F);
                                            int height = DensityUtil.dip2px(context, bitmap.getHeight() * 0.33F);
                                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerHat.getLayoutParams();
                                            params.width = width;
                                            params.height = height;
                                            headerHat.setLayoutParams(params);
                                            headerHat.setImageBitmap(bitmap);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            }
        }.start(userBean.getMemberid(), liveBean.getMemberid(), liveBean.getScid());
    }

    /**
     * Returns a new bitmap scaled by separate x and y factors with filtering, so the result takes
     * the requested size even if the aspect ratio changes. Example: a 200x100 origin scaled to
     * 100x100 uses factors 0.5 and 1.0.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }

    /**
     * Any nonzero state counts as blacklisted. The label then offers the reverse action, so the
     * same no_speak_txt tap toggles between adding and removing.
     */
    private void setBlack(int blackState){
        String txt;
        if(blackState == 0) {
            isBlack = 0;
            txt = "拉黑";
        }else{
            isBlack = 1;
            txt = "取消拉黑";
        }
        noSpeakText.setText(txt);
    }

    /**
     * Only ever shows the no-speak area, and only when noSpeakEnabled is on; it never hides the
     * area.
     */
    public void setNoSpeakMode(){
        if (FeatureSwitch.noSpeakEnabled){
            noSpeakLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Maps a focus status to the text, color and left icon of followStatus. When the member has a
     * group and the viewer is not the room owner, any status other than 0 and 3 becomes a join or
     * view action chosen by the room's fansExpiry: 0 gives the join label, anything else the view
     * label. Otherwise statuses 0 to 3 map one to one; any other value leaves empty text, color
     * #333333 and the previous icon.
     */
    private void setFollowButton(int status){
        String text = "";
        String color = "#333333";
        //加入真爱团功能
        if (hasGroup !=0 && liveBean.getMemberid()!= MemberBean.getInstance().getMemberid()){
            // 无关系 关注
            if(status == 0 || status == 3){
                text = "关注";
                color = "#F9743A";
                Drawable drawable = getResources().getDrawable(R.drawable.icon_follow_orange);
                // setCompoundDrawables draws a drawable only within bounds it already has, so the
                // bounds are set to the drawable's minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                followStatus.setCompoundDrawables(drawable, null, null, null);
            }else{
                if (liveBean.getFansExpiry() == 0) {
                    // 粉丝团过期
                    text = "加入真爱团";
                    color = "#FF6E5B";
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_join_fans);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    followStatus.setCompoundDrawables(drawable, null, null, null);
                } else {
                    // 没过期，查看真爱团
                    text = "查看真爱团";
                    color = "#333333";
                    followStatus.setCompoundDrawables(null, null, null, null);
                }

            }
        }else{
            switch(status){
                //无关系
                case 0:
                case 3:
                    text = "关注";
                    color = "#F9743A";
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_follow_orange);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    followStatus.setCompoundDrawables(drawable, null, null, null);
                    break;
                //已关注
                case 1:
                    drawable = getResources().getDrawable(R.drawable.icon_follow_done);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    text = "已关注";
                    color = "#999999";
                    followStatus.setCompoundDrawables(drawable, null, null, null);
                    break;
                //互关
                case 2:
                    drawable = getResources().getDrawable(R.drawable.follow_eachother);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    text = "互相关注";
                    color = "#999999";
                    followStatus.setCompoundDrawables(drawable, null, null, null);
                    break;
            }
        }
        followStatus.setText(text);
        followStatus.setTextColor(Color.parseColor(color));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.follow_layout) {
            onFollowClicked();
        } else if (i == R.id.header_iv) {
            onHeaderClicked();
        } else if (i == R.id.no_speak_txt) {
            onNoSpeakClicked();
        } else if (i == R.id.btn_play_report || i == R.id.btn_play_report_landscape) {
            onReportClicked();
        } else if (i == R.id.tv_privatechat) {
            openPrivateChat(v);
        } else if (i == R.id.btn_setting || i == R.id.btn_setting_landscape) {
            onSettingClicked();
        }
    }

    /**
     * Disables the follow area until a request callback enables it again, then updates the status
     * right away. The button and the FollowEventBean post change before the server answers, and
     * restoreFocus undoes them on failure. Statuses move 0 to 1, 1 to 0, 2 to 3 and 3 to 2. In the
     * group branch, any status other than 0 and 3 opens TrueLoveActivity and hides the card.
     */
    private void onFollowClicked(){
        followLayout.setClickable(false);
        FollowEventBean bean = new FollowEventBean();
        if (hasGroup != 0 && liveBean.getMemberid()!= MemberBean.getInstance().getMemberid()) {
            // 无关系 关注
            if(userBean.getIsfocus() == 0 || userBean.getIsfocus() == 3){
                // The request starts before the status changes, but its callback reads the status
                // later, so on failure it sees the new value: 2 rolls back to 3, and 1 rolls back
                // to 0.
                requestFollow();
                userBean.setIsfocus(userBean.getIsfocus() == 3 ? 2 : 1);
                setFollowButton(userBean.getIsfocus());
                bean.setMember(userBean.getMemberid());
                bean.setFocus(userBean.getIsfocus());
                EventBus.getDefault().post(bean);
            }else{
                Intent intent = new Intent(context,TrueLoveActivity.class);
                intent.putExtra("anchorId",userBean.getMemberid());
                intent.putExtra("anchorNick",userBean.getNickname());
                intent.putExtra("status",inGroup);
                StatisticsReporter.onEvent(context, "Audience_FansGroup_Cover", "Audience_FansGroup_Cover");
                context.startActivity(intent);
                hide();
            }
        } else {
            switch (userBean.getIsfocus()) {
                //无关系
                case 0:
                    requestFollow();
                    userBean.setIsfocus(1);
                    setFollowButton(userBean.getIsfocus());
                    bean.setMember(userBean.getMemberid());
                    bean.setFocus(1);
                    EventBus.getDefault().post(bean);
                    break;
                //已关注
                case 1:
                    requestUnfollow();
                    userBean.setIsfocus(0);
                    setFollowButton(userBean.getIsfocus());
                    bean.setMember(userBean.getMemberid());
                    bean.setFocus(0);
                    EventBus.getDefault().post(bean);
                    break;
                //互关
                case 2:
                    requestUnfollow();
                    userBean.setIsfocus(3);
                    setFollowButton(userBean.getIsfocus());
                    bean.setMember(userBean.getMemberid());
                    bean.setFocus(3);
                    EventBus.getDefault().post(bean);
                    break;
                //粉丝
                case 3:
                    requestFollow();
                    userBean.setIsfocus(2);
                    setFollowButton(userBean.getIsfocus());
                    bean.setMember(userBean.getMemberid());
                    bean.setFocus(2);
                    EventBus.getDefault().post(bean);
                    break;
            }
        }
    }

    /**
     * Does nothing when the viewer owns the room. Otherwise the profile opens only when the room
     * is not one with play_type, pay_status and is_paid all equal to 1, and ConnMikeDialog reports
     * state 0; each blocked case shows its own toast.
     */
    private void onHeaderClicked(){
        if(liveBean.getMemberid() != MemberBean.getInstance().getMemberid()){
            boolean isPrivacyProtect = liveBean.getPlay_type() == 1
                    && liveBean.getPay_status() == 1
                    && liveBean.getIs_paid() == 1;
            if (!isPrivacyProtect) {
                if (ConnMikeDialog.getConnMikeState() == 0) {
                    openProfile();
                    StatisticsReporter.onEvent(context, "audience_profile", "audience_profile");
                } else {
                    ToastUtil.show(context, "请先取消连麦申请，或者关闭小连麦窗口！");
                }
            } else {
                ToastUtil.show(context, "购买课程后才能看老师个人主页哦~");
            }

        }
    }

    /**
     * Uses the static isBlack to choose between adding and removing the blacklist entry. When the
     * room owner taps on a member who is a room controller, a confirm dialog appears first; every
     * other add is sent at once.
     */
    private void onNoSpeakClicked(){
        if(isBlack == 0){
            if (liveBean.getMemberid() == MemberBean.getInstance().getMemberid() && roomMember != null && roomMember.getIscontrol() == 1) {
                showBlackConfirmDialog();
            } else {
                requestBlacklist();
            }
        }else{
            StatisticsReporter.onEvent(context, "publish_blockcancle", "publish_blockcancle");
            requestUnblacklist();
        }
    }

    /**
     * Logs the report tap and then opens the reason sheet; the report request itself is sent only
     * after a reason is picked.
     */
    private void onReportClicked(){
        StatisticsReporter.onEvent(context, "audience_publishreport", "audience_publishreport");
        showReportDialog();
    }

    /**
     * Does nothing until roomMember has been loaded. If blacklisted and the card shows the room
     * owner, a toast replaces the chat. Otherwise, with a listener set, the chat opens when the
     * room's isblack is 0 or the member is not the owner, and every other case shows the toast.
     * Before the listener runs, the member id is put in the view's tag, where the listener can
     * read it.
     */
    private void openPrivateChat(View v){
        if(roomMember != null){
            StatisticsReporter.onEvent(context, "audience_rankmessage", "audience_rankmessage");
            if (isBlack == 1 && liveBean.getMemberid() == roomMember.getMemberid()){
                ToastUtil.show(context,"你被主播列入黑名单");
            }else{
                if(privateChatListener != null
                        && (liveBean.getIsblack() == 0
                        || (liveBean.getIsblack() == 1 && liveBean.getMemberid() != userBean.getMemberid()))) {
                    // Followed (1) and mutual (2) open a followed chat; every other status opens a
                    // stranger chat.
                    PrivateChatManager.openChat("" + userBean.getMemberid(), userBean.getNickname(),
                            (userBean.getIsfocus()==1 || userBean.getIsfocus()==2) ? PrivateChatAction.FOLLOWED : PrivateChatAction.STRANGER,
                            userBean.getAvatar(), userBean.getYtypevt(),userBean.getLevel());
                    v.setTag(userBean.getMemberid());
                    privateChatListener.onClick(v);
                    hide();
                }else if(privateChatListener != null){
                    ToastUtil.show(context,"你被主播列入黑名单");
                }
            }

        }
    }

    /**
     * Granting room control needs no confirmation, while removing it goes through a confirm dialog
     * first.
     */
    private void onSettingClicked(){
        if(roomMember.getIscontrol() == 0){
            setControl();
            StatisticsReporter.onEvent(context, "publish_control", "publish_control");
        }else{
            showCancelControlDialog();
        }
    }

    /**
     * Builds a new MemberBean from userBean, adding the sent coins from roomMember when it has
     * loaded, and hands it to JumpAction. The card hides after this even when userBean is null.
     */
    private void openProfile(){
        if(liveBean.getMemberid() != MemberBean.getInstance().getMemberid()){
            if(userBean != null){
                MemberBean memberBean = new MemberBean();
                memberBean.setMemberid(userBean.getMemberid());
                memberBean.setNickname(userBean.getNickname());
                memberBean.setAvatar(userBean.getAvatar());
                memberBean.setDesc(userBean.getDesc());
                memberBean.setSex(userBean.getSex());
                memberBean.setLevel(userBean.getLevel());
                if(roomMember != null){
                    memberBean.setSent_diamond((int)roomMember.getSent_goldcoin());
                }
                new JumpAction().openMemberInfo(context, memberBean);
            }
            hide();
        }
    }

    /**
     * Confirm dismisses the dialog, then sends the blacklist request and logs the event; cancel
     * only dismisses. The message is set after show.
     */
    private void showBlackConfirmDialog(){
        ConfirmDialog dialog = new ConfirmDialog(context, R.style.tips_dialog_trans) {
            @Override
            public void onConfirm() {
                dismiss();
                requestBlacklist();
                StatisticsReporter.onEvent(UserInfoView.this.context, "publish_block", "publish_block");
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        };
        dialog.show();
        dialog.setMessage("是否拉黑该用户");
    }

    /**
     * Lists four fixed reasons. A tap shows the success toast at once, before any request, then
     * sends the reason text that matches the tapped position with the member id and scid. A
     * position outside 0 to 3 returns after the toast without sending anything.
     */
    private void showReportDialog(){
        ActionSheetBuilder actionSheet = new ActionSheetBuilder(context);
        actionSheet.setItems("不喜欢这个直播",
                "色情违规直播",
                "政治敏感直播",
                "直播诈骗垃圾信息");
        actionSheet.setCancelText("取消");
        actionSheet.setItemHeight(66);
        actionSheet.setOnItemClickListener(new OnDialogItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, View view, int position) {
                dialog.dismiss();
                ToastUtil.show(context,"举报成功");
                String reason = "";
                switch(position){
                    case 0:
                        reason = "不喜欢这个直播";
                        break;
                    case 1:
                        reason = "色情违规直播";
                        break;
                    case 2:
                        reason = "政治敏感直播";
                        break;
                    case 3:
                        reason = "直播诈骗垃圾信息";
                        break;
                    default:return;
                }
                FeedbackRequest request = new FeedbackRequest();
                request.reportVideo(userBean.getMemberid(), userBean.getScid(), reason);
            }
        });

        Dialog dialog = actionSheet.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reapplies the status bar styling to the host Activity's window each time the
                // sheet closes.
                StatusBarUtil.with(((Activity)context).getWindow()).apply();
            }
        });
        dialog.show();
    }

    /**
     * Confirm logs the event and starts cancelControl before dismissing; the setting labels change
     * only if that request later succeeds.
     */
    private void showCancelControlDialog(){
        ConfirmDialog dialog = new ConfirmDialog(context, R.style.tips_dialog_trans) {
            @Override
            public void onConfirm() {
                StatisticsReporter.onEvent(UserInfoView.this.context, "publish_controlcancle", "publish_controlcancle");
                cancelControl();
                dismiss();
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        };
        dialog.show();
        dialog.setMessage("是否取消TA的场控权限");
    }
    /**
     * On success, marks roomMember as a controller and switches both setting labels to the cancel
     * text. Any error message is toasted whether or not the call succeeded. The member id is sent
     * as a string together with the room scid.
     */
    private void setControl(){
        new SetControlRequest() {
            @Override
            public void onFinish(boolean isSuccess, String errMsg, Map<Long, Integer> result) {
                super.onFinish(isSuccess, errMsg, result);
                if (isSuccess){
                    roomMember.setIscontrol(1);
                    settingButton.setText("取消场控");
                    settingButtonLandscape.setText("取消场控");
                    // In portrait the landscape button is set GONE here, while the orientation
                    // layouts use INVISIBLE for it.
                    settingButtonLandscape.setVisibility(isLandscape()?View.VISIBLE:View.GONE);
                }
                if(!TextUtils.isEmpty(errMsg)){
                    ToastUtil.show(UserInfoView.this.getContext(), errMsg);
                }
            }
        }.setControl(""+userBean.getMemberid(), liveBean.getScid());
    }
    /**
     * Mirror of setControl: on success clears the controller flag on roomMember and switches both
     * labels back to the grant text; errors are toasted the same way.
     */
    private void cancelControl(){
        new CancelControlRequest() {
            @Override
            public void onFinish(boolean isSuccess, String errMsg, String deviceId) {
                super.onFinish(isSuccess, errMsg, deviceId);
                if(isSuccess){
                    roomMember.setIscontrol(0);
                    settingButton.setText("设为场控");
                    settingButtonLandscape.setText("设为场控");
                    settingButtonLandscape.setVisibility(isLandscape()?View.VISIBLE:View.GONE);
                }
                if(!TextUtils.isEmpty(errMsg)){
                    ToastUtil.show(UserInfoView.this.getContext(), errMsg);
                }
            }
        }.cancelControl(""+userBean.getMemberid(), liveBean.getScid());
    }

    /**
     * Logs a different event when the member is the room owner, then sends the follow. The
     * callback always enables followLayout again and refreshes the counts. On failure it restores
     * the status from what userBean holds at that moment: 2 goes back to 3, anything else to 0.
     */
    private void requestFollow(){
        if(liveBean.getMemberid() == userBean.getMemberid()){
            StatisticsReporter.onEvent(context, "publish_follow", "publish_follow");
        }else{
            StatisticsReporter.onEvent(context, "audience_publishfollow", "audience_publishfollow");
        }
        new FollowFriendsRequest(){
            @Override
            public void onFinish(boolean isSuccess, String errMsg, Map<Long, Integer> result) {
                followLayout.setClickable(true);
                if (!isSuccess) {
                    restoreFocus(userBean.getIsfocus() == 2 ? 3 : 0, errMsg);
                }
                getFansCount();
            }
        }.followFriends(userBean.getMemberid());
    }

    /**
     * Mirror of requestFollow for unfollowing. On failure, 3 goes back to 2 and anything else to
     * 1, undoing the 2-to-3 and 1-to-0 moves made in onFollowClicked.
     */
    private void requestUnfollow(){
        new CancelFollowRequest(){
            @Override
            public void onFinish(boolean isSuccess, String errMsg, Integer result) {
                followLayout.setClickable(true);
                if (!isSuccess) {
                    restoreFocus(userBean.getIsfocus() == 3 ? 2 : 1, errMsg);
                }
                getFansCount();
            }
        }.cancelFollow(userBean.getMemberid());
    }

    /**
     * Writes the status back and redraws the button, then posts the restored status on EventBus so
     * subscribers that got the earlier event receive the correction; the error message is toasted
     * when present.
     */
    private void restoreFocus(int focus, String errMsg){
        userBean.setIsfocus(focus);
        setFollowButton(focus);
        FollowEventBean bean = new FollowEventBean();
        bean.setMember(userBean.getMemberid());
        bean.setFocus(focus);
        EventBus.getDefault().post(bean);
        if(!TextUtils.isEmpty(errMsg)){
            ToastUtil.show(UserInfoView.this.getContext(), errMsg);
        }
    }

    /**
     * Sends another full RoomMemberRequest but uses only the fan and follow totals from it, so the
     * counters show the server values after a follow change; a failure leaves them as they are.
     */
    private void getFansCount(){
        new RoomMemberRequest(){
            @Override
            public void onFinish(boolean isSuccess, String errMsg, RoomMemberBean bean) {
                if(isSuccess){
                    fansCount.setText(NumberFormatUtil.format(bean.getFanstotal()));
                    followCount.setText(NumberFormatUtil.format(bean.getFocustotal()));
                }
            }
        }.start(userBean.getMemberid(), liveBean.getMemberid(), liveBean.getScid());
    }

    /**
     * Chooses the target: the carousel member id if set, else getAnchorid. It chooses the scid:
     * the mic-house scid if set, else the room scid. On success it marks the member blacklisted
     * and tells blackListener; on failure it resets the label to not blacklisted and toasts the
     * error.
     */
    private void requestBlacklist(){
        String carouselMemberid = TextUtils.isEmpty(liveBean.getCarouselMemberid()) ? getAnchorid() : liveBean.getCarouselMemberid();
        String micscid = TextUtils.isEmpty(liveBean.getMicHouseScid()) ? liveBean.getScid() : liveBean.getMicHouseScid();
        new BlackRequest(){
            @Override
            public void onFinish(boolean isSuccess, String errMsg, Map<Long, Integer> result) {
                super.onFinish(isSuccess, errMsg, result);
                if (isSuccess) {
                    setBlack(1);
                    if (blackListener != null) {
                        blackListener.onBlacklisted(userBean.getMemberid());
                    }
                } else {
                    setBlack(0);
                    ToastUtil.show(UserInfoView.this.getContext(), errMsg);
                }
            }
        }.addBlack(userBean.getMemberid(), carouselMemberid, micscid);
    }

    /**
     * Uses the same target and scid choice as requestBlacklist. On success it clears the state,
     * with no listener call; on failure it sets the label back to blacklisted and toasts the
     * error.
     */
    private void requestUnblacklist(){
        String carouselMemberid = TextUtils.isEmpty(liveBean.getCarouselMemberid()) ? getAnchorid() : liveBean.getCarouselMemberid();
        String micscid = TextUtils.isEmpty(liveBean.getMicHouseScid()) ? liveBean.getScid() : liveBean.getMicHouseScid();
        new CancelBlackRequest(){
            @Override
            public void onFinish(boolean isSuccess, String errMsg, Map<Long, Integer> result) {
                if (isSuccess){
                    setBlack(0);
                } else {
                    setBlack(1);
                    ToastUtil.show(UserInfoView.this.getContext(), errMsg);
                }
            }
        }.cancelBlack(userBean.getMemberid(), carouselMemberid, micscid);
    }

    /**
     * Gives an empty id when the viewer owns the room, else the owner's member id as text; for
     * example, owner 1234 seen by another viewer gives "1234".
     */
    private String getAnchorid() {
        String anchorid="";
        if (liveBean.getMemberid()==MemberBean.getInstance().getMemberid()){
            anchorid= "";
        }else{
            anchorid=liveBean.getMemberid()+"";
        }
        return anchorid;
    }

    /**
     * Landscape slides in from the right and portrait from the bottom; the orientation is read
     * each time the animation is requested.
     */
    @Override
    protected Animator getEnterAnim() {
        return isLandscape() ? AnimatorInflater.loadAnimator(getContext(), R.animator.enter_from_right)
                : AnimatorInflater.loadAnimator(getContext(), R.animator.enter_bottom_from);
    }

    /**
     * The enter animation runs on this whole view, including the dimmed root, not only on the
     * card.
     */
    @Override
    protected Object getEnterAnimView() {
        return this;
    }

    /**
     * Exit mirrors enter: landscape leaves to the right and portrait to the bottom, chosen from
     * the orientation at the moment of hiding.
     */
    @Override
    protected Animator getExitAnim() {
        return isLandscape() ? AnimatorInflater.loadAnimator(getContext(), R.animator.exit_to_right)
                : AnimatorInflater.loadAnimator(getContext(), R.animator.exit_bottom_to);
    }

    /**
     * The exit animation also runs on this whole view.
     */
    @Override
    protected Object getExitAnimView() {
        return this;
    }

    /**
     * Called only after a successful add-to-blacklist, with the member's id; removing a member
     * from the blacklist does not call it.
     */
    public interface BlackListListener{
        void onBlacklisted(long memberId);
    }

    /**
     * Optional; requestBlacklist checks it for null before calling it.
     */
    private BlackListListener blackListener;
    public void setBlackListener(BlackListListener listener){
        this.blackListener = listener;
    }

    /**
     * Needed for private chat: when no listener is set, openPrivateChat ends after its blacklist
     * check without opening anything.
     */
    public void setPrivateChatClickListener(View.OnClickListener listener){
        this.privateChatListener = listener;
    }

    /**
     * When an EventBusBean with id 819 arrives, flips the static isBlack between 0 and 1. The
     * no-speak label is not updated here, so the next tap acts on the flipped state while the
     * label keeps its old text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        if (bean != null && bean.getId() == 819) {
            isBlack = isBlack==0? 1:0;
        }
    }

    /**
     * Lays out the card again for the new orientation and redraws the background, since
     * updateBackground places the pendant differently in each orientation.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            applyLandscapeLayout();
        }else{
            applyPortraitLayout();
        }
        updateBackground();
    }

    /**
     * Gives the top area a white background and makes it clickable, so it takes its own taps
     * instead of passing them to its parents. It tightens the margins to dp9, narrows the honor
     * row's side margins to dp10, shows the landscape report and setting buttons according to the
     * stored flags, and hides the hat image.
     */
    private void applyLandscapeLayout(){
        RelativeLayout rlLayoutTop = (RelativeLayout) findViewById(R.id.layout_top);
        rlLayoutTop.setBackgroundResource(R.color.whiteColor);
        rlLayoutTop.setClickable(true);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlLayoutTop.getLayoutParams();
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.user_bottom_landscape_margin);
        rlLayoutTop.setLayoutParams(params);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) signature.getLayoutParams();
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dp9);
        signature.setLayoutParams(lp);

        LinearLayout layoutAchievement = (LinearLayout) findViewById(R.id.layout_achievement);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layoutAchievement.getLayoutParams();
        params1.topMargin = getResources().getDimensionPixelSize(R.dimen.dp9);
        layoutAchievement.setLayoutParams(params1);

        View viewDivider = findViewById(R.id.view_divider);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) viewDivider.getLayoutParams();
        params2.topMargin = getResources().getDimensionPixelSize(R.dimen.dp9);
        viewDivider.setLayoutParams(params2);

        RelativeLayout layoutNickGender = (RelativeLayout) findViewById(R.id.layout_nick_gender);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) layoutNickGender.getLayoutParams();
        params3.topMargin = getResources().getDimensionPixelSize(R.dimen.dp9);
        layoutNickGender.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) honorLayout.getLayoutParams();
        params4.topMargin = 0;
        params4.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp10);
        params4.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp10);
        honorLayout.setLayoutParams(params4);

        reportButtonLandscape.setVisibility(reportShown?View.VISIBLE:View.INVISIBLE);
        settingButtonLandscape.setVisibility(controlShown?View.VISIBLE:View.INVISIBLE);

        reportButton.setVisibility(View.INVISIBLE);
        settingButton.setVisibility(View.INVISIBLE);
        headerHat.setVisibility(View.GONE);
    }

    /**
     * Reverses the landscape layout: the top area becomes transparent and stops taking taps, the
     * margins go back to dp15 with dp40 sides for the honor row, the portrait buttons follow the
     * stored flags, and the hat image is shown again.
     */
    private void applyPortraitLayout(){
        RelativeLayout rlLayoutTop = (RelativeLayout) findViewById(R.id.layout_top);
        rlLayoutTop.setBackgroundResource(R.color.alibc_transparent);
        rlLayoutTop.setClickable(false);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlLayoutTop.getLayoutParams();
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.user_bottom_portrait_margin);
        rlLayoutTop.setLayoutParams(params);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) signature.getLayoutParams();
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dp15);
        signature.setLayoutParams(lp);

        LinearLayout layoutAchievement = (LinearLayout) findViewById(R.id.layout_achievement);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layoutAchievement.getLayoutParams();
        params1.topMargin = getResources().getDimensionPixelSize(R.dimen.dp15);
        layoutAchievement.setLayoutParams(params1);

        View viewDivider = findViewById(R.id.view_divider);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) viewDivider.getLayoutParams();
        params2.topMargin = getResources().getDimensionPixelSize(R.dimen.dp15);
        viewDivider.setLayoutParams(params2);

        RelativeLayout layoutNickGender = (RelativeLayout) findViewById(R.id.layout_nick_gender);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) layoutNickGender.getLayoutParams();
        params3.topMargin = getResources().getDimensionPixelSize(R.dimen.dp15);
        layoutNickGender.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) honorLayout.getLayoutParams();
        params4.topMargin = getResources().getDimensionPixelSize(R.dimen.dp6);
        params4.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp40);
        params4.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp40);
        honorLayout.setLayoutParams(params4);

        reportButtonLandscape.setVisibility(View.INVISIBLE);
        settingButtonLandscape.setVisibility(View.INVISIBLE);
        reportButton.setVisibility(reportShown?View.VISIBLE:View.INVISIBLE);
        settingButton.setVisibility(controlShown?View.VISIBLE:View.INVISIBLE);
        headerHat.setVisibility(View.VISIBLE);
    }

    /**
     * In landscape with a pendant, the main layout background is cleared, the pendant is shown in
     * image_mask_landscape and the top area becomes transparent; without a pendant, both are
     * white. In portrait the mask is hidden, and the pendant, or the default card background,
     * becomes the main layout background.
     */
    private void updateBackground(){
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        ImageView backgroundIv =(ImageView) findViewById(R.id.image_mask_landscape);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            mainLayout.setBackgroundDrawable(pendantDrawable==null?getResources().getDrawable(R.color.whiteColor):null);
            backgroundIv.setVisibility(View.VISIBLE);
            backgroundIv.setImageDrawable(pendantDrawable);
            int backgroundColor = pendantDrawable==null?R.color.whiteColor:R.color.alibc_transparent;
            RelativeLayout rlLayoutTop = (RelativeLayout) findViewById(R.id.layout_top);
            rlLayoutTop.setBackgroundResource(backgroundColor);
        }else{
            backgroundIv.setVisibility(View.GONE);
            mainLayout.setBackgroundDrawable(pendantDrawable==null?getResources().getDrawable(R.drawable.bg_userinfo_view):pendantDrawable);
        }
    }

    /**
     * Reads the current resource configuration on each call, so the result follows rotations
     * without any cached state.
     */
    private boolean isLandscape(){
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
