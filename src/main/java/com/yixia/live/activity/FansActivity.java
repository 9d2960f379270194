/*
 * Fans list page that reuses FollowActivity and changes only the title and the list fragment.
 */
package com.yixia.live.activity;

import android.support.v4.app.Fragment;

import com.yixia.live.fragment.MemberMenuFansFragment;

/**
 * 粉丝列表，与关注列表同样的页面，列表换成 MemberMenuFansFragment
 */
public class FansActivity extends FollowActivity {

    @Override
    protected String setTitle() {
        // isSelf is already set, because FollowActivity.initData assigns it before calling
        // setTitle.
        return isSelf ? "我的粉丝" : "TA的粉丝";
    }

    @Override
    protected Fragment createList() {
        return MemberMenuFansFragment.newInstance(member, isSelf);
    }
}
