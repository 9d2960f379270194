/*
 * Shows a fans check-in dialog: the streak count from the Intent is marked on a seven-day grid
 * with rotating backgrounds, and the sign button sends a group sign-in for the anchor. On success
 * it posts an EventBus event, scales the card out and, 300 ms later, replaces the card's contents
 * with a reward view. Closing goes through an overridden finish() that first plays a scale-out and
 * calls the real finish only after a delayed runnable and the handler set finishAllowed. Both the
 * confirm button and the reward view return the next day number to the caller through setResult.
 */
package tv.garvoza.play.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.zprogresshud.ProgressHud2;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.FansSignBean;
import tv.garvoza.play.request.GroupSignInRequest;
import tv.garvoza.play.view.FansSignSuccessView;

public class FansSignActivitiy extends BaseActivity implements View.OnClickListener {

    private TextView signDayText;
    private ImageView rotateSevenBg;
    private RelativeLayout signParentLayout;
    /**
     * Consecutive check-in days from the "signDay" extra, default 0; drives the grid and the
     * returned reward day.
     */
    private int signDay;
    private int from;
    /**
     * Day sent back as the "days" result: signDay + 1, wrapping to 1 once that would reach 8.
     */
    private int rewardDay;
    /**
     * Anchor whose group the sign-in request targets.
     */
    private String anchorId;

    private FansSignSuccessView successView;
    private ProgressHud2 progressDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_sign_fans_view;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void findView() {
        signDayText = (TextView) findViewById(R.id.sign_day_tv);
        rotateSevenBg = (ImageView) findViewById(R.id.rotate_seven_bg);
        signParentLayout = (RelativeLayout) findViewById(R.id.sign_parent_layout);
    }

    @Override
    protected void initView() {
        signDay = getIntent().getIntExtra("signDay", 0);
        from = getIntent().getIntExtra("from", 0);
        anchorId = getIntent().getStringExtra("anchorId");
        // Only the number sits inside the font tag, so only it is drawn red once Html.fromHtml
        // turns the markup into styled text.
        signDayText.setText(Html.fromHtml("已连续打卡<font color='#ff383b'>" + String.valueOf(signDay) + "</font>天"));

        // The seventh-day background rotates unconditionally; showSignDays handles the other days.
        startRotate(rotateSevenBg);
        showSignDays(signDay);

        startScaleIn(findViewById(R.id.sign_parent_layout));
    }

    //缩放打开.
    private void startScaleIn(View view) {
        if (view == null) return;

        // Grows from zero to full size about the view's own centre (0.5 of width and height); the
        // overshoot interpolator briefly passes full size before settling, and fillAfter keeps the
        // end state.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        view.startAnimation(scaleAnimation);
    }

    //缩放关闭.
    private void startScaleOut(View view) {
        if (view == null) return;
        // Mirror of the scale-in over 200 ms with default interpolation; fillAfter holds the view
        // at zero size until it is removed or scaled in again.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        view.startAnimation(scaleAnimation);
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_close) { //关闭按钮
            finish();
        } else if (view.getId() == R.id.sign_btn) {  //开始打卡.
            requestSign();
        } else if (view.getId() == R.id.sure_btn) {  //确定按钮的点击事件.
            // For example signDay 3 returns 4, while signDay 7 gives 8 and wraps to 1.
            if (signDay + 1 >= 8) {
                rewardDay = 1;
            } else {
                rewardDay = signDay + 1;
            }

            Intent intent = new Intent();
            intent.putExtra("days", rewardDay);
            setResult(RESULT_OK, intent);
            // finish() is overridden, so this plays the exit animation before the activity really
            // closes.
            finish();
        }
    }

    //启动旋转动画.
    private void startRotate(View view) {
        // Loads the rotation resource and forces a linear interpolator for constant speed, then
        // makes the view visible.
        Animation rotateAnimation = AnimationUtils.loadAnimation(context,
                R.anim.sign_on_rotate_center);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotateAnimation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 显示已签到的天数
     *
     * @param signDay
     */
    private void showSignDays(int signDay) {
        // Marks days 1 to signDay; signDay 0 or less marks nothing, and for values above 7 the
        // extra iterations match no case.
        for (int i = 1; i <= signDay; i++) {
            //下一个打卡日的背景旋转.
            if (i == signDay && signDay < 6) {
                switch (signDay + 1) {
                    case 1:
                        startRotate(findViewById(R.id.rotate_1_bg));
                        break;
                    case 2:
                        startRotate(findViewById(R.id.rotate_2_bg));
                        break;
                    case 3:
                        startRotate(findViewById(R.id.rotate_3_bg));
                        break;
                    case 4:
                        startRotate(findViewById(R.id.rotate_4_bg));
                        break;
                    case 5:
                        startRotate(findViewById(R.id.rotate_5_bg));
                        break;
                    case 6:
                        startRotate(findViewById(R.id.rotate_6_bg));
                        break;
                }
            }

            //每天.
            switch (i) {    //打卡.
                case 1:
                    findViewById(R.id.sign_day_1_iv).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    findViewById(R.id.sign_day_2_iv).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    findViewById(R.id.sign_day_3_iv).setVisibility(View.VISIBLE);
                    break;
                case 4:
                    findViewById(R.id.sign_day_4_iv).setVisibility(View.VISIBLE);
                    break;
                case 5:
                    findViewById(R.id.sign_day_5_iv).setVisibility(View.VISIBLE);
                    break;
                case 6:
                    findViewById(R.id.sign_day_6_iv).setVisibility(View.VISIBLE);
                    break;
                case 7:
                    findViewById(R.id.sign_day_7_iv).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void requestSign() {
        // The HUD is created once and reused, and shown only when it is not already visible.
        if (progressDialog == null) {
            progressDialog = new ProgressHud2(context);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        new GroupSignInRequest() {
            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<FansSignBean> result) {
                onResult(success, message, result);
            }

            public void onResult(boolean success, String message, final ResponseDataBean<FansSignBean> result) {
                // Dismissed on both outcomes; on failure nothing else happens, no toast and the
                // card stays.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (success) {
                    if (success) {
                        //打开奖励页面.
                        startScaleOut(findViewById(R.id.sign_parent_layout));
                        // Posts an EventBus event with code 280 and an empty payload to other
                        // subscribers.
                        EventBus.getDefault().post(new EventBusBean(280, ""));
                        if (finishHandler != null) {
                            // The 300 ms delay outlasts the 200 ms scale-out, so the children are
                            // cleared and the reward view added only after the card has shrunk; a
                            // null handler means finish has already run and the swap is skipped.
                            finishHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.sign_parent_layout);
                                    parentLayout.removeAllViews();
                                    showAwardView(result);
                                }
                            }, 300);
                        }
                    }
                }
            }
        }.signIn(anchorId);
    }

    //打开奖励的页面.
    public void showAwardView(ResponseDataBean<FansSignBean> result) {

        // Builds the reward view from the sign-in result, adds it to fill the now empty card and
        // scales the card back in; a tap on it returns the next day by the same wrap rule as the
        // confirm button.
        successView = new FansSignSuccessView(context);
        successView.setAwardList(context, result);

        successView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signDay + 1 >= 8) {
                    rewardDay = 1;
                } else {
                    rewardDay = signDay + 1;
                }

                Intent intent = new Intent();
                intent.putExtra("days", rewardDay);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        signParentLayout.addView(successView, params);

        startScaleIn(findViewById(R.id.sign_parent_layout));
    }

    //先播放缩小动画,再真正关闭.
    @Override
    public void finish() {
        // The first call plays the scale-out, and 300 ms later sets finishAllowed and sends
        // message 0; the handler sets the flag again and calls finish, which now takes this branch
        // and nulls the handler so pending posts are skipped.
        if (finishAllowed) {
            finishHandler = null;
            super.finish();
        } else {
            startScaleOut(findViewById(R.id.sign_parent_layout));
            if (finishHandler != null) {
                finishHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishAllowed = true;
                        if (finishHandler != null) {
                            finishHandler.sendEmptyMessage(0);
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * Gates the real super.finish(); it becomes true only once the exit animation delay has
     * passed.
     */
    private boolean finishAllowed = false;

    /**
     * Created as the activity is built on the main thread, so its callback runs there; its message
     * only flips the flag and re-enters finish().
     */
    private Handler finishHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            finishAllowed = true;
            finish();
            return false;
        }
    });
}
