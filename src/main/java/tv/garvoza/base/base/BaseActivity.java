package tv.garvoza.base.base;

import android.view.View;

/**
 * Screens built in fixed steps: the layout from getContentView(), then findView(), initData() and,
 * when initData() returns true, initView() and setListener(). A HeaderView with the id header_view
 * in the layout becomes mHeadView and shows setTitle(). The screen is on EventBus while it lives.
 */
public abstract class BaseActivity extends BaseScreenActivity {

    @Override
    protected void build() {
        if (initData()) {
            initView();
            setListener();
        }
    }

    /**
     * A layout's close button (android:onClick="onBreakClick"): leaves the screen.
     */
    public void onBreakClick(View v) {
        finish();
    }

    /**
     * Reads what the screen needs (intent extras ...). false skips initView() and setListener().
     */
    protected abstract boolean initData();

    protected abstract void initView();
}
