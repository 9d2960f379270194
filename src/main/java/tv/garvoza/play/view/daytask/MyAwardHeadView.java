/*
 * Vertical block with a watch-task line, a 0-100 progress bar and a list of day tasks that is
 * rebuilt from scratch on each refresh(). Every setter stores state in a field and calls
 * refresh(). refresh() builds the child views through init() when they are missing, so a setter
 * called before init() still works. init() returns early once watchView exists, so calling it
 * again adds nothing.
 */
package tv.garvoza.play.view.daytask;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.bean.AwardBeanTask;
import tv.garvoza.play.bean.AwardDayBean;

/**
 * 我的奖励头部：观看任务进度和每日任务列表
 */
public class MyAwardHeadView extends LinearLayout {

    private TextView watchView;
    private ProgressBar watchProgress;
    private LinearLayout dayTaskLayout;
    /**
     * The view's own list: setDayTask clears it and copies the input, so later changes to the
     * caller's list are not shown.
     */
    private final List<AwardDayBean> dayTasks = new ArrayList<>();
    private int watchSchedule;
    private AwardBeanTask awardTask;
    private View.OnClickListener taskClickListener;

    public MyAwardHeadView(Context context) {
        super(context);
    }

    public MyAwardHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAwardHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 建视图，之后才能刷新
     */
    public void init() {
        // watchView doubles as the flag that the child views are built.
        if (watchView != null) {
            return;
        }
        Context context = getContext();
        setOrientation(VERTICAL);
        // 12 dp padding on every side, e.g. 36 px at density 3.
        int padding = (int) (getResources().getDisplayMetrics().density * 12);
        setPadding(padding, padding, padding, padding);
        watchView = new TextView(context);
        watchView.setTextColor(Color.parseColor("#333333"));
        watchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(watchView);
        watchProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        watchProgress.setMax(100);
        addView(watchProgress);
        dayTaskLayout = new LinearLayout(context);
        dayTaskLayout.setOrientation(VERTICAL);
        addView(dayTaskLayout);
    }

    /**
     * @param schedule 观看任务进度，0-100
     */
    public void setWatchSchedule(int schedule) {
        watchSchedule = schedule;
        refresh();
    }

    /**
     * @param type     1 我的奖励页
     * @param listener 点任务，null 时任务不可点
     */
    public void setDayTask(List<AwardDayBean> tasks, int type, View.OnClickListener listener) {
        // null tasks empty the list, leaving an empty task area after refresh.
        dayTasks.clear();
        if (tasks != null) {
            dayTasks.addAll(tasks);
        }
        // Attached to every task row; each row's tag holds its AwardDayBean so the listener can
        // tell which task was tapped.
        taskClickListener = listener;
        refresh();
    }

    public void setAwardTask(AwardBeanTask task) {
        awardTask = task;
        refresh();
    }

    /**
     * 任务完成回来后重新显示
     */
    public void setTaskBackGoud() {
        refresh();
    }

    public void refresh() {
        if (watchView == null) {
            init();
        }
        watchView.setText("观看任务 " + watchSchedule + "%");
        watchProgress.setProgress(watchSchedule);
        // All rows are removed and recreated on every refresh, so repeated calls do not duplicate
        // rows.
        dayTaskLayout.removeAllViews();
        for (AwardDayBean task : dayTasks) {
            TextView view = new TextView(getContext());
            view.setTextColor(Color.parseColor("#666666"));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // Status 1 shows the done label; otherwise schedule/total, e.g. 2 of 5 gives 2/5. The
            // prize is appended only when it is non-null.
            String state = task.getStatus() == 1 ? "已完成" : task.getSchedule() + "/" + task.getTotal();
            view.setText(task.getName() + "  " + state + (task.getPrize() == null ? "" : "  " + task.getPrize()));
            view.setTag(task);
            // With a null listener the rows stay non-clickable.
            view.setOnClickListener(taskClickListener);
            dayTaskLayout.addView(view);
        }
    }
}
