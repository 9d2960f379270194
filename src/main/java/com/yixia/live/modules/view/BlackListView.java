/*
 * Callbacks through which a loader hands a screen its tabs and fragments, its loading state, paged
 * blacklist data with a has-next flag, and errors.
 */
package com.yixia.live.modules.view;

import android.support.v4.app.Fragment;

import com.yixia.privatechat.bean.BlackListBean;

import java.util.List;

import tv.garvoza.base.bean.ResponseDataBean;

public interface BlackListView {
    void onTabsLoaded(List<String> titles, List<Fragment> fragments);
    void onLoadingChanged(boolean isLoading);
    void onBlackListLoaded(boolean hasNext, ResponseDataBean<BlackListBean> bean);
    void onError(boolean wasEmpty, String msg);
    void showLoading();
    void hideLoading();
    void showVideoTab();
}
