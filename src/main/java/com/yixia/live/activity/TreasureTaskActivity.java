/*
 * Shows a list of seven treasure-box tasks and the total of gifts received this month. initData
 * fills seven placeholder rows so the list appears at once. loadTaskData then asks the server
 * using the member id and device id. On success, each placeholder is filled in place from the
 * reply, and the adapter redraws. The rule button opens a web page built from the reply's URL, so
 * it does nothing until a reply has arrived.
 */
package com.yixia.live.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.adapter.TreasureTaskAdapter;
import com.yixia.live.bean.MessageDataBean;
import com.yixia.live.bean.TreasureTaskBean;
import com.yixia.live.bean.TreasureTaskListBean;
import com.yixia.live.message.UserTreasureRequest;

import java.util.ArrayList;

import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.play.util.DeviceUtil;
import tv.yixia.login.activity.ApproveWebActivity;

/**
 * 宝箱任务
 */

public class TreasureTaskActivity extends BaseActivity implements View.OnClickListener {

    private TextView ruleButton;
    private TextView diamondTotal;
    private RecyclerView taskList;
    /**
     * Last reply from the task request, kept for the rule button; may be null.
     */
    private TreasureTaskBean taskBean;
    private Context taskContext;
    private ArrayList<MessageDataBean> tasks;
    private TreasureTaskAdapter adapter;


    @Override
    protected int getContentView() {
        return R.layout.activity_treasure_task;
    }

    @Override
    protected String setTitle() {
        return "宝箱任务";
    }

    @Override
    protected void findView() {
        taskList = (RecyclerView) findViewById(android.R.id.list);
        diamondTotal = (TextView) findViewById(R.id.diamond_all);
        ruleButton = (TextView) findViewById(R.id.treasure_rule);//规则
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initData() {
        taskContext = this;
        mHeadView.setLeftButton(R.drawable.btn_back);

        ruleButton.setOnClickListener(this);

        tasks = new ArrayList<>();
        // The placeholders are created before the adapter so the reply can fill the same objects
        // by index.
        fillPlaceholderTasks();
        adapter = new TreasureTaskAdapter(context, tasks);
        taskList.setLayoutManager(new LinearLayoutManager(context, 1, false));
        taskList.setAdapter(adapter);
        adapter.addAll(tasks);
        loadTaskData();

        return true;
    }

    /**
     * 填充7个占位数据，等待接口返回后再填入内容
     */
    private void fillPlaceholderTasks() {
        // Seven rows, each with message_type set to its row index, 0 to 6.
        for (int i = 0; i < 7; i++) {
            MessageDataBean taskBean = new MessageDataBean();
            taskBean.setMessage_type(i);
            tasks.add(taskBean);
        }
    }

    @Override
    protected void setListener() {

    }

    private void loadTaskData() {
        new UserTreasureRequest() {
            @Override
            public void onFinish(boolean success, String result, Object responseData) {
                onTreasureResult(success, result, (TreasureTaskBean) responseData);
            }

            @Override
            public void onTreasureResult(boolean success, String result, TreasureTaskBean treasureTaskBean) {
                super.onTreasureResult(success, result, treasureTaskBean);

                // Stored even on failure, so the rule button uses whatever bean came back.
                taskBean = treasureTaskBean;
                if (success) {
                    // Example: a diamond value of 120 shows 本月收礼：120钻石.
                    diamondTotal.setText(String.format("本月收礼：%s", treasureTaskBean.getDiamond() + "钻石"));
                    // Row i takes entry i of the reply's task list, so that list must hold at
                    // least seven entries or get(i) throws IndexOutOfBoundsException. Entries past
                    // the seventh are ignored.
                    for (int i = 0; i < tasks.size(); i++) {
                        MessageDataBean task = tasks.get(i);
                        task.setLevelid(treasureTaskBean.getTreasureTaskListBean().get(i).getLevelid());
                        // The field names shift here: the entry's start goes into count_number,
                        // and its subsidydiamond goes into start.
                        task.setCount_number(treasureTaskBean.getTreasureTaskListBean().get(i).getStart());
                        task.setState(treasureTaskBean.getTreasureTaskListBean().get(i).getState());
                        task.setName(treasureTaskBean.getTreasureTaskListBean().get(i).getName());
                        task.setComment(treasureTaskBean.getTreasureTaskListBean().get(i).getComment());
                        task.setStart(treasureTaskBean.getTreasureTaskListBean().get(i).getSubsidydiamond());
                        task.setUrl(treasureTaskBean.getTreasureTaskListBean().get(i).getUrl());
                    }
                }
                // Redraws on failure too, which leaves the placeholders on screen.
                adapter.notifyDataSetChanged();
            }

        }.requestPayment(MemberBean.getInstance().getMemberid(), DeviceUtil.getDeviceId(taskContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.treasure_rule:
                // Before a reply arrives, taskBean is null and the tap is ignored.
                if (taskBean != null) {
                    Intent taskIntent = new Intent(context, ApproveWebActivity.class);
                    // The page URL is the reply's url with the secdata value appended as a query.
                    taskIntent.putExtra("url", taskBean.getUrl() + "?secdata=" + SecDataHelper.getSecData());
                    startActivity(taskIntent);
                }
                break;
        }
    }
}
