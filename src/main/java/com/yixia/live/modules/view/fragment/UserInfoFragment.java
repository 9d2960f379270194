/*
 * Shows a member's profile details as a list. A presenter loads profile sections into a recycler
 * adapter, while a separate gift-config request decides the value passed to the adapter's
 * setHideTotalGuard. That request starts in initData and may finish before or after bindData
 * creates the adapter, so its result is kept in two fields and applied by whichever of the two
 * runs second. Member events on the main thread replace the adapter's member once the adapter
 * exists.
 */
package com.yixia.live.modules.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.network.NetworkRequest;
import com.yixia.base.network.RequestManager;
import com.yixia.live.R;
import com.yixia.live.bean.PersonalProfileContainerBean;
import com.yixia.live.modules.adapter.UserInfoAdapter;
import com.yixia.live.modules.presenter.ProfilePresenter;
import com.yixia.live.modules.view.PersonalProfileView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.play.bean.AchorGiftListConfigBean;
import tv.garvoza.play.request.AnchorGiftListConfigRequest;

/**
 * 个人资料
 */

public class UserInfoFragment extends BaseUserInfoFragment implements PersonalProfileView {

    /**
     * Loads the profile sections. It is created in initData and created again in bindData if it is
     * missing.
     */
    private ProfilePresenter presenter2;
    private RecyclerView recyclerView;
    private UserInfoAdapter adapter;

    /**
     * Stays false unless the config request succeeds with data. Its value is what gets passed to
     * the adapter.
     */
    private boolean showGiftTotal = false;
    // Set once the gift config request has finished.
    private boolean dataLoaded = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_info, container, false);
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);

        // Depends on member already being set by the base class when initData runs.
        presenter2 = new ProfilePresenter(member);
        presenter2.setView(this);

        requestGiftConfig();
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
    }

    @Override
    protected void bindData() {
        adapter = new UserInfoAdapter(context, member);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));

        // When the request finished first, its result is applied here. Otherwise onFinish applies
        // it once it arrives.
        if (dataLoaded) {
            adapter.setHideTotalGuard(showGiftTotal);
        }

        adapter.setClickListener(
                new UserInfoAdapter.ClickListener() {
                    @Override
                    public void onClick() {
                        presenter.onInfoClick();
                    }
                }
        );

        if (presenter2 == null) {
            // Recreate the presenter if it is missing.
            presenter2 = new ProfilePresenter(member);
            presenter2.setView(this);
        }
        // The result comes back through onProfileLoaded. onRefresh triggers the same load again.
        presenter2.loadProfile();
    }

    @Override
    public void onRefresh() {
        presenter2.loadProfile();
    }

    @Override
    public void onProfileLoaded(List<PersonalProfileContainerBean> beans) {
        // Runs on every result, including an empty one.
        loadData();

        // A null or empty result leaves the items already shown in place.
        if (beans == null || beans.isEmpty()) {
            return;
        }

        // Clears first so the new list replaces the old one instead of adding to it.
        adapter.clearItems();
        adapter.setItems(beans);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberBean event) {
        // Events that arrive before bindData creates the adapter are dropped.
        if (event == null || adapter == null) {
            return;
        }

        adapter.setMemberBean(event);
    }

    public void requestGiftConfig() {
        AnchorGiftListConfigRequest request = new AnchorGiftListConfigRequest();
        request.loadAnchorGiftList(member.getMemberid());
        // The listener is attached before execute, so it is in place when the request runs.
        request.setListener(new NetworkRequest.ResponseCallback<AchorGiftListConfigBean>() {
            @Override
            public void onSuccess(AchorGiftListConfigBean data) {
                // Inverts: if interface says not show, hide it from the fragment too.
                if (data != null) {
                    showGiftTotal = !data.isShowTotal();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onFinish() {
                // Sets the flag and pushes the current value to the adapter if it exists. After a
                // failure, that value is still the default false.
                dataLoaded = true;
                if (adapter != null) {
                    adapter.setHideTotalGuard(showGiftTotal);
                }
            }
        });
        RequestManager.getInstance().execute(request);
    }
}
