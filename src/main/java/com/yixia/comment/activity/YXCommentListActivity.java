/*
 * Shows the comment list for one piece of content. initParams reads the creation bean from the
 * intent extra "yxCommentCreateInfo". initContent places a comment list fragment in the frame and
 * binds it to that bean plus an inline share host. An event handler shows or hides the title bar,
 * and the back button finishes the page. The share host reports stay time measured from when the
 * activity object was built, and keeps sharing hidden and disabled.
 */
package com.yixia.comment.activity;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.yixia.comment.R;
import com.yixia.comment.bean.paramsBean.YXCommentInfoGenerateBean;
import com.yixia.comment.fragment.YXCommentListFragment;
import com.yixia.comment.holder.TypeHolder;
import com.yixia.comment.share.ShareHost;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论列表的Activity
 */
public class YXCommentListActivity extends BaseActivity {
    private YXCommentInfoGenerateBean createInfo;
    private View header;
    private RelativeLayout titleLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.yxcomment_activity_list;
    }

    @Override
    protected void initViews() {
        header = View.inflate(context, R.layout.yxcomment_view_list_header, null);
        titleLayout= (RelativeLayout) findViewById(R.id.yxcomment_title_lay);
    }

    @Override
    protected boolean initParams() {
        //获取创建参数
        createInfo =(YXCommentInfoGenerateBean) getIntent().getExtras().get("yxCommentCreateInfo");
        // An absent extra yields null here, which makes this return false.
        if (createInfo == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {

    }

    private YXCommentListFragment fragment;

    @Override
    protected void initContent() {
        // The fragment is built once and kept in a field, so a repeated initContent reuses it
        // instead of creating another instance.
        if (fragment == null) {
            fragment = new YXCommentListFragment();
            fragment.setRefreshEnabled(true);
        }
        replaceFragment(fragment, R.id.yxcomment_frame);
        // Bound right after the replace; the transaction is committed asynchronously, so the
        // fragment may not be attached yet at this point.
        fragment.bindData(createInfo, new ShareHost() {

            @Override
            public long getCurrentTimeSeconds(Activity host) {
                return 0L;
            }

            @Override
            public long getStayTimeMs(Activity host) {
                // Measured from startTime, which is set when the activity is constructed; e.g.
                // built at 1000 ms and asked at 31000 ms gives 30000.
                return System.currentTimeMillis() - startTime;
            }

            @Override
            public void onShareClick(Activity context) {

            }

            @Override
            public View getShareView(Activity host) {
                return header;
            }

            @Override
            public boolean isShareVisible(Activity host) {
                return false;
            }

            @Override
            public boolean isShareEnabled(Activity host) {
                return false;
            }

            @Override
            public boolean isCommentAllowed(String content, String oriContent) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.yxcomment_iv_back) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCommentListHeaderView(TypeHolder typeHolder) {
        if (typeHolder != null){
            // A value of 0 shows the title bar and any other value hides it; a null event changes
            // nothing.
            if (typeHolder.getValue() == 0){
                titleLayout.setVisibility(View.VISIBLE);
            }else {
                titleLayout.setVisibility(View.GONE);
            }
        }
    }

    private long startTime = System.currentTimeMillis();
}
