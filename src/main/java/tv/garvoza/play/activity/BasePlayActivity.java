/*
 * Base class for the watch screens. onCreate registers the screen on the default EventBus, sets
 * the layout from getLayoutId and finds views. It runs the remaining setup only when initData
 * returns true. onDestroy releases the two overlay helpers that subclasses may create, then
 * unregisters from EventBus whatever initData returned.
 */
package tv.garvoza.play.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.event.EventBusBean;

import tv.garvoza.play.overlay.LiveInfoPresenter;
import tv.garvoza.play.overlay.RankPromptController;

/**
 * 观看页的基类：布局 getLayoutId()，然后 findViews()、initData()，initData 成功后
 * initViews()、initListeners()、afterInit()。页面在 EventBus 上注册到销毁为止。
 */
public abstract class BasePlayActivity extends AppCompatActivity implements View.OnClickListener {

    protected Activity activity;
    protected Context context;
    /** 直播间信息（金币、在线、任务） */
    protected LiveInfoPresenter liveInfoPresenter;
    /** 排名提示 */
    protected RankPromptController rankPromptController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        // greenrobot EventBus rejects a class with no @Subscribe method, and the base handler here
        // carries none, so each concrete subclass must declare one.
        EventBus.getDefault().register(this);
        setContentView(getLayoutId());
        findViews();
        // initData 返回 false 时页面已经在结束，不再初始化
        if (initData()) {
            initViews();
            initListeners();
            afterInit();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void findViews();

    /**
     * @return false 表示不能进入（页面自己 finish）
     */
    protected abstract boolean initData();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected void afterInit() {
    }

    /**
     * 通用的 EventBus 事件，子类加上 @Subscribe 覆盖后先调这里
     */
    public void onEventMainThread(EventBusBean event) {
    }

    /**
     * 界面上的返回按钮
     */
    public void onBackPressed(View v) {
        // Takes a View so that a layout can bind it through android:onClick; it routes to the
        // normal back handling.
        onBackPressed();
    }

    /**
     * 点击"主播休息中"页面：离开直播间
     */
    public void onBreakClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Each helper is released and its field nulled; a subclass that never created one leaves
        // the field null, and the release is skipped.
        if (liveInfoPresenter != null) {
            liveInfoPresenter.unregister();
            liveInfoPresenter = null;
        }
        if (rankPromptController != null) {
            rankPromptController.release();
            rankPromptController = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
