/*
 * Puts a MessageListFragment into its layout, configured with
 * IMPrivate.YxMemberRealtionView.CONTENT_URI, the RELATION_NOATTENTON type and loader ID 3. The
 * back icon closes the activity. It fills the base class hooks for layout, title, views, data and
 * listeners.
 */
package com.yixia.privatechat.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.yixia.privatechat.R;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.fragment.MessageListFragment;
import com.yixia.privatechat.util.MsgTypeUtil;

import tv.garvoza.base.base.BaseFragmentActivity;

/**
 * 未关注人的私信: conversations with people the member does not follow. A row opens the chat.
 */
public class NoAttentionListActivity extends BaseFragmentActivity {

    private static final int LOADER_ID = 3;

    private ImageView backView;

    @Override
    protected int getContentView() {
        return R.layout.no_attention_list;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.private_chat_no_attention_title);
    }

    @Override
    protected void findView() {
        // backView stays null until this runs, and setListener relies on it.
        backView = (ImageView) findViewById(R.id.back_iv);
    }

    @Override
    protected void initData() {
        MessageListFragment fragment = new MessageListFragment();
        fragment.setUri(IMPrivate.YxMemberRealtionView.CONTENT_URI, MsgTypeUtil.RELATION_NOATTENTON);
        fragment.setLoaderID(LOADER_ID);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so running this again does not
        // stack lists. commitAllowingStateLoss does not throw after state is saved, but the change
        // may then be lost.
        transaction.replace(R.id.no_attention_list_layout, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void setListener() {
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }
}
