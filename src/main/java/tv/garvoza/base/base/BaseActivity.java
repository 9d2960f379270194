package tv.garvoza.base.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.valvivio.framework.report.StatisticsManager;
import com.valvivio.statistics.PageStack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.StatusBarUtil;
import tv.garvoza.base.view.HeaderView;
import tv.garvoza.library.R;

/**
 * Screens built in fixed steps: the layout from getContentView(), then findView(), initData() and,
 * when initData() returns true, initView() and setListener(). A HeaderView with the id header_view
 * in the layout becomes mHeadView and shows setTitle(). The screen is on EventBus while it lives.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Activity context;
    protected HeaderView mHeadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        PageStack.push(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        int layoutId = getContentView();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        View header = findViewById(R.id.header_view);
        if (header instanceof HeaderView) {
            mHeadView = (HeaderView) header;
            String title = setTitle();
            if (!TextUtils.isEmpty(title)) {
                mHeadView.setTitle(title);
            }
        }
        findView();
        if (initData()) {
            initView();
            setListener();
        }
    }

    @Override
    protected void onDestroy() {
        PageStack.pop(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsManager.getInstance().uploadLogs(this);
    }

    /**
     * Light status bar icons, for a dark background under the status bar.
     */
    protected void changeDarkStatusBar() {
        StatusBarUtil.setStatusBarDarkMode(getWindow(), false);
    }

    /**
     * Dark status bar icons, for a light background under the status bar.
     */
    protected void changeLightStatusBar() {
        StatusBarUtil.setStatusBarDarkMode(getWindow(), true);
    }

    /**
     * App-wide events; screens override what they react to.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {
    }

    /**
     * A layout's close button (android:onClick="onBreakClick"): leaves the screen.
     */
    public void onBreakClick(View v) {
        finish();
    }

    protected abstract int getContentView();

    protected abstract String setTitle();

    /**
     * Reads what the screen needs (intent extras ...). false skips initView() and setListener().
     */
    protected abstract boolean initData();

    protected abstract void findView();

    protected abstract void initView();

    protected abstract void setListener();
}
