package tv.garvoza.base.base;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.event.EventBusBean;

/**
 * Screens that host fragments, built in fixed steps: the layout from getContentView(), then
 * findView(), initData() and setListener(). A HeaderView with the id header_view
 * in the layout becomes mHeadView and shows setTitle(). The screen is on EventBus while it lives.
 */
public abstract class BaseFragmentActivity extends BaseScreenActivity {

    @Override
    protected void build() {
        initData();
        setListener();
    }

    /**
     * App-wide events; screens override what they react to and call this. 4003 (the member was
     * logged out) closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(EventBusBean event) {
        if (event.getId() == 4003) {
            finish();
        }
    }

    protected abstract void initData();
}
