/*
 * Shows the current gift as a clickable button. It draws the gift's cover, or its grey monochrome
 * image when the gift is disabled or out of free copies, and shows a badge with the free count. A
 * tap checks the gift, starts a three-second countdown ring for burst gifts, and hands sending to
 * the OnGiftClickListener with a callback. On a free-gift send that callback posts a GiftUpdata
 * event, which this view receives back through EventBus to lower the badge count. The view
 * registers on the default bus when built, and the owner must call unregisterEventBus to release
 * it.
 */
package tv.garvoza.play.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.util.ToastUtil;
import com.valvivio.custom.JumpAction;
import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.GiftUpdata;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import tv.garvoza.play.util.GiftManager;

/**
 * 外接礼物按钮
 */
public class SmallGiftView extends FrameLayout {

    /**
     * Gift shown by the button; while null, taps do nothing. onUpdataFreeGift changes its free
     * count and forbidden flag in place, so later taps see the new state.
     */
    private GiftBean gift;
    private SimpleDraweeView giftLogo;
    private TextView giftNumView;
    private OnGiftClickListener listener;
    /**
     * Ring drawn over the icon for burst gifts; its progress runs from 100 down to 0 during the
     * countdown.
     */
    private UploadCirclView doubleHitBtn;
    /**
     * Countdown animator for the current burst; the update listener sets it back to null once the
     * value passes 99.
     */
    private ValueAnimator countdownAnimator;

    /**
     * 赠送礼物之后的操作
     */
    private GiftManager.GiftActionListener actionListener;
    /**
     * 免费礼物个数
     */
    private int freeGiftCount = 0;
    /**
     * Room data, set only through setOnSmallGiftViewListener; it is read when a type 1 event
     * reloads the gift list and when the type 2 dialog starts the fan payment screen.
     */
    private LiveBean liveBean;

    public SmallGiftView(Context context) {
        super(context);
        initView(context);
    }

    public SmallGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_small_gift, this);
        giftLogo = (SimpleDraweeView) findViewById(R.id.iv_gift_logo);
        doubleHitBtn = (UploadCirclView) findViewById(R.id.double_hit_btn);
        giftNumView = (TextView) findViewById(R.id.gift_num_tv);
        initListeners();
        // From here the default bus holds this view and calls onUpdataFreeGift on the main thread
        // until unregisterEventBus runs.
        EventBus.getDefault().register(this);
    }

    private void initListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //礼物按钮
                StatisticsReporter.reportEvent(getContext(),
                        "Audience_ExternalGift_Click",
                        "Audience_ExternalGift_Click");

                // The forbidden check comes before the listener check, so the disabled-gift toast
                // still shows before any listener is set.
                if (gift != null && gift.getIsForbbiden() == 1) {
                    ToastUtil.showToast(getContext(), gift.getForbbidenTips(), 0, gift.getGiftid());
                    return;
                }

                if (gift == null || listener == null)
                    return;
                // When the manager refuses a send, the tap has no visible effect: no countdown and
                // no listener call.
                if (GiftManager.getInstance().canSendGift()) {

                    if (gift.getIsbursts() != 0) {
                        // A second tap during a running countdown cancels it, so the ring restarts
                        // from full instead of two animators fighting over it.
                        if (countdownAnimator != null && countdownAnimator.isRunning()) {
                            countdownAnimator.cancel();
                        }
                        doubleHitBtn.setVisibility(View.VISIBLE);
                        // Animates 0 to 100 over 3000 ms, with no repeat count set, so it runs
                        // once.
                        countdownAnimator = ValueAnimator.ofInt(0, 100);
                        countdownAnimator.setDuration(3000);//持续时间
                        countdownAnimator.setRepeatMode(ValueAnimator.RESTART);//动画重复模式
                        // Fills the ring right away so it shows full before the first animation
                        // frame arrives.
                        doubleHitBtn.setPragress(100);
                        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Integer integer = (Integer) animation.getAnimatedValue();
                                // The progress is the inverse of the animated value; a value of 30
                                // draws the ring at 70.
                                doubleHitBtn.setPragress(100 - integer);
                                // At the final value of 100 the ring is cleared to 0, and the
                                // field is released so the next tap builds a new animator.
                                if (integer > 99) {
                                    doubleHitBtn.setPragress(0);
                                    countdownAnimator = null;
                                }
                            }
                        });//动画监听方法.
                        countdownAnimator.start();
                    }
                    // Sending happens in the listener; actionListener is passed along so a
                    // successful send can report back through onGiftSent.
                    listener.onClick(actionListener);
                }
            }
        });

        actionListener = new GiftManager.GiftActionListener() {
            @Override
            public void onGiftSent() {
                //送出某个礼物
                if (gift.isFreeGift()) {
                    //免费
                    EventBus.getDefault().post(
                            new GiftUpdata(2,
                                    gift.getFreeGiftNumber() - 1, gift.getGiftid()));
                }
            }

            @Override
            public void onGiftSendFailed() {
            }
        };
    }

    /**
     * Both values are kept as given; listener is needed for any send, and liveBean is needed for
     * the type 2 dialog and for type 1 reloads.
     */
    public void setOnSmallGiftViewListener(OnGiftClickListener listener, LiveBean liveBean) {
        this.liveBean = liveBean;
        this.listener = listener;
    }

    /**
     * 设定当前活动的礼物
     */
    public void setCurrentGift(GiftBean gift) {
        // The forbidden flag picks the logo first, and the free-gift branch below can override it.
        // A free gift with copies left shows its cover even if it was flagged forbidden.
        this.gift = gift;
        if (this.gift != null) {
            if(this.gift.getIsForbbiden() == 0){
                giftLogo.setImageURI(this.gift.getCover());
            }else{
                giftLogo.setImageURI(this.gift.getMonochrome());
            }
        }

        if (this.gift != null && this.gift.isFreeGift()) {
            if (this.gift.getFreeGiftNumber() > 0) {
                giftNumView.setVisibility(View.VISIBLE);
                freeGiftCount = this.gift.getFreeGiftNumber();
                // The badge caps at two digits: 42 shows "42" and 150 shows "99+".
                giftNumView.setText(freeGiftCount > 99 ? "99+" : ("" + freeGiftCount));
                giftLogo.setImageURI(this.gift.getCover());
            } else {
                giftNumView.setVisibility(View.GONE);
                giftLogo.setImageURI(this.gift.getMonochrome());
            }

        }
    }

    /**
     * Type 1 shows the charge dialog with its layout's default text and opens the test pay screen.
     * Type 2 shows the given tips and opens the fan payment screen for productId. Type 3 asks to
     * confirm the gold-coin price and then sends the gift. Any other type shows nothing. Each
     * branch casts the context to Activity, so the view must live in an Activity.
     */
    public void showDialog(int type, String tips, int productId) {
        //立即充值
        if (type == 1) {
            LayoutInflater layoutInflater = ((Activity) getContext()).getLayoutInflater();
            View layout = layoutInflater.inflate(R.layout.are_you_pay, null);
            layout.setVisibility(VISIBLE);
            final AlertDialog payDialog = new AlertDialog.Builder(getContext()).create();
            payDialog.setView(layout, 0, 0, 0, 0);
            (layout.findViewById(R.id.dialog_charge_btn)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    payDialog.dismiss();
                    new JumpAction().openTestPay(getContext(), "0");
                }
            });
            (layout.findViewById(R.id.cancle_charge_btn)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    payDialog.dismiss();
                }
            });

            payDialog.show();
        }
        if (type == 2) {
            LayoutInflater layoutInflater = ((Activity) getContext()).getLayoutInflater();
            View layout = layoutInflater.inflate(R.layout.are_you_pay, null);
            layout.setVisibility(VISIBLE);
            final AlertDialog payDialog = new AlertDialog.Builder(getContext()).create();
            payDialog.setView(layout, 0, 0, 0, 0);
            (layout.findViewById(R.id.dialog_charge_btn)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    payDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(getContext().getPackageName(), "com.yixia.live.activity.LoveFansPayActivity"));
                    // Needs liveBean set through setOnSmallGiftViewListener before this button is
                    // tapped.
                    intent.putExtra("sellerid", liveBean.getMemberid());
                    intent.putExtra("productid", productId);
                    intent.putExtra("fansOrNormal", 2);
                    getContext().startActivity(intent);

                    //立即充值
                    StatisticsReporter.reportEvent(getContext(),
                            "Audience_ExternalGift_ConfirmRecharge",
                            "Audience_ExternalGift_ConfirmRecharge");

                }
            });
            (layout.findViewById(R.id.cancle_charge_btn)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    payDialog.dismiss();
                }
            });
            ((TextView) layout.findViewById(R.id.tv_content)).setText(tips);
            ((TextView) layout.findViewById(R.id.tv_title)).setText("提示");

            payDialog.show();

            //弹窗充值
            StatisticsReporter.reportEvent(getContext(),
                    "Audience_ExternalGift_PopupRecharge",
                    "Audience_ExternalGift_PopupRecharge");
        }
        if (type == 3) {
            LayoutInflater layoutInflater = ((Activity) getContext()).getLayoutInflater();
            View layout = layoutInflater.inflate(R.layout.are_you_pay, null);
            layout.setVisibility(VISIBLE);
            final AlertDialog payDialog = new AlertDialog.Builder(getContext()).create();
            payDialog.setView(layout, 0, 0, 0, 0);

            ((Button) layout.findViewById(R.id.dialog_charge_btn)).setText("确认");
            (layout.findViewById(R.id.dialog_charge_btn)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //直接送礼物，不用去弹框
                    //并且以后都不主动弹框；
                    PreferenceHelper.getInstance().putBoolean("USER_IS_FIRST_BUG_THIS", false);
                    listener.onClick(actionListener);

                    //弹窗购买
                    StatisticsReporter.reportEvent(getContext(),
                            "Audience_ExternalGift_ConfirmBuy",
                            "Audience_ExternalGift_ConfirmBuy");

                    payDialog.dismiss();
                }
            });
            (layout.findViewById(R.id.cancle_charge_btn)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    payDialog.dismiss();
                }
            });
            ((TextView) layout.findViewById(R.id.tv_title)).setText("提示");
            ((TextView) layout.findViewById(R.id.tv_content)).setText("每次送出此礼物需要支付" + gift.getGoldcoin() + "金币");

            payDialog.show();

            //弹窗购买
            StatisticsReporter.reportEvent(getContext(),
                    "Audience_ExternalGift_PopupBuy",
                    "Audience_ExternalGift_PopupBuy");

        }
    }


    /**
     * 礼物状态更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdataFreeGift(GiftUpdata event) {
        // Type 1 reloads the whole gift list for this room through GiftManager with the
        // application context.
        if(event.getType() == 1){
            GiftManager.getInstance().loadGiftList(getContext().getApplicationContext(), liveBean);
        }

        if (event != null && event.getType() == 2 && gift != null) {

            // Only events for the gift now shown are applied; updates for other gifts are ignored.
            if (event.getGiftid() == gift.getGiftid()) {
                if (event.getGiftnumber() > 0) {
                    gift.setFreeGiftNumber(event.getGiftnumber());
                    giftNumView.setVisibility(View.VISIBLE);
                    giftLogo.setImageURI(gift.getCover());
                    // The forbidden flag follows the free count, so a refilled free gift can be
                    // tapped again without being reset through setCurrentGift.
                    gift.setIsForbbiden(0);
                    giftNumView.setText(gift.getFreeGiftNumber() > 99 ? "99+" : ("" + gift.getFreeGiftNumber()));
                } else {
                    giftNumView.setVisibility(View.GONE);
                    gift.setFreeGiftNumber(0);
                    giftLogo.setImageURI(gift.getMonochrome());
                    // With no free copies left the gift is marked forbidden, so the next tap shows
                    // the forbidden toast instead of sending.
                    gift.setIsForbbiden(1);
                }
            }
        }
    }

    /**
     * Must be called when the view is discarded; otherwise the default bus keeps the view and
     * keeps sending it events.
     */
    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Implemented by the owner to do the actual send; it should call the given listener's
     * onGiftSent on success so free counts stay in step.
     */
    public interface OnGiftClickListener {
        void onClick(GiftManager.GiftActionListener listener);
    }
}
