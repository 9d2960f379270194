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
 * What BaseActivity and BaseFragmentActivity share: the layout from getContentView(), then findView()
 * and the screen's own steps (build()). A HeaderView with the id header_view in the layout becomes
 * mHeadView and shows setTitle(). The screen is on EventBus while it lives.
 */
public abstract class BaseScreenActivity extends AppCompatActivity implements View.OnClickListener {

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
        build();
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

    protected abstract int getContentView();

    protected abstract String setTitle();

    protected abstract void findView();

    /**
     * The steps after findView().
     */
    protected abstract void build();

    protected abstract void setListener();
}
