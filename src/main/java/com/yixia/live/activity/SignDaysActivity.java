/*
 * Shows a daily sign-in screen: it loads the member's sign-in record from the server, fills in the
 * streak count, notice texts, seven day markers and a row of award items, and lets the user sign
 * in for today. The loaded AwardSignBean is kept in a field and decides what the main button does:
 * while today is still unsigned a click sends the sign-in request, otherwise it closes the screen.
 * A successful sign-in posts the returned bean on the default EventBus, redraws the same views
 * from it, and gives the button a new listener chosen by the launch "type" extra. Award messages
 * appear as an overlay inside dialogContainer, which the back key clears before it may close the
 * activity.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.network.GetSignInfoRequest;
import com.yixia.live.network.SignInRequest;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.zprogresshud.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.DensityUtil;
import tv.garvoza.base.view.ToastUtil;
import tv.garvoza.play.bean.AwardSignBean;
import tv.garvoza.play.view.SignedOnAnimView;

/**
 * The activity is its own click listener for the sign and close buttons, and setListener wires
 * both of them to onClick.
 */
public class SignDaysActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Streak count, notice texts, the main button and seven day markers; updateDayViews casts each
     * day marker's background to GradientDrawable, so the layout must give them that kind of
     * background.
     */
    private TextView signButton, signDaysText, totalText, tipsText, tipText, oneDayView, twoDayView, threeDayView,
        fourDayView, fiveDayView, sixDayView, sevenDayView;
    /**
     * signStateImage switches between the unsigned and signed pictures, and awardLayout is
     * refilled by showAwards on every successful response.
     */
    private ImageView closeButton, signStateImage;
    private LinearLayout awardLayout;
    /**
     * Holds the loading dialog shown last; each request creates its own dialog, and its callback
     * dismisses whichever dialog is in this field at that moment.
     */
    private LoadingDialog progressDialog;
    /**
     * Filled from MemberBean.getInstance() in initData when still null, and passed to
     * AwardActivity under the "menberBeam" extra.
     */
    private MemberBean memberBean;
    /**
     * Set only from the load response. It stays null until that load succeeds, so onClick ignores
     * sign button taps made before then.
     */
    private AwardSignBean awardSignBean;
    /**
     * Read from the "type" extra and defaults to 1. Type 1 leads to the AwardActivity button after
     * signing; any other value leads to a button that only closes the screen.
     */
    private int signType;
    /**
     * Holds the overlay views added by showSuccessMsg; while it has children, back removes them
     * instead of leaving the screen.
     */
    private FrameLayout dialogContainer;

    @Override
    protected int getContentView() {
        // The layout must contain every id that findView looks up.
        return R.layout.sign_dialog_view;
    }

    @Override
    protected void initView() {

    }

    /**
     * Back first dismisses any success overlay; only when the container is empty does the default
     * handling close the activity.
     */
    @Override
    public void onBackPressed() {
        if(dialogContainer.getChildCount() > 0){
            dialogContainer.removeAllViews();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Binds every view field. It must have run before the load callback or setListener touch these
     * fields, or they would still be null.
     */
    @Override
    protected void findView() {
        signButton = (TextView) findViewById(R.id.sign_now);
        signDaysText = (TextView) findViewById(R.id.sign_days_text);
        totalText = (TextView) findViewById(R.id.total_tv);
        tipsText = (TextView) findViewById(R.id.tips_text2);
        tipText = (TextView) findViewById(R.id.tip_text3);
        oneDayView = (TextView) findViewById(R.id.one_days);
        twoDayView = (TextView) findViewById(R.id.two_days);
        threeDayView = (TextView) findViewById(R.id.three_days);
        fourDayView = (TextView) findViewById(R.id.four_days);
        fiveDayView = (TextView) findViewById(R.id.five_days);
        sixDayView = (TextView) findViewById(R.id.six_days);
        sevenDayView = (TextView) findViewById(R.id.seven_days);
        closeButton = (ImageView) findViewById(R.id.close);
        //签到状态图片：未签到或签到成功
        signStateImage = (ImageView) findViewById(R.id.sign_state_iv);
        //显示经验金币
        awardLayout = (LinearLayout) findViewById(R.id.award_ll);
        //用于显示签到成功
        dialogContainer = (FrameLayout) findViewById(R.id.dialog_container);

    }

    @Override
    protected String setTitle() {
        return null;
    }

    /**
     * Reads the launch type, starts the asynchronous info load and then fills memberBean. The
     * request reads MemberBean.getInstance() itself, so it does not depend on memberBean being set
     * first.
     */
    @Override
    protected boolean initData() {
        //页面类型，默认为1
        signType = getIntent().getIntExtra("type", 1);
        // The request only starts here; its answer arrives later in the callback, so nothing below
        // waits for the data.
        loadSignInfo();
        if(memberBean == null){
            memberBean = MemberBean.getInstance();
        }
        return true;
    }


    /**
     * 获取签到的信息
     */
    private void loadSignInfo(){

        // A new dialog is created for every load and stored in progressDialog, where the callback
        // finds it to dismiss it.
        progressDialog = new LoadingDialog(SignDaysActivity.this);
        progressDialog.setMessage("加载中...");
        progressDialog.show();

        new GetSignInfoRequest(){

            @Override
            public void onFinish(boolean b, String s, AwardSignBean bean) {
                // On success the bean is stored and drives every view. On failure the dialog is
                // dismissed and the activity finishes, since the screen has nothing to show.
                if(b){
                    progressDialog.dismiss();
                    awardSignBean = bean;
                    //连续签到
                    if(bean.getContinuous() != null){
                        //连续签到为0 已累计签到
                        if(bean.getContinuous().equals("0")){
                            // A continuous count of "0" falls back to the total: continuous "0"
                            // with total "12" shows 12 under the cumulative label, while
                            // continuous "3" shows 3 under the consecutive label. A null
                            // continuous value leaves both views unchanged.
                            tipText.setText("已累计签到");
                            signDaysText.setText(bean.getTotal());
                        }else{
                            tipText.setText("已连续签到");
                            signDaysText.setText(bean.getContinuous());
                        }

                    }
                    //签到tip语
                    if(TextUtils.isEmpty(bean.getNotice())){
                        // A null or empty notice falls back to a fixed default text; the prize
                        // notice below follows the same rule.
                        totalText.setText("签到多多，奖励多多");
                    }else {
                        totalText.setText(bean.getNotice());
                    }

                    if(TextUtils.isEmpty(bean.getNotice_prize())){
                        tipsText.setText("参与签到有机会获得奖励哦~");
                    }else {
                        tipsText.setText(bean.getNotice_prize());
                    }

                    // Both launch types show the same "sign now" text and unsigned image while
                    // today is 0, and differ only in the signed label. Here the button keeps the
                    // activity's own listener, so once today is nonzero a click in either case
                    // finishes the activity.
                    if(signType == 1){
                        if(bean.getToday() == 0){
                            //设置按钮为立即签到
                            signButton.setText("立即签到");
                            //设置未签到的图片
                            signStateImage.setImageResource(R.drawable.everyday_sign);
                        }else {
                            progressDialog.dismiss();
                            //设置成功的图片
                            signStateImage.setImageResource(R.drawable.sign_success);
                            signButton.setText("去看看");

                        }
                    }else {
                        if(bean.getToday() == 0){
                            //按钮是立即签到
                            signButton.setText("立即签到");
                            //设置未签到的图片
                            signStateImage.setImageResource(R.drawable.everyday_sign);
                        }else {
                            progressDialog.dismiss();
                            //按钮是知道了
                            signButton.setText("知道了");
                            signStateImage.setImageResource(R.drawable.sign_success);
                        }
                    }

                    //配置每一次获得的经验金币
                    updateDayViews(bean);
                    // Day markers and the award row are rebuilt on every successful load, whatever
                    // today's state is.
                    showAwards(bean);

                }else {
                    progressDialog.dismiss();
                    finish();
                }
            }
        }.start(MemberBean.getInstance().getMemberid());

    }

    /**
     * 显示获得的经验和金币
     * @param bean
     */
    private void showAwards(AwardSignBean bean){

        // Creates one TextView each for gold, experience and upgrade, collects the ones it needs
        // in textList in the order they are added, and then puts them into awardLayout in that
        // order.
        List<TextView> textList = new ArrayList<>();
        TextView gold = new TextView(context);
        TextView exp = new TextView(context);
        TextView level = new TextView(context);

        if(bean != null){
            // With a null or empty prize list, the gold and experience views are added showing
            // only their icons and no amount text. With a non-empty list, a summary message is
            // shown as an overlay instead.
            if(bean.getTaskPrize() == null || bean.getTaskPrize().size() == 0){

                Drawable goldDrawable = getResources().getDrawable(R.drawable.yxlive_signin_pop_gold_default);
                if(goldDrawable != null){
                    goldDrawable.setBounds(0, 0, goldDrawable.getMinimumWidth(), goldDrawable.getMinimumHeight());
                    gold.setCompoundDrawables(goldDrawable, null, null, null);
                }
                textList.add(gold);
                Drawable expDrawable = getResources().getDrawable(R.drawable.yxlive_signin_pop_xp_default);
                if(expDrawable != null){
                    expDrawable.setBounds(0, 0, expDrawable.getMinimumWidth(), expDrawable.getMinimumHeight());
                    exp.setCompoundDrawables(expDrawable, null, null, null);
                }
                textList.add(exp);

            }else {

                StringBuilder builder = new StringBuilder();
                // A gold entry appends its V1 and unit, and an experience entry appends a comma
                // and its V1. For example, gold 10 followed by experience 5 gives "恭喜你获得了10金币,
                // 5经验~". Entries with any other name are left out of the message.
                builder.append("恭喜你获得了");
                for(AwardSignBean.TaskPrize3Bean taskPrize3Bean : bean.getTaskPrize()){
                    if(taskPrize3Bean.getName().equals("金币")){
                        builder.append(taskPrize3Bean.getV1()).append("金币");
                    }else if(taskPrize3Bean.getName().equals("经验")){
                        builder.append(", ").append(taskPrize3Bean.getV1()).append("经验~");
                    }
                }
                showSuccessMsg(builder.toString());

            }

            // Each entry named gold, experience or upgrade gets " + V1" text in #999999 and its
            // icon, and its view is added to textList; V1 "20" shows " + 20". For an empty list
            // this loop does nothing and the icon-only views from above remain.
            if(bean.getTaskPrize() != null)
            for(AwardSignBean.TaskPrize3Bean taskPrize3 : bean.getTaskPrize()){
                if(taskPrize3.getName().equals("金币")){
                    gold.setTextColor(Color.parseColor("#999999"));
                    gold.setText(" + " + taskPrize3.getV1());
                    //金币图片
                    Drawable goldDrawable = getResources().getDrawable(R.drawable.yxlive_signin_pop_gold_default);
                    if(goldDrawable != null){
                        goldDrawable.setBounds(0, 0, goldDrawable.getMinimumWidth(), goldDrawable.getMinimumHeight());
                        gold.setCompoundDrawables(goldDrawable, null, null, null);
                    }
                    textList.add(gold);
                }else if(taskPrize3.getName().equals("经验")){
                    exp.setTextColor(Color.parseColor("#999999"));
                    exp.setText(" + " + taskPrize3.getV1());
                    //经验图片
                    Drawable expDrawable = getResources().getDrawable(R.drawable.yxlive_signin_pop_xp_default);
                    if(expDrawable != null){
                        expDrawable.setBounds(0, 0, expDrawable.getMinimumWidth(), expDrawable.getMinimumHeight());
                        exp.setCompoundDrawables(expDrawable, null, null, null);
                    }
                    textList.add(exp);
                }else if(taskPrize3.getName().equals("升级")){
                    level.setTextColor(Color.parseColor("#999999"));
                    level.setText(" + " + taskPrize3.getV1());
                    //level图片
                    Drawable levelDrawable = getResources().getDrawable(R.drawable.yxlive_signin_pop_upgrade_default);
                    if(levelDrawable != null){
                        levelDrawable.setBounds(0, 0, levelDrawable.getMinimumWidth(), levelDrawable.getMinimumHeight());
                        level.setCompoundDrawables(levelDrawable, null, null, null);
                    }
                    textList.add(level);
                }
            }
            // Clearing first makes a second call, after signIn, replace the row built by the load
            // instead of appending to it.
            awardLayout.removeAllViews();
            for(int j = 0; j < textList.size(); j++){
                // Each item is sized to its content and gets a right margin of 28dp, converted to
                // pixels by DensityUtil.dip2px, to space the row.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, DensityUtil.dip2px(context, 28.0F), 0);
                textList.get(j).setLayoutParams(layoutParams);

                awardLayout.addView(textList.get(j));
            }

        }

    }

    /**
     * 签到操作
     */
    private void signIn(){

        // Shows its own loading dialog and sends the sign-in request for the current member; the
        // response has the same shape as the load response and redraws the same views.
        progressDialog = new LoadingDialog(SignDaysActivity.this);
        progressDialog.setMessage("签到中...");
        progressDialog.show();

        new SignInRequest(){

            @Override
            public void onFinish(boolean b, String s, AwardSignBean bean) {
                if(b){
                    progressDialog.dismiss();
                    // The sign-in result is posted before the screen is updated, so AwardActivity
                    // marks its sign button as signed.
                    EventBus.getDefault().post(bean);

                    //设置成功的图片
                    signStateImage.setImageResource(R.drawable.sign_success);
                    //连续签到
                    if(bean.getContinuous() != null){
                        //连续签到为0 已累计签到
                        if(bean.getContinuous().equals("0")){
                            tipText.setText("已累计签到");
                            signDaysText.setText(bean.getTotal());
                        }else{
                            tipText.setText("已连续签到");
                            signDaysText.setText(bean.getContinuous());
                        }

                    }

                    //签到tip语
                    if(TextUtils.isEmpty(bean.getNotice())){
                        totalText.setText("签到多多，奖励多多");
                    }else {
                        totalText.setText(bean.getNotice());
                    }

                    if(TextUtils.isEmpty(bean.getNotice_prize())){
                        tipsText.setText("参与签到有机会获得奖励哦~");
                    }else {
                        tipsText.setText(bean.getNotice_prize());
                    }

                    // The button gets a new anonymous listener, replacing the activity's onClick
                    // for it, so later taps skip the today check. With type 1, a tap reports an
                    // analytics event, opens AwardActivity and finishes.
                    if(signType == 1){

                        signButton.setText("去看看");
                        signButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UmengUtil.reportToUmengByType(context, "Register_Details", "Register_Details");
                                Intent intent = new Intent(context, AwardActivity.class);
                                intent.putExtra("menberBeam", memberBean);
                                // The extra carries the awardSignBean field, which was set by the
                                // load; signIn does not assign that field.
                                intent.putExtra("awardSignBean", awardSignBean);
                                startActivity(intent);
                                finish();
                            }
                        });

                    }else{
                        //按钮是知道了
                        signButton.setText("知道了");
                        signButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }

                    // Redraws the day markers and award row from the sign-in response; showAwards
                    // also shows the congratulation overlay when the response carries prizes.
                    updateDayViews(bean);
                    showAwards(bean);

                }else {
                    progressDialog.dismiss();
                    // On failure only a toast is shown; the views and the original listener stay
                    // as they were, so the user can tap again.
                    ToastUtil.show(context, "签到失败，稍后重试");
                }
            }
        }.start(MemberBean.getInstance().getMemberid());

    }

    /**
     * 根据签到的状态改变颜色和图标
     * @param bean
     */
    private void updateDayViews(AwardSignBean bean){

        // For each day, a non-empty value from getSignBean() marks it signed with a #FFCC41 fill
        // and a checkmark below the text. A null or empty value gives a #f0f0f0 fill and a reward
        // icon: day five gets the gift icon and every other day the gold icon. getSignBean() must
        // be non-null here.
        if(bean != null){
            //动态设置圆点的背景颜色
            //设置一天的背景颜色
            if(!TextUtils.isEmpty(bean.getSignBean().getOneDay())){
                ((GradientDrawable) oneDayView.getBackground()).setColor(Color.parseColor("#FFCC41"));
                // setCompoundDrawables draws with the bounds the drawable already has, so they are
                // set to its minimum size first; the fourth slot places the icon below the text.
                Drawable oneDayDrawable = getResources().getDrawable(R.drawable.yxlive_signin_pop_checkmark_default);
                if(oneDayDrawable != null){
                    oneDayDrawable.setBounds(0, 0, oneDayDrawable.getMinimumWidth(), oneDayDrawable.getMinimumHeight());
                    oneDayView.setCompoundDrawables(null, null, null, oneDayDrawable);
                }
            }else {
                ((GradientDrawable) oneDayView.getBackground()).setColor(Color.parseColor("#f0f0f0"));
                Drawable oneDayDrawable = getResources().getDrawable(R.drawable.yxlive_signin_pop_gold_default);
                if(oneDayDrawable != null){
                    oneDayDrawable.setBounds(0, 0, oneDayDrawable.getMinimumWidth(), oneDayDrawable.getMinimumHeight());
                    oneDayView.setCompoundDrawables(null, null, null, oneDayDrawable);
                }
            }
            //设置二天的背景颜色
            if(!TextUtils.isEmpty(bean.getSignBean().getTwoDay())){
                ((GradientDrawable) twoDayView.getBackground()).setColor(Color.parseColor("#FFCC41"));
                Drawable twoDayDrawable = getResources().getDrawable(R.drawable.yxlive_signin_pop_checkmark_default);
                if(twoDayDrawable != null){
                    twoDayDrawable.setBounds(0, 0, twoDayDrawable.getMinimumWidth(), twoDayDrawable.getMinimumHeight());
                    twoDayView.setCompoundDrawables(null, null, null, twoDayDrawable);
                }
            }else {
                ((GradientDrawable) twoDayView.getBackground()).setColor(Color.parseColor("#f0f0f0"));
                Drawable twoDayDrawable = getResources().getDrawable(R.drawable.yxlive_signin_pop_gold_default);
                if(twoDayDrawable != null){
                    twoDayDrawable.setBounds(0, 0, twoDayDrawable.getMinimumWidth(), twoDayDrawable.getMinimumHeight());
                    twoDayView.setCompoundDrawables(null, null, null, twoDayDrawable);
                }
            }
            //设置三天的背景颜色
            if(!TextUtils.isEmpty(bean.getSignBean().getThreeDay())){
                ((GradientDrawable) threeDayView.getBackground()).setColor(Color.parseColor("#FFCC41"));
                Drawable threeDayDrawable = getResources().getDrawable(R.drawable.yxlive_signin_pop_checkmark_default);
                if(threeDayDrawable != null){
                    threeDayDrawable.setBounds(0, 0, threeDayDrawable.getMinimumWidth(), threeDayDrawable.getMinimumHeight());
                    threeDayView.setCompoundDrawables(null, null, null, threeDayDrawable);
                }
            }else {
                ((GradientDrawable) threeDayView.getBackground()).setColor(Color.parseColor("#f0f0f0"));
                Drawable threeDayDrawable = getResources().getDrawable(R.drawable.yxlive_signin_pop_gold_default);
                if(threeDayDrawable != null){
                    threeDayDrawable.setBounds(0, 0, threeDayDrawable.getMinimumWidth(), threeDayDrawable.getMinimumHeight());
                    threeDayView.setCompoundDrawables(null, null, null, threeDayDrawable);
                }
            }
            //设置四天的背景颜色
            if(!TextUtils.isEmpty(bean.getSignBean().getFourDay())){
                ((GradientDrawable) fourDayView.getBackground()).setColor(Color.parseColor("#FFCC41"));
                Drawable fourDayDrawable = getResources().getDrawable(R.drawable.yxlive_signin_pop_checkmark_default);
                if(fourDayDrawable != null){
                    fourDayDrawable.setBounds(0, 0, fourDayDrawable.getMinimumWidth(), fourDayDrawable.getMinimumHeight());
                    fourDayView.setCompoundDrawables(null, null, null, fourDayDrawable);
                }
            }else {
                ((GradientDrawable) fourDayView.getBackground()).setColor(Color.parseColor("#f0f0f0"));
                Drawable fourDayDrawable = getResources().getDrawable(R.drawable.yxlive_signin_pop_gold_default);
                if(fourDayDrawable != null){
                    fourDayDrawable.setBounds(0, 0, fourDayDrawable.getMinimumWidth(), fourDayDrawable.getMinimumHeight());
                    fourDayView.setCompoundDrawables(null, null, null, fourDayDrawable);
                }
            }
            //设置五天的背景颜色
            if(!TextUtils.isEmpty(bean.getSignBean().getFiveDay())){
                ((GradientDrawable) fiveDayView.getBackground()).setColor(Color.parseColor("#FFCC41"));
                Drawable fiveDayDrawable = getResources().getDrawable(R.drawable.yxlive_signin_pop_checkmark_default);
                if(fiveDayDrawable != null){
                    fiveDayDrawable.setBounds(0, 0, fiveDayDrawable.getMinimumWidth(), fiveDayDrawable.getMinimumHeight());
                    fiveDayView.setCompoundDrawables(null, null, null, fiveDayDrawable);
                }
            }else {
                ((GradientDrawable) fiveDayView.getBackground()).setColor(Color.parseColor("#f0f0f0"));
                // Day five is the only day whose unsigned marker uses the gift icon.
                Drawable fiveDayDrawable = getResources().getDrawable(R.drawable.yxlive_signin_pop_gift_default);
                if(fiveDayDrawable != null){
                    fiveDayDrawable.setBounds(0, 0, fiveDayDrawable.getMinimumWidth(), fiveDayDrawable.getMinimumHeight());
                    fiveDayView.setCompoundDrawables(null, null, null, fiveDayDrawable);
                }
            }
            //设置六天的背景颜色
            if(!TextUtils.isEmpty(bean.getSignBean().getSixDay())){
                ((GradientDrawable) sixDayView.getBackground()).setColor(Color.parseColor("#FFCC41"));
                Drawable sixDayDrawable = getResources().getDrawable(R.drawable.yxlive_signin_pop_checkmark_default);
                if(sixDayDrawable != null){
                    sixDayDrawable.setBounds(0, 0, sixDayDrawable.getMinimumWidth(), sixDayDrawable.getMinimumHeight());
                    sixDayView.setCompoundDrawables(null, null, null, sixDayDrawable);
                }
            }else {
                ((GradientDrawable) sixDayView.getBackground()).setColor(Color.parseColor("#f0f0f0"));
                Drawable sixDayDrawable = getResources().getDrawable(R.drawable.yxlive_signin_pop_gold_default);
                if(sixDayDrawable != null){
                    sixDayDrawable.setBounds(0, 0, sixDayDrawable.getMinimumWidth(), sixDayDrawable.getMinimumHeight());
                    sixDayView.setCompoundDrawables(null, null, null, sixDayDrawable);
                }
            }
            //设置七天的背景颜色
            if(!TextUtils.isEmpty(bean.getSignBean().getSevenDay())){
                ((GradientDrawable) sevenDayView.getBackground()).setColor(Color.parseColor("#FFCC41"));
                Drawable sevenDayDrawable = getResources().getDrawable(R.drawable.yxlive_signin_pop_checkmark_default);
                if(sevenDayDrawable != null){
                    sevenDayDrawable.setBounds(0, 0, sevenDayDrawable.getMinimumWidth(), sevenDayDrawable.getMinimumHeight());
                    sevenDayView.setCompoundDrawables(null, null, null, sevenDayDrawable);
                }
            }else {
                ((GradientDrawable) sevenDayView.getBackground()).setColor(Color.parseColor("#f0f0f0"));
                Drawable sevenDayDrawable = getResources().getDrawable(R.drawable.yxlive_signin_pop_gold_default);
                if(sevenDayDrawable != null){
                    sevenDayDrawable.setBounds(0, 0, sevenDayDrawable.getMinimumWidth(), sevenDayDrawable.getMinimumHeight());
                    sevenDayView.setCompoundDrawables(null, null, null, sevenDayDrawable);
                }
            }
        }

    }

    /**
     * Adds a full-size SignedOnAnimView showing the message to dialogContainer. Tapping it or
     * pressing back removes every overlay, and repeated calls stack views until they are cleared.
     */
    public void showSuccessMsg(String msg){
        SignedOnAnimView animView = new SignedOnAnimView(SignDaysActivity.this);

        animView.setSuccessMsg(msg);
        animView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogContainer.removeAllViews();
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        dialogContainer.addView(animView, layoutParams);
    }

    @Override
    protected void setListener() {
        // signIn later replaces the sign button's listener, so this routing lasts only until a
        // successful sign-in.
        signButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
//            签到的点击事件
            case R.id.sign_now:
                // A tap before the load succeeds finds awardSignBean null and does nothing. A
                // today value of 0 reports an analytics event and signs in; any other value closes
                // the screen.
                if(awardSignBean != null){
                    //还没有签到
                    if(awardSignBean.getToday() == 0){
                        UmengUtil.reportToUmengByType(context, "Register_Comfirm", "Register_Comfirm");
                        signIn();
                    }else {
                        finish();
                    }
                }
                break;
//            关闭的点击事件
            case R.id.close:
                // Close reports an analytics event and finishes directly, whether or not an
                // overlay is showing.
                UmengUtil.reportToUmengByType(context, "Register_Close", "Register_Close");
                finish();
                break;
        }
    }
}
