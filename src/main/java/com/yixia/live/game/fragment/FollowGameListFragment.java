/*
 * Shows a followed-game list layout and starts its loading once the view is created. It also finds
 * a not-logged-in overlay and makes it visible when no member is logged in.
 */
package com.yixia.live.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.live.R;
import com.yixia.live.game.list.FollowGameListRecyclerViewLayout;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;

public class FollowGameListFragment extends BaseFragment {

    private FollowGameListRecyclerViewLayout recyclerLayout;

    private FrameLayout noLoginView;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_follow_game_list;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts whether or not a member is logged in; the overlay only covers the list.
        recyclerLayout.loadData();
    }

    @Override
    protected void findView() {
        recyclerLayout = (FollowGameListRecyclerViewLayout) rootView.findViewById(R.id.follow_game_list_view);
        noLoginView = (FrameLayout) rootView.findViewById(R.id.fl_no_login);
    }

    @Override
    protected void initView() {
        // The overlay is only ever shown here and never hidden again.
        if (!MemberBean.isLogin()) {
            noLoginView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
    }
}
