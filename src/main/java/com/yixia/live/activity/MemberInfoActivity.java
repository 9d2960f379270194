/*
 * Opens a member's profile inside UserInfoContainerFragment and tells it whether the member shown
 * is the logged-in user. The fragment reports expand changes, which set the status bar style and
 * are remembered in statusDark so that a later PlayStateEvent can reapply the same style. Back
 * presses are checked against the current video player first: a locked player keeps the user on
 * the page, and a full-screen player leaves full screen before the activity can close.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.dueeeke.videoplayer.bean.PlayStateEvent;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerManager;
import com.dueeeke.videoplayer.util.ScreenUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.modules.view.fragment.UserInfoContainerFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.LogUtil2;

/**
 * 个人中心
 */
public class MemberInfoActivity extends BaseFragmentActivity {
    private UserInfoContainerFragment containerFragment;

    /**
     * Last status bar mode requested by the fragment; dark until the first expand change.
     */
    private boolean statusDark = true;
    private boolean isSelf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_fragment_only;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void initData() {
        // The member must be passed as a Serializable "bean" extra; without it the activity shows
        // a toast and closes.
        MemberBean bean = (MemberBean) getIntent().getSerializableExtra("bean");
        getIntent().getIntExtra("route", -1);
        if (bean != null) {
            // Comparing member ids decides whether the profile shown is the user's own.
            isSelf = bean.getMemberid() == MemberBean.getInstance().getMemberid();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            containerFragment = UserInfoContainerFragment.newInstance(bean, isSelf);
            containerFragment.setExpandListener(new UserInfoContainerFragment.ExpandListener() {

                @Override
                public void onExpandChanged(boolean statusDark) {
                    LogUtil2.log("STATUS CHANGE", "" + statusDark);
                    MemberInfoActivity.this.statusDark = statusDark;
                    if (statusDark) {
                        changeDarkStatusBar();
                    } else {
                        changeLightStatusBar();
                    }
                }
            });
            transaction.replace(R.id.content_layout, containerFragment);
            transaction.commitAllowingStateLoss();
        } else {
            ToastUtil.show(context, "");
            finish();
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach the fragment, whatever their request code.
        if (resultCode == RESULT_OK) {
            if (containerFragment != null) {
                containerFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        IjkVideoView videoView = PlayerManager.getInstance().getCurrentVideoPlayer();
        // A locked player swallows the back press with a hint, and the page stays open.
        if (videoView != null && videoView.isLocked()) {
            Toast.makeText(this, R.string.lock_tip, Toast.LENGTH_SHORT).show();
            return;
        }

        if (videoView != null && videoView.isFullScreen()) {
            // Forces portrait and leaves full screen, so the first back press only exits full
            // screen and a second one closes the page.
            ScreenUtil.getActivity(this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoView.stopFullScreen();
        } else {
            finish();
        }
    }

    /**
     * 订阅事件  刷新状态栏模式
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventMainThread(PlayStateEvent bean) {
        // Reapplies the recorded status bar mode each time a playback state event arrives.
        if (statusDark) {
            changeDarkStatusBar();
        } else {
            changeLightStatusBar();
        }
    }
}
