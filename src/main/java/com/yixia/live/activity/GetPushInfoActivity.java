/*
 * A short-lived screen that turns a push or web launch into navigation. It reads the "type" and
 * "data" extras, sends logged-out users to the splash screen, and picks a target screen from the
 * parsed numeric type. Most branches start the target and finish at once. Others start a request
 * (live info, picture, video info, real-name status) whose callback opens the target after this
 * screen may already have finished. The state field is shared between onCreate, enterLive and the
 * overridden finish(): while it equals typeEnterLive, finish() skips posting event 768.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.api.picture.GetPictureRequest;
import com.yixia.live.api.video.GetVideoInfoRequest;
import com.yixia.live.bean.IndexTabJumpBean;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.video.activity.DetailVideoActivity;
import com.yixia.zprogresshud.ProgressHud2;
import com.valvivio.custom.JumpAction;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.util.LogUtil2;
import tv.garvoza.play.activity.TrueLoveActivity;
import tv.garvoza.play.bean.VideoBean;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import tv.garvoza.play.request.LiveInfoRequest;
import tv.garvoza.publish.activity.RecordActivity;
import tv.yixia.login.bean.TrueNameApproveBean;
import tv.yixia.login.request.TrueNameApproveCallback;

/**
 * 功能说明：获得推送的信息
 */
public class GetPushInfoActivity extends Activity {

    private Context context;
    /**
     * Message code used with handler to trigger a delayed enterLive(data); it only needs to differ
     * from other codes this handler sees.
     */
    private int enterLiveWhat = 66;
    private int typeNone = 0;
    private int typeEnterLive = 1;
    private int typeLiveDetail = 2;
    /**
     * Moves from typeNone to typeEnterLive when a live room is being entered, then to
     * typeLiveDetail once the live-info callback runs; finish() reads it.
     */
    private int state = typeNone;
    private boolean isFromWeb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");
        // Stored in a field rather than a local because the delayed handler message reads it after
        // onCreate returns.
        data = getIntent().getStringExtra("data");
        isFromWeb = getIntent().getBooleanExtra("isFromWeb",false);
        // A missing or empty type cannot be routed, so the message is treated as expired.
        if (type == null || "".equals(type)) {
            ToastUtil.show(context, "消息已失效");
            finish();
            return;
        }
        // Without a session none of the targets can be shown; the splash screen takes over and
        // this screen closes.
        if (!MemberBean.isLogin()) {
            startActivity(new Intent(context, SplashNewActivity.class));
            finish();
            return;
        }
        int int_type = 0;
        try {
            // A non-numeric type such as "abc" throws here and ends on the same "expired" toast as
            // an empty type.
            int_type = Integer.valueOf(type);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(context, "消息已失效");
            finish();
            return;
        }
        // Types not listed here, for example 9, open nothing and fall through to the finish()
        // below.
        switch (int_type) {
            case 0:
                // Type 0 carries a page address in data; an empty one has nothing to open.
                if (TextUtils.isEmpty(data)) {
                    finish();
                    return;
                }
                openWeb(data);
                break;
            case 1:
                state = typeEnterLive;
                // Event code 515 is posted before entering the live room; the live room is then
                // opened either at once (web launch) or one second later through handler.
                EventBusBean eventBusBean = new EventBusBean(515, null);
                EventBus.getDefault().post(eventBusBean);
                if (isFromWeb) {
                    enterLive(data);
                    // Returning skips the finish() at the end, so this screen stays until the
                    // live-info callback calls finish().
                    return;
                }
                handler.sendEmptyMessageDelayed(enterLiveWhat, 1000);
                break;
            case 2:
                openLiveDetail(data);
                break;
            case 3:
                openMemberInfo(data);
                break;
            case 4:
                openFans();
                break;
            case 5:
                // Type 5 enters the live room at once, with no 515 event and no delay.
                state = typeEnterLive;
                enterLive(data);
                break;
            case 6:
                jumpToMessage(data);
                break;
            case 7:
                checkTrueName();
                break;
            case 8:
                openTopic(data);
                break;
            case 35:
                loadVideoDetail(data);
                break;
            case 12:
                openTrueLove(data);
                break;
            case 13:
            case 18:
                state = typeEnterLive;
                EventBus.getDefault().post(new EventBusBean(515, null));
                handler.sendEmptyMessageDelayed(enterLiveWhat, 1000);
                break;
            case 14:
                // Type 14 ignores data and passes an empty string.
                jumpAction("");
                break;
        }
        // Reached by every branch that breaks, including those whose requests are still pending;
        // their callbacks open the target through the captured context afterwards.
        finish();
    }

    /**
     * Fetches the video by id and, only on success, opens its detail page at position 0 with
     * scrolling to the first item and the keyboard both disabled; a failed request shows nothing.
     */
    private void loadVideoDetail(String scvid) {
        new GetVideoInfoRequest() {
            @Override
            public void onFinish(boolean b, String message, VideoBean o) {
                onVideoResult(b, message, (VideoBean) o);
            }

            public void onVideoResult(boolean b, String message, VideoBean videoBean) {
                if (b) {
                    Intent intent = new Intent(context, DetailVideoActivity.class);
                    intent.putExtra("video", videoBean);
                    intent.putExtra("position", 0);
                    intent.putExtra("ScorllToFirst", false);
                    intent.putExtra("ShowKeyB", false);
                    startActivity(intent);
                }
            }
        }.getVideoInfo(scvid);
    }

    /**
     * Routes a message-centre link after a one-second delay: "0" posts a tab-jump event to the
     * message tab, "1" to "6" each start one message screen, and any other value is posted on
     * EventBus as a raw String event. A null value does nothing.
     */
    private void jumpToMessage(final String value) {
        if (value == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (value) {
                    case "0":
                        EventBus.getDefault().post(new IndexTabJumpBean(IndexTabJumpBean.Index.MESSAGE));
                        break;
                    case "1":
                        startActivity(new Intent(context, SystemMessageActivity.class));
                        break;
                    case "2":
                        startActivity(new Intent(context, TreasureTaskActivity.class));
                        break;
                    case "3":
                        startActivity(new Intent(context, NewFriendsActivity.class));
                        break;
                    case "4":
                        startActivity(new Intent(context, CommentActivity.class));
                        break;
                    case "5":
                        startActivity(new Intent(context, LikeActivity.class));
                        break;
                    case "6":
                        startActivity(new Intent(context, BlackListActivity.class));
                        break;
                    default:
                        EventBus.getDefault().post(value);
                }
            }
        }, 1000);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity; it only reacts to enterLiveWhat.
     */
    final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == enterLiveWhat) {
                LogUtil2.print("dev", "enterLive...");
                enterLive(data);
            }
        }
    };

    String data;

    private void openFans() {
        Intent intent = new Intent(this, FansActivity.class);
        intent.putExtra("bean", MemberBean.getInstance());
        startActivity(intent);
    }

    /**
     * Requests the member's real-name status. On success with a bean: agree == 0 opens the
     * agreement page. Because && binds tighter than ||, the next condition reads code == 0 ||
     * progress == 0 || progress == 1 || (code == 2 && status == 1 && progress == 1), and when it
     * holds recording starts. Otherwise the authentication screen opens with the bean; for example
     * code 3 and progress 2 go there. A successful call with a null bean does nothing, and a
     * failure shows the error text.
     */
    public void checkTrueName() {
        new TrueNameApproveCallback() {

            @Override
            public void onFinish(boolean arg0, String arg1, Object arg2) {
                onTrueNameResult(arg0, arg1, (TrueNameApproveBean) arg2);
            }

            public void onTrueNameResult(boolean success, String errorMessage, TrueNameApproveBean bean) {
                if (success) {
                    if (bean != null) {
                        if (bean.getAgree() == 0) {
                            Intent intent = new Intent(context, WebForAgreementActivity.class);
                            intent.putExtra("url", bean.getAgreement_url());
                            intent.putExtra("topic", getIntent().getStringExtra("topic"));
                            startActivity(intent);
                            finish();
                        } else if (bean.getCode() == 0 || bean.getProgress() == 0 || bean.getProgress() == 1 || bean.getCode() == 2 && bean.getStatus() == 1 && bean.getProgress() == 1) {
                            startRecord();
                            finish();
                        } else {
                            Intent intent = new Intent(GetPushInfoActivity.this, AuthenticationActivity.class);
                            intent.putExtra("source_activity", "PublishActivity");
                            intent.putExtra("TrueNameApproveBean", bean);
                            intent.putExtra("topic", getIntent().getStringExtra("topic"));
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    ToastUtil.show(GetPushInfoActivity.this, errorMessage);
                }
            }
        }.requestStatus(MemberBean.getInstance().getMemberid());
    }

    /**
     * The topic extra is taken from this screen's own launch intent, and isJump is always set to
     * true.
     */
    private void startRecord() {
        Intent intent = new Intent(this, RecordActivity.class);
        intent.putExtra("topic", getIntent().getStringExtra("topic"));
        intent.putExtra("isJump", true);
        startActivity(intent);
    }

    /**
     * 功能说明：打开网页
     */
    private void openWeb(final String data) {
        Intent intent = new Intent(context, WebActivity.class);
        // Appends the secdata parameter with the right separator: data already containing "?",
        // such as "page?id=1", gets "&secdata=…", while "page" gets "?secdata=…".
        intent.putExtra("url", data + (data.contains("?") ? "&" : "?") + "secdata=" + SecDataHelper.getSecData());
        startActivity(intent);
    }

    /**
     * 话题详情
     */
    private void openTopic(String data) {
        // The from extra is forwarded only when the launching intent supplied it.
        if (TextUtils.isEmpty(data)) {
            finish();
        } else {
            String from = getIntent().getStringExtra("from");
            Intent intent = new Intent(context, TopticDetailedActivity.class);
            intent.putExtra("topticId", data);
            if (from != null) {
                intent.putExtra("from", from);
            }
            startActivity(intent);
        }
    }

    /**
     * 他的主页
     */
    private void openMemberInfo(String data) {
        // Data must be a numeric member id; an empty or non-numeric value finishes without
        // navigating. The profile screen is started through an implicit action intent carrying a
        // bean holding only that id.
        if (TextUtils.isEmpty(data)) {
            finish();
        } else {
            MemberBean mb = new MemberBean();
            try {
                mb.setMemberid(Long.valueOf(data));
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }
            Intent intent = new Intent();
            intent.setAction("com.zhansha.MemberInfoActivity");
            intent.putExtra("bean", mb);
            startActivity(intent);
        }
    }

    private ProgressHud2 progressHud;

    /**
     * Loads the live room by scid and opens it in a new task. The progress dialog doubles as the
     * in-flight guard, so repeated calls while a request runs are ignored.
     */
    private void enterLive(final String scid) {
        // a running request is signalled by a non-null progress dialog
        if (progressHud == null) {
            progressHud = new ProgressHud2(context);
            progressHud.setLabel("获取信息...");
            progressHud.show();
            new LiveInfoRequest() {
                @Override
                public void onFinish(boolean success, String message, Object result) {
                    onLiveInfoLoaded(success, message, (LiveBean) result);
                }

                @Override
                public void onLiveInfoLoaded(boolean success, String errorMessage, LiveBean liveBean) {
                    if (progressHud != null) {
                        progressHud.dismiss();
                        progressHud = null;
                    }
                    // Setting state away from typeEnterLive lets the finish() just below post
                    // event 768.
                    state = typeLiveDetail;
                    finish();
                    if (success && liveBean != null) {
                        // Status above 10 requires a play URL, otherwise an m3u8 URL: status 11
                        // checks getPlayurl(), status 10 checks getM3u8url(); an empty address
                        // shows "地址错误" and opens nothing.
                        if (liveBean.getStatus() > 10) {
                            if (TextUtils.isEmpty(liveBean.getPlayurl())) {
                                ToastUtil.show(context, "地址错误");
                                return;
                            }
                        } else {
                            if (TextUtils.isEmpty(liveBean.getM3u8url())) {
                                ToastUtil.show(context, "地址错误");
                                return;
                            }
                        }
                        // The requested scid is copied onto the bean before navigating.
                        liveBean.setMicHouseScid(scid);
                        LiveNavigator.openLiveInNewTask(context, liveBean);
                    } else {
                        ToastUtil.show(context, errorMessage);
                    }
                }
            }.requestLiveInfo(scid);
        }
    }

    /**
     * Loads a photo-type live by id; the callback finishes this screen first, then opens the
     * detail page with the loaded bean or shows the error text.
     */
    private void openLiveDetail(String data) {
        new GetPictureRequest() {
            @Override
            public void onFinish(boolean success, String message, Object result) {
                onPictureLoaded(success, message, (LiveBean) result);
            }

            @Override
            public void onPictureLoaded(boolean success, String errorMessage, LiveBean pictureBean) {
                finish();
                if (success && pictureBean != null) {
                    Intent intent = new Intent(context, LiveDetailedActivity.class);
                    intent.putExtra("memberphoto", "delete_live_photo");
                    intent.putExtra("bean", pictureBean);
                    startActivity(intent);
                } else {
                    ToastUtil.show(context, errorMessage);
                }
            }
        }.getPicture(data);
    }

    /**
     * 跳转到真爱团面板
     */
    private void openTrueLove(String data) {
        Intent intent = new Intent(context, TrueLoveActivity.class);
        try {
            // A non-numeric anchor id returns without starting anything; onCreate still finishes
            // the screen afterwards.
            intent.putExtra("anchorId", Long.valueOf(data));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        context.startActivity(intent);
        // The statistic is reported only after the panel has been started, so an invalid id is
        // never counted.
        StatisticsReporter.report(context, "Audience_FansGroupHalfpage_Details", "Audience_FansGroupHalfpage_Details");
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-showing progress dialog so it does not outlive the activity window;
        // clearing the field also resets the enterLive guard.
        if (progressHud != null) {
            progressHud.dismiss();
            progressHud = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // broadcast the return unless a live room is about to be opened
        if (state != typeEnterLive) {
            // The event is posted 200 ms later on a new Handler bound to the calling thread's
            // looper. Every call outside typeEnterLive posts it again, so a callback that calls
            // finish() again adds a second post.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventBusBean(768, ""));
                }
            }, 200);
        }
    }

    /**
     * Delegates to JumpAction.openTestPay with this screen's context and the given string.
     */
    private void jumpAction(String data) {
        JumpAction jumpAction = new JumpAction();
        jumpAction.openTestPay(context,data);
    }
}
