/*
 * Base for profile tab fragments. The owner injects the member, the self flag and the blacklist
 * presenter through the setters, and subclasses read them as protected fields.
 */
package com.yixia.live.modules.view.fragment;

import com.yixia.live.modules.base.YXBaseFragment;
import com.yixia.live.modules.presenter.BlackListPresenter;
import com.yixia.live.modules.view.RefreshListener;

import tv.garvoza.base.bean.MemberBean;

public abstract class BaseUserInfoFragment extends YXBaseFragment implements RefreshListener{

    protected MemberBean member;
    protected boolean isSelf;
    protected BlackListPresenter presenter;

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    public void setPresenter(BlackListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The presenter must be set with setPresenter before this runs, or the call throws a
     * NullPointerException.
     */
    public void loadData(){
        presenter.showBlackListView();
    }
}
