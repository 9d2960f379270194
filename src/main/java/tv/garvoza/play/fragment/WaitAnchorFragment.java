/*
 * Static waiting screen. It only inflates fragment_play_wait_anchor, and every lifecycle hook is
 * empty, so it loads no data and handles no clicks.
 */
package tv.garvoza.play.fragment;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.play.R;

/**
 * 主播暂时离开，等待回来
 */
public class WaitAnchorFragment extends BaseFragment {

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_play_wait_anchor;
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }
}
