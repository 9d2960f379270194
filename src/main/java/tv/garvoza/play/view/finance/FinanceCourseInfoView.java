/*
 * Shows a course-info overlay over a player: it inflates a layout, fills it from a LiveBean, and
 * runs a free-preview countdown whose end opens a buy-or-leave prompt. create or bind must run
 * before the other methods, because bind is what looks up the child views and attaches the click
 * handlers. State lives in liveBean and watchStatus, and the countdown end, the delayed preview
 * start, purchase results and play events report status changes to the WatchStatusListener.
 * Purchase results come back through onActivityResult, which edits the bean and redraws everything
 * through setLiveBean.
 */
package tv.garvoza.play.view.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.util.LogUtil3;
import tv.garvoza.base.view.ToastUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.OrderConfirmActivity;
import tv.garvoza.play.bean.UploadTimeBean;
import tv.garvoza.play.listener.MessageTarget;
import tv.garvoza.play.net.UploadTime;
import tv.garvoza.play.util.TimeUtil;
import tv.garvoza.play.view.privatelive.CounterDownView;

public class FinanceCourseInfoView extends RelativeLayout implements MessageTarget {

    private TextView titleView;
    private ImageView closeButton;
    private TextView timeView;
    private TextView tagView;
    private TextView pkgTagView;
    private TextView summaryView;
    private TextView oncePriceView;
    private TextView pkgPriceView;
    private TextView pkgSummaryView;
    private Button buyButton;
    private TextView pkgFreeTimeView;
    private CounterDownView counterDownView;
    private RelativeLayout courseView;
    private RelativeLayout rootLayout;
    private RelativeLayout askBuyLayout;
    private TextView okView;
    private TextView cancelView;
    private TextView tag1View;
    private TextView tag2View;
    private RelativeLayout priceLayout;
    private LinearLayout loadingLayout;
    private ScrollView infoScrollView;

    /**
     * Starts at 0 and is set here to 1 when a preview has started, 2 when the course counts as
     * bought or the preview has ended, and 3 when the free preview time runs out.
     */
    private int watchStatus;
    private LiveBean liveBean;
    private WatchStatusListener listener;

    public FinanceCourseInfoView(Context context) {
        this(context, null);
    }

    public FinanceCourseInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FinanceCourseInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only inflates the layout into this view; every view field stays null until bind runs
        // bindViews.
        LayoutInflater.from(context).inflate(R.layout.view_course_info, this);
    }

    public static FinanceCourseInfoView create(Context context, LiveBean liveBean,
                                               WatchStatusListener listener) {
        FinanceCourseInfoView view = new FinanceCourseInfoView(context);
        // The listener is set before bind, so the delayed status callback that setLiveBean
        // schedules, which checks listener, can see it.
        view.listener = listener;
        view.bind(liveBean);
        return view;
    }

    private void showContent() {
        loadingLayout.setVisibility(GONE);
        priceLayout.setVisibility(VISIBLE);
        infoScrollView.setVisibility(VISIBLE);
        // setLiveBean reads fields from the bean at once, so liveBean must be non-null when
        // content is shown.
        setLiveBean(liveBean);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_course_title);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        timeView = (TextView) findViewById(R.id.tv_time);
        tagView = (TextView) findViewById(R.id.tv_tag);
        pkgTagView = (TextView) findViewById(R.id.tag_pkg);
        summaryView = (TextView) findViewById(R.id.tv_summery);
        oncePriceView = (TextView) findViewById(R.id.tv_once_price);
        pkgPriceView = (TextView) findViewById(R.id.tv_pkg_price);
        pkgSummaryView = (TextView) findViewById(R.id.tv_pkg_summery);
        buyButton = (Button) findViewById(R.id.btn_buy_course);
        pkgFreeTimeView = (TextView) findViewById(R.id.tv_pkg_free_time);
        counterDownView = (CounterDownView) findViewById(R.id.course_buy_view);
        courseView = (RelativeLayout) findViewById(R.id.rl_course_view);
        askBuyLayout = (RelativeLayout) findViewById(R.id.rl_ask_buy_or_charge);
        // These four views are looked up inside askBuyLayout, so their ids are resolved only
        // within the prompt subtree.
        okView = (TextView) askBuyLayout.findViewById(R.id.tv_ok);
        cancelView = (TextView) askBuyLayout.findViewById(R.id.tv_cancel);
        tag1View = (TextView) askBuyLayout.findViewById(R.id.tv_tag1);
        tag2View = (TextView) askBuyLayout.findViewById(R.id.tv_tag2);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading_layout);
        priceLayout = (RelativeLayout) findViewById(R.id.rl_course_price);
        infoScrollView = (ScrollView) findViewById(R.id.sv_course_info);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOverlay();
            }
        });

        // A tap on the root background acts like the close button; whether it fires depends on the
        // clickable flag that other methods toggle.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOverlay();
            }
        });

        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClicked();
            }
        });

        counterDownView.setOnCourseBuyActionListener(new CounterDownView.OnCourseBuyActionListener() {
            @Override
            public void onBuyClick() {
                showOverlay();
            }

            @Override
            public void onCountDownFinished() {
                // The prompt text takes the bean's free preview length for %d, so 60 free seconds
                // gives a sentence with 60 in it.
                tag1View.setText(String.format("您预览的%d秒时限已到", liveBean.getFree_watch_seconds()));
                askBuyLayout.setVisibility(VISIBLE);
                rootLayout.setClickable(true);
                if (listener != null) {
                    // The listener gets the previous status before watchStatus becomes 3, then the
                    // counter is stopped and its time uploaded.
                    listener.onStatusChanged(watchStatus, 3);
                }
                watchStatus = 3;
                reportWatchTime();
            }

            @Override
            public void onCountDownStopped() {

            }
        });

        okView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                askBuyLayout.setVisibility(GONE);
                onBuyClicked();
            }
        });

        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                askBuyLayout.setVisibility(GONE);
                ((Activity) getContext()).finish();
            }
        });
    }

    private void hideOverlay() {
        // Pay status 1 with is_paid 1 is the same test setLiveBean uses to start the preview, so
        // during a preview closing only shrinks the panel to the countdown bar; otherwise the
        // whole view is hidden.
        if (liveBean != null && liveBean.getPay_status() == 1 &&
                liveBean.getIs_paid() == 1) {
            courseView.setVisibility(GONE);
            counterDownView.setVisibility(VISIBLE);
            counterDownView.setClickable(true);
            rootLayout.setClickable(false);
        } else {
            setVisibility(GONE);
        }
    }

    private void showOverlay() {
        // Reverse of hideOverlay, reached from the countdown bar's buy click: the course panel
        // returns and the bar is hidden.
        if (liveBean != null && liveBean.getPay_status() == 1 &&
                liveBean.getIs_paid() == 1) {
            courseView.setVisibility(VISIBLE);
            counterDownView.setVisibility(GONE);
            rootLayout.setClickable(true);
        }else {
            setVisibility(GONE);
        }
    }

    private void showPreviewEnded() {
        // Stops the counter only if it has not already finished, then hides the whole view while
        // leaving the course panel visible, so a later showView shows the course details.
        if (!counterDownView.finished) {
            counterDownView.stopCounting();
        }
        hideView();
        counterDownView.setVisibility(GONE);
        askBuyLayout.setVisibility(GONE);
        courseView.setVisibility(VISIBLE);
    }

    private void onBuyClicked() {
        startOrderConfirm();
    }

    private void startOrderConfirm() {
        if (liveBean != null) {
            // Request code 1 is the only code onActivityResult acts on.
            int request = 1;
            Intent intent = new Intent(getContext(), OrderConfirmActivity.class);
            intent.putExtra("courseInfo", liveBean);
            ((Activity) getContext()).startActivityForResult(intent, request);
        } else {
            ToastUtil.show(getContext(), "没有加载到课程数据，请稍等~");
        }
    }

    // 上报观看时长
    private void reportWatchTime() {
        int sec = getWatchedTimeAndStop();
        // Uploads only when stopCounting returns a positive number; zero or less skips the network
        // call.
        if (sec > 0) {
            new UploadTime(){
                public void onUploadFinish(boolean bool, String str, UploadTimeBean b) {
                    if (bool) {
                        LogUtil3.log("VideoPlayActivity", "上报成功");
                    } else
                        LogUtil3.log("VideoPlayActivity", str);
                }

                @Override
                public void onFinish(boolean bool, String str, Object object) {
                    onUploadFinish(bool, str, (UploadTimeBean) object);
                }
            }.start(String.valueOf(liveBean.getMemberid()), liveBean.getCourse_id() + "", String.valueOf(sec));
        }
    }

    public void startCountDown() {
        counterDownView.startCounting();
    }

    /**
     * Handler with no Looper argument binds to the Looper of the thread that builds the view;
     * returning true marks every message as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                case 18:
                    // Events 17 and 18 re-send the current status with -1 as the old value, but
                    // only after the preview has run out.
                    if (watchStatus == 3 &&
                            listener != null) {
                        listener.onStatusChanged(-1, watchStatus);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    public void onPlayMessage(int eventId) {
        // Routing through the handler means the listener is called on the handler's thread
        // whatever thread reports the event.
        handler.sendEmptyMessage(eventId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 购买本场成功
        if (resultCode == 200 && requestCode == 1) {
            // Result 200 marks the course as paid (2) and redraws, which now takes the non-preview
            // branch of setLiveBean.
            liveBean.setIs_paid(2);
            ToastUtil.show(getContext(), "购买本场成功");
            setLiveBean(liveBean);
            listener.onStatusChanged(watchStatus, 2);
            watchStatus = 2;
        }

        // 打包购买成功
        if (resultCode == 201 && requestCode == 1) {
            ToastUtil.show(getContext(), "打包购买成功");
            // Package expiry is now in seconds plus 30 days (2,592,000 s), so a now of
            // 1,700,000,000 gives 1,702,592,000.
            liveBean.setPaid_active_endtime((int) (new Date().getTime() / 1000 + 30 * 24 * 60 * 60));
            liveBean.setIs_paid_pkg(2);
            liveBean.setStr_pkg_remain_time("已购买打包");
            setLiveBean(liveBean);
            listener.onStatusChanged(watchStatus, 2);
            watchStatus = 2;
        }

        if ((resultCode == 500 ||
                resultCode == 501) &&
                requestCode == 1) {
            ToastUtil.show(getContext(), "购买失败");
        }
    }

    /*****************************
     * 通用操作
     *****************************/
    public void bind(LiveBean liveBean) {
        // Each call repeats the view lookups and re-attaches the listeners, replacing the ones set
        // before.
        this.liveBean = liveBean;

        bindViews();
        bindListeners();
        showContent();
    }

    public void showView() {
        setVisibility(VISIBLE);
        // The root must be clickable for taps on the background to close the overlay.
        rootLayout.setClickable(true);
    }

    public void hideView() {
        rootLayout.setClickable(false);
        setVisibility(GONE);
    }

    public void onResume() {
        // reportWatchTime calls stopCounting again through getWatchedTimeAndStop, and its return
        // value decides whether anything is uploaded.
        counterDownView.stopCounting();
        reportWatchTime();
    }

    public int getWatchStatus() {
        return watchStatus;
    }

    public int getWatchedTime() {
        return counterDownView.getWatchedSeconds();
    }

    public int getWatchedTimeAndStop() {
        return counterDownView.stopCounting();
    }

    public void setLiveBean(LiveBean liveBean) {

        this.liveBean = liveBean;
        titleView.setText(liveBean.getCourse_title());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Start time is in seconds; 1000L makes the product long before it becomes a Date, and the
        // pattern formats in the device's default time zone.
        timeView.setText(simpleDateFormat.format(new Date(liveBean.getStart_time() * 1000L)));
        tagView.setText(liveBean.getCourse_tag());
        summaryView.setText(liveBean.getCourse_summary());
        counterDownView.setFreeSeconds((int) liveBean.getRemain_seconds(),
                liveBean.getFree_watch_seconds());
        oncePriceView.setText(liveBean.getStr_price());
        pkgPriceView.setText(liveBean.getStr_pkg_buy_time());
        pkgSummaryView.setText(liveBean.getBuy_note());

        // Runs before the main branch, so course stage 3 or package pay status 2 hide the package
        // views in both the preview and the non-preview case.
        if (liveBean.getCourse_stage() == 3 ||
                liveBean.getPay_status_pkg() == 2) {
            pkgTagView.setVisibility(GONE);
            pkgSummaryView.setVisibility(GONE);
            pkgPriceView.setVisibility(GONE);
        }

        // 修正打包用户计时
        if (liveBean.getCourse_stage() == 2 &&
                liveBean.getIs_paid_pkg() == 2) {
            liveBean.setIs_paid(2);
            watchStatus = 2;
        }
        // 如果是打包过的用户，并且当前课程结束时间介于打包开始和结束时间之间设置为已购买
        else if (liveBean.getIs_paid_pkg() == 2 &&
                liveBean.getEnd_time() > liveBean.getPaid_active_statrtime() &&
                liveBean.getEnd_time() < liveBean.getPaid_active_endtime()) {
            liveBean.setIs_paid(2);
            watchStatus = 2;
        }

        // Preview case: the view is shown and counting starts, and status 1 is reported after 500
        // ms only when a listener is set and more than 3 seconds remain.
        if (liveBean.getPay_status() == 1 &&
                liveBean.getIs_paid() == 1) {
            setVisibility(VISIBLE);
            startCountDown();
            if (listener != null && liveBean.getRemain_seconds() > 3) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStatusChanged(watchStatus, 1);
                        watchStatus = 1;
                    }
                }, 500);
            }
        } else {
            // Here watchStatus becomes 2 without any listener call.
            watchStatus = 2;
            showPreviewEnded();

            // 已购本场
            if (liveBean.getPay_status() == 2) {
                buyButton.setVisibility(GONE);
            } else {
                buyButton.setVisibility(VISIBLE);
                buyButton.setClickable(false);
                buyButton.setText("已购买");
            }

            // 已购买或者直播过来的不能进行打包购买
            if (liveBean.getPay_status_pkg() == 2 ||
                    liveBean.getCourse_stage() == 3) {
                pkgPriceView.setVisibility(GONE);
                pkgSummaryView.setVisibility(GONE);
                pkgTagView.setVisibility(GONE);
            } else if (liveBean.getIs_paid_pkg() == 2) {
                buyButton.setVisibility(GONE);
                TimeUtil.formatSeconds(liveBean.getPaid_active_endtime() -
                        ((new Date()).getTime() / 1000));
                pkgFreeTimeView.setVisibility(VISIBLE);
                pkgFreeTimeView.setText(liveBean.getStr_pkg_remain_time());
            } else {
                // Otherwise the same button is turned into an enabled package purchase button with
                // the text 购买打包.
                buyButton.setText("购买打包");
                buyButton.setVisibility(VISIBLE);
                buyButton.setClickable(true);
            }
        }
    }

    /**
     * Values passed are those watchStatus takes in this class, plus -1 as the old value when a
     * play event re-sends the status.
     */
    public interface WatchStatusListener {
        /**
         *  状态变化回调
         *
         * @param oldStatus 变化之前的状态
         * @param newStatus 变化之后的状态
         */
        void onStatusChanged(int oldStatus, int newStatus);
    }
}
