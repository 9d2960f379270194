/*
 * Presenter behind a profile screen's BlackListView. It builds the profile tabs through UserTabs
 * and passes itself in, so every tab fragment shares this presenter. It also runs the blacklist
 * requests and hands their outcomes to the view. setView must be called first, because every
 * method other than showLoading and the empty lifecycle hooks uses the view without a null check.
 */
package com.yixia.live.modules.presenter;

import android.support.v4.app.Fragment;

import com.yixia.live.modules.profile.UserTabs;
import com.yixia.live.modules.view.BlackListView;
import com.yixia.live.modules.view.RefreshListener;
import com.yixia.privatechat.bean.BlackListBean;
import com.yixia.privatechat.network.AddBlackRequest;
import com.yixia.privatechat.request.CancleBlackRequest;
import com.yixia.privatechat.request.GetBlackListRequest;

import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;

public class BlackListPresenter {

    private BlackListView view;

    public void setView(BlackListView view) {
        // A null view is rejected here so that later code and callbacks can use the field
        // directly.
        if(view == null){
            throw new IllegalArgumentException("userInfoContainerView should not be null!");
        }
        this.view = view;
    }

    public void onStart() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public void loadTabs(boolean isMe, MemberBean member) {
        List<String> titles = UserTabs.getTabTitles(isMe);
        List<Fragment> contents = UserTabs.createTabFragments(isMe, this, member);
        view.onTabsLoaded(titles, contents);
    }

    /*刷新用户信息*/
    public void showLoading(RefreshListener listener) {
        // Leaves the view alone and only triggers the refresh of the listener it is given.
        listener.onRefresh();
    }

    /*开启looding，获取黑名单*/
    public void showBlackListView() {
        view.showLoading();
    }

    public void loadBlackList() {
        GetBlackListRequest getBlackListRequest = new GetBlackListRequest(){

            @Override
            public void onFinish(boolean success, String message, Object data) {
                // Because of erasure, this cast checks only the raw ResponseDataBean type; a null
                // payload reaches the view as null.
                ResponseDataBean<BlackListBean> responseDataBean = (ResponseDataBean<BlackListBean>)data;
                handleResult(success, message, responseDataBean);
            }

            public void handleResult(boolean success, String message, ResponseDataBean<BlackListBean> responseDataBean) {
                view.onBlackListLoaded(success, responseDataBean);
            }
        };
        // Uses the signed-in member from MemberBean.getInstance(), not a profile member, with the
        // fixed arguments 0 and 1000.
        getBlackListRequest.start(MemberBean.getInstance().getMemberid(), 0, 1000);
    }

    /*添加黑名单*/
    public void addBlack(MemberBean member) {
        AddBlackRequest addBlackRequest = new AddBlackRequest() {

            @Override
            public void onFinish(boolean success, String message, Map<Long, Integer> result) {
                // Success and failure both go through onError, carrying the success flag and the
                // server message.
                view.onError(success, message);
            }
        };
        addBlackRequest.start(member.getMemberid());
    }

    /*移出黑名单*/
    public void removeBlack(MemberBean member) {
        new CancleBlackRequest() {

            @Override
            public void onFinish(boolean success, String message, Map<Long, Integer> result) {
                // Only the success flag is passed on; the message and the result map are dropped.
                view.onLoadingChanged(success);
            }
        }.start(member.getMemberid());
    }

    /*资料页的视频入口：切到视频页*/
    public void onInfoClick() {
        view.showVideoTab();
    }

    /*结束blacklistloading*/
    public void hideBlackListView(){
        view.hideLoading();
    }
}
