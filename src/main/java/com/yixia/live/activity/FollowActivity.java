/*
 * Page that hosts one member's list fragment. initData first resolves member and isSelf from the
 * intent, then sets the header title and attaches the fragment from createList. Subclasses
 * override createList and setTitle, and both can read these fields because they are set first.
 */
package com.yixia.live.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.yixia.live.R;
import com.yixia.live.fragment.MemberMenuLikeFragment;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;

/**
 * 关注列表：extra "bean" 为列表所属的用户（缺省为自己），"isSelf" 为是否自己的列表。
 * 列表本身是 MemberMenuLikeFragment（分页、空页、点击条目打开该用户主页）。
 */
public class FollowActivity extends AppBaseActivity {

    /**
     * Owner of the list; falls back to the logged-in member when the "bean" extra is missing.
     */
    protected MemberBean member;
    protected boolean isSelf;

    @Override
    protected int getContentView() {
        return R.layout.activity_follow;
    }

    @Override
    protected String setTitle() {
        return isSelf ? "我的关注" : "TA的关注";
    }

    @Override
    protected void findView() {
    }

    @Override
    protected boolean initData() {
        member = (MemberBean) getIntent().getSerializableExtra("bean");
        if (member == null) {
            member = MemberBean.getInstance();
        }
        // If the caller gives no "isSelf" extra, it is true exactly when the member id equals the
        // logged-in member's id.
        isSelf = getIntent().getBooleanExtra("isSelf", member.getMemberid() == MemberBean.getInstance().getMemberid());
        if (mHeadView != null) {
            mHeadView.setLeftButton(R.drawable.btn_back);
            // The title is set here because setTitle depends on isSelf, which only becomes known
            // at this point.
            mHeadView.setTitle(setTitle());
        }
        // commitNow attaches the fragment synchronously, before initData returns. replace swaps
        // out any fragment already in list_layout.
        getSupportFragmentManager().beginTransaction().replace(R.id.list_layout, createList()).commitNow();
        return true;
    }

    protected Fragment createList() {
        return MemberMenuLikeFragment.newInstance(member, isSelf);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
