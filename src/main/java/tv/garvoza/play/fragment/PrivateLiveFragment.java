/*
 * Shows the overlay of a paid private live: a preview countdown while the viewer has no ticket,
 * and a ticket panel once the preview ends or the viewer taps buy. initView picks the starting
 * playState from the live's purchase and preview fields. The countdown listener moves preview to
 * trial end, and a successful order or an EventBus event with id 1 moves it to purchased. These
 * trial-end and purchase changes are reported to the StateListener given to newInstance. The
 * wallet balance loaded in initData decides whether buying opens the recharge dialog or places an
 * order, and values passed to updateStatus are queued on the handler, where 17 or 18 repeat the
 * trial-end report.
 */
package tv.garvoza.play.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.ImageLoadCallback;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.util.ToastUtil;
import com.yixia.zprogresshud.ProgressHud2;
import com.valvivio.custom.JumpAction;
import com.valvivio.gift.request.WalletCallback;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.ImageUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.CoursePackageH5Activity;
import tv.garvoza.play.bean.BuyLiveResultBean;
import tv.garvoza.play.callback.IntValueListener;
import tv.garvoza.play.request.CreateFeeOrderRequest;
import tv.garvoza.play.util.DeviceUtil;
import tv.garvoza.play.view.CommonDialog;
import tv.garvoza.play.view.privatelive.BuyResultDialog;
import tv.garvoza.play.view.privatelive.CounterDownView;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;

/**
 * 私密直播间，未购票的时候显示倒计时，计时结束或者点击结束后显示购票界面
 */

public class PrivateLiveFragment extends BaseFragment implements IntValueListener {
    private CounterDownView counterDownView;
    private RelativeLayout endLayout;
    private ImageView coverView;
    private SimpleDraweeView avatarView;
    private TextView nickNameView, actionTipView, introduceView, priceView;
    private Button buyButton, cancelButton;
    private TextView coinsView, chargeView;
    private TextView explainView;

    /**
     * Set only through newInstance and read in initView without a null check, so the fragment must
     * be built with a live.
     */
    private LiveBean liveBean;

    /**
     * Built on the first buy attempt with too few coins and reused after that. Its own button
     * listener reads this field to dismiss it.
     */
    CommonDialog rechargeDialog;
    /**
     * Gold coins from the last successful wallet load. It stays 0 until then, so any positive
     * price opens the recharge dialog if buy is tapped before the wallet answers.
     */
    private long coinBalance;

    /**
     * Values of playState: 1 while the preview runs, 2 after it has ended, 3 once bought. -1 is
     * passed as the old state when there is no earlier one to report.
     */
    public static int previewState = 1;
    public static int STATE_TRIAL_END = 2;
    public static int STATE_PURCHASED = 3;
    /**
     * 0 until initView sets it. At 0, the cancel button and the handler both do nothing.
     */
    private int playState;

    /**
     * Only the countdown-finished path checks this for null. The other calls assume newInstance
     * received a listener.
     */
    StateListener stateListener;

    public interface StateListener {
        void onStateChange(int oldState, int newState);
    }

    /** The room hands the fragment its live and hears its state (the trial's end, the purchase). */
    public static PrivateLiveFragment newInstance(LiveBean liveBean, StateListener stateListener) {
        PrivateLiveFragment fragment = new PrivateLiveFragment();
        fragment.liveBean = liveBean;
        fragment.stateListener = stateListener;
        return fragment;
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so cover posts and
     * onValueChanged messages run there. Messages 17 and 18 resend the trial-end state with -1 as
     * the old state, and only when the trial has ended. Any other value is consumed and ignored,
     * since the callback always returns true.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                case 18:
                    if (playState == STATE_TRIAL_END) {
                        stateListener.onStateChange(-1, playState);
                    }
                    break;
            }

            return true;
        }
    });

    @Override
    protected String setTitle() {
        return null;
    }

    /**
     * Registering here pairs with the unregister in onDestroy, so onReceiveBuyResult receives
     * events between the two.
     */
    @Override
    protected int onCreateView() {
        EventBus.getDefault().register(this);
        return R.layout.fragment_private_live;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        loadWallet();
    }

    @Override
    protected void findView() {
        counterDownView = (CounterDownView) rootView.findViewById(R.id.counter_down_view);
        endLayout = (RelativeLayout) rootView.findViewById(R.id.rl_end_layout);
        coverView = (ImageView) rootView.findViewById(R.id.cover_bg);

        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.avatar);
        nickNameView = (TextView) rootView.findViewById(R.id.tv_nick_name);
        actionTipView = (TextView) rootView.findViewById(R.id.tv_action_tip);
        introduceView = (TextView) rootView.findViewById(R.id.tv_live_introduce);
        priceView = (TextView) rootView.findViewById(R.id.tv_price);
        buyButton = (Button) rootView.findViewById(R.id.btn_buy_live);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel_buy);
        coinsView = (TextView) rootView.findViewById(R.id.tv_coins);
        chargeView = (TextView) rootView.findViewById(R.id.tv_charge);
        explainView = (TextView) rootView.findViewById(R.id.tv_explain);
    }

    /**
     * Fills the ticket panel from liveBean, then picks the start state. An already-bought live
     * hides the countdown without telling the listener. A live with no preview allowed, or with no
     * remaining seconds, shows the panel as "预览结束", reports -1 to 2, and makes root_layout
     * clickable. Otherwise the countdown starts from the remaining and free seconds, and an
     * EventBus event with id 1593 is posted.
     */
    @Override
    protected void initView() {
        nickNameView.setText(liveBean.getNickname());
        loadCover(liveBean.getAvatar());
        avatarView.setImageURI(liveBean.getAvatar());
        // A price of 30 shows "30金币".
        priceView.setText(String.format(Locale.CHINA, "%s金币", "" + liveBean.getLive_price()));

        // 课程系列的私密直播
        if (liveBean.getLivePayType() == 40 || liveBean.getLiveCourseId() != 0) {
            // Pay type 40 or a nonzero course id marks a course live. getCourseInfo is then used
            // without a check, so course info must be present for such lives.
            String content = getString(
                    R.string.course_introduce,
                    liveBean.getCourseInfo().getTitle(),
                    liveBean.getCourseInfo().getLessonNum());
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            // The orange span starts two characters past the title and covers nine characters.
            // With a 5-character title it spans indices 7 to 16; an empty or null title starts it
            // at 2. The formatted string must be at least start + 9 long, or setSpan throws.
            int start = TextUtils.isEmpty(liveBean.getCourseInfo().getTitle()) ?
                    0 :
                    liveBean.getCourseInfo().getTitle().length();
            start += 2;
            int end = start + 9;
            style.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#F9753A")),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            introduceView.setText(style);
            introduceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转课程介绍h5
                    CoursePackageH5Activity.start(getActivity(),
                            liveBean.getScid(), liveBean.getCourseInfo().getAboutPath());
                }
            });
            explainView.setText("购买后可以观看本系列课程所有直播和回放");

        } else {
            introduceView.setText("继续观看本场直播需支付:");
            explainView.setText("购买后可以观看本场直播和本场直播回放");
        }

        if (liveBean.getIs_purchased() == 1) {
            counterDownView.setVisibility(View.GONE);
             playState = STATE_PURCHASED;
        } else {
            if (liveBean.getCan_preview() == 0 || liveBean.getYzb_remain_seconds() <= 0) {
                counterDownView.setVisibility(View.GONE);
                endLayout.setVisibility(View.VISIBLE);
                actionTipView.setText("预览结束");
                playState = STATE_TRIAL_END;
                stateListener.onStateChange(-1, playState);
                // root_layout is clickable while the panel stands in the way of play, and is reset
                // to unclickable once the live is bought.
                rootView.findViewById(R.id.root_layout).setClickable(true);
            } else {
                playState = previewState;
                // Both second counts are narrowed from long to int.
                counterDownView.setFreeSeconds((int) liveBean.getYzb_remain_seconds(), (int) liveBean.getYzb_free_watch_seconds());
                counterDownView.startCounting();
                EventBus.getDefault().post(new EventBusBean(1593, ""));
            }

        }
    }

    @Override
    protected void setListener() {
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryBuyLive();
            }
        });

        // onBuyClick only opens the panel with the "购买门票" tip. handleBuyResult later reads that
        // tip to choose which statistic to send.
        counterDownView.setOnCourseBuyActionListener(new CounterDownView.OnCourseBuyActionListener() {
            @Override
            public void onBuyClick() {
                endLayout.setVisibility(View.VISIBLE);
                actionTipView.setText("购买门票");
            }

            @Override
            public void onCountDownFinished() {
                endLayout.setVisibility(View.VISIBLE);
                counterDownView.setVisibility(View.GONE);
                actionTipView.setText("预览结束");
                // The listener is told before playState changes, so it receives previewState as
                // old and STATE_TRIAL_END as new.
                if (stateListener != null) {
                    stateListener.onStateChange(playState, STATE_TRIAL_END);
                }
                playState = STATE_TRIAL_END;
                rootView.findViewById(R.id.root_layout).setClickable(true);
            }

            @Override
            public void onCountDownStopped() {
            }
        });

        // At trial end, cancel leaves the room by finishing the activity. During the preview or
        // after purchase it only hides the panel, and with playState still 0 it does nothing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playState == STATE_TRIAL_END) {
                    getActivity().finish();
                } else if (playState == previewState || playState == STATE_PURCHASED) {
                    endLayout.setVisibility(View.GONE);
                }
            }
        });

        chargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecharge();
            }
        });
    }

    /**
     * An equal balance is enough to buy. A price of 50 with a balance of 30 opens the recharge
     * dialog, while a balance of 50 places the order.
     */
    private void tryBuyLive() {
        if (liveBean.getLive_price() > coinBalance) {
            if (rechargeDialog == null) rechargeDialog = buildRechargeDialog();
            rechargeDialog.showDialog();
        } else {
            purchaseLive();
        }
    }

    /**
     * Shows a progress HUD and creates an order from the viewer's member id, the live's member id,
     * the price and the scid. The last two arguments are "0" and "0" for a single live, or the
     * course id and "40" for a course live. The callback dismisses the HUD and handles either
     * outcome.
     */
    private void purchaseLive() {
        final ProgressHud2 progressHud = new ProgressHud2(getContext());
        progressHud.setLabel("购买中");
        progressHud.show();
        new CreateFeeOrderRequest() {

            @Override
            public void onFinish(boolean success, String message, BuyLiveResultBean obj) {
                BuyLiveResultBean dataBean = (BuyLiveResultBean) obj;
                handleBuyResult(success, message, dataBean);
            }

            public void handleBuyResult(boolean success, final String message, BuyLiveResultBean dataBean) {
                // The server message is toasted on success and on failure alike.
                ToastUtil.show(getContext(), message);
                progressHud.dismiss();
                if (success) {
                    endLayout.setVisibility(View.GONE);
                    counterDownView.setVisibility(View.GONE);
                    // The listener is told before playState is overwritten, so it receives the
                    // previous state as old.
                    stateListener.onStateChange(playState, STATE_PURCHASED);
                    playState = STATE_PURCHASED;
                    counterDownView.stopCounting();
                    rootView.findViewById(R.id.root_layout).setClickable(false);

                    // The tip reads "购买门票" only when the panel was opened by the countdown's buy
                    // action and the preview has not ended since then. Otherwise it reads "预览结束",
                    // and the second statistic is sent.
                    if (actionTipView.getText().equals("购买门票")) {
                        StatisticsReporter.report(getContext(), "AudiencePayClick", "AudiencePayClick");
                    } else {
                        StatisticsReporter.report(getContext(), "AudiencePay2Click", "AudiencePay2Click");
                    }
                    // 购买成功
                    BuyResultDialog resultDialog = new BuyResultDialog(getContext());
                    resultDialog.showResult(true);
                    resultDialog.show();
                } else {
                    // 购买失败
                    BuyResultDialog resultDialog = new BuyResultDialog(getContext());
                    resultDialog.showResult(false);
                    resultDialog.show();
                }
            }
        }.createOrder(String.valueOf(MemberBean.getInstance().getMemberid()),
                String.valueOf(liveBean.getMemberid()),
                String.valueOf(liveBean.getLive_price()),
                liveBean.getScid(),
                liveBean.getLivePayType() != 40 && liveBean.getLiveCourseId() == 0 ? "0" : liveBean.getLiveCourseId() + "",
                liveBean.getLivePayType() != 40 && liveBean.getLiveCourseId() == 0 ? "0" : "40");
    }

    /**
     * Cancel only dismisses the dialog. Confirm dismisses it, opens recharge and reports the
     * click. The listeners read rechargeDialog, which tryBuyLive assigns as soon as build returns,
     * before the dialog is shown.
     */
    private CommonDialog buildRechargeDialog() {
        return new CommonDialog.Builder(getContext())
                .setCancelable(false)
                .setNegativeButton("取消")
                .setPositiveButton("去充值")
                .setButtonListener(new CommonDialog.ButtonListener() {

                    @Override
                    public void onCancelClick(View view) {
                        rechargeDialog.dismissDialog();
                    }

                    @Override
                    public void onConfirmClick(View view) {
                        rechargeDialog.dismissDialog();
                        openRecharge();
                        StatisticsReporter.report(getContext(), "InsufficientBalanceRechargeClick", "InsufficientBalanceRechargeClick");
                    }
                })
                .setMessage("余额不足，请去充值")
                .setPositiveColor(R.color.blackColor)
                .setTextSize(16)
                .setPositiveColor(R.color.orangeColorLight)
                .setNegativeColor(R.color.whiteColor)
                .build();
    }

    /**
     * Shared by the charge link and the recharge dialog's confirm button.
     */
    public void openRecharge() {
        new JumpAction().openTestPay(getContext(), "0");
    }

    /**
     * On success the coin count is stored in the shared WalletBean.localWallet and then shown. On
     * failure the previous balance stays. walletBean is used without a null check whenever success
     * is true.
     */
    private void loadWallet() {
        WalletCallback walletCallback = new WalletCallback() {
            @Override
            public void onFinish(boolean success, String msg, Object obj) {
                WalletBean walletBean = (WalletBean) obj;
                handleWalletResult(success, msg, walletBean);
            }

            public void handleWalletResult(boolean success, String msg, WalletBean walletBean) {
                if (success) {
                    WalletBean.localWallet = walletBean.getGoldcoin();
                    showCoinBalance(WalletBean.localWallet);
                }
            }
        };
        walletCallback.request(MemberBean.getInstance().getMemberid(), DeviceUtil.getDeviceId(getContext()));
    }

    private void showCoinBalance(long coins) {
        coinBalance = coins;
        // A balance of 120 shows "金币余额：120".
        coinsView.setText(String.format(Locale.CHINA, "金币余额：%d", coins));
    }

    /**
     * 加载头像并模糊处理作为背景
     */
    private void loadCover(String coverUrl) {
        // The unscaled bitmap is posted first. A 100x100 scaled copy is then passed to blurBitMap
        // with 10, whose return value is not used. The copy is posted only if the cover was
        // visible when checked. Both posts go through handler, so the image view is set on that
        // handler's thread. A failed load leaves the cover unset.
        ImageLoader loader = new ImageLoader();
        loader.loadBitmap(getContext(), coverUrl, null, new ImageLoadCallback() {
            @Override
            public void onLoaded(final Bitmap bitmap) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        coverView.setImageBitmap(bitmap);
                    }
                });
                final Bitmap bitmapNew = ImageUtil.scaleBitmap(bitmap, 100, 100);
                ImageUtil.blurBitMap(bitmapNew, 10);
                if (coverView.getVisibility() == View.VISIBLE) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            coverView.setImageBitmap(bitmapNew);
                        }
                    });
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Runs on the main thread. An event with id 1 applies the same purchased transition as a
     * successful order, without a toast or result dialog, and other ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBuyResult(EventBusBean eventBusBean) {
        if (eventBusBean.getId() == 1) {
            endLayout.setVisibility(View.GONE);
            counterDownView.setVisibility(View.GONE);
            stateListener.onStateChange(playState, STATE_PURCHASED);
            playState = STATE_PURCHASED;
            counterDownView.stopCounting();
            rootView.findViewById(R.id.root_layout).setClickable(false);
        }
    }

    /**
     * 0 before initView, then 1, 2 or 3.
     */
    public int getState() {
        return playState;
    }

    /** The room's play state (17, 18 ...), handed on as onValueChanged takes it. */
    public void updateStatus(int status) {
        onValueChanged(status);
    }

    /**
     * Every int is sent as a message's what to the handler, so it is acted on later on the
     * handler's thread. Only 17 and 18 have any effect there.
     */
    @Override
    public void onValueChanged(int value) {
        handler.sendEmptyMessage(value);
    }
}
