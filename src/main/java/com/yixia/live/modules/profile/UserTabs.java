/*
 * Defines the profile screen's tabs as two parallel lists: getTabTitles returns the titles and
 * createTabFragments returns the matching fragments, index for index, so the order of the two must
 * stay in step. Every tab gets the same presenter, self flag and member.
 */
package com.yixia.live.modules.profile;

import android.support.v4.app.Fragment;

import com.yixia.live.modules.presenter.BlackListPresenter;
import com.yixia.live.modules.view.fragment.BaseUserInfoFragment;
import com.yixia.live.modules.view.fragment.UserDynamicListFragment;
import com.yixia.live.modules.view.fragment.UserInfoFragment;
import com.yixia.live.modules.view.fragment.UserVideoListFragment;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.MemberBean;

public class UserTabs {

    public static List<String> getTabTitles(boolean isMe){
        // The titles are fixed; isMe does not change them.
        List<String> tabTitleList = new ArrayList<>();
        tabTitleList.add("视频");
        tabTitleList.add("动态");
        tabTitleList.add("资料");
        return tabTitleList;
    }

    public static List<Fragment> createTabFragments(boolean isMe, BlackListPresenter presenter, MemberBean member){
        /*视频*/
        List<Fragment> list = new ArrayList<>();
        // Each fragment is typed as BaseUserInfoFragment, so the same three setters configure
        // every tab.
        BaseUserInfoFragment tabVideo = new UserVideoListFragment();
        tabVideo.setPresenter(presenter);
        tabVideo.setSelf(isMe);
        tabVideo.setMember(member);
        list.add(tabVideo);

        /*动态*/
        BaseUserInfoFragment tabDynamic = new UserDynamicListFragment();
        tabDynamic.setPresenter(presenter);
        tabDynamic.setSelf(isMe);
        tabDynamic.setMember(member);
        list.add(tabDynamic);

        /*资料*/
        BaseUserInfoFragment tabInfo = new UserInfoFragment();
        tabInfo.setPresenter(presenter);
        tabInfo.setSelf(isMe);
        tabInfo.setMember(member);
        list.add(tabInfo);

        return list;
    }
}
