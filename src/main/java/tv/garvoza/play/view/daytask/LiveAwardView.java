/*
 * Daily-task panel built on BaseDialogView: a translucent backdrop with a white MyAwardHeadView
 * pinned to the bottom, ending in a close label. Each show() submits a task request for the
 * current member. On success it pushes the watch-task percentage and the day-task list into the
 * panel. A tap on the backdrop calls hide(), while the close label only reports onClose to the
 * listener.
 */
package tv.garvoza.play.view.daytask;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.network.NetworkRequest;
import com.yixia.base.network.RequestManager;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.api.LiveAwardTaskRequest;
import tv.garvoza.play.bean.LiveAwardBean;
import tv.garvoza.play.view.BaseDialogView;

/**
 * 直播间里的每日任务面板
 */
public class LiveAwardView extends BaseDialogView {

    /**
     * 关闭面板
     */
    public interface DayTaskListener {
        void onClose();
    }

    /** 任务列表 */
    public MyAwardHeadView taskView;
    private DayTaskListener dayTaskListener;

    public LiveAwardView(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        setBackgroundColor(0x66000000);
        taskView = new MyAwardHeadView(context);
        // init() runs before the close label is added, so the label lands below the watch rows and
        // the task list.
        taskView.init();
        taskView.setBackgroundColor(Color.WHITE);
        // Clickable, so taps on the panel are consumed there and never reach the backdrop's
        // listener, which would hide the panel.
        taskView.setClickable(true);
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setGravity(Gravity.CENTER);
        // Vertical padding in raw pixels, not dp.
        close.setPadding(0, 24, 0, 24);
        taskView.addView(close);
        addView(taskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dayTaskListener != null) {
                    dayTaskListener.onClose();
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void setDayTaskListener(DayTaskListener listener) {
        this.dayTaskListener = listener;
    }

    /**
     * 显示并拉取今天的任务
     */
    @Override
    public void show() {
        super.show();
        LiveAwardTaskRequest request = new LiveAwardTaskRequest();
        request.requestByMemberId(MemberBean.getInstance().getMemberid());
        // The callback is set before submit() at the end, so it is in place when the response
        // arrives.
        request.setCallback(new NetworkRequest.ResponseCallback<LiveAwardBean>() {
            @Override
            public void onSuccess(LiveAwardBean bean) {
                if (bean == null) {
                    return;
                }
                if (bean.getWatchTask() != null) {
                    // Watch progress changes only when the response has a watch task; otherwise
                    // the previous value stays.
                    taskView.setWatchSchedule(bean.getWatchTask().getTaskSchedule());
                }
                // A null listener leaves the task rows without click handling.
                taskView.setDayTask(bean.getDayTask(), 0, null);
            }
        });
        RequestManager.getInstance().submit(request);
    }
}
